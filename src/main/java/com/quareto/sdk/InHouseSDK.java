/*
 * Fetches the ad settings from a server at startup and stores them where InHouseAd reads them.
 * init first records the install time and the caller's t value in the "pref.en" preferences. It
 * then starts a background GET whose query carries device and app details plus that t value. Back
 * on the main thread, a valid JSON response replaces the "setting" string, the optional
 * RequestListener hears of success or failure, and a "splad" object can start or disable the
 * StartApp splash.
 */
package com.quareto.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

public class InHouseSDK {

	/**
	 * Set only by the three-argument init; null means no one is told the outcome.
	 */
	private static RequestListener listener;

	/**
	 * Joins lines without line breaks, which leaves a JSON body parseable.
	 */
	private static String readResponse(HttpResponse r) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(r
				.getEntity().getContent(), "UTF-8"));
		StringBuilder responseString = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			responseString.append(line);
		}
		return responseString.toString();
	}

	private static HttpResponse execute(HttpUriRequest request)
			throws IOException {
		HttpClient httpclient = new DefaultHttpClient();
		// Connect timeout of 10 seconds and read timeout of 20 seconds, both in milliseconds.
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		HttpResponse response = httpclient.execute(request);
		// The body is read into memory so that the client can shut down and close its connection.
		try {
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		// A non-200 status becomes an IOException, which doInBackground catches, so the result is
		// null and onError is called.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			throw new IOException("Error!!! Code: "
					+ response.getStatusLine().getStatusCode());
		return response;
	}

	private static void loadSettings(final Activity activity) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			// Runs off the main thread; any exception leaves responseText null.
			protected String doInBackground(Void[] params) {
				String responseText = null;
				try {
					QueryBuilder qb = new QueryBuilder();
					qb.addParam("android_id",
							AdUtils.getAndroidId(activity));
					qb.addParam("model",
							URLEncoder.encode(Build.MODEL, "utf-8"));
					qb.addParam("app_version",
							AdUtils.getVersionCode(activity,
									activity.getPackageName()));
					qb.addParam("package_name", activity.getPackageName());
					qb.addParam("referrer",
							AdUtils.getReferrer(activity));
					SharedPreferences sp = activity.getSharedPreferences(
							"pref.en", Context.MODE_PRIVATE);
					// Reads the t value that recordInstall has just committed, or "n" if none was
					// ever stored.
					qb.addParam("t", sp.getString("t", "n"));

					// The query starts with "&", for example "&android_id=...&model=...&t=n", and
					// is appended directly to the base string.
					responseText = httpGet(AdUtils.buildConstantString()
							+ qb.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseText;
			}

			protected void onPostExecute(String result) {
				// A null or empty result means the request failed.
				if (!TextUtils.isEmpty(result)) {
					// Invalid JSON is not stored, so the previous settings stay in use, yet
					// onSuccess below is still called.
					if(AdUtils.JsonHelper.isValidJson(result)) {
						activity.getSharedPreferences("pref.en",
								Context.MODE_PRIVATE).edit()
								.putString("setting", result).commit();
					}
					if (listener != null)
						listener.onSuccess();

					// Parse errors are ignored here; a "splad" object without "show" counts as
					// show.
					try {
						JSONObject jsonObj = new JSONObject(result);
						if (jsonObj.has("splad")) {
							boolean show = AdUtils.JsonHelper.optBoolean(jsonObj
									.getJSONObject("splad"), "show", true);
							String id = AdUtils.JsonHelper.optString(jsonObj
									.getJSONObject("splad"), "id", "");
							if (show) {
								if (!TextUtils.isEmpty(id))
									StartAppSDK.init(activity, id);
							} else {
								StartAppAd.disableSplash();
							}
						}
					} catch (Exception e) {
					}
				} else {
					if (listener != null)
						listener.onError();
				}
			}
		};
		task.execute();
	}

	private static void recordInstall(Context context, String t) {
		SharedPreferences sp = context.getSharedPreferences("pref.en",
				Context.MODE_PRIVATE);

		// Written only when still 0, so it keeps the first install time, in seconds.
		if (sp.getInt("time_install", 0) == 0) {
			sp.edit().putInt("time_install",
					(int) (System.currentTimeMillis() / 1000)).commit();
		}
		// Overwritten on every init, so the latest t is the one sent with each request.
		sp.edit().putString("t", t).commit();

	}

	private static String httpGet(String url) throws Exception {
		return readResponse(execute(new HttpGet(url)));
	}

	/**
	 * Each addParam appends "&key=value" with the value as given; addParam("t", "n") adds "&t=n".
	 */
	private static class QueryBuilder {
		String queuryString = "";

		public QueryBuilder() {
		}

		public void addParam(String key, String value) {
			queuryString += ("&" + key + "=" + value);
		}

		public void addParam(String key, int value) {
			queuryString += "&" + key + "=" + value;
		}

		@Override
		public String toString() {
			return queuryString;
		}
	}

	/**
	 * recordInstall must run first, because the request reads the t value it stores.
	 */
	public static void init(Activity context, String t) {
		recordInstall(context, t);
		loadSettings(context);
	}

	public static void init(Activity context, String t, RequestListener l) {
		init(context, t);
		// The listener is stored after the request starts; since onPostExecute runs on the main
		// thread, calling this from the main thread sets it before the result arrives.
		listener = l;
	}
}
