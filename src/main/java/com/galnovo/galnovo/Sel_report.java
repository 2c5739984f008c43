/*
 * Shows a portrait list of four report types for one job and responds to a tap by calling the
 * matching report method. The job id comes from the launching intent's "_id" extra. onCreate loads
 * the company name and the report footer text from the default shared preferences, opens the
 * database helper and builds the list. onDestroy closes the helper, so database calls are only
 * valid between those two callbacks. Each report method only shows a toast message, and
 * ReturnDBJob and ConvertDate are helpers that read a job row into a cJobs object and reformat a
 * date string.
 */
package com.galnovo.galnovo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galnovo.database.bDBAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Sel_report extends Activity implements Runnable {
	private String COMPANY;
	/**
	 * Set once when the activity object is constructed, as a two-digit day, two-digit month and
	 * four-digit year separated by dashes.
	 */
	private String REPORTDATE = "" + DateFormat.format("dd-MM-yyyy",
			new java.util.Date());
	/**
	 * Replaced in onCreate by the "foot" preference; the long sentence there is used only when
	 * that key is absent.
	 */
	private String REPORTTEXT = "";
	private Cursor cursor;
	private bDBAdapter dbHelper;
	/**
	 * Stays 0 when the intent carries no extras, and Bundle.getLong also returns 0 when "_id" is
	 * missing.
	 */
	private long jobID = 0; // passed db ref to selected job
	private String FILENAME = "";
	private String EMAIL = "";
	private String ATTACH = "";

	private AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// Positions follow the array order in createAdapter: 0 simple, 1 detailed customer, 2
			// detailed engineer, 3 CSV export; any other position does nothing.
			if (position == 0) {
                CreateReportSimpleT(jobID);
            } else if (position == 1) {
                CreateReportDetail1T(jobID);
			} else if (position == 2) {
                CreateReportDetail2T(jobID);
			} else if (position == 3) {
                CreateReportExportT(jobID);

			}

		}
	};

	/* Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.sel_report);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Empty string when no company has been saved.
		COMPANY = prefs.getString("company", "");
		REPORTTEXT = prefs
				.getString(
						"foot",
						"All our work is to the latest standards regarding Portable Appliance Testing using calibrated BS approved equipment.");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			jobID = extras.getLong("_id");

		}

		// The helper must be open before createAdapter or any report code reaches the database;
		// the matching close is in onDestroy.
		dbHelper = new bDBAdapter(this);
		dbHelper.open();

		ListView lv1 = (ListView) findViewById(R.id.listreport);
		lv1.setAdapter(createAdapter());
		lv1.setOnItemClickListener(mMessageClickedHandler);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		dbHelper.close();
		super.onDestroy();
	}

	// used to create the list of available reports

	protected ListAdapter createAdapter() {
		final String[] reports = new String[] { "Simple Customer Report",
				"Detailed Customer Report", "Detailed Engineer Report",
				"CSV Export" };

		// Each report name becomes one row in the platform's single-line text layout, and the row
		// index is the position the click handler receives.
		ListAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, reports);

		return adapter;
	}

	// returns a job object

	private cJobs ReturnDBJob(Long jobNo) {

		cJobs tJob = new cJobs();

		// The current row is read without moving the cursor, so this relies on fetchJob returning
		// a cursor already positioned on the job; startManagingCursor ties its lifecycle to this
		// activity, and each call replaces the cursor field.
		cursor = dbHelper.fetchJob(jobNo);
		startManagingCursor(cursor);

		// Get the job details

		tJob.setJobno(cursor.getString(cursor.getColumnIndexOrThrow("jobno")));
		// getColumnIndexOrThrow throws IllegalArgumentException if any of these column names is
		// missing, so the query behind fetchJob must select all of them.
		tJob.setCustomer(cursor.getString(cursor.getColumnIndexOrThrow("customer")));
		tJob.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
		tJob.setPostcode(cursor.getString(cursor.getColumnIndexOrThrow("postcode")));
		tJob.setContact(cursor.getString(cursor.getColumnIndexOrThrow("contact")));
		tJob.setTelephone(cursor.getString(cursor.getColumnIndexOrThrow("telephone")));

		tJob.setUsername(cursor.getString(cursor.getColumnIndexOrThrow("user")));
		tJob.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("pass")));
		tJob.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));

		// Side effect: the job's email is also kept in the EMAIL field, not just in the returned
		// object.
		EMAIL = tJob.getEmail();

		return tJob;

	}

	// Simple customer report

	private void CreateReportSimpleT(long jobID) {

        // Only shows a toast message; no report is produced.
        Toast.makeText( getApplicationContext(), "Not available in the DEMO version", 150).show();
	}

	// Detailed customer report

	private void CreateReportDetail1T(long jobID) {
		Toast.makeText( getApplicationContext(), "Not available in the DEMO version", 150).show();
	}

	// Detailed engineer report

	private void CreateReportDetail2T(long jobID) {
        Toast.makeText( getApplicationContext(), "Not available in the DEMO version", 150).show();
	}

	// CSV export

	private void CreateReportExportT(long jobID) {
        Toast.makeText( getApplicationContext(), "Not available in the DEMO version", 150).show();
	}

	/**
	 * Runnable implementation with an empty body, so running this object has no effect.
	 */
	@Override
	public void run() {
	}

	@SuppressLint("SimpleDateFormat")
	private String ConvertDate(String sdate) {

		// Records whether the latest parse attempt threw; each later block runs only while it is
		// true.
		Boolean faild = false;

		// accepted input date patterns, tried in order

		SimpleDateFormat curFormater1 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat curFormater2 = new SimpleDateFormat(
				"dd-MM-yyyy HH:mm:ss");
		SimpleDateFormat curFormater3 = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");
		SimpleDateFormat curFormater4 = new SimpleDateFormat("dd/MM/yyyy");

		Date dateObj = null;

		try {
			// SimpleDateFormat.parse(String) throws NullPointerException on null input, which is
			// not caught here; it parses from the start of the text and may ignore trailing
			// characters.
			dateObj = curFormater1.parse(sdate);
		} catch (ParseException e) {
			faild = true;
		}

		// Reached only when the previous pattern failed; resetting the flag lets a success here
		// stop the chain.
		if (faild == true) {
			faild = false;
			try {
				dateObj = curFormater2.parse(sdate);
			} catch (ParseException e) {
				faild = true;
			}
		}

		if (faild == true) {
			faild = false;
			try {
				dateObj = curFormater3.parse(sdate);
			} catch (ParseException e) {
				faild = true;
			}
		}

		if (faild == true) {
			faild = false;
			try {
				dateObj = curFormater4.parse(sdate);
			} catch (ParseException e) {
				faild = true;
			}
		}

		// All four patterns failed, so this placeholder is returned instead of a date.
		if (faild == true) {
			return "--/--/----";
		} else {
			// output date pattern

			SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yy");

			// Whichever pattern matched, the output is a two-digit day/month/year with any time
			// part dropped.
			String newDateStr = postFormater.format(dateObj);
			return newDateStr;
		}

	}

}
