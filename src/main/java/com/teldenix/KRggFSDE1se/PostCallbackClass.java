/*
 * Receives Post service responses and turns them into UI changes, posting them through a shared
 * static Handler. A list response turns each entry that has an "item" key into a gift through
 * samgugjisw.Gift_Setting, reports the count to sam_jni, and refreshes app.giftdlg. A received
 * response removes the matching gift from samgugjisw.m_cGift_list, reports it, refreshes the
 * dialog, and closes the progress dialog. Send results and a pending list failure close the
 * progress dialog and show an alert; the other callbacks do nothing.
 */
package com.teldenix.KRggFSDE1se;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.tormelia.service.module.ext.Post;
import com.tormelia.service.module.ext.callback.PostCallback;

import java.util.Map;

public class PostCallbackClass implements PostCallback
{
	/**
	 * Created when the class is first loaded, so it is tied to that thread's looper. Each step
	 * below that touches views runs through it.
	 */
	public static Handler m_handler = new Handler();
	samgugjisw app = null;
	PostCallbackClass(samgugjisw _app){
		app = _app;
	}
	
	@Override
	public void respInstantOneDayPostCanSendList(String[] arrStrUserList) {}

	@Override
	public void respInstantOneDayPostCanSendListFail(int rcode) {}
	
	@Override
	@Deprecated
	public void respInstantOneDayPostReceived(long idxPost)
	{}
	
	@Override
	@Deprecated
	public void respInstantOneDayPostReceivedFail(long idxPost, int rcode)
	{}
	
	@Override
	public void respInstantOneDayPostSend(long idxPost) 
	{
		m_handler.post(new Runnable() {
	        public void run() 
		    {	    
				samgugjisw.Progressbardissmis();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(app);
		 		builder.setTitle("성공");
		 		builder.setMessage("님에게 군자금을 보냈습니다. (군자금 지원은 1일 1회로 제한 됩니다.)");
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            }
				        });
	        	builder.show();
	        }
		});
	}
	
	@Override
	public void respInstantOneDayPostSendFail(int rcode) 
	{
		m_handler.post(new Runnable() {
	        public void run() 
		    {	    		 
	        	samgugjisw.Progressbardissmis();
	        	
	        	AlertDialog.Builder builder = new AlertDialog.Builder(app);
		 		builder.setTitle("실패");
		 		builder.setMessage("군자금 보내기를 실패 했습니다.");
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            }
				        });
	        	builder.show();
	        }
		});
	}
	
	@Override
	public void respInstantPostList(Map<String, String>[] arrPostList) 
	{	
		  samgugjisw.m_check_Present = false;
	
		  int itemnum = 0;
		  // Entries without "item" are skipped and not counted; from 3 entries where one lacks
		  // "item", itemnum becomes 2.
		  for(int i=0;i < arrPostList.length; i++)
		  {
			  String strIdxPost = arrPostList[i].get(Post.keyPostIDX);		  
			  String strItem = arrPostList[i].get("item");		  
			  
			  if(strItem != null){
				  samgugjisw.Gift_Setting(0, strItem, strIdxPost);	
				  itemnum++;						
			  }
		  }		  
		  
		  if(itemnum >= 0)
		  {
			  // This call is reached for every list response, so an empty list reports 0.
			  samgugjisw.sam_jni.TabJoyComplete(itemnum, 99999, 99999);		  	
		  }	

		  if( app.giftdlg != null )
		  {		 				 
			  	m_handler.post(new Runnable() {
			        public void run() 
				    {	    		
			  			// Posted because SetData touches views; it passes the shared
			  			// samgugjisw.m_cGift_list so the header and rows show it.
			  			app.giftdlg.setList(samgugjisw.m_cGift_list);
			  			app.giftdlg.SetData();
			        }
			  	});				
		  }
	}	

	@Override
	public void respInstantPostListFail(int rcode){	
		// A failure is handled only while a list request is marked pending, and the flag is
		// cleared first, so a repeated failure does nothing. The alert appears only when the gift
		// dialog exists.
		if(samgugjisw.m_check_Present)
		{
			samgugjisw.m_check_Present = false;
			samgugjisw.Progressbardissmis();
		
			if( app.giftdlg != null )
			{ 
				m_handler.post(new Runnable() {
			    	  public void run( ) {AlertDialog.Builder builder = new AlertDialog.Builder( app );
			        builder.setTitle("실패");
			        builder.setMessage("선물 목록 받기를 실패했습니다.");
			                    builder.setPositiveButton("확인",
			                    		new DialogInterface.OnClickListener() {
							                public void onClick( DialogInterface dialog, int which) {
							                }
							            });
			                    builder.show( );	    	  
			    	  }});  	
			}
		}
		
		
	}
	@SuppressWarnings("deprecation")
	@Override
	public void respInstantPostReceived(final long idxPost) {

		m_handler.post(new Runnable() {
	        public void run() 
		    {	    		 
				// A linear search by gift index; break stops the loop right after the removal, so
				// no index is read past the shifted elements. With 4 gifts and a match at i=2,
				// sam_jni gets 4 plus that gift's item index and count, and the list drops to 3.
				// Without a match nothing is removed, but the dialog is still refreshed.
				for(int i =0; i < samgugjisw.m_cGift_list.size(); i++)
				{
					final long post_index = Long.valueOf(samgugjisw.m_cGift_list.get(i).GetGiftIDX()); 
					if(idxPost == post_index)
					{
					    samgugjisw.sam_jni.TabJoyComplete(samgugjisw.m_cGift_list.size(), samgugjisw.m_cGift_list.get(i).GetItemIDX(), samgugjisw.m_cGift_list.get(i).GetItemCNT());	
					    samgugjisw.m_cGift_list.remove(i);
					    break;
					}
				}
							 					 
				if( app.giftdlg != null )
				{
					app.giftdlg.setList(samgugjisw.m_cGift_list);
					app.giftdlg.SetData();		
				}							
				  
				// Closes the progress dialog opened when the accept button was pressed.
				samgugjisw.Progressbardissmis();
	        }
		});		
	}


	@SuppressWarnings("unused")
	@Override
	public void respInstantPostSend(long idxPost) {}

	@Override
	public void respInstantPostSendFail(int rcode) {}
	
	@Override
	public void respInstantPostReceivedFail(long idxPost, int rcode)
	{
	}

	
}
