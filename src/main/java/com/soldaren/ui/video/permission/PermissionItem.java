package com.soldaren.ui.video.permission;

/**
 * 来电秀权限项：权限 key（见 PermissionConfig）、说明、编号，以及是否已开启
 */
public class PermissionItem {
    private boolean enabled;
    private String key;
    private String description;
    private int id;

    public PermissionItem(boolean enabled, String key, String description, int id) {
        this.enabled = enabled;
        this.key = key;
        this.description = description;
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public String getKey() {
        return key;
    }

    public int getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
