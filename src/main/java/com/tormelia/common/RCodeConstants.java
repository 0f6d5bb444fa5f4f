/*
 * Result codes and their Korean display text: zero is success and every failure code is a small
 * offset from Integer.MIN_VALUE, so any failure is negative. toString maps a code back to its
 * text.
 */
package com.tormelia.common;

public class RCodeConstants {
	/** 성공 */
	public static final int RCODE_OK = 0;
	/**
	 * Failure codes count up from Integer.MIN_VALUE, so a caller can test `code < 0` for any
	 * failure. The declaration order does not match the offsets: WRONG_REQUEST is +2 and
	 * ALREADY_EXIST_TARGET is +3.
	 */
	public static final int RCODE_FAIL_SERVER_INTERNAL_ERROR = Integer.MIN_VALUE; // 서버 내부오류
	public static final int RCODE_FAIL_INVALID_TARGET = RCODE_FAIL_SERVER_INTERNAL_ERROR + 1; 		  // 대상을 찾을수없음
	public static final int RCODE_FAIL_ALREADY_EXIST_TARGET = RCODE_FAIL_SERVER_INTERNAL_ERROR + 3; 	  // 이미대상이있음
	public static final int RCODE_FAIL_WRONG_REQUEST = RCODE_FAIL_SERVER_INTERNAL_ERROR + 2; 	  		  // 잘못된요청
	public static final int RCODE_FAIL_INVALID_SESSION = RCODE_FAIL_SERVER_INTERNAL_ERROR + 4; 	  	  // 세션이유효하지않음
	public static final int RCODE_FAIL_RUNTIME_EXCEPTION = RCODE_FAIL_SERVER_INTERNAL_ERROR + 5;		  // 런타임예외 오류
	
	public static String toString(int iCode) {
		// Any code not listed below, including a positive one, falls through the switch and
		// returns this empty string.
		String strRet = "";
		
		switch(iCode) {
		case RCODE_OK:
			strRet = "성공";
			break;
		case RCODE_FAIL_SERVER_INTERNAL_ERROR:
			strRet = "서버 내부오류";
			break;
		case RCODE_FAIL_INVALID_TARGET:
			strRet = "대상을 찾을 수 없음";
			break;
		case RCODE_FAIL_ALREADY_EXIST_TARGET:
			strRet = "이미 대상이 있음";
			break;
		case RCODE_FAIL_WRONG_REQUEST:
			strRet = "잘못된 요청";
			break;
		case RCODE_FAIL_INVALID_SESSION:
			strRet = "세션이 유효하지 않음";
			break;
		case RCODE_FAIL_RUNTIME_EXCEPTION:
			strRet = "런타임 예외 오류";
			break;
		}
		
		return strRet;
	}
}
