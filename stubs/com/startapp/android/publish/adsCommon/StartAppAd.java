/* Stand-in for the StartApp SDK: a load answers on the main looper and fills unless a test sets
 * failLoads; showing logs the app id given to StartAppSDK.init and closes the ad. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
	public static boolean failLoads;

	public StartAppAd(Context context) {
	}

	public void loadAd(final AdEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (failLoads)
					listener.onFailedToReceiveAd(StartAppAd.this);
				else
					listener.onReceiveAd(StartAppAd.this);
			}
		});
	}

	public void showAd() {
		Log.i("StartApp", "show " + StartAppSDK.appId);
	}

	public void showAd(final AdDisplayListener listener) {
		showAd();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.adHidden(StartAppAd.this);
			}
		});
	}

	public static void onBackPressed(Context context) {
		Log.i("StartApp", "onBackPressed " + StartAppSDK.appId);
	}

	public static void disableSplash() {
		Log.i("StartApp", "disableSplash");
	}
}
