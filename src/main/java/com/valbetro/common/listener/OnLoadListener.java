/*
 * Single-method callback type whose implementers supply a no-argument, no-result onLoad action.
 */
package com.valbetro.common.listener;

public interface OnLoadListener {

	public void onLoad();
}
