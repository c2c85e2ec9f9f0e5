/*
 * Sends HTTP POST requests off the UI thread and hands the reply to a callback. One shared
 * instance from getInstance builds a URL from MvConstants.API_SERVER_ADDR and starts a RequestTask
 * on AsyncTask's thread pool. It passes the URL, params, callback and an optional result class as
 * positional Object arguments. The task posts through Network, parses the JSON into that class if
 * one was given, and calls the callback on its worker thread, not the UI thread.
 */
package com.valbetro.mvm.net;

import android.os.AsyncTask;
import android.util.Log;

import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.net.callback.AsyncCallBack;

import java.util.List;

import org.apache.http.NameValuePair;

public class MvRequest {
	private final static String TAG = "MVRequest";

	private static volatile MvRequest mInstance = null;

	/**
	 * Lazily creates the single shared instance; if construction throws, the exception is only
	 * printed and null is returned.
	 */
	public static synchronized MvRequest getInstance() {
		if (mInstance == null) {
			synchronized (MvRequest.class) {
				if (mInstance == null) {
					try {
						mInstance = new MvRequest();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return mInstance;
	}

	public void sendLog(List<NameValuePair> params, AsyncCallBack<Object> c) {
		String requestUrl = MvConstants.API_SERVER_ADDR + MvConstants.LOG_SERVER_SUFFIX;
		new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestUrl, params, c);
	}

	public void request(String url, List<NameValuePair> params,	AsyncCallBack<Object> c, Class clazz) {
		// This writes the shared static MvConstants.API_SERVER_ADDR, so every later sendLog call
		// also builds its URL from this address.
		MvConstants.API_SERVER_ADDR = "http://demo.svc.example/";
		String requestUrl = MvConstants.API_SERVER_ADDR + url;
		new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestUrl, params, c, clazz);
	}

	class RequestTask extends AsyncTask<Object, Void, Object> {

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... param) {
			Network net = new Network();
			// The argument order is fixed: 0 URL, 1 param list, 2 callback, 3 optional result
			// class; these casts sit outside the try, so a wrong type escapes instead of reaching
			// onError.
			AsyncCallBack callBack = (AsyncCallBack)param[2];
			Log.i(TAG, "request : " + param[0] + ":" + param[1]);
			String result;
			try {
				result = net.requestPost((String)param[0], (List)param[1]);
				Log.i(TAG, "result : " + result);
				// sendLog passes no return class
				if (param.length > 3 && param[3] != null) {
					// Parsing is inside the try, so a malformed response also ends in
					// onError(null) rather than call.
					Object returnObject = MVUtil.parseJsonData(result, (Class)param[3]);
					if (callBack != null) {
						callBack.call(returnObject);
						return null;
					}
				}
				// With a result class but no callback, the parsed object is dropped here.
				if (callBack == null) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (callBack != null) {
					callBack.onError(null);
				}
				return null;
			}
			// Reached only with a non-null callback and no result class, so it receives the raw
			// response string.
			callBack.call(result);
			return null;
		}
	}
}
