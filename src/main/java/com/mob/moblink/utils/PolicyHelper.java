/*
 * Process-wide singleton for the privacy-consent flag, false until set; volatile so other threads
 * see the latest write.
 */
package com.mob.moblink.utils;

/** 用户对隐私政策的授权，由应用记录 */
public class PolicyHelper {
	private static final PolicyHelper INSTANCE = new PolicyHelper();
	private volatile boolean enabled;

	public static PolicyHelper getInstance() {
		return INSTANCE;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
