/*
 * Hosts a WebView with an address bar and a send button, sized to the screen minus the status bar
 * and two margins. onCreateView inflates and configures the views, and onViewCreated attaches the
 * clients and click listener, loads any URL queued earlier by changeUrl and applies the first
 * size. onOrientationChanged, setMargin and resize adjust the layout afterwards. The top and
 * bottom margins live in fields and in the saved state, so a fragment recreated through the
 * no-argument constructor lays out the same way. Link taps inside a page are logged but not
 * followed, so the page changes only through loadUrl.
 */
package com.valbetro.mvm.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.app.BaseFragment;

public class WebShareFragment extends BaseFragment{
	
	private View mView;
	
	private WebView mWebView;
	private EditText mUrlText;
	private Button   mUrlSendBtn;
	
	private String mPendingUrl;
	
	private int tMargin;
	private int bMargin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// On recreation the saved margins win; the current field values act only as defaults when
		// a key is absent.
		if (savedInstanceState != null) {
			tMargin = savedInstanceState.getInt("tMargin", tMargin);
			bMargin = savedInstanceState.getInt("bMargin", bMargin);
		}
		
		mView = inflater.inflate(R.layout.fragment_webshare, container, false);
		
		mWebView = (WebView) mView.findViewById(R.id.webshare_webview);
		// Script is enabled and, below, caching is turned off, so each load goes to the network
		// instead of reusing stored responses.
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		// 줌 컨트롤 설정.
		mWebView.getSettings().setBuiltInZoomControls(true);
		
		// User agent 변경
		mWebView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
		
		// 캐시 사용 안함.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// 페이지 로딩 우선순위설정. 강제로 높인다.
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		mUrlText = (EditText) mView.findViewById(R.id.webshare_addressbar);
		
		mUrlSendBtn = (Button) mView.findViewById(R.id.webshare_sendurlbtn);
		
		return mView;
	}
	
	/**
	 * Android recreates fragments through the no-argument constructor, so margins passed here
	 * survive recreation only because onSaveInstanceState stores them.
	 */
	public WebShareFragment(int tMargin, int bMargin) {
		this.tMargin = tMargin;
		this.bMargin = bMargin;
	}
	
	public WebShareFragment() {
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tMargin", tMargin);
		outState.putInt("bMargin", bMargin);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	  
	    int width  = dm.widthPixels;
	    int height = dm.heightPixels - MVUtil.getStatusBarHeight();
	    
		mWebView.setWebViewClient(new WebViewClient() {
	         // Returning true tells the WebView the host has handled the URL, so the current page
	         // stays put and the URL is only logged.
	         @Override
	         public boolean shouldOverrideUrlLoading(WebView view, String url) 
	         {
	              Log.e("@@@"  ,"URL:::: " + url);
	              return true;
	         }
	    });
		
        mWebView.setWebChromeClient(new WebChromeClient() {

        	@Override
        	public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                Log.e("@@@", "OnCloseWindow");
                
                // When page script closes its window, the view is cleared to a blank page instead
                // of keeping the old content.
                mWebView.loadUrl("about:blank");
            }
        });
        
        // Loads a URL handed to changeUrl before the views existed; loadUrl needs both mUrlText
        // and mWebView, which onCreateView has set by now.
        if(mPendingUrl != null)
        	loadUrl(mPendingUrl);
        
        mUrlSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadUrl(mUrlText.getText().toString());
				
				// 키보드가 닫히지 않는데, 강제로 입력 비활성화를 시킨다.
				InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard and drops focus, so the keyboard does not stay open
				// after the URL is sent.
				mgr.hideSoftInputFromWindow(mUrlText.getWindowToken(), 0);
				mUrlText.clearFocus();
			}
        	
            
        });
        
     // 화면 크기와 여백에 맞춰 뷰 크기를 설정한다
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height-bMargin-tMargin);
		// Both margins come out of the usable height: a 1920 px display with a 60 px status bar,
		// tMargin 100 and bMargin 150 gives 1920-60-100-150 = 1610 px, placed 100 px down.
		params.topMargin = tMargin;
		mView.setLayoutParams(params);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Phones recompute the size on every configuration change; tablets keep the size from
		// onViewCreated or resize.
		if (!isTablet()) {
			// 폰은 스크린이 가로, 세로 나눠서 세팅해야함
			onOrientationChanged();
		}
	}
	
	public void onOrientationChanged()
	{
		// 방향전환시 크기 조절 해준다.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int width  = dm.widthPixels;
		int height = dm.heightPixels - MVUtil.getStatusBarHeight();

		// 실제 폭의 기준값은 들어온 값 중 작은값.. 회전시 자동으로 맞춰지므로
		if (width > height) {
			// Width becomes the shorter side and height the longer one; e.g. landscape metrics
			// 1920x1080 with a 60 px status bar give width 1920 and height 1020, which swap to
			// 1020 and 1920.
			int temp = width; width = height; height = temp;
		}
		int rotation= getActivity().getWindowManager().getDefaultDisplay().getRotation();

		LinearLayout.LayoutParams p = null;
		if ( rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180  )
		{// 세로 정상, 거꾸로
			p = new LinearLayout.LayoutParams(width, height-bMargin-tMargin);
		}
		else
		{// Landscape
			// Landscape puts the longer side across and takes both margins from the shorter side;
			// continuing the example with tMargin 100 and bMargin 150 gives 1920 x 770.
			p = new LinearLayout.LayoutParams(height, width-bMargin-tMargin);
		}

		p.topMargin = tMargin;

		mView.setLayoutParams(p);
	}
	
	public void changeUrl(String url)
	{
		// Until onCreateView runs the WebView is null, so the URL is queued in mPendingUrl for
		// onViewCreated to load.
		if(mWebView == null)
			mPendingUrl = url;
		else
			loadUrl(url);
	}
	
	private void loadUrl(String url)
	{
		// Writing the URL into the address bar keeps it in step with loads started from changeUrl
		// or a pending URL.
		mUrlText.setText(url);
		mWebView.loadUrl(url);
	}
	
	/**
	 * Only stores the margins; they take effect at the next onViewCreated, onOrientationChanged or
	 * resize.
	 */
	public void setMargin(int tMargin, int bMargin)
	{
		this.tMargin = tMargin;
		this.bMargin = bMargin;
	}
	
	public void resize(int width, int height) {
		// Unlike the other layout paths, the given height is used as is and bMargin becomes a real
		// bottom margin instead of being subtracted.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		
		params.topMargin = tMargin;
		params.bottomMargin = bMargin;
		mView.setLayoutParams(params);
	}
}
