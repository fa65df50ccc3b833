/*
 * Holds one permission entry for display: a registry key, its description text, and an enabled
 * flag that starts as given and can later be changed through setEnabled.
 */
package com.soldaren.ringtone.permission;

/**
 * 权限项的状态描述
 */

public class PermissionItem {
	private boolean enabled;
	private String key;  // 参考 PermissionRegistry
	private String description;

	public PermissionItem(boolean enabled, String key, String description) {
		this.enabled = enabled;
		this.key = key;
		this.description = description;
	}


	public String getDescription() {
		return description;
	}

	public String getKey() {
		return key;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
