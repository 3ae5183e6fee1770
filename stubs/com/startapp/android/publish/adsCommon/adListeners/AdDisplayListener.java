/* Stand-in for the StartApp SDK: hears a shown ad closed. */
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdDisplayListener {
	public void adHidden(Ad ad);
}
