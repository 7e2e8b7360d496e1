/*
 * Stand-in for the ad network's banner size, which is not rebuilt here.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * Carries no width or height, unlike the real SMART_BANNER.
	 */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
