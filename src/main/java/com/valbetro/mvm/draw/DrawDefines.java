package com.valbetro.mvm.draw;

/**
 * Draw codes are not in declaration order. ERASE is 0xA4, and LINE is 0xA7.
 */
public class DrawDefines
{
	//프레젠터 또는 어텐더의 화면에 전송된 그리기 정보를 해석해 이에 따른 조작을 정의함
	public static final int DRAW_TYPE_CLEAR=0xA1,
			DRAW_TYPE_POINT=0xA2,
			DRAW_TYPE_SCROLL=0xA3,
			DRAW_TYPE_LINE=0xA7,
			DRAW_TYPE_ERASE=0xA4,
			DRAW_TYPE_TEXT=0xA5,
			DRAW_TYPE_ZOOM=0xA6,
			DRAW_TYPE_URL=0xA8,
			DRAW_TYPE_LINE2=0xA9,
			DRAW_TYPE_CHECK=0xAA,
			DRAW_TYPE_FIGURE=0xAB;

	/**
	 * Filled figure codes are the outline code plus 3.
	 */
	public static final int 	FIGURE_QUADRANGLE=7,		//사각형
			FIGURE_CIRCLE=8,			//동그라미
			FIGURE_TRIANGLE=9,			//삼각형
			FIGURE_FILLED_QUADRANGLE=10,		//채워진 사각형
			FIGURE_FILLED_CIRCLE=11,			//채워진 동그라미
			FIGURE_FILLED_TRIANGLE=12;		//채워진 삼각형

}
