/*
 * Integer message codes numbered consecutively from 50000 to 50009 and grouped by WEB and CPS
 * prefixes; because all of them share one range, a new code needs an unused value to stay
 * distinguishable.
 */
package com.valbetro.common.message;

public class MessageCode {

	public final static int WEB_LOGIN_OK = 50000;
	public final static int WEB_CONF_JOIN = 50001;
	public final static int WEB_CONF_CREATE = 50002;

	public final static int CPS_CONNECT_RESULT = 50003;
	public final static int CPS_LOGIN_RESULT = 50004;
	public final static int CPS_GET_ROOM_INDEX = 50005;
	public final static int CPS_ON_BOARD_DATA = 50006;

	public final static int WEB_SESSION_EXPIRED = 50007;
	public final static int WEB_URL_LOADING_FAIL = 50008;
	public final static int WEB_ALERT = 50009;
}
