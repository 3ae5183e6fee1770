package com.quareto.sdk;

/**
 * Tells the app whether fetching the ad settings succeeded.
 */
public interface RequestListener {
	public void onSuccess();

	public void onError();
}
