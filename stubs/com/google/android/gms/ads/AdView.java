/*
 * Stand-in for the ad network's banner view, which is not rebuilt here. There is no ad network on
 * this machine, so loadAd never reports onAdLoaded and the banner stays as the app left it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Extends plain View, while the real AdView is a ViewGroup that hosts the ad's views.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Ignores the size, while the real view keeps it and reports it through getAdSize.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * The listener is dropped, so no callback ever reaches it, unlike the real view.
	 */
	public void setAdListener(AdListener adListener) {
	}

	/** No network to ask: no ad ever arrives. */
	public void loadAd(AdRequest adRequest) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
