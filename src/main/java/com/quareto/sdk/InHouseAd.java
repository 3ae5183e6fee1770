/*
 * Decides, for each named ad location, whether an interstitial should appear on this call, and
 * shows it through the configured ad network. The public entry points read the settings JSON
 * stored under "setting" in the "pref.en" preferences and take the entry of its "ad" array whose
 * location matches. They then bump a per-location call counter and let checkShowAds turn that
 * entry's first and next values into a yes or no. Ads are shown through AdManager objects, which
 * loadAds caches in adsList so that showAds can replay them later. One static AdsListener is
 * handed to every loader and is told when a location has no entry.
 */
package com.quareto.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InHouseAd {

	/**
	 * Set by setAdsListener; this class checks it for null before its own onError calls, but hands
	 * it as is to each AdManager.
	 */
	private static AdsListener adsListener;

	/**
	 * Shows on the first-th counted call and then on every next-th call after it: with first 3 and
	 * next 2, counts 1 and 2 give false, 3 gives true, 4 gives false because (4-3)%2 is 1, and 5
	 * gives true.
	 */
	private static boolean checkShowAds(String location, int first, int next, Context context) {
		// An unmatched location leaves both values at 0, so it never shows; returning here also
		// keeps the modulo below from dividing by zero.
		if(first == 0 || next == 0) 
			return false;
		SharedPreferences sp = context.getSharedPreferences("pref.en", Context.MODE_PRIVATE);
		// Reads the counter that the caller has already incremented, so the first call is seen as
		// count 1.
		int count = sp.getInt("ads_count_" + location, 0);
		if(count < first) {
			return false;
		} else if(count == first){
			return true;
		} else {
			if((count - first) % next == 0) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Counts this call and, when the counter says so, shows the ad for the location through a
	 * cached loader, creating and caching one on first use.
	 */
	public static void loadAds(String location, Activity context) {
		SharedPreferences sp = context.getSharedPreferences("pref.en", Context.MODE_PRIVATE);
		JSONArray json_setings = null;
		try {
			// An empty or invalid string, or a missing "ad" array, leaves json_setings null, and
			// the method then does nothing: no counter change and no listener call.
			String json = sp.getString("setting", "");
			if(AdUtils.JsonHelper.isValidJson(json)) {
				JSONObject jsonObj = new JSONObject(json);
				json_setings = jsonObj.getJSONArray("ad");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(json_setings != null) {
			JSONObject finalJSONObject = null;
			boolean isFoundLocation = false;
			int first = 0, next = 0;
			// The loop does not stop at a match, so when several entries share a location the last
			// one wins; a missing first or next defaults to 1, which shows on every call.
			for (int i = 0; i < json_setings.length(); i++) {
				try {
					JSONObject jsonObject = json_setings.getJSONObject(i);
					if (AdUtils.JsonHelper.optString(jsonObject, "location", "").equalsIgnoreCase(location)) {
						finalJSONObject = jsonObject;
						isFoundLocation = true;
						first = AdUtils.JsonHelper.optInt(jsonObject, "first", 1);
						next = AdUtils.JsonHelper.optInt(jsonObject, "next", 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The counter below is still bumped for an unknown location, but checkShowAds then
			// returns false because first and next are still 0.
			if(!isFoundLocation && adsListener != null) {
				adsListener.onError(location, "Not have param " + location + " in list!");
			}
			int count = sp.getInt("ads_count_" + location, 0);
			// commit writes synchronously, so checkShowAds, which reads the preferences again,
			// sees the new value.
			sp.edit().putInt("ads_count_" + location, ++count).commit();
			if(checkShowAds(location, first, next, context)) {
				boolean isFoundLoader = false;
				// A cached loader gets the current entry and listener again before showing, so
				// settings or listener changes since it was created reach it.
				for (int i = 0; i < adsList.size(); i++) {
					AdEntry adEntry = adsList.get(i);
					if(adEntry.getLocation().equalsIgnoreCase(location)) {
						adEntry.getLoader().parseConfig(finalJSONObject);
						adEntry.getLoader().setListener(adsListener);
						adEntry.getLoader().showAd(context);
						isFoundLoader = true;
						break;
					}
				}
				// The new loader is stored after it is asked to show, so later loadAds and showAds
				// calls for this location reuse it.
				if(!isFoundLoader) {
					AdManager loader = new AdManager(finalJSONObject, adsListener);
					loader.setLocation(location);
					loader.showAd(context);
					AdEntry entry = new AdEntry(loader, location);
					adsList.add(entry);
				}
			}
		}
	}
	
	/**
	 * Filled only by loadAds, with at most one entry per location, and nothing in this class
	 * removes entries.
	 */
	static ArrayList<AdEntry> adsList = new ArrayList<InHouseAd.AdEntry>();
	
	/**
	 * Counts the call like loadAndShowAds and shows through a fresh, uncached AdManager using its
	 * own id and type; returns the matched settings entry when an ad is shown, and a new empty
	 * JSONObject when the count says no or the settings cannot be read.
	 */
	protected static JSONObject loadAndShowAdsForFB(String location, Activity context) {
		SharedPreferences sp = context.getSharedPreferences("pref.en", Context.MODE_PRIVATE);
				JSONArray json_setings = null;
				try {
					String json = sp.getString("setting", "");
					if(AdUtils.JsonHelper.isValidJson(json)) {
						JSONObject jsonObj = new JSONObject(json);
						json_setings = jsonObj.getJSONArray("ad");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if(json_setings != null) {
					JSONObject finalJSONObject = null;
					boolean isFoundLocation = false;
					int first = 0, next = 0;
					for (int i = 0; i < json_setings.length(); i++) {
						try {
							JSONObject jsonObject = json_setings.getJSONObject(i);
							if (AdUtils.JsonHelper.optString(jsonObject, "location", "").equalsIgnoreCase(location)) {
								finalJSONObject = jsonObject;
								isFoundLocation = true;
								first = AdUtils.JsonHelper.optInt(jsonObject, "first", 1);
								next = AdUtils.JsonHelper.optInt(jsonObject, "next", 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(!isFoundLocation && adsListener != null) {
						adsListener.onError(location, "Not have param " + location + " in list!");
					}
					int count = sp.getInt("ads_count_" + location, 0);
					sp.edit().putInt("ads_count_" + location, ++count).commit();
					if(checkShowAds(location, first, next, context)) {
						AdManager loader = new AdManager(finalJSONObject, adsListener);
						loader.setLocation(location);
						loader.showAdWithType(context, loader.getId(), loader.getType());
						return finalJSONObject;
					} else {
						return new JSONObject();
					}
				} else {
					return new JSONObject();
				}
		
	}

	/**
	 * Same counting as loadAds, but builds a new AdManager on every showing call and asks it to
	 * show with its id and type, without caching it.
	 */
	public static void loadAndShowAds(String location, Activity context) {
		SharedPreferences sp = context.getSharedPreferences("pref.en", Context.MODE_PRIVATE);
		JSONArray json_setings = null;
		try {
			String json = sp.getString("setting", "");
			if(AdUtils.JsonHelper.isValidJson(json)) {
				JSONObject jsonObj = new JSONObject(json);
				json_setings = jsonObj.getJSONArray("ad");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(json_setings != null) {
			JSONObject finalJSONObject = null;
			boolean isFoundLocation = false;
			int first = 0, next = 0;
			for (int i = 0; i < json_setings.length(); i++) {
				try {
					JSONObject jsonObject = json_setings.getJSONObject(i);
					if (AdUtils.JsonHelper.optString(jsonObject, "location", "").equalsIgnoreCase(location)) {
						finalJSONObject = jsonObject;
						isFoundLocation = true;
						first = AdUtils.JsonHelper.optInt(jsonObject, "first", 1);
						next = AdUtils.JsonHelper.optInt(jsonObject, "next", 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(!isFoundLocation && adsListener != null) {
				adsListener.onError(location, "Not have param " + location + " in list!");
			}
			int count = sp.getInt("ads_count_" + location, 0);
			sp.edit().putInt("ads_count_" + location, ++count).commit();
			if(checkShowAds(location, first, next, context)) {
				AdManager loader = new AdManager(finalJSONObject, adsListener);
				loader.setLocation(location);
				loader.showAdWithType(context, loader.getId(), loader.getType());
			}
		}
	}
	
	/**
	 * Does not bump the counter: it shows only if the last counting call left the count on a
	 * showing value, and only through loaders already cached by loadAds.
	 */
	public static void showAds(String location, Activity context) {
		SharedPreferences sp = context.getSharedPreferences("pref.en", Context.MODE_PRIVATE);
		JSONArray json_setings = null;
		try {
			String json = sp.getString("setting", "");
			if(AdUtils.JsonHelper.isValidJson(json)) {
				JSONObject jsonObj = new JSONObject(json);
				json_setings = jsonObj.getJSONArray("ad");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(json_setings != null) {
			int first = 0, next = 0;
			for (int i = 0; i < json_setings.length(); i++) {
				try {
					JSONObject jsonObject = json_setings.getJSONObject(i);
					if (AdUtils.JsonHelper.optString(jsonObject, "location", "").equalsIgnoreCase(location)) {
						first = AdUtils.JsonHelper.optInt(jsonObject, "first", 1);
						next = AdUtils.JsonHelper.optInt(jsonObject, "next", 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(checkShowAds(location, first, next, context)) {
				for (int i = 0; i < adsList.size(); i++) {
					AdEntry adEntry = adsList.get(i);
					// No break here, so every cached entry for the location is shown, though
					// loadAds adds only one per location.
					if(adEntry.getLocation().equalsIgnoreCase(location)) {
						AdManager loader = adEntry.getLoader();
						loader.showAdWithType(context, loader.getId(), loader.getType());
					}
				}
			}
		}
	}
	
	/**
	 * Posts the toast to the UI thread, so this can be called from a background thread.
	 */
	public static void showTest(final Activity context, final String msg) {
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(context, "test: " + msg , Toast.LENGTH_LONG).show(); 
			}
		});
	
	}

	public static void setAdsListener(AdsListener adsListener) {
		InHouseAd.adsListener = adsListener;
	}
	
	/**
	 * Registers a device for test ads with the Facebook audience network settings.
	 */
	public static void addTest(String testId) {
		AdSettings.addTestDevice(testId);
	}
	
	/**
	 * Pairs a cached loader with the location name that loadAds and showAds compare
	 * case-insensitively.
	 */
	public static class AdEntry {
		private AdManager loader;
		private String location;
		
		public AdEntry(AdManager loader, String location) {
			this.loader = loader;
			this.location = location;
		}
		
		public AdManager getLoader() {
			return loader;
		}
		
		public String getLocation() {
			return location;
		}
	}

	/**
	 * For each settings entry with location "onback" and a non-empty id, initializes StartApp with
	 * that id and passes the back press to it; no counter is involved.
	 */
	public static void onBackPress(Activity context) {
		SharedPreferences sp = context.getSharedPreferences("pref.en", Context.MODE_PRIVATE);
		JSONArray json_setings = null;
		try {
			String json = sp.getString("setting", "");
			if(AdUtils.JsonHelper.isValidJson(json)) {
				JSONObject jsonObj = new JSONObject(json);
				json_setings = jsonObj.getJSONArray("ad");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(json_setings != null) {
			for (int i = 0; i < json_setings.length(); i++) {
				try {
					JSONObject jsonObject = json_setings.getJSONObject(i);
					if (AdUtils.JsonHelper.optString(jsonObject, "location", "").equalsIgnoreCase("onback")) {
						String id = AdUtils.JsonHelper.optString(jsonObject, "id", "");
						if(!TextUtils.isEmpty(id)) {
							StartAppSDK.init(context, id);
							StartAppAd.onBackPressed(context);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Chooses the network by type, ignoring case, from "admob", "startapp" and "fb"; any other
	 * type, or an empty type or id, does nothing. Each branch loads one interstitial and shows it
	 * as soon as it has loaded.
	 */
	public static void show(String type, String id, final Context context) {
		if(!TextUtils.isEmpty(type)) {
			if(type.equalsIgnoreCase("admob")) {
				if(!TextUtils.isEmpty(id)) {
					final InterstitialAd interstitial = new InterstitialAd(context);
					interstitial.setAdUnitId(id);
					AdRequest adRequest = new AdRequest.Builder().build();
					interstitial.loadAd(adRequest);
					interstitial.setAdListener(new AdListener() {
			            public void onAdLoaded() {
			            	interstitial.show();
	            		}
					});
				}
			} else if(type.equalsIgnoreCase("startapp")) {
				if(!TextUtils.isEmpty(id)) {
					// StartApp is initialized with the id before the ad object is created and
					// loaded.
					StartAppSDK.init(context, id, true);
					final StartAppAd startAppAd = new StartAppAd(context);
					startAppAd.loadAd(new AdEventListener() {
						
						@Override
						public void onReceiveAd(Ad ad) {
							startAppAd.showAd();
						}
						
						@Override
						public void onFailedToReceiveAd(Ad ad) {
							
						}
					});
				}
			} else if(type.equalsIgnoreCase("fb")) {
				if(!TextUtils.isEmpty(id)) {
					// The Facebook ad is created with the id, given its listener, and only then
					// loaded, so onAdLoaded can show it.
					final com.facebook.ads.InterstitialAd fbinter = new com.facebook.ads.InterstitialAd(context, id);
					fbinter.setAdListener(new InterstitialAdListener() {

						@Override
						public void onAdLoaded(com.facebook.ads.Ad ad) {
							fbinter.show();
						}

						@Override
						public void onError(com.facebook.ads.Ad ad, AdError adError) {

						}

						@Override
						public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

						}

						@Override
						public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

						}

						@Override
						public void onAdClicked(com.facebook.ads.Ad ad) {

						}
					});
					fbinter.loadAd();
				}
			}
		}
	}
}
