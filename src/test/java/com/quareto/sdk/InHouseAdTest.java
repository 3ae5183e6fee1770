/*
 * Robolectric tests of InHouseAd's static entry points, driven by a settings JSON stored in
 * pref.en. setUp writes three ad entries and clears the static adsList. It also registers a
 * listener that appends each event to heard. The ad networks log to the tags "AdMob", "StartApp"
 * and "Facebook". log() idles the main looper so posted load and close callbacks run, then joins
 * the tag's messages. Each test checks heard, these logs and stored counts.
 */
package com.quareto.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InHouseAdTest {
	private Activity activity;
	private SharedPreferences sp;
	/**
	 * Holds events as "kind location [msg];" in order, so tests can compare exact sequences.
	 */
	private String heard = "";
	private AdsListener listener = new AdsListener() {
		public void onLoaded(String location) {
			heard += "loaded " + location + ";";
		}

		public void onDismissed(String location) {
			heard += "dismissed " + location + ";";
		}

		public void onError(String location, String msg) {
			heard += "error " + location + " " + msg + ";";
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sp = activity.getSharedPreferences("pref.en", Context.MODE_PRIVATE);
		// Entry "start" is admob with first 3 and next 2. "level" uses uppercase "FB" to exercise
		// case-insensitive matching. "onback" has an id but no type.
		sp.edit().putString("setting", "{\"ad\":["
				+ "{\"location\":\"start\",\"type\":\"admob\",\"id\":\"unit-1\",\"first\":3,\"next\":2},"
				+ "{\"location\":\"level\",\"type\":\"FB\",\"id\":\"fb-2\"},"
				+ "{\"location\":\"onback\",\"id\":\"app-9\"}]}").commit();
		// adsList is static and outlives a test, so it is cleared to keep manager counts per test.
		InHouseAd.adsList.clear();
		InHouseAd.setAdsListener(listener);
	}

	private static String log(String tag) {
		// Runs the posted load, show and close callbacks first, so heard is complete when the log
		// is read. Log entries build up over the whole test.
		shadowOf(Looper.getMainLooper()).idle();
		String lines = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines += item.msg + ";";
		return lines;
	}

	@Test
	public void loadAdsShowsOnFirstThenEveryNextAndShowAdsReusesItsManager() {
		String shownOn = "";
		// With first 3 and next 2, ads appear on calls 3, 5 and 7, giving "357".
		for (int call = 1; call <= 7; call++) {
			heard = "";
			InHouseAd.loadAds("start", activity);
			log("AdMob");
			if (!heard.isEmpty()) {
				assertEquals("loaded start;dismissed start;", heard);
				shownOn += call;
			}
		}
		assertEquals("357", shownOn);
		InHouseAd.showAds("start", activity);
		// Four show lines: three from the loadAds calls and one from showAds, since the log keeps
		// every entry within the test.
		assertEquals("show unit-1;show unit-1;show unit-1;show unit-1;", log("AdMob"));
		// The stored count equals the seven loadAds calls.
		assertEquals(7, sp.getInt("ads_count_start", 0));
		// One manager in the list means loadAds and showAds used the same one for "start".
		assertEquals(1, InHouseAd.adsList.size());
	}

	@Test
	public void unknownLocationReportsErrorAndShowsNothing() {
		InHouseAd.loadAds("nowhere", activity);
		assertEquals("", log("AdMob") + log("StartApp") + log("Facebook"));
		// The error carries the unknown location, and no network logs anything.
		assertEquals("error nowhere Not have param nowhere in list!;", heard);
	}

	@Test
	public void loadAndShowAdsAndForFBShowThroughNewManagers() throws Exception {
		InHouseAd.loadAndShowAds("level", activity);
		// Returns the shown entry's JSON; "start" is admob, so it gives an empty object and shows
		// nothing. The two "show fb-2" lines come from loadAndShowAds and this call, and adsList
		// stays empty.
		JSONObject shown = InHouseAd.loadAndShowAdsForFB("level", activity);
		JSONObject notShown = InHouseAd.loadAndShowAdsForFB("start", activity);
		assertEquals("show fb-2;show fb-2;", log("Facebook"));
		assertEquals("fb-2", shown.getString("id"));
		assertEquals(0, notShown.length());
		assertEquals(0, InHouseAd.adsList.size());
	}

	@Test
	public void failedLoadsAndBadEntriesReachOnError() {
		// The flags are static, so finally resets them to keep failures out of later tests.
		InterstitialAd.failLoads = StartAppAd.failLoads = com.facebook.ads.InterstitialAd.failLoads = true;
		try {
			AdManager manager = new AdManager(new JSONObject(), listener);
			manager.setLocation("x");
			manager.showAd(activity);
			manager.showAdWithType(activity, "id", "other");
			manager.showAdWithType(activity, "id", "admob");
			manager.showAdWithType(activity, "id", "startapp");
			manager.showAdWithType(activity, "id", "fb");
			assertEquals("", log("AdMob") + log("Facebook"));
			// The empty-id and unknown-type errors arrive at once. The three network failures
			// follow in call order when the looper idles. No show is logged.
			assertEquals("error x Empty ad type or id;error x Unknown ad type other;error x AdMob error 3;"
					+ "error x StartApp failed to load;error x Facebook error No fill;", heard);
		} finally {
			InterstitialAd.failLoads = StartAppAd.failLoads = com.facebook.ads.InterstitialAd.failLoads = false;
		}
	}

	@Test
	public void showLoadsAndShowsEachNetworkUnlessIdIsEmpty() {
		// "StartApp" in mixed case still matches, and the empty admob id adds no fourth show line.
		InHouseAd.show("admob", "unit-5", activity);
		InHouseAd.show("StartApp", "app-5", activity);
		InHouseAd.show("fb", "fb-5", activity);
		InHouseAd.show("admob", "", activity);
		assertEquals("show unit-5;", log("AdMob"));
		assertEquals("init app-5;show app-5;", log("StartApp"));
		assertEquals("show fb-5;", log("Facebook"));
	}

	@Test
	public void onBackPressActsOnOnbackEntry() {
		InHouseAd.onBackPress(activity);
		// The "onback" entry's id app-9 drives StartApp init and onBackPressed, although the entry
		// has no type.
		assertEquals("init app-9;onBackPressed app-9;", log("StartApp"));
	}

	@Test
	public void showTestToastsMessage() {
		InHouseAd.showTest(activity, "hi");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("test: hi", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addTestRegistersFacebookTestDevice() {
		InHouseAd.addTest("dev-1");
		assertEquals("addTestDevice dev-1;", log("Facebook"));
	}
}
