package com.quareto.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 0 when the package is not installed.
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * The install referrer that ReferrerReceiver stored, URL-encoded, or empty.
	 */
	public static String getReferrer(Context context) throws UnsupportedEncodingException {
		return URLEncoder.encode(context.getSharedPreferences("pref.en", Context.MODE_PRIVATE)
				.getString("referrer", ""), "utf-8");
	}

	/**
	 * The settings server's address, ready for a query of "&key=value" pairs. The system property
	 * quareto.settings.url points it elsewhere.
	 */
	public static String buildConstantString() {
		return System.getProperty("quareto.settings.url", "http://localhost:8080/settings?");
	}

	/**
	 * A missing key and a JSON null both give the default.
	 */
	public static class JsonHelper {

		public static boolean isValidJson(String json) {
			try {
				new JSONObject(json);
				return true;
			} catch (JSONException e) {
				return false;
			}
		}

		public static String optString(JSONObject json, String key, String defaultValue) {
			return json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
		}

		public static int optInt(JSONObject json, String key, int defaultValue) {
			return json.isNull(key) ? defaultValue : json.optInt(key, defaultValue);
		}

		public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
			return json.isNull(key) ? defaultValue : json.optBoolean(key, defaultValue);
		}
	}
}
