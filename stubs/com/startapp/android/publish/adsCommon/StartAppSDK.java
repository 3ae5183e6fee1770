/* Stand-in for the StartApp SDK: remembers and logs the app id that ads are shown for. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
	static String appId;

	public static void init(Context context, String appId) {
		init(context, appId, true);
	}

	public static void init(Context context, String appId, boolean returnAds) {
		StartAppSDK.appId = appId;
		Log.i("StartApp", "init " + appId);
	}
}
