/*
 * Exposes methods to JavaScript in a WebView and turns page calls into login, session and
 * conference events for one registered WebEventListener. Login calls set the user id in the shared
 * Setting, and the multi-argument forms also save the web server URL. They also update the global
 * text-conferencing flag. The JSON login keeps the CPS address it receives; later conference calls
 * use it instead of the page's address when MvConstants.CODE_LOGIN is 1. Each conference call
 * builds a ReqConfWebParam, creates an agenda directory for its conference code and forwards it to
 * the listener.
 */
package com.valbetro.mvm.webkit;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.model.LoginParams;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;

/**
 * Javascript Bridge 함수 인터페이스 지정
 */
public class MultiViewWebBridge {
	private Context mContext;
	private WebEventListener mWebEventListener;
	/**
	 * Set only by the JSON login when login is "1"; until then it is null, which conference calls
	 * pass on when CODE_LOGIN is 1.
	 */
	private String mCpsIp;

	public interface WebEventListener {
		public void onSessionExpire();
		public void onLogin(String userId, String webServerAddr);
		public void onLogin(LoginParams params);
		public void onLogin();
		public void onConfCreate(ReqConfWebParam params);
		public void onConfJoin(ReqConfWebParam params);
	}

	/**
	 * 
	 * @param context context
	 */
	public MultiViewWebBridge(Context context) {
		mContext = context;
	}

	@JavascriptInterface
	public void REQSetlogin(String symbolic) {
		// A bare "1" fires onLogin() with no data; any other value is parsed as JSON into
		// LoginParams.
		if ("1".equals(symbolic)) {
			mWebEventListener.onLogin();
		} else {
			LoginParams params = MVUtil.parseJsonData(symbolic, LoginParams.class);
			String login = params.getLogin();
			if ("1".equals(login)) {
				mCpsIp = params.getCpsip();

				Setting.getInstance(mContext).setUserId(params.getUserid());

				mWebEventListener.onLogin(params);
			} else if ("0".equals(login)) {
				mWebEventListener.onSessionExpire();
			}

			// This runs whatever the login value was. An empty service leaves CONFERENCE_TEXT
			// unchanged; "mv" sets it, and null or any other value clears it.
			String text = params.getService();
			
			if(!"".equals(text)) {	//텍스트 컨퍼런싱용 처리
				if ("mv".equals(text)) {
					MvConstants.CONFERENCE_TEXT = true;
				}
				else {
					MvConstants.CONFERENCE_TEXT = false;
				}
			}
						
		}
	}

	@JavascriptInterface
	public void REQSetlogin(String symbolic, String userid, String webServerAddr) {
		Log.e("MV WebBridge", "URL :" + webServerAddr + symbolic + userid);
		
		if ("1".equals(symbolic)) {
			Setting.getInstance(mContext).setWebServerUrl("http://" + webServerAddr);
			Setting.getInstance(mContext).save();

			Setting.getInstance(mContext).setUserId(userid);
			mWebEventListener.onLogin(userid, webServerAddr);
		} else if ("0".equals(symbolic)) {
			mWebEventListener.onSessionExpire();
		}
	}

	//텍스트 컨퍼런싱용 처리
	@JavascriptInterface
	public void REQSetlogin(String symbolic, String userid, String webServerAddr, String text) {
		if ("1".equals(symbolic)) {
			Setting.getInstance(mContext).setWebServerUrl("http://" + webServerAddr);
			Setting.getInstance(mContext).save();
			Setting.getInstance(mContext).setUserId(userid);
			mWebEventListener.onLogin(userid, webServerAddr);	
		} else if ("0".equals(symbolic)) {
			mWebEventListener.onSessionExpire();
		}
		
		// Unlike the JSON form, an empty or null text here also clears CONFERENCE_TEXT; only "mv"
		// sets it.
		if ("mv".equals(text)) {
			MvConstants.CONFERENCE_TEXT = true;
		}
		else {
			MvConstants.CONFERENCE_TEXT = false;
		}
	}
	
	@JavascriptInterface
	public String REQGetIMEI() {
		// Needs the phone-state permission; the page receives whatever TelephonyManager reports,
		// which may be null.
		TelephonyManager tm = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
		return tm.getDeviceId();
	}
	
	@JavascriptInterface
	public void REQConfOpen(final String productname, final String cpsip, final String cpsport, final String userid, final String userpwd, final String webversion, final String conftype, final String confcode, final String conftitle, final String confpwd, final String pin) {
		// With CODE_LOGIN 1, the page's cpsip is replaced by the one kept from the JSON login;
		// "65535" and 0 are fixed values for the constructor's last two slots.
		ReqConfWebParam params = new ReqConfWebParam(productname, MvConstants.CODE_LOGIN==1?mCpsIp:cpsip, cpsport, userid, userpwd, webversion, conftype, confcode, conftitle, confpwd, pin, "65535", 0);
		
		MVUtil.makeAgendaDirectory(params.getConfcode());
		mWebEventListener.onConfCreate(params);
	}

	@JavascriptInterface
	public void REQConfJoin(final String productname, final String cpsip, final String cpsport, final String userid, final String userpwd, final String webversion, final String confcode, final String pin, final String conftitle) {
		// Passes "65535" in the slot where the ten-argument overload passes the page's groupcode.
		ReqConfWebParam params = new ReqConfWebParam(productname, MvConstants.CODE_LOGIN == 1 ? mCpsIp : cpsip, cpsport, userid, userpwd, webversion, confcode, pin, conftitle, "65535", 0);
		
		MVUtil.makeAgendaDirectory(params.getConfcode());
		mWebEventListener.onConfJoin(params);
	}
	
	@JavascriptInterface
	public void REQConfJoin(final String productname, final String cpsip, final String cpsport, final String userid, final String userpwd, final String webversion, final String confcode, final String pin, final String conftitle, final String groupcode) {
		ReqConfWebParam params = new ReqConfWebParam(productname, MvConstants.CODE_LOGIN == 1 ? mCpsIp : cpsip, cpsport, userid, userpwd, webversion, confcode, pin, conftitle, groupcode, 0);
		
		MVUtil.makeAgendaDirectory(params.getConfcode());
		mWebEventListener.onConfJoin(params);
	}

	// 개별초대 관련 회의 입장..
	@JavascriptInterface
	public void REQConfJoinGuest(final String productname, final String cpsip, final String cpsport, final String userid, final String userpwd, final String webversion, final String confcode, final String pin, final String conftitle, final String groupcode) {
		// Unlike the other joins, this always uses the page's cpsip, even when CODE_LOGIN is 1,
		// and marks the request as a guest before forwarding.
		ReqConfWebParam params = new ReqConfWebParam(productname, cpsip, cpsport, userid, userpwd, webversion, confcode, pin, conftitle, groupcode, 0);
		params.setIsGuest(1);
		MVUtil.makeAgendaDirectory(params.getConfcode());
		mWebEventListener.onConfJoin(params);
		Log.e("@@@",params.toString());
	}
	
	/**
	 * Must be called before the page invokes any login or conference method, since those call the
	 * listener without a null check.
	 */
	public void setOnWebEventListener(WebEventListener listener) {
		mWebEventListener = listener;
	}
}
