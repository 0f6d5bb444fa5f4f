/*
 * Requests a session key from the server in one synchronous exchange. The request sends the app
 * package, type "ss", phone number and MAC address, each encrypted, along with a fresh random seed
 * and an MD5 checksum. The reply is accepted only if its return code, package, type and a checksum
 * built from the same seed all match.
 */
package com.tormelia.service.module;

import static com.tormelia.common.RCodeConstants.RCODE_OK;

import android.content.Context;
import android.util.Log;

import com.tormelia.network.utility.MD5Client;
import com.tormelia.network.utility.SecurityClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SessionObject extends HttpRequest {
	
	private Context mContext = null;
	/**
	 * Public toggle for the Log calls. The constructor turns it on.
	 */
	public boolean bLog = false;
	private String mURL = null;
	private boolean misCommunicate = false;
	/**
	 * Seed of the latest request, kept so the reply checksum can be checked against the same
	 * value.
	 */
	private String mstrSeed = "";
	private boolean misThread = false;
	
	/**
	 * 생성자
	 */
	public SessionObject() {		
		bLog = true;
		// Sets a process-wide system property that disables HTTP keep-alive for every connection
		// in the app, not just this object's.
		System.setProperty("http.keepAlive", "false");
	}
	
	/**
	 * 초기화
	 * @param context 컨텍스트
	 * @param strURL 서버 URL
	 */
	public void init(Context context, String strURL, boolean isThread) {
		mContext = context;
		mURL = new String(strURL);
		misCommunicate = false;
		// misThread is stored here, but reqAppSession itself runs synchronously on the caller's
		// thread.
		misThread = isThread;
	}
	
	/**
	 * 세션 요청
	 * @param strAppPkgName 앱 패키지명
	 * @param strPhoneNum 전화번호
	 * @param strMacAddr 맥 정보
	 * @return 세션키
	 * @throws Exception
	 */
	public String reqAppSession(String strAppPkgName, String strPhoneNum, String strMacAddr) throws Exception {
		
		String strReturn;
		Map<String, String> mMapData = new HashMap<String, String>();
		MD5Client objMD5 = new MD5Client();
		
		String strAppPkg = strAppPkgName;
        String strType = "ss";				// type
        String strUserPNum = "";
        String strUserMacAddr = "";
        // A new random UUID per request, so each reply checksum is tied to this call alone.
        String strSeed = UUID.randomUUID().toString();
        
        mstrSeed = strSeed;
        
        // A null phone number or MAC address is sent as an empty string. A non-null phone number
        // is encrypted here and encrypted again below.
        if(strPhoneNum != null) {
        	strUserPNum = SecurityClient.encrypt(strPhoneNum);
        }
        
        if(strMacAddr != null) {
        	strUserMacAddr = strMacAddr;
        }
        
		// The request checksum is taken over these values before the per-field encryption below,
		// in this order: fixed seed, package, "ss", phone, MAC, UUID seed.
		objMD5.beginMD5();
        objMD5.updateMD5(strAppPkg.getBytes());
        objMD5.updateMD5(strType.getBytes());
        objMD5.updateMD5(strUserPNum.getBytes());
        objMD5.updateMD5(strUserMacAddr.getBytes());
        objMD5.updateMD5(mstrSeed.getBytes());
        String strMD5 = objMD5.endMD5();
        
        String strAppPkgCrypt =  SecurityClient.encrypt(strAppPkg);
        String strTypeCrypt =  SecurityClient.encrypt(strType);
        String strUserPNumCrypt =  SecurityClient.encrypt(strUserPNum);
        String strUserMacAddrCrypt =  SecurityClient.encrypt(strUserMacAddr);
        String strSeedCrypt =  SecurityClient.encrypt(strSeed);
		
		mMapData.put("pver", URLEncoder.encode("1", "UTF-8"));			// 'pver'      프로토콜 버전
		mMapData.put("apppkg", URLEncoder.encode(strAppPkgCrypt, "UTF-8"));		// 'apppkg'    앱 패키지 명
		mMapData.put("type", URLEncoder.encode(strTypeCrypt, "UTF-8"));			// 'type'      요청 타입          ss=세션요청
		mMapData.put("id_pnum", URLEncoder.encode(strUserPNumCrypt, "UTF-8"));		// 'id_pnum'   사용자 전화번호    문자열
		mMapData.put("id_mac", URLEncoder.encode(strUserMacAddrCrypt, "UTF-8"));		// 'id_mac'   사용자 맥주소
		// chksum is the only field sent without encryption.
		mMapData.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));
		mMapData.put("seed", URLEncoder.encode(strSeedCrypt, "UTF-8"));
		
        strReturn = post(mURL, mMapData);
        
        // 리턴 하는 부분. 
        if ( strReturn.length() > 0 )
        {
        	
        	// getLong/getString throw if a key is missing, so an incomplete reply fails as an
        	// exception.
        	JSONObject objJSON = new JSONObject(strReturn);
    		int rCode = (int)objJSON.getLong("rcode");
    		
    		// Any negative rcode, meaning every failure code in RCodeConstants, is rejected before
    		// the checksum is checked.
    		if ( rCode < 0 )
    			throw new Exception("return code is fail.");
    		
    		String strAppPkgJSON = objJSON.getString("apppkg");
    		
    		// 1. 패키지 비교해서 틀릴 경우 에러 처리.
    		if ( strAppPkgJSON.compareTo(strAppPkg) != 0 )
    			throw new Exception("wrong app package.");
    		
    		String strTypeJSON = objJSON.getString("type");
    		if ( strTypeJSON.compareTo("ss") != 0 ) 
    			throw new Exception("wrong request type.");
    		
    		// 2. ss 맞을 경우 키 값 리턴. (세션키)
    		String strSSKey = objJSON.getString("key");
    		String strChecksum = objJSON.getString("chksum");
    		
    		
    		// 3. CHK 값을 비교
    		objMD5.beginMD5();
    		objMD5.updateMD5(mstrSeed.getBytes());
    		objMD5.updateMD5(String.valueOf(rCode).getBytes());
    		objMD5.updateMD5(strSSKey.getBytes());
    		objMD5.updateMD5(strAppPkgJSON.getBytes());
    		objMD5.updateMD5(strTypeJSON.getBytes());    		
    		String strMD5Result = objMD5.endMD5();
    		
    		if ( strMD5Result.compareTo(strChecksum) != 0 )
    			throw new Exception("checksum missmatch.");
    		
    		// Any code other than RCODE_OK, including a positive one, ends in an exception here,
    		// so only a fully valid reply returns a key.
    		if(rCode != RCODE_OK) {
    			throw new Exception();
    		}
    		
    		if ( rCode != RCODE_OK && bLog )
    			Log.w("LAPTService", "reqAppSession() failed. " + rCode);
    		
    		misCommunicate = false;
    		
    		if(bLog)
    			Log.i("LAPTService", "reqAppSession() received.");
    		
        	return strSSKey;
        }
               
        throw new Exception("return data is empty.");
	}

}
