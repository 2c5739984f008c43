/*
 * Lists every test recorded for one job and lets the user open a test in the Testing screen or
 * delete it after a confirmation screen. onCreate reads the job id and an optional close flag from
 * the intent, opens the database helper, fills the list from a cursor, shows a count toast and
 * registers the context menu. Deletion is split over two callbacks: onContextItemSelected stores
 * the row id in RemID and starts Conf_tst. onActivityResult then deletes that id and rebuilds the
 * list, but only when the confirmation returns RESULT_OK. Every list refresh goes through
 * createAdapter, which runs a fresh query.
 */
package com.galnovo.galnovo;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovo.database.bDBAdapter;

public class Show_tests extends ListActivity{
	private bDBAdapter dbHelper;

	private long jobID = 0; // passed db ref to selected job
	
	/**
	 * When set to 1, the Edit menu action finishes this screen after starting Testing; any other
	 * value, including the default 0, keeps the screen open.
	 */
	private int closescreen=0; // passed to indicate the screen is to be closed (optionally)


	private static final int DELETE_ID = 2;
	private static final int EDIT_ID = 3;
	

	/**
	 * Request code that identifies the delete confirmation result in onActivityResult.
	 */
	protected static final int CONTEXT_CONFIRM = 9;


	
	/**
	 * Row id chosen for deletion, held between starting Conf_tst and receiving its result.
	 */
	long RemID = 0;


	// opens the selected test for editing and closes this screen

	private AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The tapped row view must be a TextView, and its text must parse as an integer, or
			// Integer.valueOf throws NumberFormatException before anything is started.
			String SelectedItem = ((TextView) v).getText().toString();
			Integer.valueOf(SelectedItem.trim());
			Intent answer = new Intent();
			// Marks this screen's own result as OK for its caller before it finishes.
			setResult(RESULT_OK, answer);
			Intent myIntent = new Intent(v.getContext(), Testing.class);
			myIntent.putExtra("jobno", "0000");
			myIntent.putExtra("jobID", "" + jobID);
			// Passes the list position, not the database row id that the Edit menu action passes.
			myIntent.putExtra("mTestID", "" + position);
			startActivityForResult(myIntent, 0);
			// After a tap this screen always closes, whatever closescreen holds.
			finish();
		}
	};


	/* Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_tests);
		getListView().setDividerHeight(2); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			jobID = extras.getLong("_id");
			// getInt gives 0 when the key is missing.
			closescreen = extras.getInt("closescreen");
			}

		// Db stuff

		dbHelper = new bDBAdapter(this);
		dbHelper.open();

		// take care of filling the list

		createAdapter();

		// Counted separately from the list cursor and shown as a toast, e.g. "12 tests".
		long testCount = dbHelper.fetchTestCount(jobID);
		
		
		
		Toast.makeText( getApplicationContext(), ""+testCount+" tests", 20).show();

		// context menu
				
		registerForContextMenu(getListView());


	}

	@Override
	public void onDestroy() {
		dbHelper.close();
		super.onDestroy();
	}

	
	
	
	
	
	// Standard popup code
	
	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		
		AdapterView.AdapterContextMenuInfo info = null;
		int selected =0;
		
		switch (item.getItemId()) {
		
		case DELETE_ID:
			info = (AdapterView.AdapterContextMenuInfo)
			item.getMenuInfo();
			// info.id is the row id the cursor adapter reports for the long-pressed item; it is
			// narrowed to int before being stored.
			RemID = (int)info.id;
			Intent sIntent = new Intent(this, Conf_tst.class);
			startActivityForResult(sIntent, CONTEXT_CONFIRM);

			

			
			// Nothing is deleted yet; onActivityResult does that if Conf_tst returns RESULT_OK.
			return true;
			
			
		case EDIT_ID:
			info = (AdapterView.AdapterContextMenuInfo)
	        item.getMenuInfo();
			selected = (int)info.id;
			Intent myIntent = new Intent(this, Testing.class);
			myIntent.putExtra("jobno", "0000");
			myIntent.putExtra("jobID", "" + jobID);
			// Sends the database row id here, whereas a plain tap sends the list position.
			myIntent.putExtra("mTestID", "" + selected);
			
			startActivityForResult(myIntent, 0);
			

            if (closescreen==1) {finish();} // caller opted to close this screen when leaving 

		}
		// The Edit case falls through to this line and returns the superclass result.
		return super.onContextItemSelected(item);
	}
	
	
	
	
	
	// standard response routine
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		
		case CONTEXT_CONFIRM:{
			// Any other result code, such as a cancelled confirmation, leaves the test in place.
			if (resultCode == RESULT_OK) {

				// delete has been confirmed!
				dbHelper.deleteTest(RemID);
				// Rebuilt so the deleted row disappears from the list.
				createAdapter();
				


			}

			break;
		}
		
		
		
		
	}
	}
	
	
	
	private void DeleteItem() {
		
		// Reports the helper's boolean result in a toast and then refreshes the list in either
		// case.
		if (dbHelper.deleteTest(RemID)) {
			Toast.makeText( getApplicationContext(), "Deleted OK", 5 ).show();
		} else {
			Toast.makeText( getApplicationContext(), "Delete failed", 5 ).show();
		}

		createAdapter();

		
	}
	

	private void createAdapter() {
		
		// SimpleCursorAdapter needs the cursor to include a column named "_id", which also becomes
		// the id passed to item clicks and context menus.
		Cursor fetchInfo = dbHelper.fetchTestsFormat(jobID);
		startManagingCursor(fetchInfo);

		// Paired by index with the view ids below, so both arrays must keep the same length and
		// order; e.g. "testdate" goes to textView7 and "result" to textView6.
		String[] from = new String[] { "labelno", "item", "location", "earth",
				"fuse", "testdate", "result", "visual", "failreason",
				"testedby", "notes" };

		int[] to = new int[] { R.id.textView1, R.id.textView2, R.id.textView3,
				R.id.textView4, R.id.textView5, R.id.textView7, R.id.textView6,
				R.id.txtVis, R.id.txtFail, R.id.txtBy, R.id.txtNotes };

		SimpleCursorAdapter notes = new SimpleCursorAdapter(this,
				R.layout.show_testrow, fetchInfo, from, to);

		setListAdapter(notes);

	}
	
	
	
	
	
	// context menu
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
	super.onCreateContextMenu(menu, v, menuInfo);
	// These item ids must match the DELETE_ID and EDIT_ID cases in onContextItemSelected.
	menu.add(0, DELETE_ID, 0, "Delete test!");
	menu.add(0, EDIT_ID, 0, "Edit test");
	}




}
