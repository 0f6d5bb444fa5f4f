/*
 * Shows a non-cancelable list of received gifts, one row per Form_Gift_List entry, under a header
 * giving the gift count. A caller hands over a list with setList and then calls SetData, which
 * builds the adapter on first use, refreshes it, and closes the shared progress dialog. A row's
 * accept button logs an analytics event, asks the Post service to mark that gift received, and
 * shows a progress dialog; the PostCallback passed along, such as PostCallbackClass, later
 * replaces the list and calls SetData again. The close button sets static flags on samgugjisw,
 * sends game event 1, and dismisses the dialog.
 */
package com.teldenix.KRggFSDE1se;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.tormelia.service.module.ext.Post;

import java.util.ArrayList;

public class GiftDialog extends Dialog {
	Button CloseBtn;
	TextView RecvGiftCNT;
	samgugjisw app = null;
	/**
	 * The adapter keeps whatever list object it was built with, so a later setList only changes
	 * the rows if it passes that same object, as the callbacks do with samgugjisw.m_cGift_list;
	 * the header count always reads the current m_list.
	 */
	ArrayList<Form_Gift_List> m_list = new ArrayList<Form_Gift_List>();
	OrderAdapter baseAdapter = null;		
	Handler handler = new Handler();

	/**
	 * The dialog is built on _app, not context, so _app is both the window's Context and the
	 * source of the resources and system services used below.
	 */
	public GiftDialog(Context context, samgugjisw _app) {
		super(_app);
		this.app = _app;
	}

	@Override
	protected void onStop() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.gift);

	    CloseBtn = (Button)findViewById(R.id.gift_btn_close);
	    RecvGiftCNT = (TextView)findViewById(R.id.gift_txt_message);       
	    
	    setCancelable(false); //닫기 키 눌렸을 때 dialog 닫히지 않게..
	    
	    // Runs on the looper of the thread that created this dialog, after onCreate returns.
	    handler.post(new Runnable() {
	        public void run() {
	        	CloseBtn.setOnClickListener(new View.OnClickListener() {
		    	      public void onClick(View v) {              
		    	    	  	// The flags are set before the game event and the dismiss, so the game
		    	    	  	// side sees them already changed.
		    	    	  	samgugjisw.m_isOne_Check = true; 
		    	    	  	samgugjisw.m_check_Present = false;
			     			samgugjisw.sam_jni.GameEvent(1);	
			     			dismiss();
		    	      }
			    });
	        }
	    });
	    
	}
	
	
	 @SuppressWarnings("deprecation")
	public void SetData(){
		if(m_list.size() >= 0)
		{
			RecvGiftCNT.setText(app.getResources().getString(R.string.giftboxcountMsg1) + " " +
					m_list.size() + 
					app.getResources().getString(R.string.giftboxcountMsg2));
			
			if(baseAdapter == null){
				ListView dialogListView = (ListView) GiftDialog.this.findViewById(R.id.gift_listview);
				baseAdapter = new OrderAdapter( R.layout.gift_item, m_list );
				dialogListView.setAdapter( baseAdapter ); 
				dialogListView.setItemsCanFocus(true);
			}			
			baseAdapter.notifyDataSetChanged(); 
		}
		// Runs on every call, so the progress dialog opened by an accept press or a list request
		// closes here.
		samgugjisw.Progressbardissmis();
	}
		
	public void setList(ArrayList<Form_Gift_List> _list)
	{
		m_list = _list;
	}
	/**
	 * Clears the list in place, so the adapter's rows and any list shared through setList, such as
	 * samgugjisw.m_cGift_list, are emptied as well.
	 */
	public void resetList()
	{
		if(m_list.size() > 0)		{
			m_list.clear();
		}
	}
	
	// Maps a gift item index to the icon shown in the list
	private int GetItemIcon(int _itemIDX)
	{
		int DrawIcon = R.drawable.g_i_01;

		// Cases 111, 113 and 115 break without a change and keep g_i_01, and any index not listed
		// gets icon_def. For example, 102 gives g_i_03, 111 gives g_i_01, and 200 gives icon_def.
		switch(_itemIDX)
		{						
		case 1:
		case 2:
		case 3:
			DrawIcon = R.drawable.g_i_05;
			break;			
		case 4:
		case 5:			
			DrawIcon = R.drawable.g_i_06;
			break;			
		case 101:
		case 102:
		case 107:
		case 108:
		case 109:
		case 110:
			DrawIcon = R.drawable.g_i_03;
			break;			
		case 112:
		case 114:
			DrawIcon = R.drawable.g_i_02;
			break;						
		case 208:
			DrawIcon = R.drawable.g_i_04;
			break;
		case 111:
		case 113:
		case 115:
			break;			
		default:
			DrawIcon = R.drawable.icon_def;
			break;				
		}
		return DrawIcon;		
	}
		
	 /**
	  * Backed by the same list passed in, so removals from that list show up after
	  * notifyDataSetChanged.
	  */
	 public class OrderAdapter extends ArrayAdapter<Form_Gift_List> { 
	        
        private ArrayList<Form_Gift_List> items = null; 

	        public OrderAdapter(int textViewResourceId, ArrayList<Form_Gift_List> _item) { 
	                super(app, textViewResourceId, _item); 
	                this.items = _item; 
	        } 

	        @Override 
	        public View getView(final int position, View convertView, ViewGroup parent) { 
	                final Form_Gift_List gift = items.get(position); 

	                LayoutInflater vi = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	                // Each row is inflated fresh and convertView is ignored, so every call binds
	                // new listeners to that row's own gift.
	                View v = vi.inflate(R.layout.gift_item, null); 
	                
	                TextView RecvMsg = (TextView)v.findViewById(R.id.gift_item_txt_message);
	                RecvMsg.setText(gift.GetItemMsg());      
	                	
	                TextView RecvItemName = (TextView)v.findViewById(R.id.gift_item_txt_name);
	                RecvItemName.setText(gift.GetItemName());    

	                TextView RecvItemCNT = (TextView)v.findViewById(R.id.gift_item_txt_cnt);
	      			RecvItemCNT.setText(app.getResources().getString(R.string.giftboxcountText) + " " + gift.GetItemCNT());
	      			  	
	      			ImageView ItemIcon = (ImageView)v.findViewById(R.id.gift_item_img);		  			  	
	      			ItemIcon.setImageDrawable(app.getResources().getDrawable((GetItemIcon(gift.GetItemIDX()))));                                                     	      			  	
	                
	                Button AcceptBtn = (Button)v.findViewById(R.id.gift_item_btn_ok);
	                AcceptBtn.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							int iValue = 0;
							
							String itemName = gift.GetItemName();
							int itemcnt = gift.GetItemCNT();							
							// Only names containing 탭 get a value, found by integer division; a
							// count of 25 gives 2 and a count of 9 gives 0. Every other name gives
							// 0.
							if(itemName.indexOf("탭") > -1) {
								iValue = itemcnt / 10;
							}
							
							 Tracker tracker = EasyTracker.getTracker();
				        	 tracker.trackEvent(app.getResources().getString(R.string.app_name) + " : T", "탭조이", 
				        			 itemName + " : " + gift.GetItemCNT() + "개",
				        			 (long) iValue);	
				        	 app.GoogleAnalyticsDispatch();	
				        	 
				        	 handler.post(new Runnable() {
								 public void run() { 														
									final long post_index = Long.valueOf(gift.GetGiftIDX()); 
								     try {
								    	 // An exception here is only printed, and the progress dialog
								    	 // below is not shown. On success it is closed by
								    	 // respInstantPostReceived.
								    	 Post.INSTANCE.reqInstantPostReceived(post_index, samgugjisw.m_pPostCallbackClass);
								     } catch (Exception e1) {
								         e1.printStackTrace();			         
								         return;
								     }  
								     
								     samgugjisw.ProgressbarGiftShow();	
								 }
		    			     });
						} 
				     });
	                
	                
	                return v; 
	        } 	

	    	
	}
	

}
