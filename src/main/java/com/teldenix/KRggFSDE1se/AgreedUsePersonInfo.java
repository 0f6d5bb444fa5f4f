/*
 * Shows a one-time consent dialog and records acceptance as an empty private file, so later
 * launches can skip the dialog by checking for that file. The constructor must run first, because
 * it stores the activity in static fields that every static method reads. Confirming creates the
 * file and reports true to the callback. Cancelling or pressing BACK reports false, or finishes
 * the activity when no callback is set. A separate method broadcasts a launcher request for a
 * home-screen shortcut to the same activity.
 */
package com.teldenix.KRggFSDE1se;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;

public class AgreedUsePersonInfo 
{
	/**
	 * Static, so the activity from the most recently constructed instance is shared by every
	 * static call; it is null until the constructor runs.
	 */
	private static Activity mAct = null;
	/**
	 * Holds the same activity as mAct, cast to samgugjisw, so the constructor throws
	 * ClassCastException for any other activity type.
	 */
	private static samgugjisw app = null;
	/**
	 * Only the existence of this file matters; its content is always empty.
	 */
	private static final String AGREED_FILE = "agreed_use.dat";
	
	private static AgreedCallback mAgreedCallback = null;
	
	/**
	 * Kept so the BACK key handler can dismiss the dialog it belongs to.
	 */
	private static AlertDialog mDlgAgree = null;
	
	public  AgreedUsePersonInfo(Activity act)
	{
		app = (samgugjisw)act;
		mAct = act;
	}
	
	/**
	 * Replaces any earlier callback on every call, and always returns true.
	 */
	public static synchronized boolean openAgreedDialog( AgreedCallback callback )
	{
		mAgreedCallback = callback;
		
		AlertDialog.Builder builder = new AlertDialog.Builder( mAct );
		
		builder.setIcon( android.R.drawable.ic_dialog_alert );
		builder.setTitle( R.string.agree_title );
		
		LayoutInflater inflater = LayoutInflater.from( mAct );
	    
	    final View v = inflater.inflate( R.layout.agreed_use, null );
	    
	    builder.setView( v );
	    builder.setPositiveButton( R.string.confirm,
				    new DialogInterface.OnClickListener() {
				        public void onClick( DialogInterface dialog, int whichButton ) { // 확인 버튼을 눌렀을때 처리 
				        	AgreedUsePersonInfo.setAgreed();
				        }
				    }
		);
	    
	    builder.setOnCancelListener( new DialogInterface.OnCancelListener() {
		    // 다이얼로그가 취소되었을때 처리
			@Override
			public void onCancel( DialogInterface dialog ) {
				setNotAgreed();
			}
        });
	    
	    // Returning true consumes the key, so MENU and SEARCH do nothing. BACK is also consumed,
	    // so the default cancel and onCancel never run for it; the handler dismisses the dialog
	    // and reports refusal itself instead.
	    builder.setOnKeyListener( new DialogInterface.OnKeyListener() {
		    // MENU key, SEARCH key는 무시하고, BACK key는 동의하지 않음으로 처리한다.
			@Override
			public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) 
			{
				boolean isSkip = false;
				
				if(( KeyEvent.KEYCODE_MENU == keyCode ) || ( KeyEvent.KEYCODE_SEARCH == keyCode ))
				{
					isSkip = true;
				}
				else if( KeyEvent.KEYCODE_BACK == keyCode )
				{
					isSkip = true;
					if( mDlgAgree != null )
					{
						mDlgAgree.dismiss();
					}
					setNotAgreed();
				}
				
				return isSkip;
			}
        });
	    
	    mDlgAgree = builder.create();
	    mDlgAgree.show();
		
		return true;
	}
	
	/**
	 * Writes the same static field as openAgreedDialog, so it affects every instance.
	 */
	public void setAgreedCallback( AgreedCallback callback )
	{
		mAgreedCallback = callback;
	}
	
	private static void setAgreed()
	{
		// 동의 파일을 만들어 둔다. (checkAgreed 가 확인)
		try
		{
			// Opening and at once closing the stream creates an empty file. A failure is ignored,
			// so the callback still receives true even when no file was written.
			mAct.openFileOutput( AGREED_FILE, Context.MODE_PRIVATE ).close();
		}
		catch( Exception e ) {}
		
		if( mAgreedCallback != null )
		{
			mAgreedCallback.callbackAgreed( true );
		}
	}
	
	public static void addShortcut()
	{
		// Reads the static app field, so it needs the constructor to have run first.
		Context CUR_CON = app.getBaseContext();
		
		// 바로가기 아이콘을 생성하기 위해 사용하는 인텐트 이다.   
		Intent shortcutIntent = new Intent( Intent.ACTION_MAIN );
		// 런처 카테고리를 지정한다.
		shortcutIntent.addCategory( Intent.CATEGORY_LAUNCHER );
		// 바로가기 아이콘을 클릭했을때 실행할 액티비티 지정.
		shortcutIntent.setClassName( CUR_CON, app.getClass().getName() );
		// 실제 인텐트. 여기에 생성된 바로가기 아이콘에 대한 명칭과 아이콘, 그리고 클릭시 실행할 인텐트를 설정함.   
		Intent intent = new Intent();							// 빈 인텐트 생성.
		// 위에 생성한 인텐트를 담음. 클릭시 실행될 인텐트.
		intent.putExtra( Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent );
		// 생성될 바로가기 아이콘의 명칭.
		intent.putExtra( Intent.EXTRA_SHORTCUT_NAME, app.getResources().getString( R.string.app_name_nomarket ) );
		// 생성된 바로가기 아이콘.
		intent.putExtra( Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(CUR_CON, R.drawable.icon));
		// 바로가기 아이콘이 중복해서 만들어 지지 않도록 하는 플래그.
		intent.putExtra( "duplicate", false );
		// 인텐트에 대한 액션을 설정한다.
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		// 생성된 인텐트를 브로드캐스트한다. 바로가기 아이콘 자동 생성.
		app.sendBroadcast(intent);
	}
	
	private static void setNotAgreed()
	{
		if( mAgreedCallback != null )
		{
			mAgreedCallback.callbackAgreed( false );
		}
		else
		{
			// With no callback set, refusing the consent ends the activity.
			mAct.finish();
		}
	}
	
	/**
	 * Returns true only when a regular file with this name exists in the activity's private files
	 * directory; a directory with that name counts as not agreed.
	 */
	public static boolean checkAgreed( Activity act )
	{
		boolean isCheckResult = true;
		
		File agreFile = act.getFileStreamPath( AGREED_FILE );
		
		if( agreFile == null || !agreFile.isFile() )
			isCheckResult = false;
		
		return isCheckResult;
	}
	
	public interface AgreedCallback
	{
		public void callbackAgreed( boolean isAgreed );
	}
}
