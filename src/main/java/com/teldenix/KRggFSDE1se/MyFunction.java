/*
 * Static helpers that share one ProgressDialog field for the loading, gift, ranking, gold-send and
 * gift-list waits. Two static flags gate them: bPB lets the first-load dialog appear once, and
 * bOneCheck blocks a second gift, rank or send dialog while one is marked up. Progressbardissmis
 * clears bOneCheck and dismisses whatever the field holds. It swallows any exception, including
 * the one raised before any dialog exists.
 */
package com.teldenix.KRggFSDE1se;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class MyFunction {
	/**
	 * Each Show method overwrites this field. The rank and send variants dismiss the previous
	 * dialog first; the other variants do not.
	 */
	static ProgressDialog progressdialog;	
	/**
	 * Nothing in this class sets it back to false, so ProgressbarFirstShow shows its dialog at
	 * most once.
	 */
	static boolean bPB = false; 
	static boolean bOneCheck = false; 
	
	public static void ProgressbarFirstShow(Activity act)
	{
		if(!bPB)
		{
			String PBtitle = act.getResources().getString(R.string.app_name_nomarket);
			String PBmsg = act.getResources().getString(R.string.loadingmsg);
			progressdialog = ProgressDialog.show(act, PBtitle , PBmsg);
			progressdialog.setCancelable(false);
			bPB = true; 
		}
	}
	public static void ProgressbarGiftShow(Activity act)
	{

		if(!bOneCheck)
		{
			bOneCheck = true;
			
			String PBtitle = act.getResources().getString(R.string.giftPBtitle);
			String PBmsg = act.getResources().getString(R.string.giftPBmsg);

			progressdialog = new ProgressDialog(act);		
			// Because the dialog is not cancelable, this button is the user's only way out; it
			// clears bOneCheck so later Show calls can open again.
			progressdialog.setButton("취소", new DialogInterface.OnClickListener() { // 버튼추가
				public void onClick(DialogInterface dialog, int whichButton) {	
					bOneCheck = false;
					progressdialog.dismiss();
				}
			});	        

			progressdialog.setTitle(PBtitle);
			progressdialog.setMessage(PBmsg);
			progressdialog.setCancelable(false);		

			progressdialog.show();	
		}
	}
	
	public static void ProgressbarRankShow(Activity act)
	{
		if(!bOneCheck)
		{		
			if(progressdialog != null)
			{
				progressdialog.dismiss();
			}
			
			bOneCheck = true;		
			String PBtitle = "순위";
			String PBmsg = "순위 목록을 받아오고 있습니다.";
			progressdialog = ProgressDialog.show(act, PBtitle , PBmsg);
			progressdialog.setCancelable(false);	
		}					
	}
	
	public static void ProgressbarMyRankShow(Activity act)
	{
		if(!bOneCheck)
		{
			if(progressdialog != null)
			{
				progressdialog.dismiss();
			}
			
			bOneCheck = true;		
			String PBtitle = "순위";
			String PBmsg = "순위를 비교중 입니다.";
			progressdialog = ProgressDialog.show(act, PBtitle , PBmsg);
			progressdialog.setCancelable(false);	
		}					
	}	
	
	public static void ProgressbarGoldSendShow(Activity act)
	{
		if(!bOneCheck)
		{
			if(progressdialog != null)
			{
				progressdialog.dismiss();
			}
			
			bOneCheck = true;		
			String PBtitle = "선물보내기";
			String PBmsg = "군자금을 보내고 있습니다.";
			progressdialog = ProgressDialog.show(act, PBtitle , PBmsg);
			progressdialog.setCancelable(false);	
		}					
	}		
	
	/**
	 * Works as a toggle. If bOneCheck is set, the call only clears it and shows nothing; otherwise
	 * it shows the list dialog without setting the flag. After ProgressbarGiftShow, the first call
	 * clears the flag and the second shows the dialog.
	 */
	public static void ProgressbarGiftListShow(Activity act)
	{		
		if(bOneCheck)
		{
			bOneCheck = false;
		}
		else
		{
			String PBtitle = act.getResources().getString(R.string.giftListPBtitle);
			String PBmsg = act.getResources().getString(R.string.giftListPBmsg);				
			progressdialog = ProgressDialog.show(act, PBtitle , PBmsg);
			progressdialog.setCancelable(false);
		}		
	}
	
	public static void Progressbardissmis()
	{
		try
		{
			bOneCheck = false;
			progressdialog.dismiss();
		}
		catch(Exception e)
		{
			
		}
	}
	
}
