/*
 * Gives one latitude and longitude for the device. The constructor picks an enabled provider, GPS
 * before network, and seeds the coordinates from its last known fix. It then asks for one fresh
 * fix that the listener writes later, so the getters can return newer values after construction.
 * The coordinates stay 0 when no provider is enabled or no fix is known. They are -1 when neither
 * location permission is granted.
 */
package com.fennorix.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * 获取地址信息的类
 * 
 */
public class LocationHelper {
	private double latitude = 0;
	private double longitude = 0;
	private String provider;

	/**
	 * @param context
	 */
	public LocationHelper(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// getProviders(true) lists only enabled providers, so a disabled GPS falls through to
		// network.
		List<String> providers = locationManager.getProviders(true);
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		}

		// Without location permission the coordinates are set to -1
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			latitude = -1;
			longitude = -1;
		} else if (provider != null) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
			// Asks for one update, which the listener writes into the fields; the listener is then
			// removed, so a helper made per request does not stay registered.
			locationManager.requestSingleUpdate(provider, locationListener, null);
		}

	}

	/**
	 * Instance field initializers run before the constructor body, so this listener already exists
	 * when the constructor registers it, although it is declared below.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * 取得纬度
	 * 
	 * @return
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 取得经度
	 * 
	 * @return
	 */
	public double getLongitude() {
		return longitude;
	}

}
