/*
 * Shows the charge items stored in ChargeDatabase as a ListView row per item, filled by a
 * CursorAdapter over one shared cursor. When the network is up, onCreate also refreshes the list
 * from WSEvvoliaDoor on a background thread. Tapping a row either launches that item's installed
 * app or reports the click through ChargeDatabase.ChargeClicked, then requeries. Each onResume
 * calls ChargeCheckInstalled, and a positive result turns the activity's result from
 * RESULT_CANCELED into RESULT_OK. The cursor and database opened in onCreate are closed in
 * onDestroy.
 */
package com.evvolia.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolia.door.ChargeDatabase;
import com.evvolia.door.FileUtil;
import com.evvolia.door.R;
import com.evvolia.door.WSEvvoliaDoor;

public class ActEvvoliaCharge extends Activity {
	
	/**
	 * Passed as the second argument to WSEvvoliaDoor.ChargeRefresh during the list refresh.
	 */
	public static int msAgeLimit = 15;
	
	/**
	 * The same cursor backs the adapter and is read by the click handler, so a requery on it
	 * updates both.
	 */
	private Cursor mCs = null; 
	private ChargeDatabase mDb = null;
	private adapterCharge mAdapter = null;
	private ListView mList = null;
	private ColorFilter mFilterGray = null;

	/**
	 * ARGB white with alpha 0x30 (about 19% opaque), used to dim the text of items in STATE_PAID
	 * or a later state.
	 */
	private static int msColorDisable = 0x30FFFFFF;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lay_charge);
			
		// The default result; only _CheckInstalled switches it to RESULT_OK.
		this.setResult(RESULT_CANCELED);
		
		// A saturation of 0 gives a grayscale filter, applied to the icons of dimmed items in
		// bindView.
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		mFilterGray = new ColorMatrixColorFilter(cm);
		
		try {
			
			Button btnHelp = (Button)findViewById(R.id.id_btn_help);
			btnHelp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(ActEvvoliaCharge.this)
						.setTitle("도움말")
						.setMessage(R.string.str_help)
						.create()
					.show();				
				}
			});
			mDb = new ChargeDatabase(ActEvvoliaCharge.this, true);			
			mCs = mDb.queryAllChargeItems();
			mAdapter = new adapterCharge(ActEvvoliaCharge.this, mCs);
			mList = (ListView)findViewById(R.id.id_list);		
			mList.setAdapter(mAdapter);
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// The list position equals the cursor row because the adapter is built on
						// this same cursor.
						mCs.moveToPosition(position);
					
						int kind =	mCs.getInt(mAdapter.nPosKind);
						String command = mCs.getString(mAdapter.nPosCommand);
						String packageName = mCs.getString(mAdapter.nPosPackage);
						int state = mCs.getInt(mAdapter.nPosState);						
						
						switch(state) {
							// For these states the code looks for the package's launcher activity;
							// if one resolves it is started and the handler returns, otherwise it
							// falls through and is handled like a click.
							case ChargeDatabase.STATE_INSTALLED: case ChargeDatabase.STATE_PAID: case ChargeDatabase.STATE_ALREADY:
								// launch the installed app if possible, otherwise handle it as a click
								PackageManager pm = getPackageManager();
								Intent i = new Intent(Intent.ACTION_MAIN);
								i.setPackage(packageName);
								i.addCategory(Intent.CATEGORY_LAUNCHER);
								ResolveInfo ri = pm.resolveActivity(i, 0);
								if(ri != null) {
									i.setClassName(packageName, ri.activityInfo.name);
									startActivity(i);
									return;
								}
								break;
							case ChargeDatabase.STATE_NEW: case ChargeDatabase.STATE_CHECKING:
								break;
							// Taps in any other state are ignored.
							default:
								return;
						}
						// id is the row's _id value from the adapter, cast to int; the last
						// argument is true only for STATE_NEW, so a CHECKING item is reported as a
						// repeat click.
						ChargeDatabase.ChargeClicked(ActEvvoliaCharge.this, (int)id, kind, command, state == ChargeDatabase.STATE_NEW);
						
						// Reload the rows so the changed state and colours show at once.
						mCs.requery();
						mAdapter.notifyDataSetChanged();
					} catch(Exception e) { e.printStackTrace(); }
				}
				
			});
			
			// Without a connection the stored list is still shown, and a toast notes that there is
			// no network.
			if(FileUtil.isNetworkConnected(ActEvvoliaCharge.this)) {
				final ProgressDialog dlg = ProgressDialog.show(ActEvvoliaCharge.this, "무료 충전소", "목록을 받는 중입니다...", false);
				dlg.show();
			    // The network refresh runs off the UI thread; the cursor requery and adapter
			    // update are posted back with runOnUiThread.
			    new Thread(new Runnable() {
			        public void run() {
			        	WSEvvoliaDoor.ChargeRefresh(ActEvvoliaCharge.this, msAgeLimit, null);
			        	dlg.cancel();
			        	runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mCs.requery();
								mAdapter.notifyDataSetChanged();						
							}
			        	});			        	
			        	dlg.cancel();
			        }
			    }).start();
			}
			else Toast.makeText(this, "네트워크 연결이 없습니다", Toast.LENGTH_LONG).show();
				
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		
		try {
			// The cursor is closed before the database it came from.
			if(mCs != null) mCs.close();
			if(mDb != null) mDb.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
	}

	/**
	 * Caches column indices in the constructor so bindView and the click handler read fields by
	 * index; getColumnIndex gives -1 for a missing column.
	 */
	private class adapterCharge extends CursorAdapter {
		
		public int nPosID = -1;
		public int nPosTitle = -1;
		public int nPosInfo = -1;
		public int nPosCommand = -1;
		public int nPosKind = -1;
		public int nPosState = -1; 
		public int nPosPoint = -1;
		public int nPosImage = -1;
		public int nPosPackage = -1;
		
		public adapterCharge(Context context, Cursor c) {
			super(context, c);
			
			// CursorAdapter requires an _id column, and its value becomes the id passed to
			// onItemClick.
			nPosID = c.getColumnIndex("_id");
			nPosTitle = c.getColumnIndex("f_title");
			nPosInfo = c.getColumnIndex("f_info");
			nPosCommand = c.getColumnIndex("f_command");
			nPosKind = c.getColumnIndex("f_adskind");
			nPosState = c.getColumnIndex("f_state");
			nPosPoint = c.getColumnIndex("f_point");
			nPosImage = c.getColumnIndex("f_imagefile");
			nPosPackage = c.getColumnIndex("f_package");
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			
			try {
				// The holder stored as the tag in newView, so the child views are not looked up
				// again on each bind.
				itemLay itemV = (itemLay)view.getTag();
				
				itemV.textTitle.setText(cursor.getString(nPosTitle));
				itemV.textInfo.setText(cursor.getString(nPosInfo));
				itemV.textPoint.setText(cursor.getInt(nPosPoint)+"링 충전");
				
				String strState = "";
				int state = cursor.getInt(nPosState);
				// An unknown state leaves the status text empty.
				switch(state) {
				case ChargeDatabase.STATE_NEW: strState = "<클릭>"; break;
				case ChargeDatabase.STATE_CHECKING: strState = "확인중"; break;
				case ChargeDatabase.STATE_INSTALLED: strState = "설치 완료"; break;
				case ChargeDatabase.STATE_PAID: strState = "지급 완료"; break;
				case ChargeDatabase.STATE_ALREADY: strState = "설치된 항목"; break;
				}
				itemV.textElse.setText(strState);
				
			    // Alternating rows by position parity: row 0 gets 0x80202020 and row 1 gets
			    // 0x80404040.
			    itemV.layMain.setBackgroundColor(cursor.getPosition() % 2 == 0 ? 0x80202020 : 0x80404040);
				
				long nID = cursor.getLong(nPosID);
				// Loads the icon by the row's _id and falls back to the bundled icon_charge when
				// none is returned.
				Bitmap bmp = WSEvvoliaDoor.ChargeLoadImage(nID);
				if(bmp != null)	itemV.imageIcon.setImageBitmap(bmp);
				else itemV.imageIcon.setImageResource(R.drawable.icon_charge);		
				
				// Relies on the numeric order of the state constants: values below STATE_PAID are
				// shown active, and the rest are dimmed and grayed.
				if(state < ChargeDatabase.STATE_PAID) {
					itemV.textTitle.setTextColor(0xffc0ffc0);
					itemV.textInfo.setTextColor(Color.WHITE);
					itemV.textPoint.setTextColor(Color.WHITE);
					itemV.imageIcon.setColorFilter(null);
				}
				else {
					itemV.textTitle.setTextColor(msColorDisable);
					itemV.textInfo.setTextColor(msColorDisable);
					itemV.textPoint.setTextColor(msColorDisable);					
					itemV.imageIcon.setColorFilter(mFilterGray);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			
			View view = null;
			try {
				// Inflated without a parent; the ListView attaches the returned view itself.
				view = LayoutInflater.from(context).inflate(R.layout.lay_charge_item, null);
				
				itemLay itemV = new itemLay();
				
				itemV.layMain = (RelativeLayout)view.findViewById(R.id.id_lay_main);
				itemV.textTitle = (TextView)view.findViewById(R.id.id_title);
				itemV.textInfo = (TextView)view.findViewById(R.id.id_info);
				itemV.textPoint = (TextView)view.findViewById(R.id.id_point);
				itemV.textElse = (TextView)view.findViewById(R.id.id_else);
				itemV.imageIcon = (ImageView)view.findViewById(R.id.id_icon);				
				
				view.setTag(itemV);
			} catch(Exception e) { e.printStackTrace(); view = null; }

			return view;
		}

		/**
		 * View holder stored as the row view's tag.
		 */
		private class itemLay {
		    RelativeLayout layMain;
			TextView textTitle;
			TextView textInfo;
			TextView textPoint;
			TextView textElse;
		    ImageView imageIcon;
		}
	}

	/**
	 * Synchronized so overlapping calls run the install check one at a time.
	 */
	private synchronized void _CheckInstalled() {
		int result = ChargeDatabase.ChargeCheckInstalled(ActEvvoliaCharge.this);
		if(result > 0) {
			this.setResult(RESULT_OK);
			mCs.requery();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, including on return from a launched app, so newly finished
		// installs are picked up before the list is shown again.
		_CheckInstalled();
		super.onResume();
	}

}
