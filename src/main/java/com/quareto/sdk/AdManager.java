/*
 * Reads an ad entry's "id" and "type" from JSON, then on showAd loads one interstitial from the
 * matching network (AdMob, StartApp or Facebook) and shows it as soon as it loads. Load, close and
 * failure events from every branch go through loaded, dismissed and error. These pass the location
 * from setLocation to the AdsListener and do nothing while no listener is set. The location stays
 * null until setLocation is called, so events sent before then carry null.
 */
package com.quareto.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import org.json.JSONObject;

/**
 * Shows the interstitial of one "ad" entry and tells the listener, when one is set, with the
 * location.
 */
public class AdManager {
	private AdsListener listener;
	private String location;
	private String id;
	private String type;

	/**
	 * parseConfig runs first, so an empty config leaves id and type as "" and a later showAd
	 * reports "Empty ad type or id".
	 */
	public AdManager(JSONObject config, AdsListener listener) {
		parseConfig(config);
		this.listener = listener;
	}

	public void parseConfig(JSONObject config) {
		// JsonHelper gives the default for a missing key and for a JSON null, so neither field is
		// null after parsing.
		id = AdUtils.JsonHelper.optString(config, "id", "");
		type = AdUtils.JsonHelper.optString(config, "type", "");
	}

	public void setListener(AdsListener listener) {
		this.listener = listener;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public void showAd(Activity context) {
		// Uses the parsed fields; calling showAdWithType directly with other values leaves them
		// unchanged.
		showAdWithType(context, id, type);
	}

	/**
	 * Loads one interstitial of the type (admob, startapp or fb, in any case) and shows it once
	 * it loads.
	 */
	public void showAdWithType(Activity context, String id, String type) {
		// TextUtils.isEmpty catches both null and "", and the error is reported at once, before
		// any network is touched.
		if(TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
			error("Empty ad type or id");
		} else if(type.equalsIgnoreCase("admob")) {
			// Each call builds a new interstitial, so calling showAd twice loads and shows two
			// ads.
			final InterstitialAd interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId(id);
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
					loaded();
					// onLoaded is reported before show, so the listener hears loaded and later
					// dismissed when the ad closes.
					interstitial.show();
				}

				public void onAdClosed() {
					dismissed();
				}

				public void onAdFailedToLoad(int errorCode) {
					error("AdMob error " + errorCode);
				}
			});
			interstitial.loadAd(new AdRequest.Builder().build());
		} else if(type.equalsIgnoreCase("startapp")) {
			// The id is used as the StartApp app id, and init runs on every call before the ad is
			// created.
			StartAppSDK.init(context, id, true);
			final StartAppAd startAppAd = new StartAppAd(context);
			startAppAd.loadAd(new AdEventListener() {

				@Override
				public void onReceiveAd(Ad ad) {
					loaded();
					// The ad is shown from inside the load callback, and its adHidden event
					// becomes dismissed.
					startAppAd.showAd(new AdDisplayListener() {

						@Override
						public void adHidden(Ad ad) {
							dismissed();
						}
					});
				}

				@Override
				public void onFailedToReceiveAd(Ad ad) {
					error("StartApp failed to load");
				}
			});
		} else if(type.equalsIgnoreCase("fb")) {
			final com.facebook.ads.InterstitialAd fbinter = new com.facebook.ads.InterstitialAd(context, id);
			fbinter.setAdListener(new InterstitialAdListener() {

				@Override
				public void onAdLoaded(com.facebook.ads.Ad ad) {
					loaded();
					fbinter.show();
				}

				@Override
				public void onError(com.facebook.ads.Ad ad, AdError adError) {
					// The network's message is appended, for example "Facebook error No fill".
					error("Facebook error " + adError.getErrorMessage());
				}

				@Override
				public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
					dismissed();
				}

				// Displayed and clicked events are heard but not passed on.
				@Override
				public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
				}

				@Override
				public void onAdClicked(com.facebook.ads.Ad ad) {
				}
			});
			fbinter.loadAd();
		} else {
			// For example, type "other" gives "Unknown ad type other".
			error("Unknown ad type " + type);
		}
	}

	private void loaded() {
		if(listener != null)
			listener.onLoaded(location);
	}

	private void dismissed() {
		if(listener != null)
			listener.onDismissed(location);
	}

	private void error(String msg) {
		if(listener != null)
			listener.onError(location, msg);
	}
}
