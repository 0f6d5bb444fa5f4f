/*
 * Receives push messages, registration changes and errors, echoes them through displayMessage, and
 * turns the message payload into a status-bar notification. The payload is stored in the extra
 * whose key is the package name, and a chain of parsers peels off control fields in order.
 * LeachingMsg removes a leading numeric header that deletes save files or records a gift in a temp
 * file. generateNotification then splits notice text after "§" and sound and vibration flags after
 * ";" or "*". AdOnMsgLeach and VersionMsgLeach strip "＃" and "＆" sections into the adon, u and u2
 * files. Other extras set or clear an event_time file, and file errors are swallowed throughout.
 */
package com.teldenix.KRggFSDE1se;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.tormelia.network.utility.NetworkUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Set;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService { 

    @SuppressWarnings("hiding")
    private static final String TAG = "GCMIntentService";
    /**
     * Gives each posted notification a new id, so earlier notifications are not replaced; it
     * restarts at 0 in each new process.
     */
    private static int notifyIdx = 0;
    
    public GCMIntentService() 
    {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) 
    {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        GCMCommonUtilities.displayMessage(context, getString(R.string.gcm_registered));
        // Registration sends the id together with the MAC address, package name and phone number
        // read through NetworkUtil.
        GCMServerUtilities.register(context, registrationId, NetworkUtil.getMacAddress(context), context.getPackageName(), NetworkUtil.getPhoneNumber(context));
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) 
    {
        Log.i(TAG, "Device unregistered");
        GCMCommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
        // The server is only told to unregister when this device was earlier marked as registered
        // there.
        if (GCMRegistrar.isRegisteredOnServer(context)) 
        {
            GCMServerUtilities.unregister(context, registrationId);
        } 
        else 
        {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) 
    {
        Log.i(TAG, "Received message");
        String strAction = intent.getAction();
        
        // Only the RECEIVE action is processed; any other action returns without effect.
        if (strAction.equals("com.google.android.c2dm.intent.RECEIVE"))
        {        
            String key;
            String strExtra;
            String strReceive;
            
            Set<String> listKey;
            listKey = intent.getExtras().keySet();
            
            // Every string extra is echoed as "[key] : value"; an extra that is not a string gives
            // null from getString and is skipped.
            for (Iterator<String> itKey = listKey.iterator(); itKey.hasNext();) 
            {
                key = itKey.next();
                strExtra= intent.getExtras().getString(key);
                strReceive = "["+key+"] : " + strExtra;
                
                if (strExtra != null)
                {
                	GCMCommonUtilities.displayMessage(context, strReceive);
                }
            }
            
            // Without this extra no notification is built, but the event_time handling below still
            // runs.
            String strMessage = intent.getExtras().getString(context.getPackageName());
            if (strMessage != null)
            		generateNotification(context, strMessage);

            String strFlag = null;
                strExtra = intent.getStringExtra("popup");
            
            	String strEventTime = null;
            	
                // eventTime is a count of seconds from now.
                strEventTime = intent.getStringExtra("eventTime");
                if( strEventTime != null )
                {
                	try 
                	{
                		// Deleting first means the append-mode stream below always starts an empty
                		// file.
                		File file = new File( context.getFilesDir().getAbsolutePath() +"/event_time" );
                		file.delete();
                		
                		FileOutputStream 		fo;
                		OutputStreamWriter 		osw;
                		BufferedWriter 			bw;
                		
                		fo = new FileOutputStream( context.getFilesDir().getAbsolutePath() +"/event_time", true );
						osw = new OutputStreamWriter( fo, context.getResources().getString( R.string.LanguageEncoding ));
						bw = new BufferedWriter( osw );
						
						// 이벤트 종료 시간을 계산한다.
						long millisecond = Integer.parseInt(strEventTime) * 1000L + System.currentTimeMillis();
						
						// 현재 시간과 이벤트 종료 시간을 저장한다.
						bw.write( System.currentTimeMillis() + "|" + millisecond );
						bw.close();
						
						// Reached only when the file was written without an exception.
						samgugjisw.Susung_Check();
					}
                	catch( Exception e ) { }
                }
                
                // Any value of this extra, even an empty one, removes the event file.
                strFlag = intent.getStringExtra("delectEventTime");
                if( strFlag != null )
                {
                	try 
                	{
                		File file = new File( context.getFilesDir().getAbsolutePath() +"/event_time" );
                		file.delete();
                	}
                	catch( Exception e ) { }
                }
            
            return;
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) 
    {
        Log.i(TAG, "Received deleted messages notification");
        // The count of deleted messages is formatted into the string, which is then both echoed
        // and posted as a notification.
        String strMessage = getString(R.string.gcm_deleted, total);
        GCMCommonUtilities.displayMessage(context, strMessage);
        generateNotification(context, strMessage);
    }

    @Override
    public void onError(Context context, String errorId) 
    {
        Log.i(TAG, "Received error: " + errorId);
        GCMCommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) 
    {
        Log.i(TAG, "Received recoverable error: " + errorId);
        GCMCommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
        // Whether to retry is left to the base class.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    private static void generateNotification(Context context, String message) 
    {
    	    // Example with "7|3|hi|Hello§Notice;1;1": LeachingMsg records gift 7, count 3, message
    	    // "hi" and returns "Hello§Notice;1;1". The "§" split leaves "Hello" as the
    	    // notification text and "Notice;1;1" as the notice part. That part becomes
    	    // "Notice*1*1", so the notice is "Notice", the sound flag is "1" and the vibration
    	    // flag is "1".
    	    String GCM_msg = message;
    	    String SoundIdx = null;
    	    String VibIdx = null;
	    
	    	int iCutIdx = -1;
	    	String strTemp = null;
	    	
			// 입력받은 메시지에서 아이템 정보 체크
			GCM_msg = LeachingMsg( context, GCM_msg );
	    	
	    	// If nothing is left after the header is stripped, no notice is written and no
	    	// notification is posted.
	    	if( GCM_msg.length() > 0 )
	    	{
		    	/* 음소거, 진동모드 설정 읽기 */
				iCutIdx = GCM_msg.indexOf( "§" );
				// Only the text after "§" is appended to the notice file; the text before it
				// becomes the notification.
				if( iCutIdx > -1 )
				{
					// 메시지에서 공지사항과 음소거, 진동모드를 분리한다.
						strTemp = GCM_msg;
						GCM_msg = strTemp.substring( 0, iCutIdx );
						
					// 전체 메시지에서 할당받은 음소거, 진동모드에 해당하는 문자를 분리한다.
						String Notice_msg = strTemp.substring( iCutIdx + 1, strTemp.length() );
				
				// 음소거와 진동모드를 설정한다.
					Notice_msg = Notice_msg.replace( ";", "*" );
					// ";" and "*" are treated alike. The flag tail starts at the first separator,
					// with the sound flag at index 1 and the vibration flag at index 3, so "*1*0"
					// turns sound on and vibration off.
					iCutIdx = Notice_msg.indexOf( "*" );
					if( iCutIdx > -1 )
					{
						strTemp = Notice_msg;
	    				Notice_msg = strTemp.substring( 0, iCutIdx );
	    				strTemp = strTemp.substring( iCutIdx, strTemp.length() );
	    				
	    				if( strTemp.length() > 1 ) SoundIdx = strTemp.substring( 1, 2 );
				    	if( strTemp.length() > 3 ) VibIdx = strTemp.substring( 3, 4 );
				    	
				    	// Here AdOnMsgLeach scans only the flag tail, and its returned text is
				    	// discarded; only its file changes take effect.
				    	AdOnMsgLeach( context, strTemp );
					}
					else Notice_msg = AdOnMsgLeach( context, Notice_msg );
					
					try 
					{
	            		FileOutputStream fo;
	
	            		String fileNotice = "notice";
	            	    // MODE_APPEND makes notices pile up across messages, with no separator
	            	    // written between them.
	            	    fo = context.openFileOutput( fileNotice, Context.MODE_APPEND );
	            	    fo.write( Notice_msg.getBytes() );
	            		fo.close();
					}
	                catch( Exception ex ) {}
				}
				else
				{
					/* 음소거, 진동모드 설정 읽기 */
					GCM_msg = GCM_msg.replace( ";", "*" );
					// Without "§", the same flag split is applied directly to the notification
					// text.
					iCutIdx = GCM_msg.indexOf( "*" );
					if( iCutIdx > -1 )
					{
						strTemp = GCM_msg;
	    				GCM_msg = strTemp.substring( 0, iCutIdx );
	    				strTemp = strTemp.substring( iCutIdx, strTemp.length() );
	    				
	    				if( strTemp.length() > 1 ) SoundIdx = strTemp.substring( 1, 2 );
				    	if( strTemp.length() > 3 ) VibIdx = strTemp.substring( 3, 4 );
				    	
				    	AdOnMsgLeach( context, strTemp );
					}
					else GCM_msg = AdOnMsgLeach( context, GCM_msg );
				}
				
		        NotificationManager mNotificationManager;
		        mNotificationManager = ( NotificationManager )context.getSystemService( Context.NOTIFICATION_SERVICE );    
		        
		        PendingIntent contentIntent;
		        
		        // Everything from the first "http" to the end becomes the URL opened on tap, and
		        // it is removed from the displayed text.
		        int GCM_msg_URL_Index = GCM_msg.indexOf( "http" );
		        
		        String GCM_msg_URL = null;
		        if( GCM_msg_URL_Index > -1 )
		        {
		        	GCM_msg_URL = GCM_msg.substring( GCM_msg_URL_Index, GCM_msg.length() );
		        	GCM_msg = GCM_msg.substring( 0, GCM_msg_URL_Index );
		        	
		        	// The request code is always 0, so with FLAG_UPDATE_CURRENT a matching earlier
		        	// PendingIntent is updated rather than a new one created.
		        	contentIntent = PendingIntent.getActivity( context, 0, new Intent(
			                Intent.ACTION_VIEW, Uri.parse( GCM_msg_URL ) ).setFlags(
	    	Intent.FLAG_ACTIVITY_NEW_TASK ), PendingIntent.FLAG_UPDATE_CURRENT );
		        }
		        else
		        {
		        	contentIntent = PendingIntent.getActivity( context, 0, new Intent(
			                context, samgugjisw.class ).setFlags(
	    	Intent.FLAG_ACTIVITY_NEW_TASK ), PendingIntent.FLAG_UPDATE_CURRENT );
		        }
		        
		        // The ticker shows the app name, and the timestamp is 0.
		        Notification notification = new Notification(
		        		R.drawable.icon, context.getResources().getString( R.string.app_name_nomarket ), 0 );
		        
		        // The custom layout shows only the stripped message text.
		        notification.contentView =
		        		new RemoteViews( context.getPackageName(), R.layout.notifi );
		        
		        notification.contentView.setTextViewText( R.id.txt_nofi_message, GCM_msg );
		        
		        notification.contentIntent = contentIntent;
		        // Tapping the notification also removes it.
		        notification.flags |= Notification.FLAG_AUTO_CANCEL;
		        
		        // Missing flags count as "0", so only an exact "1" enables sound or vibration.
		        if( SoundIdx == null )SoundIdx = "0";
		        if( VibIdx == null ) VibIdx = "0";
		        
		        if( SoundIdx.equals( "1" ) )notification.defaults |= Notification.DEFAULT_SOUND;
		        if( VibIdx.equals( "1" ) )
		        {
		        	
		        	// The fixed durations form the vibration pattern; the same flag also turns on
		        	// a blue LED, on for 1000 ms and off for 300 ms.
		        	long[] vibrate = new long[12];
		            vibrate[0] = 100;
		            vibrate[1] = 100;
		            vibrate[2] = 100;
		            vibrate[3] = 100;
		            vibrate[4] = 100;
		            vibrate[5] = 100;
		            vibrate[6] = 200;
		            vibrate[7] = 100;
		            vibrate[8] = 100;
		            vibrate[9] = 50;
		            vibrate[10] = 600;
		            vibrate[11] = 50;
		            notification.vibrate = vibrate;
		            notification.defaults |= Notification.DEFAULT_LIGHTS;
		            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		            notification.ledARGB = Color.BLUE;   
			        notification.ledOffMS = 300;
			        notification.ledOnMS = 1000; 
		        }
		        // A message that is only a URL leaves empty text, so no notification is posted,
		        // even though the files above were already written; notifyIdx advances only when
		        // something is posted.
		        if (GCM_msg.length() > 0) mNotificationManager.notify( notifyIdx++, notification );
	        }
    }
    
    /**
     * Strips a "code|count|message|" header and returns the rest. If the first "|" is missing, the
     * text comes back unchanged. If the second or third "|" is missing, only the code is removed
     * and no gift is recorded. Example: "7|3|hi|Hello" returns "Hello" and writes gift 7, count 3,
     * "hi".
     */
    private static String LeachingMsg( Context context, String _Msg )
    {
    	int iCutIdx = -1;
    	
    	String GCM_msg = _Msg;
    	
    	String GiftCnt = null;
    	boolean isGift = false;
    	
    	File sdDir = null;
    	File uadDir = null;
    	File lastDir = null;
    	String OptionFileName = null;
    	String SaveFileName1 = null;
    	String SaveFileName2 = null;
    	
    	String savepathTormeLia = null;
    	String savepathApp = null;
    	// The paths are built by plain concatenation, so any path separators come from the
    	// resource strings themselves.
    	savepathTormeLia = context.getResources().getString( R.string.savepathTormeLia );
    	savepathApp = context.getResources().getString( R.string.savepathApp );
    	
    	sdDir = Environment.getExternalStorageDirectory();
    	uadDir = new File( sdDir.getAbsolutePath() + savepathTormeLia );
		lastDir = new File( uadDir.getAbsoluteFile() + savepathApp);
		OptionFileName = lastDir.getAbsolutePath() + context.getResources().getString( R.string.optionfileName );
		SaveFileName1 = lastDir.getAbsolutePath() + context.getResources().getString( R.string.savefileName1 );
		SaveFileName2 = lastDir.getAbsolutePath() + context.getResources().getString( R.string.savefileName2 );
    	
    	/* 아이템 정보 분석 */
	    	iCutIdx = GCM_msg.indexOf( "|" );
	    	if( iCutIdx > -1 )
	    	{
	    		String GiftArrayIdx = GCM_msg.substring( 0, iCutIdx );
	    		GCM_msg = GCM_msg.substring( iCutIdx + 1, GCM_msg.length() );
	    		
	    		// 초기화 요청 시 처리사항 구분
	    		switch( Integer.valueOf( GiftArrayIdx ) )
	    		{
		    		case 500 :	// 전체 초기화
			    		{
			    			new File( OptionFileName ).delete();
			    			new File( SaveFileName1 ).delete();
			    			new File( SaveFileName2 ).delete();
			    		}
			    		break;
			    		
		    		case 501 :	// 전체 지급내역
			    		{
			    			// Clears every temp gift file written by DataFileMake.
			    			DataFileDelete( context );
			    		}
			    		break;
			    		
		    		case 502 :	// 공지사항
			    		{
			    			File file = new File( context.getFilesDir().getAbsolutePath() +"/notice" );
		            		file.delete();
			    		}
			    		break;
			    		
		    		case 503 :	// 게임옵션셋팅
			    		{
			    			new File( OptionFileName ).delete();
			    		}
			    		break;
			    		
		    		case 504 :	// 1차 세이브
			    		{
			    			new File( SaveFileName1 ).delete();
			    		}
			    		break;
			    		
		    		case 505 :	// 2차 세이브
			    		{
			    			new File( SaveFileName2 ).delete();
			    		}
			    		break;
			    		
		    		default :	// 선물
			    		{
			    			isGift = true;
			    		}
			    		break;
	    		}
			    	
		    	// 아이템 디테일 설정
		    	iCutIdx = GCM_msg.indexOf( "|" );
		    	// The count and message fields are removed for every code, but they are written to
		    	// a file only for gifts.
		    	if( iCutIdx > -1 )
		    	{
		    		GiftCnt = GCM_msg.substring( 0, iCutIdx );
		    		
		    		GCM_msg = GCM_msg.substring( iCutIdx + 1, GCM_msg.length() );
		    		
		    		iCutIdx = GCM_msg.indexOf( "|" );
			    	if( iCutIdx > -1 )
			    	{
			    		String GiftMsg = GCM_msg.substring( 0, iCutIdx );
			    		
			    		GCM_msg = GCM_msg.substring( iCutIdx + 1, GCM_msg.length() );
			    		
			    		if( isGift )
			    			DataFileMake( context, GiftArrayIdx, GiftCnt, GiftMsg );
			    	}
		    	}
	    	}
    	return GCM_msg;
    }
    
    /**
     * Writes the gift as three lines (id, count, message) into the first free file from temp0 to
     * temp511 in the files directory. If temp0 and temp1 exist, it writes temp2. If all 512 names
     * exist, the gift is dropped.
     */
    public static void DataFileMake( Context context, String _ItemArrayIdx, String _ItemCnt, String _ItemMsg )
    {
    	FileOutputStream 		fo;
		OutputStreamWriter 		osw;
		BufferedWriter 			bw;
    	
    	/* 선물받은 정보 파일을 생성 */
			// 비어 있는 첫 temp 파일에 아이템 정보를 기록한다.
			int FileIdx = 0;
			while( FileIdx < 512 )
			{
				if( new File( context.getFilesDir().getAbsolutePath() +"/temp" + FileIdx ).exists() )
				{
					FileIdx += 1;
					continue;
				}
				
				try
				{
		    		// Append mode has no effect here, because the file was just found to be
		    		// missing.
		    		fo = new FileOutputStream( context.getFilesDir().getAbsolutePath() +"/temp" + FileIdx, true );
					// Uses UTF-8 here, while the other files use the LanguageEncoding resource.
					osw = new OutputStreamWriter( fo, "UTF-8" );
					bw = new BufferedWriter( osw );
					
					// 아이템 정보를 파일로 작성한다.
					bw.write( _ItemArrayIdx );	// 선물할 아이템 고유번호
					bw.newLine();
					bw.write( _ItemCnt );	// 선물할 아이템 수량
					bw.newLine();
					bw.write( _ItemMsg );	// 선물과 함께 보내는 메시지
					bw.newLine();
					bw.close();
					
				}
				catch( Exception e ){}
				
				// 기록했거나 오류가 발생하면 끝낸다.
				break;
			}
    }
    
    /**
     * File.delete returns false for a missing file without throwing, so the loop tries all 512
     * names regardless of gaps.
     */
    private static void DataFileDelete( Context context )
    {
    	int FileIdx = 0;
    	
    	while( FileIdx < 512 )
		{
			try
			{
				File file = new File( context.getFilesDir().getAbsolutePath() +"/temp" + FileIdx );
        		file.delete();
        		
        		FileIdx += 1;
        		continue;
			}
			catch( Exception e ){}
			
			// 오류가 발생하면 중단한다.
			break;
		}
    }
    
    
    // 광고와 관련된 정보를 분석한다.
    private static String AdOnMsgLeach( Context context, String message )
    {
		// Version fields are stripped first, then the text after the first "＃" is taken. If that
		// tail contains a "0" anywhere, the adon file is deleted; otherwise the tail is appended
		// to it. So "＃1" appends "1", and "＃10" deletes the file.
		String leachedMsg = message;
    	
		leachedMsg = VersionMsgLeach( context, leachedMsg );
		
		int iCutIdx = leachedMsg.indexOf( "＃" );
		
		if( iCutIdx > -1 )
		{
    		String strTemp = leachedMsg;
    		leachedMsg = strTemp.substring( 0, iCutIdx );
    		strTemp = strTemp.substring( iCutIdx + 1, strTemp.length() );
    		
    		if( strTemp.indexOf( "0" ) > -1 )
    		{
    			try 
    			{
            		File file = new File( context.getFilesDir().getAbsolutePath() +"/adon" );
            		file.delete();
    			}
    			catch( Exception ex ) {}
    		}
    		else
    		{
    			try 
        		{
    				FileOutputStream 		fo;
    				OutputStreamWriter 		osw;
    				BufferedWriter 			bw;
    				
					// There is no delete before this write, so values accumulate in the adon file
					// across messages.
					fo = new FileOutputStream( context.getFilesDir().getAbsolutePath() +"/adon", true );
					osw = new OutputStreamWriter( fo, context.getResources().getString( R.string.LanguageEncoding ));
					bw = new BufferedWriter( osw );
					
					bw.write( strTemp );
					bw.close();
				}
    			catch( Exception ex ) {}
    		}
		}
		
    	return leachedMsg;
    }
    
    private static String VersionMsgLeach( Context context, String message )
    {
    	// Keeps the text before the first "＆" and expects the rest as "version＆choice". Example:
    	// "Hi＆v2＆1" returns "Hi", stores "v2" in u and appends "1" to u2.
    	String leachedMsg = message;
    	
    	int iCutIdx = leachedMsg.indexOf( "＆" );
    	
    	if( iCutIdx > -1 )
    	{
    		String strTemp = leachedMsg;
    		leachedMsg = strTemp.substring( 0, iCutIdx );
    		strTemp = strTemp.substring( iCutIdx + 1, strTemp.length() );
    		
    		int iCutChoiceIndex = strTemp.indexOf( "＆" );
    		String strVersionMsg = strTemp.substring( 0, iCutChoiceIndex );
    		String strChoiceVer = strTemp.substring( iCutChoiceIndex + 1, strTemp.length() );
    		
    		try 
    		{
    			// u is deleted before it is written, so it holds only the latest version text,
    			// while u2 is appended to without a delete.
    			File file = new File( context.getFilesDir().getAbsolutePath() +"/u" );
        		file.delete();
        		
        		FileOutputStream 		fo;
        		OutputStreamWriter 		osw;
        		BufferedWriter 			bw;
				
				fo = new FileOutputStream( context.getFilesDir().getAbsolutePath() +"/u", true );
				osw = new OutputStreamWriter( fo, context.getResources().getString( R.string.LanguageEncoding ));
				bw = new BufferedWriter( osw );
				
				bw.write( strVersionMsg );
				bw.close();
			}
    		catch( Exception ex ) {}
    		
    		// 2 이하인 경우 버전선택정보를 기록한다. (0은 2로 기록)
    		if( Integer.valueOf( strChoiceVer ) <= 2 )
    		{
    			if( Integer.valueOf( strChoiceVer ) == 0 )
    				strChoiceVer = "2";
    			
    			try 
        		{
    				FileOutputStream 		fo;
    				OutputStreamWriter 		osw;
    				BufferedWriter 			bw;
    				
					fo = new FileOutputStream( context.getFilesDir().getAbsolutePath() +"/u2", true );
					osw = new OutputStreamWriter( fo, context.getResources().getString( R.string.LanguageEncoding ));
					bw = new BufferedWriter( osw );
					
					bw.write( strChoiceVer );
					bw.close();
				}
    			catch( Exception ex ) {}
    		}
    		else if( Integer.valueOf( strChoiceVer ) == 3 )	// 3인경우 버전선택정보 삭제
    		{
    			// A choice of 3 removes u2; negative choices are at most 2, so they are written as
    			// they are.
    			new File( context.getFilesDir().getAbsolutePath() +"/u2" ).delete();
    		}
    		else	// 이외의 경우는 버전정보를 삭제
    		{
    			// Any choice above 3 deletes the u file that was just written.
    			new File( context.getFilesDir().getAbsolutePath() +"/u" ).delete();
    		}
    	}
    	
    	return leachedMsg;
    }
}
