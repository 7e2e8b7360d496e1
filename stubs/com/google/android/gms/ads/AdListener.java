/*
 * Stand-in for the ad network's listener, which is not rebuilt here.
 */
package com.google.android.gms.ads;

/**
 * Only onAdLoaded is declared; the real listener also has callbacks such as onAdFailedToLoad.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
