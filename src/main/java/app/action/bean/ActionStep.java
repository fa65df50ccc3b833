/*
 * Models one step of an app procedure: a title, type, priority and guide data, the ordered
 * ActionItem list to perform, and an ActionTarget used to open the screen where those items run.
 * The action list and the target are copied in getters, setters and clone, so every caller works
 * on its own copies. launchIntent and openAppSettings build an Intent from a copy of the target
 * and start it, reporting any failure as false rather than throwing.
 */
package app.action.bean;

import android.content.Context;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应App的一步操作
 */
public class ActionStep implements Cloneable {
    @SerializedName("title")
    private String title;
    @SerializedName("action")
    private List<ActionItem> actions;
    @SerializedName("type")
    private int type;
    @SerializedName("priority")
    private int priority;
    @SerializedName("checkable")
    private boolean checkable;
    @SerializedName("intent")
    private ActionTarget intentBean;
    @SerializedName("guide_text")
    private List<String> guideText;

    @SerializedName("guide_animation_type")
    private int guideAnimationType;

    /**
     * Returns a new list of item clones with null entries dropped, or null when no list is set;
     * edits to the result do not reach this step.
     */
    public List<ActionItem> getActions() {
        if (actions == null) return null;
        List<ActionItem> list = new ArrayList<>();
        for (ActionItem bean : actions)
            if (bean != null)
                list.add((ActionItem) bean.clone());
        return list;
    }

    public int getGuideAnimationType() {
        return guideAnimationType;
    }

    public List<String> getGuideText() {
        return guideText;
    }

    @Override
    public Object clone() {
        try {
            // After the shallow super.clone, intentBean and actions are replaced by copies;
            // setActions then clones each item a second time.
            ActionStep obj = (ActionStep) super.clone();
            if (intentBean != null)
                obj.setIntentBean((ActionTarget) intentBean.clone());
            if (actions != null) {
                List<ActionItem> list = new ArrayList<>();
                for (ActionItem bean : actions)
                    if (bean != null)
                        list.add((ActionItem) bean.clone());
                obj.setActions(list);
            }
            return obj;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ActionTarget getIntentBean() {
        return intentBean == null ? null : (ActionTarget) intentBean.clone();
    }

    public int getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setActions(List<ActionItem> actions) {
        // A null list is ignored and the current one is kept; otherwise the list is rebuilt from
        // clones, skipping null entries.
        if (actions == null) return;
        this.actions = new ArrayList<>();
        for (ActionItem bean : actions)
            if (bean != null)
                this.actions.add((ActionItem) bean.clone());
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setGuideAnimationType(int guideAnimationType) {
        this.guideAnimationType = guideAnimationType;
    }

    public void setGuideText(List<String> guideText) {
        this.guideText = guideText;
    }

    public void setIntentBean(ActionTarget intentBean) {
        if (intentBean != null)
            this.intentBean = (ActionTarget) intentBean.clone();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean launchIntent(Context con) {
        try {
            // With no target set this is null and toIntent throws a NullPointerException, which
            // the catch turns into false, as it does for an ActivityNotFoundException from
            // startActivity.
            ActionTarget target = getIntentBean();
            con.startActivity(target.toIntent());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean openAppSettings(Context con) {
        try {
            // This is a copy, so the data URI written below never changes the stored target.
            ActionTarget target = getIntentBean();
            // For a caller package com.example.app this gives "package:com.example.app", and it
            // replaces any data URI the target already had.
            Uri packageUri = Uri.fromParts("package", con.getPackageName(), null);
            target.setDataUri(packageUri.toString());
            con.startActivity(target.toIntent());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
