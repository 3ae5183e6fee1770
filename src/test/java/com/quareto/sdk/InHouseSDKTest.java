/*
 * Tests InHouseSDK.init against a local SettingsServer serving files from a temporary folder. The
 * quareto.settings.url property points AdUtils.buildConstantString at that server. The server
 * answers with <package_name>.json from the folder, or 404 when the file is absent, and prints
 * each raw query. initAndWait polls until the RequestListener records success or error in heard.
 */
package com.quareto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import settings.SettingsServer;

@RunWith(RobolectricTestRunner.class)
public class InHouseSDKTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private Activity activity;
	private SharedPreferences sp;
	private String heard = "";

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress.
		server = SettingsServer.start(folder.getRoot(), 0);
		// Must be set before init so its request reaches this server; the property stays set for
		// the rest of the JVM.
		System.setProperty("quareto.settings.url",
				"http://localhost:" + server.getAddress().getPort() + "/settings?");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sp = activity.getSharedPreferences("pref.en", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void initAndWait() throws InterruptedException {
		InHouseSDK.init(activity, "t-1", new RequestListener() {
			public void onSuccess() {
				heard = "success";
			}

			public void onError() {
				heard = "error";
			}
		});
		// Up to 500 rounds of 20 ms, about ten seconds. Each round idles the main looper so a
		// callback posted there can run.
		for (int i = 0; i < 500 && heard.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void initStoresSettingsSendsReferrerAndTurnsSplashOff() throws Exception {
		String settings = "{\"ad\":[],\"splad\":{\"show\":false}}";
		// Named after the package so the server's package_name lookup finds it.
		Files.write(new File(folder.getRoot(), activity.getPackageName() + ".json").toPath(),
				settings.getBytes("UTF-8"));
		// Stores "utm_source=a b" in pref.en. getReferrer URL-encodes it to "utm_source%3Da+b".
		new ReferrerReceiver().onReceive(activity, new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=a b"));
		ByteArrayOutputStream queries = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The server prints each query to System.out, so capturing it shows what init sent.
		System.setOut(new PrintStream(queries, true));
		try {
			initAndWait();
		} finally {
			System.setOut(out);
		}
		assertEquals("success", heard);
		assertEquals(settings, sp.getString("setting", ""));
		assertTrue(queries.toString(), queries.toString().contains("&referrer=utm_source%3Da+b&t=t-1"));
		// splad.show false makes disableSplash the first StartApp log.
		assertEquals("disableSplash", ShadowLog.getLogsForTag("StartApp").get(0).msg);
	}

	@Test
	public void initReportsErrorAndKeepsSettingsWhenServerHasNone() throws Exception {
		// No file exists, so the server answers 404. init reports error and the earlier setting
		// stays unchanged.
		sp.edit().putString("setting", "{\"ad\":[]}").commit();
		initAndWait();
		assertEquals("error", heard);
		assertEquals("{\"ad\":[]}", sp.getString("setting", ""));
	}
}
