/*
 * Holds one private-chat session between two participants and decides, from the current user's uid
 * in UserManager, which Info is that user and which is the other party; uid comparison ignores
 * case and uid1 is always tried before uid2.
 */
package com.soldaren.base.bean;

import lib.core.module.manager.UserManager;

/**
 * 聊天session
 */
public class SessionData {
    /**
     * Non-static inner class, so each Info instance needs an enclosing SessionData.
     */
    public class Info {
        public String uid;
        public String name;
        public String headurl;
        public int hasletters;
    }
    public Info uid1;
    public Info uid2;
    public String lastmsg;
    public int count;
    public String modifytime;

    /**
     * 判断指定session中是不是包含有新私信
     * @return 如果有新私信，返回true，没有的话，返回false
     */
    public boolean hasNewLetters() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        boolean ret = false;
        // Only a hasletters value of exactly 1 counts as new; no matching side gives false.
        if ( (uid1 != null) && userInfo.getUid().equalsIgnoreCase(uid1.uid)) {
            // 当前登录用户是uid1时，取uid1的hasletters
            ret = uid1.hasletters == 1 ? true : false;
        } else if ((uid2 != null) && userInfo.getUid().equalsIgnoreCase(uid2.uid)) {
            // 当前登录用户是uid2时，取uid2的hasletters
            ret = uid2.hasletters == 1 ? true : false;
        }
        return ret;
    }

    public Info getInfo() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Returns the side that is not the current user, or null when neither uid matches.
        if (uid1 != null && userInfo.getUid().equalsIgnoreCase(uid1.uid)) {
            return uid2;
        } else if (uid2 != null && userInfo.getUid().equalsIgnoreCase(uid2.uid)) {
            return uid1;
        }
        return null;
    }
}
