/* Stand-in for the Facebook Audience Network SDK: logs each test device it is given. */
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
	public static void addTestDevice(String deviceHash) {
		Log.i("Facebook", "addTestDevice " + deviceHash);
	}
}
