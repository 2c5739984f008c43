/*
 * Drives the job screens, and the screens that list, edit and delete a job's tests, through the
 * Screens helpers, each test starting from the empty app that freshApp builds. Rows are seeded
 * straight into db, the screens are worked by typing, clicks, taps and long-press or options
 * menus, and the checks read started intents, toasts, view text and stored columns. A screen
 * started by another is reached with open, which takes the last started intent and pauses the
 * opener, and its answer reaches the opener only through close, so each step runs click, open,
 * act, close in that order. Backup and restore first link the phone-style data folder through
 * database.
 */
package com.galnovo.galnovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/** Jobs 2 to 13 and 25: the job screens, from PatMenu and Sel_job. */
public class JobsTest extends Screens {

	/**
	 * Starts a new PatMenu on each call and follows its job list button, so a list opened after
	 * rows were added to db shows them; the second call in
	 * jobListShowsNewestFirstAndATapOpensTesting relies on this.
	 */
	private ActivityController<Sel_job> jobList() {
		ActivityController<PatMenu> menu = start(PatMenu.class, null);
		click(menu.get(), R.id.btnJoblist);
		return open(menu, Sel_job.class);
	}

	private static ListView list(ActivityController<Sel_job> jobs) {
		return jobs.get().findViewById(R.id.list);
	}

	/**
	 * Stores one kettle-in-the-kitchen test under job and returns its row id; only the label, the
	 * pass flag and the plug flag vary, and a failed test gets the reason "Damaged flex" while a
	 * pass gets an empty one, which the list and summary tests count on.
	 */
	private long addTest(long job, String label, boolean pass, boolean plug) {
		return db.createTest(job, label, "Kettle", "Kitchen", 1, 13, 0.05, 20.0, 0.0, false, plug, false, false,
				false, pass, pass ? "" : "Damaged flex", "2026-12-01 10:00:00", 12, "JB", false, "", false, "note", 0.0, false, 0);
	}

	/**
	 * Gives null when ReturnTest finds no row, which is how deleteTestAsksFirst proves the row is
	 * gone; otherwise the named column as text.
	 */
	private String stored(long testId, String column) {
		Cursor cursor = db.ReturnTest(testId);
		return cursor.getCount() == 0 ? null : cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	@Test
	public void newJobIsStoredAndOpensTesting() {
		ActivityController<PatMenu> menu = start(PatMenu.class, null);
		click(menu.get(), R.id.btnNewjob);
		ActivityController<Edit_jobdetails> edit = open(menu, Edit_jobdetails.class);
		type(edit.get(), R.id.txtJobno, "1001");
		type(edit.get(), R.id.txtCustomer, "Acme Ltd");
		type(edit.get(), R.id.txtPostcode, "AB1 2CD");
		click(edit.get(), R.id.btnSave);

		// Save both stores the job and starts Testing; the started intent carries the job number
		// and the new row's id as text, which must equal column 0 of the stored row.
		Intent testing = shadowOf(edit.get()).getNextStartedActivity();
		assertEquals(Testing.class.getName(), testing.getComponent().getClassName());
		assertEquals("1001", testing.getStringExtra("jobno"));
		Cursor job = db.fetchJobNo("1001");
		assertEquals(1, job.getCount());
		// In the stored job row, column 2 holds the customer and column 4 the postcode, as these
		// checks read them.
		assertEquals("Acme Ltd", job.getString(2));
		assertEquals("AB1 2CD", job.getString(4));
		assertEquals(job.getString(0), testing.getStringExtra("jobID"));
		assertTrue(edit.get().isFinishing());
	}

	@Test
	public void newJobRefusesMissingFieldsAndATakenNumber() {
		db.createJob("1001", "Acme Ltd", "", "", "", "", "", "", "");
		// A blank job number, a customer of a single space, and a job number already taken by the
		// job seeded above; each is refused with its toast and nothing is started.
		String[][] cases = { { "", "Acme Ltd", "You must enter a job number" },
				{ "1002", " ", "You must enter a customer name" },
				{ "1001", "Other", "The job number already exists!" } };
		for (String[] c : cases) {
			// A fresh form for each case, so text typed for one case can't carry into the next.
			ActivityController<Edit_jobdetails> edit = start(Edit_jobdetails.class, null);
			type(edit.get(), R.id.txtJobno, c[0]);
			type(edit.get(), R.id.txtCustomer, c[1]);
			click(edit.get(), R.id.btnSave);
			assertEquals(c[2], toast());
			assertNull(shadowOf(edit.get()).getNextStartedActivity());
		}
		// Only the seeded job is left, so none of the three saves wrote a row.
		assertEquals(1, db.fetchAllJobs().getCount());
	}

	@Test
	public void jobListShowsNewestFirstAndATapOpensTesting() {
		ActivityController<Sel_job> jobs = jobList();
		// With no jobs the list answers with a toast; the two jobs added next are seen only by a
		// new list.
		assertEquals("No jobs to show", toast());

		long first = db.createJob("41", "Acme Ltd", "", "", "", "", "", "", "");
		db.createJob("42", "Bee Co", "", "", "", "", "", "", "");
		jobs = jobList();
		// Each row is the job number, two spaces and the customer, and the job created last is
		// listed first.
		assertEquals(Arrays.asList("42  Bee Co", "41  Acme Ltd"), rows(list(jobs)));
		tap(list(jobs), "41  Acme Ltd");
		ActivityController<Testing> testing = open(jobs, Testing.class);
		// The tap hands Testing the row id as a string extra, and Testing shows the job number in
		// its status line.
		assertEquals("" + first, testing.get().getIntent().getStringExtra("jobID"));
		assertEquals("Job no: 41", text(testing.get(), R.id.txtStatus));
	}

	@Test
	public void removeJobAsksFirstAndCancelKeepsIt() {
		db.createJob("41", "Acme Ltd", "", "", "", "", "", "", "");
		ActivityController<Sel_job> jobs = jobList();
		// The long-press menu on row 0 opens the Conf_del confirmation; Cancel must leave the job
		// in place once close has delivered its answer.
		longPress(jobs.get(), list(jobs), 0, "Remove item");
		ActivityController<Conf_del> confirm = open(jobs, Conf_del.class);
		click(confirm.get(), R.id.btnCancel);
		close(confirm, jobs);
		assertEquals(1, db.fetchAllJobs().getCount());

		longPress(jobs.get(), list(jobs), 0, "Remove item");
		confirm = open(jobs, Conf_del.class);
		click(confirm.get(), R.id.btnDelete);
		close(confirm, jobs);
		assertEquals(0, db.fetchAllJobs().getCount());
		// Delete removes the row, and the list, back at the front after close, no longer shows it.
		assertEquals(0, list(jobs).getAdapter().getCount());
	}

	@Test
	public void editJobShowsItsDetailsAndSaveUpdatesIt() {
		long id = db.createJob("41", "Acme Ltd", "1 High St", "AB1 2CD", "Jo", "0123", "", "", "jo@acme.test");
		ActivityController<Sel_job> jobs = jobList();
		longPress(jobs.get(), list(jobs), 0, "Edit/View job details");
		ActivityController<Edit_jobdetails> edit = open(jobs, Edit_jobdetails.class);
		// The edit form is filled from the stored row, down to the e-mail.
		assertEquals("Acme Ltd", text(edit.get(), R.id.txtCustomer));
		assertEquals("jo@acme.test", text(edit.get(), R.id.txtEmail));
		type(edit.get(), R.id.txtCustomer, "Acme Group");
		click(edit.get(), R.id.btnSave);
		// Save rewrites the same row instead of adding one: a single job stays under the same id,
		// and Testing is started with that id.
		assertEquals(1, db.fetchAllJobs().getCount());
		assertEquals("Acme Group", db.fetchJob(id).getString(2));
		assertEquals("" + id, shadowOf(edit.get()).getNextStartedActivity().getStringExtra("jobID"));
	}

	@Test
	public void duplicateJobTakesTheNextNumberAndTheSameCustomer() {
		db.createJob("41", "Acme Ltd", "1 High St", "", "", "", "", "", "");
		ActivityController<Sel_job> jobs = jobList();
		longPress(jobs.get(), list(jobs), 0, "Duplicate job");
		ActivityController<Edit_jobdetails> edit = open(jobs, Edit_jobdetails.class);
		// Duplicating job 41 offers 42, the number after it, with the customer copied.
		assertEquals("42", text(edit.get(), R.id.txtJobno));
		assertEquals("Acme Ltd", text(edit.get(), R.id.txtCustomer));
		click(edit.get(), R.id.btnSave);
		assertEquals(2, db.fetchAllJobs().getCount());
		// The address, column 3, is copied into the new job as well, though the form was never
		// checked for it here.
		assertEquals("1 High St", db.fetchJobNo("42").getString(3));
	}

	@Test
	public void viewTestsListsTheJobsTestsWithTheirResult() {
		long job = db.createJob("41", "Acme Ltd", "", "", "", "", "", "", "");
		addTest(job, "AA00001", true, false);
		addTest(job, "AA00002", false, false);
		ActivityController<Sel_job> jobs = jobList();
		longPress(jobs.get(), list(jobs), 0, "View tests");
		ActivityController<Show_tests> tests = open(jobs, Show_tests.class);
		// Opening the tests list toasts the count, here 2.
		assertEquals("2 tests", toast());
		ListView rows = tests.get().getListView();
		assertEquals(2, rows.getAdapter().getCount());
		// Rows come in the order the tests were stored here, each showing its label and PASS or
		// FAIL, and the failed row adds its reason.
		assertEquals("AA00001", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		assertEquals("PASS", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.textView6)).getText().toString());
		assertEquals("FAIL", ((android.widget.TextView) rows.getChildAt(1).findViewById(R.id.textView6)).getText().toString());
		assertEquals("Damaged flex", ((android.widget.TextView) rows.getChildAt(1).findViewById(R.id.txtFail)).getText().toString());
	}

	private ActivityController<Show_tests> showTests(long job) {
		// Opens a job's tests directly, with the job's row id as a long "_id" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Show_tests.class);
		intent.putExtra("_id", job);
		return start(Show_tests.class, intent);
	}

	@Test
	public void deleteTestAsksFirst() {
		long job = db.createJob("41", "Acme Ltd", "", "", "", "", "", "", "");
		long test = addTest(job, "AA00001", true, false);
		ActivityController<Show_tests> tests = showTests(job);
		// Deleting goes through the Conf_tst confirmation; only after close has the row left both
		// the database and the list.
		longPress(tests.get(), tests.get().getListView(), 0, "Delete test!");
		ActivityController<Conf_tst> confirm = open(tests, Conf_tst.class);
		click(confirm.get(), R.id.btnDelete);
		close(confirm, tests);
		assertNull(stored(test, "labelno"));
		assertEquals(0, tests.get().getListView().getAdapter().getCount());
	}

	@Test
	public void editTestOpensTestingOnItAndPassUpdatesThatRow() {
		long job = db.createJob("41", "Acme Ltd", "", "", "", "", "", "", "");
		long test = addTest(job, "AA00007", false, false);
		// Marks Testing as used before, so no first-run settings start is queued ahead of the
		// screens opened below.
		usedBefore();
		ActivityController<Show_tests> tests = showTests(job);
		longPress(tests.get(), tests.get().getListView(), 0, "Edit test");
		ActivityController<Testing> testing = open(tests, Testing.class);
		// Edit mode shows the old result in the status line and the stored label on the label
		// button.
		assertEquals("Edit test, previously failed.", text(testing.get(), R.id.txtStatus));
		assertEquals("AA00007", text(testing.get(), R.id.btnScreen));
		click(testing.get(), R.id.btnClass2);
		click(testing.get(), R.id.btnPass);
		assertTrue(testing.get().isFinishing());
		// Pass updates the edited row in place: the job still has one test, now class 2 and
		// passed, under the same label, and Testing closes.
		assertEquals(1, db.fetchTestCount(job));
		assertEquals("2", stored(test, "itemclass"));
		assertEquals("1", stored(test, "pass"));
		assertEquals("AA00007", stored(test, "labelno"));
	}

	@Test
	public void eachReportAnswersWithTheDemoNotice() {
		db.createJob("41", "Acme Ltd", "", "", "", "", "", "", "");
		ActivityController<Sel_job> jobs = jobList();
		longPress(jobs.get(), list(jobs), 0, "Create Report");
		ActivityController<Sel_report> report = open(jobs, Sel_report.class);
		ListView reports = report.get().findViewById(R.id.listreport);
		// All four report rows are listed, and each one only toasts the demo notice.
		assertEquals(Arrays.asList("Simple Customer Report", "Detailed Customer Report", "Detailed Engineer Report", "CSV Export"), rows(reports));
		for (String row : rows(reports)) {
			tap(reports, row);
			assertEquals("Not available in the DEMO version", toast());
		}
	}

	@Test
	public void jobSummaryShowsTheCustomerAndTheCounts() {
		long job = db.createJob("41", "Acme Ltd", "1 High St", "AB1 2CD", "", "0123", "", "", "");
		// The three tests stored: a pass with the plug flag, a fail without it, and a fail with
		// it.
		addTest(job, "AA00001", true, true);
		addTest(job, "AA00002", false, false);
		addTest(job, "AA00003", false, true);
		ActivityController<Sel_job> jobs = jobList();
		longPress(jobs.get(), list(jobs), 0, "Job Summary");
		ActivityController<Show_report> summary = open(jobs, Show_report.class);
		assertEquals("Job No: 41", text(summary.get(), R.id.tvJobno));
		// The customer line joins customer, address and postcode with commas, then two spaces,
		// "Tel: " and the phone number.
		assertEquals("Acme Ltd, 1 High St, AB1 2CD  Tel: 0123", text(summary.get(), R.id.tvCustomer));
		int[] views = { R.id.tvApps, R.id.tvFails, R.id.tvPlugs, R.id.tvMW, R.id.tv415, R.id.tvRepairs, R.id.tvFuses };
		String[] counts = new String[views.length];
		for (int i = 0; i < views.length; i++) counts[i] = text(summary.get(), views[i]);
		// Traced from the three tests above: 3 appliances, 2 fails, 2 with the plug flag, and zero
		// for each of the other four counts.
		assertArrayEquals(new String[] { "3", "2", "2", "0", "0", "0", "0" }, counts);
	}

	/** Lays this host out as a phone has it: /data/data/<package> is the app's data folder. */
	private File database() throws Exception {
		// Under Robolectric the app's data folder is elsewhere, so a link at
		// /data/data/com.galnovo.patmater is pointed at it and a path under that folder reaches
		// the database Robolectric created.
		Path phone = Environment.getDataDirectory().toPath().resolve("data");
		Files.createDirectories(phone);
		Path link = phone.resolve("com.galnovo.patmater");
		// A link left by an earlier call would make createSymbolicLink throw
		// FileAlreadyExistsException, so it is removed first.
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir).toPath());
		File file = RuntimeEnvironment.getApplication().getDatabasePath("galnovo1");
		// Fails early if the database file is not where getDatabasePath says.
		assertTrue(file.exists());
		return file;
	}

	@Test
	public void backupCopiesTheDatabaseToExternalStorage() throws Exception {
		db.createJob("41", "Acme Ltd", "", "", "", "", "", "", "");
		File database = database();
		ActivityController<Sel_job> jobs = jobList();
		// The options menu's backup item copies the database file, byte for byte, to
		// GalnoVo_BACKUP at the top of external storage.
		menu(jobs.get(), R.id.backup);
		File backup = new File(Environment.getExternalStorageDirectory(), "GalnoVo_BACKUP");
		assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(backup.toPath()));
		assertTrue(toast().startsWith("Backup has been saved to: "));
	}

	@Test
	public void restoreCopiesTheBackupBackOverTheDatabase() throws Exception {
		db.createJob("41", "Acme Ltd", "", "", "", "", "", "", "");
		File database = database();
		ActivityController<Sel_job> jobs = jobList();
		menu(jobs.get(), R.id.backup);
		// The file as it was backed up; the job added next changes the database, so the restore
		// has something to undo.
		byte[] saved = Files.readAllBytes(database.toPath());
		db.createJob("42", "Bee Co", "", "", "", "", "", "", "");

		menu(jobs.get(), R.id.restore);
		ActivityController<Conf_res> confirm = open(jobs, Conf_res.class);
		click(confirm.get(), R.id.btnRestore);
		close(confirm, jobs);
		// Confirming the restore copies the backup back over the database file and closes the job
		// list.
		assertEquals("Restore has completed", toast());
		assertArrayEquals(saved, Files.readAllBytes(database.toPath()));
		assertTrue(jobs.get().isFinishing());
	}

	private ActivityController<Edit_test> editTest(long test) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Edit_test.class);
		// Edit_test reads the row id as an int "TestID" extra, so the long id is narrowed.
		intent.putExtra("TestID", (int) test);
		return start(Edit_test.class, intent);
	}

	@Test
	public void editTestFormShowsTheTestAndSaveUpdatesIt() {
		long job = db.createJob("41", "Acme Ltd", "", "", "", "", "", "", "");
		long test = addTest(job, "AA00001", true, true);
		ActivityController<Edit_test> edit = editTest(test);
		assertEquals("AA00001", text(edit.get(), R.id.txtLabelno));
		assertEquals("Kitchen", text(edit.get(), R.id.txtLocation));
		// The form shows the stored label, location and plug flag.
		assertTrue(((android.widget.CheckBox) edit.get().findViewById(R.id.chkPlug)).isChecked());
		type(edit.get(), R.id.txtLocation, "Canteen");
		type(edit.get(), R.id.txtFuse, "5");
		click(edit.get(), R.id.btnSave);
		assertTrue(edit.get().isFinishing());
		assertEquals("Canteen", stored(test, "location"));
		assertEquals("5", stored(test, "fuse"));
		// Save writes the edited location and fuse, keeps fields that were not typed over, such as
		// the tester's initials, and closes the form.
		assertEquals("JB", stored(test, "testedby"));
	}

	@Test
	public void editTestFormRefusesBadValues() {
		long test = addTest(db.createJob("41", "Acme Ltd", "", "", "", "", "", "", ""), "AA00001", true, false);
		// Each case breaks one field of an otherwise valid test, named by its view id: a blank
		// label, a blank or out-of-range class, fuse 101, intervals 1 and 121, and a blank earth.
		String[][] cases = { { "txtLabelno", " ", "Label number cannot be blank!" },
				{ "txtClass", "", "Appliance class cannot be blank!" },
				{ "txtClass", "4", "Item class must be 1, 2 or 3!" },
				{ "txtFuse", "101", "Fuse size is not valid!" },
				{ "txtInterval", "1", "Test interval is not valid!" },
				{ "txtInterval", "121", "Test interval is not valid!" },
				{ "txtEarth", "", "Earth cannot be blank! Use 99 for No Earth or 0 for N/A." } };
		for (String[] c : cases) {
			ActivityController<Edit_test> edit = editTest(test);
			// getIdentifier turns the field name from the table into its view id.
			type(edit.get(), edit.get().getResources().getIdentifier(c[0], "id", edit.get().getPackageName()), c[1]);
			click(edit.get(), R.id.btnSave);
			// The field name is the failure message, so a failing case says which field it was.
			assertEquals(c[0], c[2], toast());
			assertTrue(!edit.get().isFinishing());
		}
		// None of the refused saves changed the stored row.
		assertEquals("AA00001", stored(test, "labelno"));
		assertEquals("1", stored(test, "itemclass"));
	}
}
