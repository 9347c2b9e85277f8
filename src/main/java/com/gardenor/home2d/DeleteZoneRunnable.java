/*
 * A Runnable that calls update on the DeleteZone it was built with.
 */
package com.gardenor.home2d;

class DeleteZoneRunnable implements Runnable {
	final DeleteZone zone;

	DeleteZoneRunnable(DeleteZone zone) {
		super();
		this.zone = zone;
	}

	public void run() {
		this.zone.update();
	}
}
