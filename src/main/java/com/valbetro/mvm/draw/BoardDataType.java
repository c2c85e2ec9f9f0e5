package com.valbetro.mvm.draw;

/**
 * I드로는 IImageView를 SVC, M.DNA는 SendIViewData를 이용한다.
 * 
 */
public class BoardDataType {
	// I드로 이벤트 타입
	final static public int BOARD_DATA_EVENT_TYPE_SEL = 0x0000;// (Select 현재 페이지가 유효합니다)
	/**
	 * LOCK and UNLOCK (0x0006) bracket meeting mode.
	 */
	final static public int BOARD_DATA_EVENT_TYPE_LOCK = 0x0001;// (Lock 회의모드가 설정되었습니다)
	final static public int BOARD_DATA_EVENT_TYPE_RDY = 0x0002;// (RDY 컨텐츠를 표시할 준비가 되었습니다)
	final static public int BOARD_DATA_EVENT_TYPE_SOF = 0x0003;// (SOF 데이터 수신을 시작할 것입니다)
	final static public int BOARD_DATA_EVENT_TYPE_DAT = 0x0004;// (DAT 데이터가 발생하였습니다)
	final static public int BOARD_DATA_EVENT_TYPE_EOD = 0x0005;// (EOD 데이터 수신이 완료되었습니다)
	final static public int BOARD_DATA_EVENT_TYPE_UNLOCK = 0x0006;// (Unlock 회의모드가 해제되었습니다)
	final static public int BOARD_DATA_EVENT_TYPE_DEL = 0x0007;// (DEL 현재 컨텐츠를 삭제합니다)
	final static public int BOARD_DATA_EVENT_TYPE_CANCEL = 0x0008;// (Cancel 동화상 파일열기가 취소되었습니다)
	
	/** Board Data */
	final static public int BOARD_DATA_EVENT_TYPE_SENDING = 0x0009;//: (확인용)I드로는 SVC, M.DNA는 SendIViewData 출력 메시지 입니다.
	final static public int BOARD_DATA_EVENT_TYPE_RENAME = 0x000A;//: (이름바꾸기 - 새이름[파일명|파일타입]) 현재 컨텐츠 이름을 바꿉니다.
	final static public int BOARD_DATA_EVENT_TYPE_ZOOM = 0x000B;//: (줌) 현재 컨텐츠를 화면에 보여주기 위해 조정하는 이벤트로, 값은 속도를 나타냅니다.
	/**
	 * 0x000C is not assigned here. DENIED follows as 0x000D.
	 */
	final static public int BOARD_DATA_EVENT_TYPE_DENIED =	0x000D;//(REFUSED 다른 사람이 SVC를 사용하는 중입니다)
	
	/** Board Contents */
	final static public int BOARD_DATA_FILE_TYPE_WHITE_BOARD_GUEST = 0x0000;		//[프로젝터]		
	final static public int BOARD_DATA_FILE_TYPE_IMAGE = 0x0007; // 프로젝터 입장
	final static public int BOARD_DATA_FILE_TYPE_WHITE_BOARD = 0x0008;		// 화면 입장
	final static public int BOARD_DATA_FILE_TYPE_PPT = 0x000F;
}
