/* Stand-in for the AdMob SDK: a load answers on the main looper and fills unless a test sets
 * failLoads; show() logs the ad's id and closes it. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	public static boolean failLoads;

	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (failLoads)
					listener.onAdFailedToLoad(3);
				else
					listener.onAdLoaded();
			}
		});
	}

	public void show() {
		Log.i("AdMob", "show " + adUnitId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdClosed();
			}
		});
	}
}
