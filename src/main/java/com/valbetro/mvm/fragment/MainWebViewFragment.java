/*
 * Hosts the main WebView: it loads an initial URL from the arguments, enables JavaScript and
 * exposes a MultiViewWebBridge under the name AJInterface. Bridge events become Messages for
 * MainActivity's mHandler. Login events also build a session URL and post it to this fragment's
 * own handler, which loads it into the WebView. The WebViewClient keeps server URLs inside the
 * view and opens all others with ACTION_VIEW, and it relays load errors to the activity, as the
 * chrome client does for JavaScript alerts. Cookie syncing starts in onResume, stops in onPause
 * and is flushed after each page finishes.
 */
package com.valbetro.mvm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.model.LoginParams;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.webkit.MultiViewWebBridge;

@SuppressLint("SetJavaScriptEnabled")
public class MainWebViewFragment extends BaseFragment {
	public static final int CHANGE_URL = 100;

	private Setting mSetting;

	WebView mWebView;
	private MultiViewWebBridge mWebBridge;
	
	/**
	 * Bridge callbacks can come from a thread other than the UI thread, so URL changes go through
	 * this Handler. It binds to the looper of the thread that constructs the fragment. Returning
	 * false lets the Handler's own handleMessage run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_URL:
				String url = (String) msg.obj;
				mWebView.loadUrl(url);
				Log.d("@@@", "url "+url);
				break;
			}
			return false;
		}
	});

	MultiViewWebBridge.WebEventListener mWebEventListener = new MultiViewWebBridge.WebEventListener() {
		
		public void onLogin(LoginParams lp) {
			
			Message msg = new Message();
			msg.what = 50000;
			msg.obj = lp;
			((MainActivity)getActivity()).mHandler.sendMessage(msg);
			
			String userid = lp.getUserid();
			String url = lp.getWeburl();
			Log.d("@@@", "url onLogin  "+lp);
			if( "".equals(userid) || "".equals(url) ) {
				// no op.. 
			}
			else {
				Setting.getInstance(getActivity()).setWebServerUrl("http://"+url);
				Message localMsg = new Message();
				localMsg.what = CHANGE_URL;
				// This reads back the server URL that was stored just above, so the new host is
				// used.
				localMsg.obj = Setting.getInstance(getActivity()).getWebServerUrl() + "/m/sessionSetting.do?userNickId="+userid+"&HOSTNM="+url;
				handler.sendMessage(localMsg);
			}
		}
		
		@Override
		public void onConfJoin(ReqConfWebParam joinParam) {
			Log.e("@@@", "onConfJoin "+joinParam.toString());
			Message msg = new Message();
			msg.what = 50001;
			msg.obj = joinParam;
			((MainActivity)getActivity()).mHandler.sendMessage(msg);
		}
		
		@Override
		public void onConfCreate(ReqConfWebParam joinParam) {
			Message msg = new Message();
			msg.what = 50002;
			msg.obj = joinParam;
			((MainActivity)getActivity()).mHandler.sendMessage(msg);
		}
		
		public void onSessionExpire() {
			((MainActivity)getActivity()).mHandler.sendEmptyMessage(50007);
		}
		
		public void onLogin() {
			((MainActivity)getActivity()).mHandler.sendEmptyMessage(50000);
		}

		// Unlike the LoginParams overload, this one stores no new server URL and checks nothing
		// for empty values. It builds the session URL from whatever server URL Setting already
		// holds.
		@Override
		public void onLogin(String userId, String url) {
			((MainActivity)getActivity()).mHandler.sendEmptyMessage(50000);

			Message msg = new Message();
			msg.what = CHANGE_URL;
			msg.obj = Setting.getInstance(getActivity()).getWebServerUrl() + "/m/sessionSetting.do?userNickId="+userId+"&HOSTNM="+url;

			handler.sendMessage(msg);
		}
	};

	/**
	 * The URL is stored under the key initUrl. onCreateView trims it and loads it only if the
	 * result is non-empty.
	 */
	public static final MainWebViewFragment newInstance(String initUrl) {
		MainWebViewFragment frag = new MainWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("initUrl", initUrl);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// createInstance must run before the getInstance calls in onPause, onResume and
		// onPageFinished.
		CookieSyncManager.createInstance(getActivity());
		mSetting = Setting.getInstance(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	public void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_webview, container,
				false);
		mWebView = (WebView) view.findViewById(R.id.main_webview_01);
		CookieManager.getInstance().acceptCookie();
		WebSettings wSetting = mWebView.getSettings();
		wSetting.setJavaScriptEnabled(true);
		wSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		wSetting.setLightTouchEnabled(true);
		wSetting.setSaveFormData(false);
		wSetting.setSavePassword(false);
		wSetting.setDefaultFontSize(12);

        mWebView.setWebViewClient(new MultiviewWebViewClient());
		mWebView.setWebChromeClient(new MultiviewChoromeClient());

		// This assumes the fragment was built through newInstance, so that getArguments() is not
		// null.
		String initUrl = getArguments().getString("initUrl", "").trim();
		if (!initUrl.isEmpty()) {
			logD("load initUrl : " + initUrl);
			mWebView.loadUrl(initUrl);
		}
		mWebBridge = new MultiViewWebBridge(getActivity());
		mWebBridge.setOnWebEventListener(mWebEventListener);
		// Pages reach the bridge through the global name AJInterface, and the bridge's listener
		// routes its callbacks to mWebEventListener.
		mWebView.addJavascriptInterface(mWebBridge, "AJInterface");

		return view;
	}

	public WebView getWebView() {
		return mWebView;
	}
	
	private class MultiviewWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			logD("shouldOverrideUrlLoading load url : " + url);
			// Any URL that contains logout=1 is replaced by the configured server's login page
			// with logout=1. This means the following check always treats a logout link as a
			// server URL.
			if(url.contains("logout=1"))
				url = Setting.getInstance(getActivity()).getWebServerUrl() + "/m/login.do?logout=1";
			// Only the web server's pages get the script bridge; other links open in the browser.
			if (!((MainActivity) getActivity()).isWebServerUrl(url)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			// Server URLs load in this same WebView. Returning true in both branches means the
			// WebView never handles navigation by itself.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Once the fragment is detached, getActivity() may be null; the catch keeps the
			// WebView callback from throwing.
			try {
				((MainActivity)getActivity()).mHandler.sendEmptyMessage(50008);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			CookieSyncManager.getInstance().sync();
		}
		

	}

	private class MultiviewChoromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			
			Message msg = new Message();
			msg.what = 50009;
			msg.obj = message;
			try {
				((MainActivity)getActivity()).mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Confirming unblocks the page's alert() call, and returning true suppresses the
			// WebView's own dialog. Here the only handling of the text is the Message posted
			// above.
			result.confirm();
			return true;
		}
	}
}
