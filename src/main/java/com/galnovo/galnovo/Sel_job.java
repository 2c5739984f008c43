/*
 * Lists every job stored in the local database and routes the user from a chosen job to other
 * screens. createAdapter fills the list from a cursor and, in the same order, refills the static
 * IDlist and reflist, so one list position indexes all three. A plain tap opens the testing screen
 * for that job. A long press shows a context menu whose handlers look up the job's row id from the
 * job number at the start of the row text and pass it on in an Intent bundle. Delete and restore
 * first go to a confirmation activity and finish in onActivityResult, and the options menu copies
 * the database file to or from external storage.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovo.database.bDBAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class Sel_job extends Activity {
	/**
	 * Public static so other classes can read them; each createAdapter call clears and refills
	 * IDlist and reflist with row ids and job numbers at the same index as the row shown in the
	 * list.
	 */
	public static ArrayList<String> joblist = new ArrayList<String>();
	public static ArrayList<String> reflist = new ArrayList<String>();
	public static ArrayList<String> IDlist = new ArrayList<String>();
	
	private bDBAdapter dbHelper;
	private Cursor cursor;
	private ListView lv1;
	private cJobs ttJob;
	String mJobNo;
	
	SharedPreferences preferences;
	private String PW;
	private String Account;
	private String COMPANY;  
	private String REPORTTEXT; 
	private long IDholder;
	private ProgressDialog pd;
	
	/**
	 * Menu item ids, some reused as request codes: CONTEXT_CONFIRM for the delete confirmation and
	 * CONTEXT_RESTORE for the restore confirmation, told apart in onActivityResult.
	 */
	protected static final int CONTEXT_REMOVE = 1;
	protected static final int CONTEXT_UPLOAD = 2;
	protected static final int CONTEXT_EDIT = 3;
	protected static final int CONTEXT_DUPLICATE = 4;
	protected static final int CONTEXT_VIEW = 5;
	protected static final int CONTEXT_PDF = 6;
	protected static final int CONTEXT_SUMMARY = 7;
	protected static final int CONTEXT_CONFIRM = 9;
	protected static final int CONTEXT_RESTORE = 99;
	int TestRowID = 0;
	/**
	 * Row id of the job awaiting delete confirmation, set in onContextItemSelected and read in
	 * onActivityResult once the confirm screen returns.
	 */
	long RemID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sel_job);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 

		// Check whether the user has put in an account name yet, if not use default generic one 
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
		// Each preference falls back to a default when unset; on first run account and pw are both
		// guest and COMPANY is an empty string.
		Account = preferences.getString("account", "guest");
		PW = preferences.getString("pw", "guest");
		COMPANY = preferences.getString("company", ""); 
		REPORTTEXT = preferences.getString("foot", "All our work is to the latest standards regarding Portable Appliance Testing using calibrated BS approved equipment.");
		// Connect to the database 
		dbHelper = new bDBAdapter(this);
		// The adapter stays open for the activity's life, which createAdapter needs, and is closed
		// in onDestroy.
		dbHelper.open();

		// Connect list adapter and display in list 
		lv1 = (ListView) findViewById(R.id.list);
		lv1.setAdapter(createAdapter());

		// Add onclick listener to the list 
		lv1.setOnItemClickListener(mMessageClickedHandler);

		// Add a context menu click listener to each item
		lv1.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {  
			public void onCreateContextMenu(ContextMenu menu, View v,  
					ContextMenuInfo menuInfo) {  
				// The third argument sets the display order; CONTEXT_UPLOAD has a case in
				// onContextItemSelected but is not added here.
				menu.add(0, CONTEXT_REMOVE, 0, "Remove item");  
				menu.add(0, CONTEXT_EDIT, 1, "Edit/View job details");  
				menu.add(0, CONTEXT_DUPLICATE, 2, "Duplicate job");
				menu.add(0, CONTEXT_VIEW, 4, "View tests");
				menu.add(0, CONTEXT_PDF, 5, "Create Report");
				menu.add(0, CONTEXT_SUMMARY, 6, "Job Summary");
			}  
		}); 
	}

	//Create options menu from XML
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.listmenu, menu);
		return true;
	}

	//Act on the options menu selections
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {
		case R.id.backup:
			if (!backup())
				Toast.makeText(this, "Backup failed", Toast.LENGTH_LONG).show();
			break;
		case R.id.restore:
			Intent myIntent = new Intent(this, Conf_res.class); 
			startActivityForResult(myIntent,CONTEXT_RESTORE); 
			break;
		case R.id.preferences:
			i = new Intent(getApplicationContext(), preferences.class);
			startActivity(i);
			break;
		}
		return true;
	}

	public boolean onContextItemSelected(MenuItem item) {  
		AdapterContextMenuInfo menuInfo;  
		String o;
		long rID = 0;
		int selected;
		menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();  
		selected = menuInfo.position;
		// Row text is the job number, two spaces, then more text, so splitting on one space leaves
		// the job number in parts[0]; 1042  Smith splits into 1042, an empty string and Smith.
		o = lv1.getAdapter().getItem(selected).toString();
		String[] parts = o.split(" ");
		mJobNo=parts[0];	
		// If the lookup throws, the trace is printed and rID stays 0, and that 0 is passed to
		// whichever case runs.
		try {
			rID = dbHelper.fetchJobRowNo(mJobNo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (item.getItemId()) {  
		case CONTEXT_REMOVE:  
			// The delete waits for the confirm screen, and rID is a local that is gone by then, so
			// RemID carries the row id.
			RemID = rID;
			Intent myIntent = new Intent(this, Conf_del.class); 
			startActivityForResult(myIntent,CONTEXT_CONFIRM); 
			menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();  
			
			break;  
		case CONTEXT_UPLOAD:  
			menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();  
			break;  
		case CONTEXT_EDIT:  
			menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();  

			// Copies the stored job's fields into a bundle with this row's id, then finishes the
			// list.
			final cJobs tJob2 = ReturnDBJob(rID);
			Bundle b2 = new Bundle();				
			b2.putLong("_id", rID);
			b2.putString("jobref", tJob2.getJobno());
			b2.putString("customer", tJob2.getCustomer());
			b2.putString("address", tJob2.getAddress());
			b2.putString("postcode", tJob2.getPostcode());
			b2.putString("contact", tJob2.getContact());
			b2.putString("telephone", tJob2.getTelephone());
			b2.putString("email", tJob2.getEmail());
			Intent intent2 = new Intent(this, Edit_jobdetails.class);
			intent2.putExtras(b2);
			startActivity(intent2);
			finish();	
			break; 
		case CONTEXT_DUPLICATE:  
			menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();  
			final cJobs tJob = ReturnDBJob(rID);
			Bundle b = new Bundle();	
			// The job number must parse as an int or parseInt throws NumberFormatException, which
			// nothing here catches; job 1042 is offered as 1043 with _id 0 in place of the source
			// row id.
			int jobref = Integer.parseInt(tJob.getJobno()); 
			b.putLong("_id", 0);
			b.putString("jobref", String.valueOf(jobref+1));
			b.putString("customer", tJob.getCustomer());
			b.putString("address", tJob.getAddress());
			b.putString("postcode", tJob.getPostcode());
			b.putString("contact", tJob.getContact());
			b.putString("telephone", tJob.getTelephone());
			b.putString("email", tJob.getEmail());
			Intent intent5 = new Intent(this, Edit_jobdetails.class);
			intent5.putExtras(b);
			startActivity(intent5);
			finish();	
			break; 
		case CONTEXT_VIEW:
			menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
			Bundle bb = new Bundle();				
			bb.putLong("_id", rID);
			bb.putInt("closescreen", 0);  
			Intent intent2t = new Intent(this, Show_tests.class);
			intent2t.putExtras(bb);
			startActivity(intent2t);
			break;
		case CONTEXT_PDF:
			Bundle bbb = new Bundle();				
			bbb.putLong("_id", rID);
			Intent intent3 = new Intent(this, Sel_report.class);
			intent3.putExtras(bbb);
			startActivity(intent3);
			finish();
			break;
		case CONTEXT_SUMMARY:
			Bundle bbbb = new Bundle();				
			bbbb.putLong("_id", rID);
			Intent intent4 = new Intent(this, Show_report.class);
			intent4.putExtras(bbbb);
			startActivity(intent4);
			break;
			
		default:  
			// Ids not handled above go to the framework's default handling, and its result is
			// returned.
			return super.onContextItemSelected(item);  
		}  
		return true;  
	}  


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) { 
		case CONTEXT_CONFIRM: {
			// The break sits inside the if, so any other result passes into the restore case,
			// whose own RESULT_OK check then does nothing.
			if (resultCode == Activity.RESULT_OK) {
				dbHelper.deleteJob(RemID);
				lv1.setAdapter(createAdapter());
				break;
			}
		}
		case CONTEXT_RESTORE: {
			if (resultCode == Activity.RESULT_OK) {
				// The database is closed before restore copies over its file.
				dbHelper.close();
				if (!restore())
					Toast.makeText(this, "Restore failed", Toast.LENGTH_LONG).show();
				// The activity finishes after a restore attempt whether or not the copy succeeded.
				finish();	
				break;
			}
		}


		}
	}

	//Create adapter to show the jobs in the list view.  Use the reflist array to hold the list of job numbers
	//used when a test is created and linked to a job
	protected ListAdapter createAdapter() {
		// Show all jobs
		cursor = dbHelper.fetchAllJobs();
		// Managing the cursor ties it to this activity's lifecycle; the shared field is
		// overwritten on each call.
		startManagingCursor(cursor);

		if((cursor.getCount())==0) {
			Toast.makeText(this, "No jobs to show", Toast.LENGTH_LONG).show();
		}

		// Clearing both lists keeps their indexes aligned with the new rows; without it, entries
		// from an earlier call would shift every index.
		IDlist.clear();
		reflist.clear();
		// Create array to store data
		ArrayList<String> mArrayList = new ArrayList<String>();

		// Move cursor to first item and put data in to array
		cursor.moveToFirst();
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list appears after the toast.
		while (cursor.isAfterLast() == false) {

			// Column 0 is the row id and column 1 the job number, read as strings; column 2
			// follows two spaces, the separator the handlers split on.
			mArrayList.add(cursor.getString(1) + "  " + cursor.getString(2));
			IDlist.add(cursor.getString(0));
			reflist.add(cursor.getString(1));	

			cursor.moveToNext();
		}

		// Set array onto adapter
		ListAdapter tdap = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mArrayList);
		return tdap;
	}

	private OnItemClickListener mMessageClickedHandler = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Toast.makeText(getApplicationContext(), ((TextView) v).getText(), Toast.LENGTH_LONG).show();
			
			String text = ((TextView) v).getText().toString();
			String[] parts = text.split(" ");
			mJobNo=parts[0];	
		
			// Only a row with text goes on to the testing screen; any exception from the lookup is
			// ignored.
			if(text.length()>0) {
				try {
					dbHelper.fetchJobRowNo(mJobNo);
				} catch (Exception e) {} 
			
			//Send the user straight onto the test screen
			Intent answer = new Intent();  
			// RESULT_OK with an empty Intent tells an activity that started this one for a result
			// that a job was picked.
			setResult(RESULT_OK, answer);  

			Intent myIntent = new Intent(v.getContext(), Testing.class); 
			// For an ArrayAdapter the item id equals the position, so id indexes reflist and
			// IDlist, which were filled in row order; both values are sent as strings.
			myIntent.putExtra("jobno", "" + reflist.get((int) id));
			myIntent.putExtra("jobID", "" + IDlist.get((int) id));                                
			startActivityForResult(myIntent,0); 
			finish();	

			}
		}
	};



	private cJobs ReturnDBJob(Long jobNo) {
		cJobs tJob = new cJobs();
		// Reads fields by column name from the cursor's current row and replaces the shared cursor
		// field; a missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
		cursor = dbHelper.fetchJob(jobNo);
		startManagingCursor(cursor);

		tJob.setJobno(cursor.getString(cursor.getColumnIndexOrThrow("jobno")));
		tJob.setCustomer(cursor.getString(cursor.getColumnIndexOrThrow("customer")));	
		tJob.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
		tJob.setPostcode(cursor.getString(cursor.getColumnIndexOrThrow("postcode")));
		tJob.setContact(cursor.getString(cursor.getColumnIndexOrThrow("contact")));	
		tJob.setTelephone(cursor.getString(cursor.getColumnIndexOrThrow("telephone")));
		tJob.setUsername(cursor.getString(cursor.getColumnIndexOrThrow("user")));	
		tJob.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("pass")));	
		tJob.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));	

		return(tJob);
	}

	private boolean backup() {
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();
			// Nothing is copied when external storage can't be written or the database file is
			// absent, yet the method still returns true; only an exception gives false.
			if(sd.canWrite()) {
				String currentDBPath = "/data/com.galnovo.patmater/databases/galnovo1";
				String backupDBPath = "GalnoVo_BACKUP";
				File currentDB = new File(data,currentDBPath);
				File backupDB = new File(sd,backupDBPath);
				if(currentDB.exists()) {
					try (FileChannel src = new FileInputStream(currentDB).getChannel();
							FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
						// Copies src.size() bytes into the start of the backup file;
						// try-with-resources closes both channels even if the transfer throws.
						dst.transferFrom(src, 0, src.size());
					}
					final Toast tag = Toast.makeText(getBaseContext(), "Backup has been saved to: " + sd.toString() + "/" + backupDBPath, Toast.LENGTH_LONG);
						// With a nine-second countdown ticking each second, show is called about
						// nine more times, plus once in onFinish.
						tag.show();
						// Re-show the toast to keep the message on screen longer
						new CountDownTimer(9000, 1000)
					    {   public void onTick(long millisUntilFinished) {tag.show();}
					        public void onFinish() {tag.show();}
					    }.start();
					    
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private boolean restore() {
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();
			if(sd.canWrite()) {
				String currentDBPath = "/data/com.galnovo.patmater/databases/galnovo1";
				String backupDBPath = "GalnoVo_BACKUP";
				// Here currentDB names the external backup file and backupDB the app's database
				// file, so the copy runs from storage into the database and overwrites it.
				File currentDB = new File(sd,backupDBPath);
				File backupDB = new File(data,currentDBPath);
				if(currentDB.exists()) {
					try (FileChannel src = new FileInputStream(currentDB).getChannel();
							FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
						dst.transferFrom(src, 0, src.size());
					}
					final Toast tag = Toast.makeText(getBaseContext(), "Restore has completed", Toast.LENGTH_LONG);
					tag.show();
					new CountDownTimer(9000, 1000)
				    {   public void onTick(long millisUntilFinished) {tag.show();}
				        public void onFinish() {tag.show();}
				    }.start();
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		// Closes the adapter opened in onCreate before the framework tears down the activity.
		dbHelper.close();
		super.onDestroy();
	}

	/**
	 * Returns 1 for true and 0 for false; a null argument throws NullPointerException when the if
	 * unboxes it.
	 */
	private int booleanToint(Boolean bool) {
		int state = 0; 

		if(bool) {
			state = 1; 
		}

		return(state); 
	}

}
