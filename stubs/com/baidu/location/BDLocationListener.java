// A plain stand-in for the location service (com.baidu.location): no location is measured.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
