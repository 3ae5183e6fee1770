/*
 * Callbacks an app receives about ads, each naming the ad location involved.
 */
package com.quareto.sdk;

public interface AdsListener {
	public void onLoaded(String location);

	public void onDismissed(String location);

	public void onError(String location, String msg);
}
