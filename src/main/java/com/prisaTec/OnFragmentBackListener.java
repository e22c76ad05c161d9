/*
 * Declares one callback, onBack, answered with a boolean.
 */
package com.prisaTec;

public interface OnFragmentBackListener {
	 boolean onBack();
}
