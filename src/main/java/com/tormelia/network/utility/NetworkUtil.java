/*
 * Reads device identifiers for the analytics and session requests. It gets the Wi-Fi MAC address,
 * briefly switching Wi-Fi on if needed, and a phone number normalised to 10 or 11 digits. Fixed
 * substitute numbers stand in for missing or malformed input.
 */
package com.tormelia.network.utility;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    /**
     * 맥 주소 반환
     * @param context
     * @return 맥 주소 (wifi를 켜도 얻을 수 없으면 null)
     */
    public static String getMacAddress(Context context) {
    	// Wifi 모듈에서 맥 정보를 가져오기 위해 핸들러 객체를 만듦
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        
        // 맥 정보를 가져옴
        String strMacAddress = wifiInfo.getMacAddress();		
        
        // null인경우 wifi on을 하고 3초까지 기다리며 다시 맥 정보를 가져옴 (끝내 없으면 null)
        if(strMacAddress == null) {
        	// From here the method can block for about 3 seconds: up to 30 polls 100 ms apart.
        	// Call it off the UI thread.
        	wifiManager.setWifiEnabled(true);
        	
        	int nWait = 0;
        	// The do-while polls at least once. `++nWait < 30` allows at most 30 attempts before
        	// giving up and returning null.
        	do {
        		SystemClock.sleep(100);
        		wifiInfo = wifiManager.getConnectionInfo();
        		strMacAddress = wifiInfo.getMacAddress();
        	} while(strMacAddress == null && ++nWait < 30);
        	
        	// Wi-Fi is switched off whenever this branch ran, whatever its state was before.
        	wifiManager.setWifiEnabled(false);
        }

        return strMacAddress;
    }
    
    /**
     * 전화번호 반환
     * @param context
     * @return 전화번호 (가져올 수 없거나 형식이 맞지 않으면 대체 번호)
     */
    public static String getPhoneNumber(Context context){
    	// 전화번호 가져오기 위한 핸들러 객체
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String tempPhoneNumber = tm.getLine1Number();
        String PhoneNumber = "";
        
        // null이거나 빈 경우 대체 번호 사용
        if(tempPhoneNumber ==  null || tempPhoneNumber.trim().equals(""))
        {
        	// Each distinct substitute constant records which check failed: empty, too long, too
        	// short, or containing '-'.
        	tempPhoneNumber = "01016440000";
        }
        
        // 국가 코드(+xx)를 0으로 바꿈
        if ( tempPhoneNumber.indexOf('+') > -1 )
        {
           // This assumes a two-character prefix such as "+82". For example, "+821012345678"
           // becomes "0" + "1012345678" = "01012345678" (11 characters, kept). A '+' anywhere in
           // the string triggers this branch.
           PhoneNumber = "0" + tempPhoneNumber.substring(3);
        }
        else
        {
           PhoneNumber = tempPhoneNumber;
        }
        
        // 11자리 초과, 10자리 미만, '-' 포함 시 대체 번호 사용
        if ( PhoneNumber.length() > 11 )
        {
           PhoneNumber = "01016440001";
        }
        else if ( PhoneNumber.length() < 10)
        {
           PhoneNumber = "01016440002";
        }
        // This check runs after the length checks and overrides them. For example, "010-1234-56"
        // has 11 characters and passes the length checks, but is still replaced here.
        if ( PhoneNumber.indexOf('-') > -1 )
        {
           PhoneNumber = "01016440003";
        }
        return PhoneNumber;
    }
}
