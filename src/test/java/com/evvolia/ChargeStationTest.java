/*
 * Drives ActEvvoliaCharge under Robolectric against a local GameServer on port 18080 and a
 * DoorServer on port 18090, which serves offers from stubs/host/door/items.json. Each test builds
 * the activity and polls until the offer list has loaded. It then reads rows straight from the
 * adapter and clicks them through the ListView. Installs are registered in the shadow package
 * manager, and a pause/resume cycle makes the activity check them again. DoorServer's clicks and
 * installs lists, whose entries read "phone id kind", confirm what the activity reported. Both
 * servers are started before every test and stopped after it, so no reports carry over between
 * tests.
 */
package com.evvolia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolia.act.ActEvvoliaCharge;
import com.evvolia.door.R;
import com.evvolia.door.WSEvvoliaDoor;
import com.teldenix.KRggFSDE1se.samgugjisw;
import com.tormelia.network.utility.NetworkUtil;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.DoorServer;
import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ChargeStationTest {
	final Application context = RuntimeEnvironment.getApplication();
	/**
	 * The phone number NetworkUtil gives for this context is the user part of every DoorServer
	 * report string, for example me + " 1 1".
	 */
	final String me = NetworkUtil.getPhoneNumber(context);
	GameServer game;
	DoorServer door;

	@Before
	public void start() throws Exception {
		// Both servers bind fixed ports, so stop() has to run after each test; otherwise the next
		// start() could not bind the same ports.
		game = new GameServer(18080).start();
		door = new DoorServer(18090, new File("stubs/host/door/items.json")).start();
	}

	@After
	public void stop() {
		door.stop();
		game.stop();
	}

	/**
	 * The condition is checked before each sleep, so a condition that is already true returns at
	 * once. Each unmet round drains the main looper so that posted UI work can run, then sleeps 20
	 * ms. The loop fails with "timed out" once 10 seconds have passed.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * setup() runs create, start and resume. The wait then requires exactly two rows and a
	 * non-empty state label on row 0, so callers always get the list after the DoorServer offers
	 * are bound.
	 */
	ActivityController<ActEvvoliaCharge> open(Intent intent) throws InterruptedException {
		ActivityController<ActEvvoliaCharge> station = Robolectric.buildActivity(ActEvvoliaCharge.class, intent).setup();
		waitFor(() -> list(station).getCount() == 2 && state(station, 0).length() > 0);
		return station;
	}

	static ListView list(ActivityController<ActEvvoliaCharge> station) {
		return (ListView) station.get().findViewById(R.id.id_list);
	}

	static View row(ActivityController<ActEvvoliaCharge> station, int position) {
		// Passing null as the recycled view makes the adapter build a fresh row from its current
		// data, independent of what the ListView has laid out.
		return list(station).getAdapter().getView(position, null, list(station));
	}

	static String state(ActivityController<ActEvvoliaCharge> station, int position) {
		return ((TextView) row(station, position).findViewById(R.id.id_else)).getText().toString();
	}

	static void click(ActivityController<ActEvvoliaCharge> station, int position) {
		// Passing the adapter's own item id makes the activity's item-click listener see the same
		// arguments a real tap would give.
		list(station).performItemClick(row(station, position), position, list(station).getAdapter().getItemId(position));
	}

	/**
	 * Without a launcher, only the package is known to the package manager. With withLauncher, a
	 * Main activity with a MAIN/LAUNCHER filter is added, so a launch intent for the package can
	 * be resolved.
	 */
	void install(String packageName, boolean withLauncher) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(context.getPackageManager()).installPackage(info);
		if (withLauncher) {
			ComponentName main = new ComponentName(packageName, packageName + ".Main");
			shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chargeShowListsClicksInstallsAndReturnsOk() throws Exception {
		samgugjisw app = Robolectric.buildActivity(samgugjisw.class).setup().get();
		// On first start samgugjisw shows the agreement dialog; confirming it lets the app go on
		// to the charge screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		samgugjisw.Charge_Show();
		// Charge_Show is static and starts ActEvvoliaCharge for a result from app. The recorded
		// intent is reused both to open the station and later to deliver the result back to app.
		Intent charge = shadowOf(app).getNextStartedActivityForResult().intent;
		ActivityController<ActEvvoliaCharge> station = open(charge);
		View first = row(station, 0);
		assertEquals("퍼즐 월드", ((TextView) first.findViewById(R.id.id_title)).getText().toString());
		assertEquals("30링 충전", ((TextView) first.findViewById(R.id.id_point)).getText().toString());
		assertEquals("<클릭>", state(station, 0));
		// Pixel (0,0) of the PNG that DoorServer serves must match the image ChargeLoadImage(1)
		// returns. Id 9999 matches no loaded offer, so the call gives null.
		int served = BitmapFactory.decodeFile("stubs/host/door/puzzle.png").getPixel(0, 0);
		assertEquals(served, WSEvvoliaDoor.ChargeLoadImage(1).getPixel(0, 0));
		assertNull(WSEvvoliaDoor.ChargeLoadImage(9999));

		// Clicking an offer that is not installed opens its market page, and the row switches to
		// the checking label at once. The click report reaches DoorServer asynchronously, which is
		// why it is awaited.
		click(station, 0);
		assertEquals("market://details?id=com.sample.puzzle", shadowOf(context).getNextStartedActivity().getDataString());
		assertEquals("확인중", state(station, 0));
		waitFor(() -> door.clicks.contains(me + " 1 1"));

		// The package is installed without a launcher, and pause/resume makes the activity look
		// again. The row then shows the installed-done label and the result becomes RESULT_OK.
		install("com.sample.puzzle", false);
		station.pause().resume();
		assertEquals("설치 완료", state(station, 0));
		assertEquals(Activity.RESULT_OK, shadowOf(station.get()).getResultCode());
		waitFor(() -> door.installs.contains(me + " 1 1"));

		// Handing RESULT_OK back to samgugjisw for the charge intent makes it show its gift
		// dialog.
		shadowOf(app).receiveResult(charge, Activity.RESULT_OK, null);
		assertTrue(app.giftdlg.isShowing());
	}

	@Test
	public void paidAndAlreadyInstalledOffersAndTheirClicks() throws Exception {
		// The racing package is installed before the station opens, so row 1 already shows the
		// installed label and the activity result stays RESULT_CANCELED.
		install("com.sample.racing", true);
		ActivityController<ActEvvoliaCharge> station = open(new Intent(context, ActEvvoliaCharge.class));
		assertEquals("설치된 항목", state(station, 1));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(station.get()).getResultCode());

		// Clicking an offer that is already installed launches its Main component instead of the
		// market.
		click(station, 1);
		assertEquals(new ComponentName("com.sample.racing", "com.sample.racing.Main"), shadowOf(context).getNextStartedActivity().getComponent());

		// After the puzzle install is reported, DoorServer marks that offer as paid. Reopening the
		// station therefore shows the paid label on row 0.
		click(station, 0);
		install("com.sample.puzzle", false);
		station.pause().resume();
		waitFor(() -> door.installs.size() == 1);
		station.destroy();
		station = open(new Intent(context, ActEvvoliaCharge.class));
		assertEquals("지급 완료", state(station, 0));

		// A paid offer still opens the market page when clicked, but it sends no second click
		// report. The sleep gives a stray report time to arrive before the count is checked.
		shadowOf(context).clearNextStartedActivities();
		click(station, 0);
		assertEquals("market://details?id=com.sample.puzzle", shadowOf(context).getNextStartedActivity().getDataString());
		Thread.sleep(200);
		assertEquals(1, door.clicks.size());
	}

	@Test
	public void helpShowsAndNoNetworkToasts() {
		// With no active network, creating the activity already shows the no-network toast.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActEvvoliaCharge station = Robolectric.buildActivity(ActEvvoliaCharge.class).setup().get();
		assertEquals("네트워크 연결이 없습니다", ShadowToast.getTextOfLatestToast());

		// The help button shows an AlertDialog whose message is the str_help resource.
		station.findViewById(R.id.id_btn_help).performClick();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.str_help), shadowOf(help).getMessage().toString());
	}
}
