/*
 * Keeps the device's charge offers in one SQLite table and moves each row through the f_state
 * values as the user acts on it. ChargeClicked opens an offer and, on its first click, moves the
 * row to checking. ChargeCheckInstalled later moves each checking row whose package is now on the
 * device to installed. Both report each step through WSEvvoliaDoor, and each opens its own
 * writable helper and closes it before returning.
 */
package com.evvolia.door;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The local list of free-charge offers. f_state: 0 new, 1 checking (clicked, not installed yet),
 * 2 installed, 3 paid (the ad server says so), 4 the app was installed before the offer came.
 */
public class ChargeDatabase extends SQLiteOpenHelper {

	public static final int STATE_NEW = 0, STATE_CHECKING = 1, STATE_INSTALLED = 2, STATE_PAID = 3, STATE_ALREADY = 4;
	static final String TABLE = "charge";

	/**
	 * Opened once in the constructor and used by every query and update here and in WSEvvoliaDoor;
	 * it stays open until close() is called on the helper.
	 */
	final SQLiteDatabase mDb;

	public ChargeDatabase(Context context, boolean isWritable) {
		super(context, "evvolia_charge.db", null, 1);
		mDb = isWritable ? getWritableDatabase() : getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, f_title TEXT, f_info TEXT, f_command TEXT, "
				+ "f_adskind INTEGER, f_state INTEGER, f_point INTEGER, f_imagefile TEXT, f_package TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor queryAllChargeItems() {
		return mDb.query(TABLE, null, null, null, null, null, "_id");
	}

	void setState(long id, int state) {
		ContentValues values = new ContentValues();
		values.put("f_state", state);
		// Matches by primary key, so an unknown id changes no row and raises no error.
		mDb.update(TABLE, values, "_id = ?", new String[] { String.valueOf(id) });
	}

	static boolean isInstalled(Context context, String packageName) {
		try {
			// Any package the package manager knows counts as installed; only the not-found
			// exception gives false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the offer's command; on the first click the offer waits for its install and the
	 * click is reported to the ad server.
	 */
	public static void ChargeClicked(Context context, int id, int kind, String command, boolean isFirst) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(command)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// Only the first click changes the state and sends a report, so later clicks just reopen
		// the command.
		if (isFirst) {
			ChargeDatabase db = new ChargeDatabase(context, true);
			db.setState(id, STATE_CHECKING);
			db.close();
			WSEvvoliaDoor.report(context, "click", id, kind);
		}
	}

	/**
	 * Marks each waiting offer whose app is now installed and reports the install.
	 * @return how many were installed
	 */
	public static int ChargeCheckInstalled(Context context) {
		ChargeDatabase db = new ChargeDatabase(context, true);
		Cursor cs = db.mDb.query(TABLE, new String[] { "_id", "f_adskind", "f_package" }, "f_state = ?",
				new String[] { String.valueOf(STATE_CHECKING) }, null, null, null);
		int count = 0;
		while (cs.moveToNext()) {
			if (isInstalled(context, cs.getString(2))) {
				db.setState(cs.getLong(0), STATE_INSTALLED);
				WSEvvoliaDoor.report(context, "install", cs.getInt(0), cs.getInt(1));
				count++;
			}
		}
		cs.close();
		db.close();
		return count;
	}
}
