/* Stand-in for the StartApp SDK: hears a load's outcome. */
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {
	public void onReceiveAd(Ad ad);

	public void onFailedToReceiveAd(Ad ad);
}
