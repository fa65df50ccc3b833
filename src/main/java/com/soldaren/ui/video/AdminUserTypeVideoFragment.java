/*
 * Shows a video list for one admin user type, given as an int when the fragment is made.
 * newInstance stores the type in the fragment arguments, and getUserType reads it back, defaulting
 * to 0 when there are no arguments or no value. Both the source tag and the list built in
 * initDataList include that type.
 */
package com.soldaren.ui.video;

import android.os.Bundle;

import com.soldaren.base.bean.ListType;

import app.list.RingList;

public class AdminUserTypeVideoFragment extends VideoHomeFragment {
    private static final String EXTRA_USERTYPE = "extra_usertype";

    private int getUserType() {
        Bundle arguments = getArguments();
        int userType = 0;

        if (arguments != null) {
            userType = arguments.getInt(EXTRA_USERTYPE, 0);
        }

        return userType;
    }

    public static AdminUserTypeVideoFragment newInstance(int userType) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_USERTYPE, userType);

        AdminUserTypeVideoFragment fragment = new AdminUserTypeVideoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getFromSource() {
        return "usertype_video_" + getUserType();
    }

    @Override
    protected void initDataList() {
        // The list is created only once, and later calls keep the existing list. With user type 2,
        // the list key becomes admin_usertype_video_list2.
        if (dataList == null) {
            int userType = getUserType();
            dataList = new RingList(ListType.LIST_TYPE.list_admin_usertype_video, "admin_usertype_video_list" + userType, false, userType);
            ((RingList) dataList).setCacheExpire(10 * 60 * 1000);
        }
    }
}
