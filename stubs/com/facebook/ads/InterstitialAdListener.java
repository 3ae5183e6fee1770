/* Stand-in for the Facebook Audience Network SDK: hears an interstitial's events. */
package com.facebook.ads;

public interface InterstitialAdListener {
	public void onAdLoaded(Ad ad);

	public void onError(Ad ad, AdError error);

	public void onAdClicked(Ad ad);

	public void onInterstitialDisplayed(Ad ad);

	public void onInterstitialDismissed(Ad ad);
}
