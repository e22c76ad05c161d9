/*
 * Lets an implementer handle the back key, returning a boolean result.
 */
package com.norreria.aw1;

public interface OnFragmentBackListener {

	// 处理返回键
	public boolean onBack();
}
