/*
 * Stand-in for the ad service's client: an ad request that asks for nothing. Only the members
 * that the app calls are here.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private AdRequest() {
	}

	public static final class Builder {
		/**
		 * Ignores the ID the real builder records.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
