package com.dallavex.aapay.controller.adapter;

import android.content.Context;

import com.dallavex.aapay.domain.mine.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact rows of ContactAdapter as one flat list: no sections, so no title rows.
 */
public class ContactTwoAdapter extends ContactAdapter {

    public ContactTwoAdapter(Context context, List<Friend> datas) {
        super(context, datas, new ArrayList<String>(), new ArrayList<Integer>());
    }
}
