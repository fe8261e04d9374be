/*
 * Stores a user's phone and password in the "User" preferences file under the UserGlobal keys.
 */
package com.dallavex.aapay.tool;

import android.content.Context;

import com.dallavex.aapay.domain.mine.User;

/**
 * 用户信息管理类
 */

public class UserManager {

    // 存储用户信息
    public static void saveUserInfo(Context context, User user) {
        // Each save commits on its own, so the two keys are written separately.
        AccuntUtils.getIntance(context).saveStringValue(UserGlobal.USER_MOBILE,
                user.getPhone());
        AccuntUtils.getIntance(context).saveStringValue(
                UserGlobal.USER_PASSWORD, user.getPassword());
    }
}
