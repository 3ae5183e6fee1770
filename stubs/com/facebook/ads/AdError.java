/* Stand-in for the Facebook Audience Network SDK: why a load failed. */
package com.facebook.ads;

public class AdError {
	private String errorMessage;

	public AdError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
