package com.valbetro.mvm.net.callback;

/**
 * Result of an asynchronous request. Both methods are called on the request's background thread.
 */
public interface AsyncCallBack<T> {
	public void call(T result);
	public void onError(Object err);
}
