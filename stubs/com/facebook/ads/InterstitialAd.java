/* Stand-in for the Facebook Audience Network SDK: a load answers on the main looper and fills
 * unless a test sets failLoads; show() logs the placement id and closes the ad. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
	public static boolean failLoads;

	private String placementId;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (failLoads)
					listener.onError(InterstitialAd.this, new AdError("No fill"));
				else
					listener.onAdLoaded(InterstitialAd.this);
			}
		});
	}

	public void show() {
		Log.i("Facebook", "show " + placementId);
		listener.onInterstitialDisplayed(this);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInterstitialDismissed(InterstitialAd.this);
			}
		});
	}
}
