/*
 * Holds app-wide int codes and paths, plus public static deployment settings that other code reads
 * directly. The int codes cover services, login modes, rooms, media, devices, view modes and build
 * targets, and the storage paths are derived from external storage. The mutable statics start at
 * their declared initializers. Constructing MvConstants sets APP_START and then overwrites some of
 * those statics with the profile whose case label equals COMPANY. COMPANY is a compile-time
 * constant, so one profile applies per build, and code that reads the statics before the first
 * construction sees the initializers instead of that profile.
 */
package com.valbetro.common;

import android.os.Environment;

/**
 * Every member is static, so an instance holds no state of its own and exists only to run the
 * constructor's profile assignments.
 */
public class MvConstants {

	/**
	 * CODE_LOGIN holds one of these two codes; the initializer uses 0, and only build code 35
	 * switches it to 1.
	 */
	public static final int LOGIN_DEFAULT = 0;

	public static final int LOGIN_SYNC = 1;

	/**
	 * Three distinct service codes, 1 to 3, with no zero value among them.
	 */
	public static final int SERVICECODE_GROUPWEAR = 1;
	public static final int SERVICECODE_MESSENGER = 2;
	public static final int SERVICECODE_NSTALK = 3;

	public static final int ROOM_OPEN_TYPE_CREATE = 0;
	public static final int ROOM_OPEN_TYPE_JOIN = 1;

	/**
	 * These four are plain int codes whose meaning is set by the code that reads them. As static
	 * final ints they are inlined into callers at compile time, so changing one means recompiling
	 * its users.
	 */
	public static final int USE_FLOWCONTROL = 236;
	public static final int ADVENCED_BAD_NETWORK_RE_NOTI_PERIOD = 234;
	public static final int CONFIGURATION_USERLIST_AUDIO_BTN = 202;
	public static final int ROOM_MEDIA_AUTH_SETTING = 129;

	/**
	 * The values skip 1: the valid codes are 0, 2 and 3, so a stored 1 matches none of these
	 * names.
	 */
	public static final int ROOM_MEDIA_AUTH_NO_USE = 0;
	public static final int ROOM_MEDIA_AUTH_AUDIO = 2;
	public static final int ROOM_MEDIA_AUTH_MEDIA = 3;

	public static final int MEDIA_SHARE_MODE_STOP = 0;
	public static final int MEDIA_SHARE_MODE_PAUSE = 1;
	public static final int MEDIA_SHARE_MODE_PLAY = 2;

	/**
	 * Build-target codes; each must be a distinct compile-time constant because the constructor
	 * uses them as switch case labels, and a duplicate label would not compile. They are not
	 * contiguous: they run from -8 up to 136, with 17 unused.
	 */
	public static final int COMPANY_VALBETRO = 1;
	public static final int COMPANY_TALKING_NET = 4;
	public static final int COMPANY_CJ = 2;
	public static final int COMPANY_SEOUL_SEMI = 3;
	public static final int COMPANY_VALBETRO_SVC_QC = 5;
	public static final int COMPANY_SHINAN = 6;
	public static final int COMPANY_WOONGJIN = 19;
	public static final int COMPANY_ILDONG = 20;

	// 내부 테스트 서버
	public static final int COMPANY_VALBETRO_DEV = -7;
	public static final int COMPANY_NONGSHIM = -3;
	/**
	 * Zero is a real build-target code here, so a COMPANY of 0 selects a profile instead of
	 * falling to the default branch.
	 */
	public static final int COMPANY_VALBETRO_SVC = 0;
	public static final int COMPANY_VALBETRO_KCC = -1;
	public static final int COMPANY_VALBETRO_MVT = -2; // Multiview Test
	public static final int COMPANY_VALBETRO_EDU = -8; // Multiview Edu
	public static final int COMPANY_CESCO = -5;
	public static final int COMPANY_ETHANOL = -6;
	public static final int COMPANY_VALBETRO_MVD = -4; // Multiview Demo

	public static final int COMPANY_PLANT = 7;
	public static final int COMPANY_YEOSU = 8;
	public static final int COMPANY_WINGLISH = 9;

	public static final int COMPANY_ONHEALTHNET = 10; 
	public static final int COMPANY_LETS_SPEAKING= 11; 
	public static final int COMPANY_M4STUDY = 12; 
	public static final int COMPANY_KT =13;
	public static final int COMPANY_KT_EDU =14;
	public static final int COMPANY_EKR =15;
	public static final int COMPANY_WOORI=16;
	public static final int COMPANY_CUSTOM_HOST=18;
	public static final int COMPANY_KTH=21;
	public static final int COMPANY_BHS = 136; 
	public static final int COMPANY_SDTALK = 22;
	public static final int COMPANY_JOINS = 67;

	/**
	 * A boolean among int position codes; it only seeds SETTING_STATUSBAR_CONTENT_DISABLE, so that
	 * flag starts false.
	 */
	public static final boolean SETTING_STATUSBAR_CONTENT_POS_DISABLE=false;
	/**
	 * Position codes run 1 to 6 with no 0. The default location takes 5.
	 */
	public static final int SETTING_STATUSBAR_CONTENT_POS_TL=1;
	public static final int SETTING_STATUSBAR_CONTENT_POS_TC=2;
	public static final int SETTING_STATUSBAR_CONTENT_POS_TR=3;
	public static final int SETTING_STATUSBAR_CONTENT_POS_BL=4;
	public static final int SETTING_STATUSBAR_CONTENT_POS_BC=5;
	public static final int SETTING_STATUSBAR_CONTENT_POS_BR=6;
	/**
	 * These three are build-target codes in the same code space as the other COMPANY_ values, and
	 * each has its own case in the constructor.
	 */
	public static final int COMPANY_VIDEOWARE = 101;
	public static final int COMPANY_TALKFUN2= 103;
	public static final int COMPANY_OLLEHBIZ = 35;

	/**
	 * These are indices, not seconds. SETTING_HIDETITLE_TIME_VALUE turns an index into seconds:
	 * SETTING_HIDETITLE_TIME_7S is 2, and VALUE[2] is 7. Any index outside 0..3 would overrun that
	 * four-entry array.
	 */
	public static final int SETTING_HIDETITLE_TIME_3S =0; // 3초(기본값)
	public static final int SETTING_HIDETITLE_TIME_5S =1; // 5초
	public static final int SETTING_HIDETITLE_TIME_7S =2; // 7초
	public static final int SETTING_HIDETITLE_TIME_10S =3; // 10초

	/**
	 * Computed once at class initialization by joining the external storage directory's string
	 * form with a fixed suffix ending in a slash. This is not a compile-time constant, so it is
	 * not inlined and is not recomputed later.
	 */
	public static final String AGENDA_PATH = Environment
			.getExternalStorageDirectory() + "/multiview/";
	public static final String LOG_PATH = Environment
			.getExternalStorageDirectory() + "/multiview_log/";

	/**
	 * Names a file inside the AGENDA_PATH directory, since both share the same storage prefix and
	 * folder.
	 */
	public static final String MIXER_BG_PATH = Environment
			.getExternalStorageDirectory() + "/multiview/mixer_bg.jpg";

	public static final boolean ENABLE_ZOOM_SCROLL_SYNC = true;

	/**
	 * Three distinct codes, 0 to 2, that form a single range.
	 */
	public static final int NONMIXING_MODE = 0;
	public static final int MIXING_MODE = 1;
	public static final int NO_DEVICE = 2;

	/**
	 * On is 0 and off is 1, so an int field left at Java's default of zero reads as DEVICE_ON.
	 */
	public static final int DEVICE_ON = 0;
	public static final int DEVICE_OFF = 1;

	/**
	 * Device type codes run 0 to 3 with no gaps.
	 */
	public static final int DEVICE_TYPE_CAMERA = 0;
	public static final int DEVICE_TYPE_MIC = 1;
	public static final int DEVICE_TYPE_SPEAKER = 2;
	public static final int DEVICE_TYPE_SECOND = 3;

	/**
	 * View-mode codes skip 3. The valid values are 0, 1, 2, 4 and 5.
	 */
	public static final int VIEW_MODE_VIDEO = 0;
	public static final int VIEW_MODE_DOC = 1;
	public static final int VIEW_MODE_MEDIA = 2;
	public static final int VIEW_MODE_VIDEO_SECOND = 4;
	public static final int VIEW_MODE_WEB = 5;

	/**
	 * Defaults to true. Build codes 5, 22 and 35 set it false, and build code -7 writes true
	 * again.
	 */
	public static boolean DUAL_CPS_RETRY_CONNECT = true;
	/**
	 * The constructor never assigns this, so every build target keeps this initializer unless
	 * other code changes it.
	 */
	public static String SECOND_CPS = "172.16.34.205";

	/**
	 * Every case assigns UPDATE_ADDR, SERVER_ADDR and UPDATE_PACKAGE_NAME. These initializers
	 * therefore hold only before the first construction.
	 */
	public static String UPDATE_ADDR = "http://203.0.113.1:8080/update";
	public static String UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile";

	public static String SERVER_ADDR = "http://vc-main.example/mobile";
	/**
	 * The constructor never assigns API_SERVER_ADDR or LOG_SERVER_SUFFIX, so every build target
	 * starts with these values.
	 */
	public static String API_SERVER_ADDR = "http://172.16.31.157/";
	public static String LOG_SERVER_SUFFIX = "rest/oapi/client/log.do";

	/**
	 * Each case assigns only some of these flags, and any flag a case omits keeps its initializer.
	 * For example, build code 4 leaves DEPLOY_IS_PIP_MODE, SHOW_SPLASH and WEB_SHARE_ENABLE at
	 * false.
	 */
	public static boolean DEPLOY_IS_NON_MIXING_MODE = false;
	public static boolean DEPLOY_IS_SERVER_MIXING_MODE = false;
	public static boolean DEPLOY_IS_PIP_MODE = false;
	public static boolean CREATE_CONFROOM_FLAG = true;
	/**
	 * Only build code 6 sets this true.
	 */
	public static boolean ONLY_WIFI_FLAG = false;
	public static boolean UPDATE_ENABLE = false;
	public static boolean CHANGE_MODE_ENABLE = false;
	public static boolean CONFERENCE_TEXT = true;
	public static boolean CONFIG_VISIBLE = true;
	public static boolean SHOW_SPLASH = false;
	public static boolean WEB_SHARE_ENABLE = false;
	/**
	 * Only build code 21 sets this false.
	 */
	public static boolean USE_FLOW_CONTROL = true;
	/**
	 * The constructor never assigns this, so it stays false unless other code changes it.
	 */
	public static boolean IGNORE_PREF = false;

	/**
	 * Build code 35 sets LOGIN_SYNC. Every other case that assigns this writes LOGIN_DEFAULT,
	 * which matches the initializer, so that write changes the value only if other code altered it
	 * before construction.
	 */
	public static int CODE_LOGIN = LOGIN_DEFAULT;
	/**
	 * The constructor never assigns this either, so it keeps its initializer for every build
	 * target.
	 */
	public static boolean ENABLE_PRESIDER = true;

	/**
	 * Build codes -3, -5, -6, 13 and 14 set USE_SCHEME false. Of those, -3, -5 and -6 also set
	 * JSP_WEB false, and every other profile leaves both true.
	 */
	public static boolean USE_SCHEME = true;
	public static boolean JSP_WEB = true;

	// 상태바 내용 위치 (기본값: 하단 중앙)
	public static int SETTING_STATUSBAR_CONTENT_LOC=SETTING_STATUSBAR_CONTENT_POS_BC;
	// 상태바 내용 표시 비활성화 여부
	public static boolean SETTING_STATUSBAR_CONTENT_DISABLE=SETTING_STATUSBAR_CONTENT_POS_DISABLE;
	// 상단바(topcontainer)크기 조절 : Default 100
	public static float SETTING_STATUSBAR_CONTENT_SIZE=100;

	/*	화상회의 제목 숨김처리 시간
	 *	- 값이 0인 경우: 3초 
	 *	- 값이 1인 경우: 5초
	 *	- 값이 2인 경우: 7초
	 *	- 값이 3인 경우: 10초
	 */
	final public static int[] SETTING_HIDETITLE_TIME_VALUE = {3,5,7,10};
	// 화상회의 제목 자동 숨김 사용 여부
	public static boolean SETTING_HIDETITLE_USE=false;
	/**
	 * Holds an index into SETTING_HIDETITLE_TIME_VALUE, not a second count.
	 * SETTING_HIDETITLE_TIME_10S, for example, is 3 and reads VALUE[3], which is 10.
	 */
	public static int SETTING_HIDETITLE_TIME=SETTING_HIDETITLE_TIME_3S;	// 3초(기본값)

	/**
	 * Stays false until the first MvConstants is constructed. The constructor sets it true on
	 * every call, and nothing here sets it back.
	 */
	public static boolean APP_START=false;
	
	// 빌드 대상 회사
	public static final int COMPANY = COMPANY_BHS;
	
	/**
	 * APP_START is set first, then the switch runs on COMPANY. With COMPANY at 136, only the case
	 * labeled with that code runs; it assigns its fixed list of statics and breaks. Each new
	 * instance runs those assignments again, so any runtime change to an assigned field is reset
	 * to the profile value, while fields that case omits keep their current values.
	 */
	public MvConstants() {
		
		/* Set application is executed. */
		APP_START = true;
		/* Set deploy options per company. */
		switch (COMPANY) {
		// Build code 1 profile: non-mixing on, PIP and server mixing off, updates disabled, and
		// splash on. WEB_SHARE_ENABLE keeps its false initializer.
		case COMPANY_VALBETRO:
			UPDATE_ADDR = "http://203.0.113.1:8080/update";
			SERVER_ADDR = "http://vc-main.example/mobile";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile";
			DEPLOY_IS_NON_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = false;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			SHOW_SPLASH = true;
			break;
		// Build code 4 profile: both mixing flags off. PIP, splash and web share are not assigned
		// and stay false.
		case COMPANY_TALKING_NET:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://relay.example:10000/mobile";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.TalkingNet";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			break;
		// Build code 2 profile: sets the same flags as build code 4.
		case COMPANY_CJ:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://vc-main.example/mobile";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.CJ";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			break;
		// Build code 3 profile: like build code 4, but with non-mixing on.
		case COMPANY_SEOUL_SEMI:
			UPDATE_ADDR = "http://203.0.113.1:8080/update";
			SERVER_ADDR = "http://203.0.113.4/mobile";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.SeoulSemi";
			DEPLOY_IS_NON_MIXING_MODE = true;
			DEPLOY_IS_SERVER_MIXING_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			break;
		// Build code 5 profile: server mixing and web share on, with dual retry turned off.
		case COMPANY_VALBETRO_SVC_QC:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://qc.example";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Svc61QC";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			SHOW_SPLASH = true;
			WEB_SHARE_ENABLE = true;
			DUAL_CPS_RETRY_CONNECT = false;
			break;
		// Build code 6 profile: the only one with ONLY_WIFI_FLAG true. Room creation is also
		// disabled.
		case COMPANY_SHINAN:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://203.0.113.5/mobile";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Sinan";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = false;
			CREATE_CONFROOM_FLAG = false;
			ONLY_WIFI_FLAG = true;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			break;
		// Build code 0 profile: server mixing and splash on, config hidden, and the login code
		// written back to the default.
		case COMPANY_VALBETRO_SVC:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://svc-demo.example";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Svc61";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = false;
			SHOW_SPLASH = true;
			WEB_SHARE_ENABLE = true;
			CODE_LOGIN = LOGIN_DEFAULT;
			break;
		// Build code -8 profile: server mixing on, with both CONFERENCE_TEXT and CONFIG_VISIBLE
		// false.
		case COMPANY_VALBETRO_EDU:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://edu-svc.example";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.edu60";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = false;
			CONFIG_VISIBLE = false;
			SHOW_SPLASH = true;
			WEB_SHARE_ENABLE = true;
			break;
		// Build code -7 profile: server mixing on and updates disabled. It also writes true into
		// the dual-retry flag.
		case COMPANY_VALBETRO_DEV:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://dev-nine.example";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.svc60";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = false;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			SHOW_SPLASH = true;
			WEB_SHARE_ENABLE = true;
			DUAL_CPS_RETRY_CONNECT = true;
			break;
		// Build code -3 profile: server mixing on, with JSP_WEB and USE_SCHEME both turned off.
		case COMPANY_NONGSHIM:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://portal-a.example/mobile/";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Nongshim";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			SHOW_SPLASH = true;
			WEB_SHARE_ENABLE = true;
			JSP_WEB = false;
			USE_SCHEME = false;
			break;
		// Build code -1 profile: non-mixing on with web share, and config hidden.
		case COMPANY_VALBETRO_KCC:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://svc-k.example";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Kcc";
			DEPLOY_IS_NON_MIXING_MODE = true;
			DEPLOY_IS_SERVER_MIXING_MODE = false;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = false;
			SHOW_SPLASH = true;
			WEB_SHARE_ENABLE = true;
			break;
		// Build code -2 profile: server mixing, splash and web share on, config hidden.
		case COMPANY_VALBETRO_MVT:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://demo-t.example";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Mvt";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = false;
			SHOW_SPLASH = true;
			WEB_SHARE_ENABLE = true;
			break;
		// Build code -5 profile: updates disabled, with JSP_WEB and USE_SCHEME turned off.
		case COMPANY_CESCO:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://203.0.113.3/mobile";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Cesco";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = false;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			SHOW_SPLASH = true;
			WEB_SHARE_ENABLE = true;
			JSP_WEB = false;
			USE_SCHEME = false;
			break;
		// Build code -6 profile: matches build code -5 but also hides config.
		case COMPANY_ETHANOL:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://203.0.113.2/mobile";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Ethanol";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = false;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = false;
			SHOW_SPLASH = true;
			WEB_SHARE_ENABLE = true;
			JSP_WEB = false;
			USE_SCHEME = false;
			break;
		// Build code -4 profile: assigns the same flags as build code -2. Only the addresses and
		// package name differ.
		case COMPANY_VALBETRO_MVD:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://demo-d.example";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Mvd";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = false;
			SHOW_SPLASH = true;
			WEB_SHARE_ENABLE = true;
			break;
		// Build code 7 profile: the short form with no PIP, splash or web-share assignment, so
		// those stay false.
		case COMPANY_PLANT:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://203.0.113.6/mobile";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.plant";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			break;
		// Build code 8 profile: the same short form as build code 7.
		case COMPANY_YEOSU:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://203.0.113.7:8082/mobile";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.yeosu";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			break;
		// Build code 9 profile: room creation, mode change, conference text and config all off.
		case COMPANY_WINGLISH:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://203.0.113.8/mobile";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Winglish";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = false;
			CREATE_CONFROOM_FLAG = false;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = false;
			CONFERENCE_TEXT = false;
			CONFIG_VISIBLE = false;
			break;
		// Build code 10 profile: room creation, mode change and conference text off, but config
		// visible.
		case COMPANY_ONHEALTHNET:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://relay.example:10011/mobile";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.OnHealthNet";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = false;
			CREATE_CONFROOM_FLAG = false;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = false;
			CONFERENCE_TEXT = false;
			CONFIG_VISIBLE = true;
			break;
		// Build code 11 profile: flags identical to build code 10.
		case COMPANY_LETS_SPEAKING:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://relay.example:10022/mobile";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.LetsSpeaking";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = false;
			CREATE_CONFROOM_FLAG = false;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = false;
			CONFERENCE_TEXT = false;
			CONFIG_VISIBLE = true;
			break;			
		// Build code 12 profile: flags identical to build code 10.
		case COMPANY_M4STUDY:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://203.0.113.9/mobile";
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.M4Study";
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = false;
			CREATE_CONFROOM_FLAG = false;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = false;
			CONFERENCE_TEXT = false;
			CONFIG_VISIBLE = true;
			break;			
		// Build code 13 profile: server mixing on, USE_SCHEME off, config hidden.
		case COMPANY_KT:
			UPDATE_ADDR = "http://update.example/update";	// Update addr 재정의 
			SERVER_ADDR = "http://dev-sixty.example";			// Server addr	재정의 
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.OllehBiz";	// update_paky_name 재정의 
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			USE_SCHEME = false;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = false;
			SHOW_SPLASH = true; 
			WEB_SHARE_ENABLE = true;
			break;			
		// Build code 14 profile: same flags as build code 13, under a different package name.
		case COMPANY_KT_EDU:
			UPDATE_ADDR = "http://update.example/update";	// Update addr 재정의 
			SERVER_ADDR = "http://dev-sixty.example";			// Server addr	재정의 
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.OllehBiz.Edu";	// update_paky_name 재정의 
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			USE_SCHEME = false;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = false;
			SHOW_SPLASH = true;
			WEB_SHARE_ENABLE = true;
			break;			
		// Build code 15 profile: server mixing on and config hidden. USE_SCHEME stays true.
		case COMPANY_EKR:
			UPDATE_ADDR = "http://update.example/update";	// Update addr 재정의 
			SERVER_ADDR = "http://203.0.113.10";			// Server addr	재정의 
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Ekr";	// update_paky_name 재정의 
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = false;
			SHOW_SPLASH = true; 
			WEB_SHARE_ENABLE = true;
			break;			
		// Build code 136 profile, the one COMPANY selects in this build: server mixing, splash and
		// web share on, config hidden.
		case COMPANY_BHS:
			UPDATE_ADDR = "http://update.example/update";	// Update addr 재정의 
			SERVER_ADDR = "http://203.0.113.16";			// Server addr	재정의 
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.BHS";	// update_paky_name 재정의 
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = false;
			SHOW_SPLASH = true; 
			WEB_SHARE_ENABLE = true;
			CODE_LOGIN = LOGIN_DEFAULT;
			break;			
		// Build code 16 profile: server mixing with config visible. CODE_LOGIN is left unassigned.
		case COMPANY_WOORI:
			UPDATE_ADDR = "http://update.example/update";	// Update addr 재정의 
			SERVER_ADDR = "http://dev-nine.example";			// Server addr	재정의 
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Woori";	// update_paky_name 재정의 
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			SHOW_SPLASH = true; 
			WEB_SHARE_ENABLE = true;
			break;			
		// Build code 18 profile: server mixing with config visible, and the login code set to the
		// default.
		case COMPANY_CUSTOM_HOST:
			UPDATE_ADDR = "http://update.example/update";	// Update addr 재정의 
			SERVER_ADDR = "http://svc-demo.example";			// Server addr	재정의 
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.CustomHost";	// update_paky_name 재정의 
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			SHOW_SPLASH = true; 
			WEB_SHARE_ENABLE = true;
			CODE_LOGIN = LOGIN_DEFAULT;
			break;
		// Build code 19 profile: flags identical to build code 18.
		case COMPANY_WOONGJIN:
			UPDATE_ADDR = "http://update.example/update";	// Update addr 재정의 
			SERVER_ADDR = "http://172.16.30.196";			// Server addr	재정의 
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.WoongJin";	// update_paky_name 재정의 
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			SHOW_SPLASH = true; 
			WEB_SHARE_ENABLE = true;
			CODE_LOGIN = LOGIN_DEFAULT;
			break;
		// Build code 20 profile: flags identical to build code 18.
		case COMPANY_ILDONG:
			UPDATE_ADDR = "http://update.example/update";	// Update addr 재정의 
			SERVER_ADDR = "http://203.0.113.11";		// Server addr	재정의 
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Ildong";	// update_paky_name 재정의 
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			SHOW_SPLASH = true; 
			WEB_SHARE_ENABLE = true;
			CODE_LOGIN = LOGIN_DEFAULT;
			break;
		// Build code 21 profile: like build code 18, but the only profile that turns
		// USE_FLOW_CONTROL off.
		case COMPANY_KTH:
			UPDATE_ADDR = "http://update.example/update";	// Update addr 재정의 
			SERVER_ADDR = "http://203.0.113.12";			// Server addr	재정의 
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Kth";	// update_paky_name 재정의 
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			SHOW_SPLASH = true; 
			WEB_SHARE_ENABLE = true;
			CODE_LOGIN = LOGIN_DEFAULT;
			USE_FLOW_CONTROL = false;
			break;
		// Build code 22 profile: non-mixing on, config hidden and dual retry off.
		case COMPANY_SDTALK:
			UPDATE_ADDR = "http://update.example/update";	// Update addr 재정의 
			SERVER_ADDR = "http://campus.example";			// Server addr	재정의 
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.Sdtalk";	// update_paky_name 재정의 
			DEPLOY_IS_NON_MIXING_MODE = true;
			DEPLOY_IS_SERVER_MIXING_MODE = false;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = false;
			SHOW_SPLASH = true; 
			WEB_SHARE_ENABLE = true;
			CODE_LOGIN = LOGIN_DEFAULT;
			DUAL_CPS_RETRY_CONNECT = false;
			break;
		// Build code 35 profile: the only profile using LOGIN_SYNC, with dual retry off. Its
		// package name is the same string build code 13 assigns.
		case COMPANY_OLLEHBIZ:
			UPDATE_ADDR = "http://update-b.example/update";	// Update addr 재정의 
			SERVER_ADDR = "http://biz-two.example";			// Server addr	재정의 
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.OllehBiz";	// update_paky_name 재정의 
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = true;
			SHOW_SPLASH = true; 
			WEB_SHARE_ENABLE = true;
			DUAL_CPS_RETRY_CONNECT = false;
			CODE_LOGIN=LOGIN_SYNC;
			break;
		// Build code 103 profile: room creation, conference text and config all off, while server
		// mixing stays on.
		case COMPANY_TALKFUN2:
			UPDATE_ADDR = "http://update.example/update";	// Update addr 재정의 
			SERVER_ADDR = "http://203.0.113.15";			// Server addr	재정의 
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.TalkFun2";	// update_paky_name 재정의 
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = false;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = false;
			CONFIG_VISIBLE = false;
			SHOW_SPLASH = true; 
			WEB_SHARE_ENABLE = true;
			CODE_LOGIN = LOGIN_DEFAULT;
			break;
		// Build code 67 profile: server mixing, splash and web share on, config hidden.
		case COMPANY_JOINS:
			UPDATE_ADDR = "http://update.example/update";	// Update addr 재정의
			SERVER_ADDR = "http://203.0.113.13";				// Server addr 재정의
			UPDATE_PACKAGE_NAME			// apk name 재정의
			= "com.valbetro.MultiviewMobile.Joins";// update_paky_name 재정의
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;	// 회의실 생성 플래그
			ONLY_WIFI_FLAG = false;			// 와이파이 only 플래그
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = false;
			SHOW_SPLASH = true;	// 화상킷 splash  보여주는 플래그
			WEB_SHARE_ENABLE = true;
			CODE_LOGIN = LOGIN_DEFAULT;
			break;

		// Build code 101 profile: same flags as build code 67.
		case COMPANY_VIDEOWARE:
			UPDATE_ADDR = "http://update.example/update";
			SERVER_ADDR = "http://203.0.113.14";			
			UPDATE_PACKAGE_NAME = "com.valbetro.MultiviewMobile.VideoWare61";// update_paky_name 재정의
			DEPLOY_IS_NON_MIXING_MODE = false;
			DEPLOY_IS_SERVER_MIXING_MODE = true;
			DEPLOY_IS_PIP_MODE = false;
			CREATE_CONFROOM_FLAG = true;
			ONLY_WIFI_FLAG = false;
			UPDATE_ENABLE = true;
			CHANGE_MODE_ENABLE = true;
			CONFERENCE_TEXT = true;
			CONFIG_VISIBLE = false;
			SHOW_SPLASH = true;
			WEB_SHARE_ENABLE = true;
			CODE_LOGIN = LOGIN_DEFAULT;
			break;
		// Every build-target code declared above has a case, so this branch runs only for an
		// undeclared COMPANY value. In that case every static keeps its current value.
		default:
			break;
		}
	}
}
