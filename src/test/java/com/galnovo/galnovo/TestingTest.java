/*
 * Works Testing and each screen it opens, with its dialogs and the settings. Every test starts
 * from Screens.testing, which stores a job and opens Testing on it, then builds up Testing.test by
 * opening a child screen, choosing in it and closing it so its answer reaches Testing, before
 * Pass, Fail or Visual stores a row. lastTest reads that row back through Testing.TESTmRowId, so
 * it relies on Testing having set that static for the job. Settings written on one screen are
 * checked from another, and across a restart of Testing.
 */
package com.galnovo.galnovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Jobs 14 to 24: Testing and the screens it opens. */
public class TestingTest extends Screens {

	/** Clicks the button that shows the word. */
	static void press(Activity screen, String word) {
		// findViewsWithText matches any view whose text contains the word, ignoring case, so only
		// a Button whose text equals it exactly is clicked.
		ArrayList<View> found = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button && ((Button) view).getText().toString().equals(word)) {
				assertTrue(view.performClick());
				idle();
				return;
			}
		}
		throw new AssertionError("no button " + word);
	}

	/** Opens a list screen from Testing, types into its search box and taps a row. */
	static <T extends Activity> void choose(ActivityController<Testing> testing, Class<T> screen, String typed, String row) {
		// With typed null the search box is left as it is; the list screens used here keep their
		// rows in list1.
		ActivityController<T> list = open(testing, screen);
		if (typed != null) type(list.get(), R.id.search_box, typed);
		tap((ListView) list.get().findViewById(R.id.list1), row);
		close(list, testing);
	}

	static void location(ActivityController<Testing> testing, String row) {
		click(testing.get(), R.id.btnLocation);
		choose(testing, Sel_location.class, null, row);
	}

	/**
	 * Sel_appliance is started from a background thread: wait for that start, which lands on top of
	 * any start still queued (such as the first run's settings).
	 */
	static ActivityController<Sel_appliance> appliances(ActivityController<Testing> testing) throws InterruptedException {
		click(testing.get(), R.id.btnAppliance);
		// Polls up to 100 times, 50 ms apart, for Sel_appliance to appear; peeking leaves the
		// intent for open to take, and if it never comes, open's checks fail.
		for (int i = 0; i < 100 && !started(testing, Sel_appliance.class); i++) Thread.sleep(50);
		return open(testing, Sel_appliance.class);
	}

	static boolean started(ActivityController<Testing> testing, Class<?> screen) {
		// Only looks, so the queued start stays for open.
		Intent next = shadowOf(testing.get()).peekNextStartedActivity();
		return next != null && screen.getName().equals(next.getComponent().getClassName());
	}

	static void appliance(ActivityController<Testing> testing, String row) throws InterruptedException {
		ActivityController<Sel_appliance> list = appliances(testing);
		tap((ListView) list.get().findViewById(R.id.list1), row);
		close(list, testing);
	}

	/** Office, Lamp, class 2, then Fail, which opens Sel_failreason. */
	static void failLamp(ActivityController<Testing> testing) throws InterruptedException {
		location(testing, "Office");
		appliance(testing, "Lamp");
		// Class 2 needs no earth reading, so Fail goes straight to the reasons list, which the
		// caller then picks from.
		click(testing.get(), R.id.btnClass2);
		click(testing.get(), R.id.btnFail);
	}

	static void earth(ActivityController<Testing> testing, String row) {
		click(testing.get(), R.id.ibtnEarth);
		ActivityController<Sel_earth> list = open(testing, Sel_earth.class);
		tap((ListView) list.get().findViewById(R.id.listearth), row);
		close(list, testing);
	}

	/** Answers the dialog that Testing shows, as a user types into it and presses Ok. */
	static void answer(String title, String typed) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog must carry the expected title; its view is taken to be the text box
		// the user types in.
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText(typed);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The job's test with the highest label. */
	private Cursor lastTest() {
		// fetchTests on the job id that Testing keeps in a static field.
		return db.fetchTests(Testing.TESTmRowId);
	}

	private static String column(Cursor test, String name) {
		return test.getString(test.getColumnIndexOrThrow(name));
	}

	@Test
	public void settingsAreAskedForOnFirstRunAndTestingAppliesThem() throws Exception {
		ActivityController<Testing> testing = testing("7");
		// On first run Testing toasts the settings prompt and queues the settings screen, taken by
		// the open below; the label starts at AA00001.
		assertEquals("Please check settings and set your initials.", toast());
		assertEquals("AA00001", text(testing.get(), R.id.btnScreen));
		ActivityController<preferences> settings = open(testing, preferences.class);
		((EditTextPreference) settings.get().findPreference("initials")).setText("qz");
		((EditTextPreference) settings.get().findPreference("digits")).setText("4");
		// Backing out of settings answers with TOSAVE, so Testing re-reads them: four digits make
		// the next label AA0001.
		settings.get().onBackPressed();
		close(settings, testing);
		assertEquals("AA0001", text(testing.get(), R.id.btnScreen));
		location(testing, "Office");
		appliance(testing, "Lamp");
		click(testing.get(), R.id.btnClass1);
		click(testing.get(), R.id.btnVisual);
		// A visual pass stores the initials as typed, in lower case, in testedby.
		assertEquals("qz", column(lastTest(), "testedby"));
		assertEquals("AA0001", column(lastTest(), "labelno"));

		menu(testing.get(), R.id.preferences);
		settings = open(testing, preferences.class);
		((CheckBoxPreference) settings.get().findPreference("voicelabels")).setChecked(true);
		settings.get().onBackPressed();
		close(settings, testing);
		// The second visit, through the options menu, leaves the stored initials in Testing.label.
		assertEquals("qz", Testing.label.getInitials());

		ActivityController<Sel_job> jobs = start(Sel_job.class, null);
		menu(jobs.get(), R.id.preferences);
		// Sel_job's settings screen reads the same stored value.
		assertEquals("qz", ((EditTextPreference) open(jobs, preferences.class).get().findPreference("initials")).getText());
	}

	@Test
	public void passSavesTheTestUnderTheNextLabelAndSpeaksIt() throws Exception {
		ActivityController<Testing> testing = testing("7");
		// The settings are visited once from the menu and left as they are.
		menu(testing.get(), R.id.preferences);
		ActivityController<preferences> settings = open(testing, preferences.class);
		settings.get().onBackPressed();
		close(settings, testing);
		location(testing, "Kitchen");
		assertEquals("Kitchen", text(testing.get(), R.id.btnLocation));
		appliance(testing, "Kettle");
		click(testing.get(), R.id.btnClass1);
		earth(testing, "0.05");

		click(testing.get(), R.id.ibtnInsulation);
		ActivityController<Sel_insulation> insulation = open(testing, Sel_insulation.class);
		type(insulation.get(), R.id.txtInsulation, "150");
		click(insulation.get(), R.id.btnSave);
		close(insulation, testing);

		click(testing.get(), R.id.ibtnFuse);
		ActivityController<Sel_fuse> fuse = open(testing, Sel_fuse.class);
		// Ticking chkFuse before picking 13A marks a fuse change; the fuse is stored as 13 and
		// changefuse as 1.
		click(fuse.get(), R.id.chkFuse);
		tap((ListView) fuse.get().findViewById(R.id.list1), "13A");
		close(fuse, testing);
		assertEquals("13A", text(testing.get(), R.id.txtFuse));

		click(testing.get(), R.id.ibtnLeakage);
		ActivityController<Sel_leakage> leakage = open(testing, Sel_leakage.class);
		type(leakage.get(), R.id.txtLeakage, "0.25");
		click(leakage.get(), R.id.btnSave);
		close(leakage, testing);

		click(testing.get(), R.id.chkPlug);
		click(testing.get(), R.id.chkRepair);
		click(testing.get(), R.id.chk415);
		click(testing.get(), R.id.chkMW);
		// Ticking chkMW opens the Microwave Leakage dialog, and the typed 0.3 goes to mwresult.
		answer("Microwave Leakage", "0.3");

		click(testing.get(), R.id.btnPass);
		Cursor saved = lastTest();
		assertEquals(1, saved.getCount());
		String[] columns = { "labelno", "location", "item", "itemclass", "earth", "insulation", "fuse", "leakage",
				"changefuse", "changeplug", "repair", "t415", "mw", "mwresult", "pass", "visual", "testinterval" };
		String[] values = new String[columns.length];
		for (int i = 0; i < columns.length; i++) values[i] = column(saved, columns[i]);
		// Each entered value lands in its column; flags are stored as 1, visual as 0 for a pass,
		// and testinterval keeps the default 12.
		assertEquals(Arrays.asList("AA00001", "Kitchen", "Kettle", "1", "0.05", "150", "13", "0.25",
				"1", "1", "1", "1", "1", "0.3", "1", "0", "12"), Arrays.asList(values));
		// After Pass the next label is AA00002, the status line repeats the saved item, the day's
		// count rises to 1, the label is spoken and the appliance button is reset.
		assertEquals("AA00002", text(testing.get(), R.id.btnScreen));
		assertEquals("Last item: AA00001 - Kettle in the Kitchen E: 0.05", text(testing.get(), R.id.txtStatus));
		assertEquals("1 tests today.", text(testing.get(), R.id.info1));
		assertEquals("Label 01 , Kettle", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		assertEquals("Appliance", text(testing.get(), R.id.btnAppliance));
	}

	@Test
	public void visualPassMarksAnUnenteredClass1EarthAndFuseAsVisual() throws Exception {
		ActivityController<Testing> testing = testing("7");
		location(testing, "Office");
		appliance(testing, "Lamp");
		click(testing.get(), R.id.btnClass1);
		click(testing.get(), R.id.btnVisual);
		Cursor saved = lastTest();
		// Class 1 with neither earth nor fuse entered: Visual stores 96 in both columns and marks
		// the test visual and passed.
		assertEquals(96, saved.getDouble(saved.getColumnIndexOrThrow("earth")), 0);
		assertEquals("96", column(saved, "fuse"));
		assertEquals("1", column(saved, "visual"));
		assertEquals("1", column(saved, "pass"));
	}

	@Test
	public void failSavesTheChosenOrANewTypedReason() throws Exception {
		ActivityController<Testing> testing = testing("7");
		failLamp(testing);
		choose(testing, Sel_failreason.class, null, "Damaged flex");
		Cursor saved = lastTest();
		assertEquals("0", column(saved, "pass"));
		assertEquals("Damaged flex", column(saved, "failreason"));
		File reasons = new File(Environment.getExternalStorageDirectory(), "failreasons.txt");
		// Choosing a listed reason stores it; the reasons file on external storage holds the
		// reasons separated by colons.
		assertTrue(new String(Files.readAllBytes(reasons.toPath())).startsWith("Damaged flex:Damaged casing:"));

		failLamp(testing);
		// A typed reason shows as its own row in angle brackets; it is stored with a capital first
		// letter and appended to the file with its space turned into an underscore.
		choose(testing, Sel_failreason.class, "loose plug", "<loose plug>");
		assertEquals("Loose plug", column(lastTest(), "failreason"));
		assertTrue(new String(Files.readAllBytes(reasons.toPath())).endsWith("Failed Microwave test:Loose_plug:"));

		// The reasons file can't be written: the new reason is still saved with the test.
		assertTrue(reasons.delete() && reasons.mkdir());
		failLamp(testing);
		choose(testing, Sel_failreason.class, "worn lead", "<worn lead>");
		assertEquals("Worn lead", column(lastTest(), "failreason"));
	}

	@Test
	public void locationsFilterAddAndRemove() {
		ActivityController<Testing> testing = testing("7");
		click(testing.get(), R.id.btnLocation);
		ActivityController<Sel_location> locations = open(testing, Sel_location.class);
		ListView list = locations.get().findViewById(R.id.list1);
		// 21 locations are seeded; typing "ki" leaves only Kitchen.
		assertEquals(21, list.getAdapter().getCount());
		type(locations.get(), R.id.search_box, "ki");
		assertEquals(Collections.singletonList("Kitchen"), rows(list));
		type(locations.get(), R.id.search_box, "loft.");
		// An unknown entry is offered in angle brackets; "loft." is stored as "Loft", capitalised
		// and without the full stop.
		tap(list, "<loft.>");
		close(locations, testing);
		assertEquals("Loft", Testing.test.getLocation());

		click(testing.get(), R.id.btnLocation);
		locations = open(testing, Sel_location.class);
		list = locations.get().findViewById(R.id.list1);
		assertTrue(rows(list).contains("Loft"));
		// Row 0 is Accounts office here; removing it toasts, and with Loft added the stored count
		// is back to 21.
		longPress(locations.get(), list, 0, "Remove item");
		assertEquals("Deleted OK", toast());
		assertFalse(rows(list).contains("Accounts office"));
		assertEquals(21, db.fetchAllLocs().getCount());
	}

	@Test
	public void appliancesFilterAddRemoveAndAnRcdAsksForItsTripTime() throws Exception {
		ActivityController<Testing> testing = testing("7");
		ActivityController<Sel_appliance> appliances = appliances(testing);
		ListView list = appliances.get().findViewById(R.id.list1);
		// The seeded count is kept to check the removal below.
		int seeded = list.getAdapter().getCount();
		type(appliances.get(), R.id.search_box, "kettle");
		assertEquals(Arrays.asList("Kettle", "Kettle Base", "Kettle Lead"), rows(list));
		type(appliances.get(), R.id.search_box, ".");
		// "." alone is refused with a toast, and the list stays open.
		tap(list, "<.>");
		assertEquals("Invalid appliance", toast());
		assertFalse(appliances.get().isFinishing());
		type(appliances.get(), R.id.search_box, "TOASTER OVEN");
		// A typed new appliance is stored in sentence case: "TOASTER OVEN" becomes "Toaster oven".
		tap(list, "<TOASTER OVEN>");
		close(appliances, testing);
		assertEquals("Toaster oven", Testing.test.getItem());

		appliances = appliances(testing);
		list = appliances.get().findViewById(R.id.list1);
		assertTrue(rows(list).contains("Toaster oven"));
		longPress(appliances.get(), list, 0, "Remove item");
		assertEquals("Deleted OK", toast());
		// Removing row 0 after adding one brings the count back to the seeded one.
		assertEquals(seeded, db.fetchAllApps().getCount());

		type(appliances.get(), R.id.search_box, "rcd p");
		tap(list, "RCD Plug");
		close(appliances, testing);
		// Picking RCD Plug makes Testing ask for the trip time; the typed 25 is stored with the
		// RCD flag set.
		answer("RCD Trip Time Test", "25");
		assertEquals(25, Testing.test.getRCDresult());
		assertTrue(Testing.test.getRCDtest());
	}

	@Test
	public void labelScreenSetsTheGroupsAndTestingShowsTheNextLabel() throws Exception {
		ActivityController<Testing> testing = testing("7");
		click(testing.get(), R.id.btnScreen);
		ActivityController<Sel_label> labels = open(testing, Sel_label.class);
		// Group 2 starts with the prefix PL.
		assertEquals("PL", text(labels.get(), R.id.txtPre2));
		click(labels.get(), R.id.rad2);
		type(labels.get(), R.id.txtRef2, "AB01234");
		assertEquals("AB", text(labels.get(), R.id.txtPre2));
		// Typing a whole label into the reference box splits it: AB goes to the prefix and 01234
		// stays as the number.
		assertEquals("01234", text(labels.get(), R.id.txtRef2));
		click(labels.get(), R.id.Radio24);
		click(labels.get(), R.id.btnDone);
		close(labels, testing);
		assertEquals("AB01234", text(testing.get(), R.id.btnScreen));
		assertEquals(24, Testing.label.getTestInterval());
		// Radio24 sets the interval to 24, and choosing the second group leaves current group 1.
		assertEquals(1, Testing.label.getCurrentGroup());
		location(testing, "Office");
		appliance(testing, "Fan");
		click(testing.get(), R.id.btnClass2);
		click(testing.get(), R.id.btnPass);

		// The app starts again, with the settings that Pass stored.
		testing.pause().stop().destroy();
		// Tearing Testing down and rerunning freshApp clears the statics, so AB01235, one past
		// AB01234, and interval 24 show the settings outlived them.
		freshApp();
		testing = testing("8");
		location(testing, "Office");
		appliance(testing, "Fan");
		click(testing.get(), R.id.btnClass2);
		click(testing.get(), R.id.btnPass);
		assertEquals("AB01235", column(lastTest(), "labelno"));
		assertEquals("24", column(lastTest(), "testinterval"));
	}

	@Test
	public void oldLabelIsShownAndSavedWithTheTest() throws Exception {
		ActivityController<Testing> testing = testing("7");
		press(testing.get(), "Old label");
		ActivityController<Old_label> old = open(testing, Old_label.class);
		// The prefix is trimmed and upper-cased and the number trimmed, giving AB0042.
		type(old.get(), R.id.editPrefix, " ab");
		type(old.get(), R.id.editLabel, "0042 ");
		click(old.get(), R.id.btnSave);
		close(old, testing);
		assertTrue(text(testing.get(), R.id.info1).startsWith("Old label: "));
		// Testing shows the old label beside the day's count and stores it in oldref with the next
		// passed test.
		assertTrue(text(testing.get(), R.id.info1).contains("AB0042 / 0 tests today."));

		location(testing, "Office");
		appliance(testing, "Lamp");
		click(testing.get(), R.id.btnClass2);
		click(testing.get(), R.id.btnPass);
		assertEquals("AB0042", column(lastTest(), "oldref"));
	}

	@Test
	public void searchLabelLoadsTheLastTestUnderItAndHoldKeepsTheLabel() throws Exception {
		ActivityController<Testing> testing = testing("7");
		location(testing, "Kitchen");
		appliance(testing, "Kettle");
		click(testing.get(), R.id.btnClass1);
		earth(testing, "0.07");
		// AA00001 is stored as a class 1 kettle in the kitchen with earth 0.07.
		click(testing.get(), R.id.btnPass);

		location(testing, "Office");
		click(testing.get(), R.id.btnSearch);
		ActivityController<Search_label> search = open(testing, Search_label.class);
		// A lower-case prefix and a short number still find AA00001; with hold ticked, the found
		// test's details replace Testing.test, the Office location included, while the next label
		// stays AA00002.
		type(search.get(), R.id.editPrefix, "aa");
		type(search.get(), R.id.editLabel, "1");
		click(search.get(), R.id.chkHold);
		click(search.get(), R.id.btnSearch);
		assertEquals("LABEL FOUND", toast());
		close(search, testing);
		assertEquals("Kettle", Testing.test.getItem());
		assertEquals("Kitchen", Testing.test.getLocation());
		assertEquals(1, Testing.test.getClas());
		assertEquals(0.07, Testing.test.getEarth(), 0);
		assertEquals("AA00002", text(testing.get(), R.id.btnScreen));

		click(testing.get(), R.id.btnSearch);
		search = open(testing, Search_label.class);
		type(search.get(), R.id.editLabel, "ZZ12345");
		// Typing an unknown label alone already toasts that nothing was found, and the loaded
		// details are cleared.
		assertEquals("NOT FOUND, NO TEST DETAILS LOADED", toast());
		close(search, testing);
		assertEquals("", Testing.test.getItem());

		click(testing.get(), R.id.btnSearch);
		search = open(testing, Search_label.class);
		type(search.get(), R.id.editPrefix, "AA");
		type(search.get(), R.id.editLabel, "00001");
		// The hold button alone makes AA00001 the next label, so Pass stores a second test under
		// it.
		click(search.get(), R.id.btnHold);
		close(search, testing);
		assertEquals("AA00001", text(testing.get(), R.id.btnScreen));
		click(testing.get(), R.id.btnPass);
		assertEquals(2, db.fetchTestCount(Testing.TESTmRowId));
		assertEquals("AA00001", column(lastTest(), "labelno"));
	}

	@Test
	public void notesAreKeptWithoutQuotesForTheNextTest() {
		ActivityController<Testing> testing = testing("7");
		menu(testing.get(), R.id.addnotes);
		ActivityController<Add_notes> notes = open(testing, Add_notes.class);
		press(notes.get(), "Supply power lead");
		press(notes.get(), "Supply and fit Scaff Tag");
		// Each preset button appends a space, its text and a full stop.
		assertEquals(" Supply power lead. Supply and fit Scaff Tag.", text(notes.get(), R.id.txtNotes));
		type(notes.get(), R.id.txtNotes, "Don't drop");
		click(notes.get(), R.id.btnSave);
		close(notes, testing);
		// The saved notes lose the apostrophe.
		assertEquals("Dont drop", Testing.test.getNotes());
	}

	@Test
	public void editTestsMenuOpensTheJobsTestsAndBackLeavesTheEditedTest() throws Exception {
		// No first-run settings start is queued, so the starts below are the only ones.
		usedBefore();
		ActivityController<Testing> testing = testing("7");
		long kettle = db.createTest(Testing.TESTmRowId, "AA00001", "Kettle", "Kitchen", 1, 13, 0.05, 20.0, 0.0, false, false, false, false,
				false, true, "", "2026-12-01 10:05:00", 12, "JB", false, "", false, "", 0.0, false, 0);
		db.createTest(Testing.TESTmRowId, "AA00002", "Drill", "Garage", 1, 13, 0.05, 20.0, 0.0, false, false, false, false,
				false, false, "Damaged flex", "2026-12-01 10:00:00", 12, "JB", false, "", false, "", 0.0, false, 0);
		menu(testing.get(), R.id.edittest);
		Intent list = shadowOf(testing.get()).peekNextStartedActivity();
		// The edit tests menu passes the job id as a long and asks the list to close once a test
		// is picked.
		assertEquals((long) Testing.TESTmRowId, list.getLongExtra("_id", 0));
		assertEquals(1, list.getIntExtra("closescreen", 0));
		ActivityController<Show_tests> tests = open(testing, Show_tests.class);
		longPress(tests.get(), tests.get().getListView(), 0, "Edit test");
		// With closescreen 1, picking Edit test closes the list as it starts Testing in edit mode.
		assertTrue(tests.get().isFinishing());
		ActivityController<Testing> edit = open(tests, Testing.class);
		assertEquals("Edit test, previously passed.", text(edit.get(), R.id.txtStatus));
		edit.get().onBackPressed();
		edit.pause();
		// Leaving the edit copy by Back, without Pass, brings the first Testing back to the front.
		testing.resume();

		location(testing, "Office");
		appliance(testing, "Fan");
		click(testing.get(), R.id.btnClass2);
		click(testing.get(), R.id.btnPass);
		// The new pass adds a third row, and the row opened for editing keeps its values.
		assertEquals(3, db.fetchTestCount(Testing.TESTmRowId));
		Cursor kept = db.ReturnTest(kettle);
		assertEquals("Kettle", column(kept, "item"));
		assertEquals("AA00001", column(kept, "labelno"));
	}

	@Test
	public void passAndFailRefuseAnIncompleteTest() throws Exception {
		usedBefore();
		ActivityController<Testing> testing = testing("7");
		click(testing.get(), R.id.btnPass);
		// Pass reports the first missing part in the status line, in this order: location,
		// appliance, class, then for class 1 the earth.
		assertEquals("You must select a location", text(testing.get(), R.id.txtStatus));
		click(testing.get(), R.id.btnFail);
		// Fail with no location starts nothing.
		assertNull(shadowOf(testing.get()).getNextStartedActivity());
		location(testing, "Office");
		click(testing.get(), R.id.btnPass);
		assertEquals("You must select an appliance", text(testing.get(), R.id.txtStatus));
		appliance(testing, "Lamp");
		click(testing.get(), R.id.btnFail);
		// Fail without a class toasts the same message Pass shows and opens no reasons list.
		assertEquals("You must select the class of the appliance", toast());
		assertNull(shadowOf(testing.get()).getNextStartedActivity());
		click(testing.get(), R.id.btnPass);
		assertEquals("You must select the class of the appliance", text(testing.get(), R.id.txtStatus));
		click(testing.get(), R.id.btnClass1);
		click(testing.get(), R.id.btnPass);
		assertEquals("You must select an earth reading", text(testing.get(), R.id.txtStatus));
		// None of the refused attempts stored a row.
		assertEquals(0, db.fetchTestCount(Testing.TESTmRowId));
	}
}
