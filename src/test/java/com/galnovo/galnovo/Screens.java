package com.galnovo.galnovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.galnovo.database.bDBAdapter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app's screens under Robolectric as a user does: typing, clicks, list taps, the
 * long-press and options menus, and each screen's answer going back to the one that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	/** The app's own database, as the screens open it. */
	bDBAdapter db;

	@Before
	public void freshApp() {
		// The app keeps the current test, its label settings and some lists in static fields.
		Testing.test = new cTests();
		Testing.label = new cLabels();
		Testing.oldRef = "";
		Sel_failreason.fails.clear();
		db = new bDBAdapter(RuntimeEnvironment.getApplication()).open();
	}

	static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Opens the screen that was started last, leaving the one that started it paused. */
	static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> screen) {
		idle();
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		if (!from.get().isFinishing()) from.pause();
		return start(screen, intent);
	}

	/** The child screen has closed: its answer goes back and the parent comes to the front again. */
	static void close(ActivityController<?> child, ActivityController<?> parent) {
		Activity done = child.get();
		assertTrue(done.getClass().getSimpleName() + " stayed open", done.isFinishing());
		shadowOf(parent.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		parent.resume();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	static void menu(Activity screen, int id) {
		Menu menu = new RoboMenu(screen);
		assertTrue(screen.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(id));
		screen.onOptionsItemSelected(menu.findItem(id));
		idle();
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getItem(i).toString());
		return rows;
	}

	/** Taps the row that shows the text. */
	static void tap(ListView list, String row) {
		int position = rows(list).indexOf(row);
		assertTrue(row + " not listed", position >= 0);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Long-presses the row at position and picks the context menu item with that title. */
	static void longPress(Activity screen, ListView list, int position, String title) {
		assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
		ContextMenuBuilder menu = new ContextMenuBuilder(screen);
		list.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().equals(title)) {
				screen.onContextItemSelected(item);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	static String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Testing has run before, so its first-run settings prompt is behind us. */
	static void usedBefore() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("testinterval", 12).commit();
	}

	/** Testing for a job, opened as Sel_job's tap and Edit_jobdetails' Save open it. */
	ActivityController<Testing> testing(String jobno) {
		long id = db.createJob(jobno, "Acme Ltd", "1 High St", "AB1 2CD", "Jo", "0123", "", "", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Testing.class);
		intent.putExtra("jobno", jobno);
		intent.putExtra("jobID", "" + id);
		return start(Testing.class, intent);
	}
}
