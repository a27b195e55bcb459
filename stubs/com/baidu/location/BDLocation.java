// A plain stand-in for the location service (com.baidu.location): no location is measured.
package com.baidu.location;

/**
 * A location that carries only a city name; the coordinates are unknown (0).
 */
public class BDLocation {
	public static final int TypeServerError = 167;
	private static final int TypeNetWorkLocation = 161;
	private final String city;

	public BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	/**
	 * Always the network type in this stub, whereas the SDK reports each result's actual type.
	 */
	public int getLocType() {
		return TypeNetWorkLocation;
	}

	public double getLongitude() {
		return 0;
	}

	public double getLatitude() {
		return 0;
	}
}
