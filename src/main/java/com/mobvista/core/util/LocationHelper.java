package com.mobvista.core.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's newest last known location over the enabled providers, or null. */
public final class LocationHelper {
	private final Context context;

	public LocationHelper(Context context) {
		this.context = context;
	}

	public Location getLocation() {
		Location best = null;
		try {
			LocationManager manager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// Only enabled providers are asked. The newest fix by time wins, whatever its
			// accuracy.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (Exception e) {
			// no permission or no location service
		}
		return best;
	}
}
