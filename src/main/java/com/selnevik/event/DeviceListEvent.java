/*
 * Carries a single mutable isAW1Device flag, set by the constructor and later readable or
 * replaceable through its accessors.
 */
package com.selnevik.event;

public class DeviceListEvent {

	private boolean isAW1Device;

	public DeviceListEvent(boolean isAW1Device) {
		this.isAW1Device = isAW1Device;
	}

	public boolean isAW1Device() {
		return isAW1Device;
	}

	public void setAW1Device(boolean isAW1Device) {
		this.isAW1Device = isAW1Device;
	}

}
