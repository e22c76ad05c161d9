/*
 * Carries a single Bitmap, set once by the constructor and read back through getBmp.
 */
package com.selnevik.event;

import android.graphics.Bitmap;

public class CallSnapEvent {

	private Bitmap bmp;

	public CallSnapEvent(Bitmap bmp) {
		this.bmp = bmp;
	}

	public Bitmap getBmp() {
		return bmp;
	}

}
