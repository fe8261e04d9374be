package com.dallavex.aapay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallavex.aapay.AppTest;
import com.dallavex.aapay.api.task.AbstractTask;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.Task;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.api.task.impl.OtherTaskImpl;
import com.dallavex.aapay.controller.activity.mine.MineLoginActivity;
import com.dallavex.aapay.domain.mine.BankCardContent;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.mine.UserCertificate;
import com.dallavex.aapay.domain.response.AccountInfoResponse;
import com.dallavex.aapay.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The task layer as the screens call it, against the replacement server. */
public class TaskLayerTest extends AppTest {

    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    private static Bundle run(AbstractTask tasks, Activity context, TaskName name, Object... params) {
        final Bundle[] reply = new Bundle[1];
        tasks.execute(context, name, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                reply[0] = bundle;
            }
        }, params);
        idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void loginStoresCertificateThatLaterCallsUse() {
        User user = signUp("13800000011", "Ann", "secret1");
        long before = System.currentTimeMillis();
        UserCertificate cert = data(run(MineTaskImpl.getInstance(), screen, TaskName.MineTaskName.LOGIN, screen, "13800000011", "secret1"));
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(screen);
        assertEquals(cert.getAccessToken(), prefs.getAccessToken());
        assertTrue(prefs.getExpires() >= before + cert.getExpiresIn() * 1000L);
        assertEquals(cert.getPushToken(), prefs.getIMToken());
        assertTrue(cert.getPushToken().startsWith(user.getId() + ":"));
        User me = data(run(MineTaskImpl.getInstance(), screen, TaskName.MineTaskName.GET_USER_INFO, screen));
        assertEquals("Ann", me.getName());
    }

    @Test
    public void unauthorizedCallReportsMessageAndOpensLogin() {
        Bundle reply = run(MineTaskImpl.getInstance(), screen, TaskName.MineTaskName.GET_ACCOUNT_INFO, screen, 0, 0, 10);
        assertEquals(Task.RESULT_ERROR_CATCH, reply.getInt("result"));
        assertEquals("会话已失效,请重新登录", reply.getString("message"));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(MineLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("logout", false));
    }

    @Test
    public void errorBodyGivesItsMessageWithoutLogin() {
        signUp("13800000012", "Bob", "secret1");
        Bundle reply = run(MineTaskImpl.getInstance(), screen, TaskName.MineTaskName.LOGIN, screen, "13800000012", "wrong");
        assertEquals(Task.RESULT_ERROR_CATCH, reply.getInt("result"));
        assertEquals("用户名或密码错误", reply.getString("message"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void taskWithoutServiceMethodIsServiceError() {
        Bundle reply = run(OtherTaskImpl.getInstance(), screen, TaskName.OtherTaskName.CHECK_UPDATE, screen);
        assertEquals(Task.RESULT_ERROR_SERVICE, reply.getInt("result"));
    }

    @Test
    public void boxedNumbersReachPrimitiveParameters() {
        signUp("13800000013", "Cy", "secret1");
        // Integer -> int (MineWalletActivity) and Integer -> long (WalletSelectBankActivity)
        assertTrue(data(run(MineTaskImpl.getInstance(), screen, TaskName.MineTaskName.GET_ACCOUNT_INFO, screen, 0, 0, 10)) instanceof AccountInfoResponse);
        assertTrue(data(run(MineTaskImpl.getInstance(), screen, TaskName.MineTaskName.GET_BANK_CARD_LIST_WITH_MINE, screen, 0, 10)) instanceof BankCardContent);
    }
}
