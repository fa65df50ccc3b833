/*
 * Runtime permission groups and their user-facing names. transformText turns a list of permissions
 * into the names of their groups, each once, in the order first met; a permission outside the
 * known groups is left out.
 */
package com.yanzhenjie.permission;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Permission {

    public static final class Group {
        public static final String[] CALENDAR = new String[]{
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        public static final String[] CAMERA = new String[]{Manifest.permission.CAMERA};
        public static final String[] CONTACTS = new String[]{
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};
        public static final String[] LOCATION = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        public static final String[] MICROPHONE = new String[]{Manifest.permission.RECORD_AUDIO};
        public static final String[] PHONE = new String[]{
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.ANSWER_PHONE_CALLS};
        public static final String[] SENSORS = new String[]{Manifest.permission.BODY_SENSORS};
        public static final String[] SMS = new String[]{
                Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS};
        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }

    private static final String[][] GROUPS = {Group.CALENDAR, Group.CAMERA, Group.CONTACTS, Group.LOCATION,
            Group.MICROPHONE, Group.PHONE, Group.SENSORS, Group.SMS, Group.STORAGE};
    private static final String[] GROUP_NAMES = {"日历", "相机", "通讯录", "位置信息", "麦克风", "电话", "身体传感器", "短信", "存储空间"};

    /**
     * 把权限转为用户能看懂的权限组名称。
     */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> textList = new ArrayList<>();
        if (permissions == null) {
            return textList;
        }
        for (String permission : permissions) {
            for (int i = 0; i < GROUPS.length; i++) {
                for (String member : GROUPS[i]) {
                    if (member.equals(permission) && !textList.contains(GROUP_NAMES[i])) {
                        textList.add(GROUP_NAMES[i]);
                    }
                }
            }
        }
        return textList;
    }

    private Permission() {
    }
}
