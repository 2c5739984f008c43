/*
 * Shows a one-screen summary for a single job: a job number line, a one-line customer description
 * and seven counts taken from the database. onCreate reads the job id from the "_id" extra, opens
 * the database helper and binds the nine text views. It then calls Fill, which needs the helper to
 * be open and the views to be bound. Fill loads the job through ReturnDBJob and asks the helper
 * for each count by job id. onDestroy closes the helper.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.galnovo.database.bDBAdapter;

public class Show_report extends Activity {
	private Cursor cursor;
	private bDBAdapter dbHelper;

	/**
	 * Remains 0 when the intent has no extras.
	 */
	private long jobID = 0; // passed db ref to selected job

	private TextView jobno;
	private TextView cust;
	private TextView Ttests;
	private TextView Tfails;
	private TextView Tmw;
	private TextView T415;
	private TextView Trepairs;
	private TextView Tplugs;
	private TextView Tfuses;

	/* Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			jobID = extras.getLong("_id");
		}

		dbHelper = new bDBAdapter(this);
		dbHelper.open();

		jobno = (TextView) findViewById(R.id.tvJobno);
		cust = (TextView) findViewById(R.id.tvCustomer);
		Ttests = (TextView) findViewById(R.id.tvApps);
		Tfails = (TextView) findViewById(R.id.tvFails);
		Tmw = (TextView) findViewById(R.id.tvMW);
		T415 = (TextView) findViewById(R.id.tv415);
		Trepairs = (TextView) findViewById(R.id.tvRepairs);
		Tplugs = (TextView) findViewById(R.id.tvPlugs);
		Tfuses = (TextView) findViewById(R.id.tvFuses);

		// Must come after the findViewById calls, because Fill writes straight into those view
		// fields.
		Fill();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Pairs with the open in onCreate.
		dbHelper.close();
		super.onDestroy();
	}

	// fills the job details and test summary boxes from the database

	private void Fill() {
		String customer = "";

		// This object is replaced by ReturnDBJob's result on the next line.
		cJobs dJob = new cJobs();
		dJob = ReturnDBJob(jobID); // return job settings

		// populate the job details box

		jobno.setText("Job No: " + dJob.getJobno());

		// Built as the customer name, then ", address", ", postcode" and "  Tel: telephone" for
		// each part that is not empty; e.g. customer C, address A, an empty postcode and telephone
		// T give "C, A  Tel: T".
		customer = customer + dJob.getCustomer();

		if (!"".equals(dJob.getAddress())) {
			customer = customer + ", " + dJob.getAddress();
		}

		// getPostcode().equals throws NullPointerException if the postcode column was null, and
		// the telephone check below behaves the same way.
		if (!dJob.getPostcode().equals("")) {
			customer = customer + ", " + dJob.getPostcode();

		}

		if (!dJob.getTelephone().equals("")) {
			customer = customer + "  Tel: " + dJob.getTelephone();
		}

		cust.setText(customer);

		// populate the test summary box

		int testc = dbHelper.fetchTestCount(jobID);
		// Each count is fetched by job id and shown as plain decimal text.
		Ttests.setText("" + testc);

		int failc = dbHelper.fetchFailCount(jobID);
		Tfails.setText("" + failc);

		int mwc = dbHelper.fetchMWCount(jobID);
		Tmw.setText("" + mwc);

		int repairc = dbHelper.fetchRepairCount(jobID);
		Trepairs.setText("" + repairc);

		int fusec = dbHelper.fetchFuseCount(jobID);
		Tfuses.setText("" + fusec);

		int c415c = dbHelper.fetch415Count(jobID);
		T415.setText("" + c415c);

		int plugc = dbHelper.fetchPlugCount(jobID);
		Tplugs.setText("" + plugc);
	}

	// populate job structure with DB values

	private cJobs ReturnDBJob(Long jobNo) {

		cJobs tJob = new cJobs();
		// Job Reference

		cursor = dbHelper.fetchJob(jobNo);
		// The row is read without moving the cursor, so fetchJob must return it already positioned
		// on the job's row; the activity manages the cursor's lifecycle.
		startManagingCursor(cursor);

		// Get the job details

		tJob.setJobno(cursor.getString(cursor.getColumnIndexOrThrow("jobno")));
		tJob.setCustomer(cursor.getString(cursor
				.getColumnIndexOrThrow("customer")));
		tJob.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
		tJob.setPostcode(cursor.getString(cursor
				.getColumnIndexOrThrow("postcode")));
		tJob.setContact(cursor.getString(cursor.getColumnIndexOrThrow("contact")));
		tJob.setTelephone(cursor.getString(cursor
				.getColumnIndexOrThrow("telephone")));

		tJob.setUsername(cursor.getString(cursor.getColumnIndexOrThrow("user")));
		tJob.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("pass")));
		// Email is not read here, so it stays null in the returned object.
		return tJob;

	}

}
