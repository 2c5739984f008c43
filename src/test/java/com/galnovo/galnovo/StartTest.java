/*
 * Checks the launch path and Sel_earth's list: the launcher resolves to PatMenu, whose buttons
 * start the job screens, and each earth pick is traced into Testing.test and Testing's earth
 * field.
 */
package com.galnovo.galnovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The start, and the earth reading screen that Testing opens. */
public class StartTest extends Screens {

	@Test
	public void launcherOpensPatMenuWhoseButtonsStartTheJobScreens() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(1, found.size());
		assertEquals(PatMenu.class.getName(), found.get(0).activityInfo.name);

		ActivityController<PatMenu> menu = start(PatMenu.class, launch);
		assertEquals("New job", text(menu.get(), R.id.btnNewjob));
		click(menu.get(), R.id.btnNewjob);
		open(menu, Edit_jobdetails.class);
		// open paused PatMenu, so it is resumed before its second button is clicked.
		menu.resume();
		click(menu.get(), R.id.btnJoblist);
		open(menu, Sel_job.class);
	}

	@Test
	public void earthPickSetsTheReadingForNumbersAndWords() {
		ActivityController<Testing> testing = testing("7");
		click(testing.get(), R.id.ibtnEarth);
		ActivityController<Sel_earth> earth = open(testing, Sel_earth.class);
		ListView list = earth.get().findViewById(R.id.listearth);
		// The default range, 20, lists 0.01 to 0.20, then the words.
		assertEquals(23, list.getAdapter().getCount());
		// Range 20 gives readings 0.01 to 0.20 at indexes 0 to 19, so index 20 is the over-range
		// entry, with 23 rows in all.
		assertEquals(">0.20", rows(list).get(20));
		tap(list, "0.15");
		close(earth, testing);
		assertEquals(0.15, Testing.test.getEarth(), 0);
		assertEquals(1, Testing.test.getClas());
		assertEquals("0.15", text(testing.get(), R.id.txtEarth));

		Testing.label.setResistanceRange(10);
		click(testing.get(), R.id.ibtnEarth);
		earth = open(testing, Sel_earth.class);
		list = earth.get().findViewById(R.id.listearth);
		// Range 10 gives ten readings plus three entries, 13 rows, and the over-range row becomes
		// ">0.10", stored as 97 but shown in Testing as its text.
		assertEquals(13, list.getAdapter().getCount());
		tap(list, ">0.10");
		close(earth, testing);
		assertEquals(97, Testing.test.getEarth(), 0);
		assertEquals(">0.10", text(testing.get(), R.id.txtEarth));

		click(testing.get(), R.id.ibtnEarth);
		earth = open(testing, Sel_earth.class);
		tap((ListView) earth.get().findViewById(R.id.listearth), "N/E");
		// Sel_earth closes itself on a tap; without close the result never reaches Testing, but
		// N/E is already in the static Testing.test as 99.
		assertTrue(earth.get().isFinishing());
		assertEquals(99, Testing.test.getEarth(), 0);
	}
}
