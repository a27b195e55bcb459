// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.bean;

/**
 * What the probe found out about a device. ERROR_PASSWORD: the device answered on the LAN but
 * refused the key.
 */
public enum DeviceStatus {
	ONLINE,
	OFFLINE,
	ERROR_PASSWORD
}
