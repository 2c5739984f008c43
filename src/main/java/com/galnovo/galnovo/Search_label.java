/*
 * Looks up a stored test by label and loads its details into the shared Testing.test object.
 * onCreate restores the saved prefix and checkbox choices from the default shared preferences and
 * opens the database, which onDestroy closes. A search pads the number with zeros, saves the
 * current choices, queries by the uppercased prefix plus number, copies the matching row into
 * Testing.test, sets Testing.oldRef and finishes with RESULT_OK. The Hold path does the same and
 * also records the label number on the test.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.galnovo.database.bDBAdapter;

public class Search_label extends Activity {
	/**
	 * Looks up a label in the tests database and loads the stored test details
	 * for the appliance into the current test.
	 */
	
	private EditText prefix;
	private EditText labno;
	private CheckBox chkbox;
	private CheckBox chkholder;
	
	private bDBAdapter mDbHelper;
	SharedPreferences preferences;
	
	/**
	 * 0 or 1 flag read from "prefixstore"; nonzero means the saved prefix is shown again.
	 */
	Integer chkPrefix = 0;
	Integer chkHoldLoc = 0;
	/**
	 * Read once when the activity is built, so the typing watcher uses this value while the search
	 * methods read the digit count again.
	 */
	Integer Dgts = Testing.label.getDigits();
	String Prefix = "";
	/**
	 * Row id parsed from the "jobID" extra whenever extras are present.
	 */
	private Long TESTmRowId;	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_label);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		prefix = (EditText)findViewById(R.id.editPrefix);
		labno = (EditText)findViewById(R.id.editLabel);
		chkbox = (CheckBox)findViewById(R.id.chkPrefix);
		chkholder = (CheckBox)findViewById(R.id.chkHold);
		
		Bundle extras = getIntent().getExtras();
        if (extras != null) { //get the ID value from extras
			String TRowId = extras.getString("jobID"); 
			TESTmRowId = Long.parseLong(TRowId);
		}
        
      //open the DB
        mDbHelper = new bDBAdapter(this);
        mDbHelper.open(); 
        
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// If reading any stored value fails, for example a key saved with another type, all three
		// values fall back to their defaults.
		try {
		chkPrefix = preferences.getInt("prefixstore",0);
		Prefix = preferences.getString("sprefix", "");
		chkHoldLoc = preferences.getInt("locholder", 0);
		}
		
		catch(Exception E) {
			chkPrefix = 0;
			chkHoldLoc = 0;
			Prefix = "";
		}
		
		prefix.setText(Prefix);
		
		// The saved prefix is shown only when the "prefixstore" flag is set; otherwise the field
		// is cleared.
		if (chkPrefix == 0)
		{
			prefix.setText("");
			chkbox.setChecked(false);
		}
		else chkbox.setChecked(true);
		
		if (chkHoldLoc == 0)
		{
			chkholder.setChecked(false);
		}
		else chkholder.setChecked(true);
		
		labno = (EditText)findViewById(R.id.editLabel);
		// Focus goes to the number field so a label can be typed or scanned at once.
		labno.setFocusableInTouchMode(true);
		labno.requestFocus();
		
		labno.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// A full label with a two character prefix was entered: split it and search
				if (labno.getText().toString().length() == (Dgts + 2)){
					// A non-numeric entry of Dgts + 2 characters is taken as prefix plus number:
					// with Dgts 6, "AB001234" splits into "AB" and "001234", while an all-digit
					// entry of that length is left alone.
					if (isNumeric(labno.getText().toString()) == false) {
						String prf = labno.getText().toString();
						prefix.setText(prf.substring(0, 2));
						// This setText fires the watcher again, but the new length is Dgts, not
						// Dgts + 2, so it does not split a second time.
						labno.setText(prf.substring(2, Dgts +2 ));
						doSearch();
					}
				}
			}
        });
		
	}
	
	@Override
	public void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}
	
	 /**
	  * Returns true when Double.parseDouble accepts the whole string, which also allows a sign,
	  * decimal point, exponent or surrounding whitespace.
	  */
	 public static boolean isNumeric(String str)
	  {
	    try
	    {
	      double d = Double.parseDouble(str);
	    }
	    catch(NumberFormatException nfe)
	    {
	      return false;
	    }
	    return true;
	  }
	public void onbtnSearch(View v) {
		
	
		doSearch();
		
	}
	
	/**
	 * Runs the search variant that also writes the label number to Testing.test.
	 */
	public void onbtnHold(View v) {
		
		
		doSearchKeep();
		
	}
	
	public void doSearch() {

		labno.setText(labno.getText().toString().trim());
		// Insert leading zeros
		String pad = "";
	
		int iter = 0;
		int dgt = Testing.label.getDigits();
		// With 6 digits and "123" typed, iter is 3 and the number becomes "000123"; a longer entry
		// gives a negative iter and is kept untrimmed.
		iter = dgt - labno.length();
		if(labno.getText().length() < dgt ) {
			for(int ct =0; ct<iter;ct++){
				pad = pad + "0";
			}
		}
		labno.setText(pad+labno.getText());
		// Update Default values in preferences file
		SharedPreferences.Editor edit = preferences.edit();
		// The prefix text is saved every time; the flags only decide whether it and the hold
		// choice are restored next time.
		edit.putString("sprefix", prefix.getText().toString().trim());
		if (chkbox.isChecked() ==true) {
			edit.putInt("prefixstore", 1);
		}
		else {
			edit.putInt("prefixstore", 0);
		}
		
		if (chkholder.isChecked() ==true) {
			edit.putInt("locholder", 1);
		}
		else {
			edit.putInt("locholder", 0);
		}
		
		// commit writes synchronously, so the values are stored before the screen finishes.
		edit.commit();
		
		//Retrieve data
		String search;
		// For example prefix "ab" with number "000123" gives the key "AB000123".
		search = prefix.getText().toString().trim() + labno.getText().toString().trim();  
		search = search.toUpperCase(); //no lower case
		

		Cursor cursor = null;
		cursor =  mDbHelper.searchTests(search);
		startManagingCursor(cursor);
		
		if (cursor.getCount() > 0) {
			
		
			// Location is copied only when Hold Location is ticked; otherwise Testing.test keeps
			// its current location.
			if (chkholder.isChecked() ==true)
			{
				Testing.test.setLocation(cursor.getString(cursor.getColumnIndex("location")));
			}
			
			Testing.test.setItem(cursor.getString(cursor.getColumnIndex("item")));
			// Numeric columns are read as text and parsed, so a non-numeric stored value throws.
			Testing.test.setClass(Integer.parseInt(cursor.getString(cursor.getColumnIndex("itemclass"))));
			Testing.test.setEarth(Double.parseDouble(cursor.getString(cursor.getColumnIndex("earth"))));
			Testing.test.setInsulation(Double.parseDouble(cursor.getString(cursor.getColumnIndex("insulation"))));
			Testing.test.setLeakage(Double.parseDouble(cursor.getString(cursor.getColumnIndex("leakage"))));
			Testing.test.setFuse(Integer.parseInt(cursor.getString(cursor.getColumnIndex("fuse"))));
			Testing.test.setTestedBy(cursor.getString(cursor.getColumnIndex("testedby")));
			Testing.oldRef = search;
			Toast.makeText(getApplicationContext(),"LABEL FOUND", Toast.LENGTH_LONG).show();
		}
		else 
			{
			// On a miss only the item is cleared; the other test fields keep their earlier values.
			Testing.test.setItem("");
			
			// Since the number was padded above, it is empty here only when the digit count is
			// zero or less.
			if (labno.getText().toString().trim().equals("") )
			{
				Testing.oldRef = "";
				
			}
			else {Testing.oldRef = search;}
			Toast.makeText(getApplicationContext(),"NOT FOUND, NO TEST DETAILS LOADED", Toast.LENGTH_LONG).show();
		}
				
		
		// The result carries no extras; the caller reads the outcome from Testing.test and
		// Testing.oldRef.
		Intent answer = new Intent();
	
		setResult(RESULT_OK, answer);
		
		finish();
				
	}
	/**
	 * Runs the same padding, preference saving and lookup as doSearch.
	 */
	public void doSearchKeep() {

		labno.setText(labno.getText().toString().trim());
		// Insert leading zeros
		String pad = "";
	
		int iter = 0;
		int dgt = Testing.label.getDigits();
		iter = dgt - labno.length();
		if(labno.getText().length() < dgt ) {
			for(int ct =0; ct<iter;ct++){
				pad = pad + "0";
			}
		}
		labno.setText(pad+labno.getText());
		// Update Default values in preferences file
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("sprefix", prefix.getText().toString().trim());
		if (chkbox.isChecked() ==true) {
			edit.putInt("prefixstore", 1);
		}
		else {
			edit.putInt("prefixstore", 0);
		}
		
		if (chkholder.isChecked() ==true) {
			edit.putInt("locholder", 1);
		}
		else {
			edit.putInt("locholder", 0);
		}
		
		edit.commit();
		
		//Retrieve data
		String search;
		search = prefix.getText().toString().trim() + labno.getText().toString().trim();  
		search = search.toUpperCase(); //no lower case
		

		Cursor cursor = null;
		cursor =  mDbHelper.searchTests(search);
		startManagingCursor(cursor);
		
		if (cursor.getCount() > 0) {
			
		
			if (chkholder.isChecked() ==true)
			{
				Testing.test.setLocation(cursor.getString(cursor.getColumnIndex("location")));
			}
			// Unlike doSearch, the searched key is stored as the test's label number.
			Testing.test.setLabelNo(search);
			Testing.test.setItem(cursor.getString(cursor.getColumnIndex("item")));
			Testing.test.setClass(Integer.parseInt(cursor.getString(cursor.getColumnIndex("itemclass"))));
			Testing.test.setEarth(Double.parseDouble(cursor.getString(cursor.getColumnIndex("earth"))));
			Testing.test.setInsulation(Double.parseDouble(cursor.getString(cursor.getColumnIndex("insulation"))));
			Testing.test.setLeakage(Double.parseDouble(cursor.getString(cursor.getColumnIndex("leakage"))));
			Testing.test.setFuse(Integer.parseInt(cursor.getString(cursor.getColumnIndex("fuse"))));
			Testing.test.setTestedBy(cursor.getString(cursor.getColumnIndex("testedby")));
			Testing.oldRef = search;
			Toast.makeText(getApplicationContext(),"LABEL FOUND", Toast.LENGTH_LONG).show();
		}
		else 
			{
			Testing.test.setItem("");
			// The label number is set even on a miss, so the typed label stays with the test.
			Testing.test.setLabelNo(search);
			
			if (labno.getText().toString().trim().equals("") )
			{
				Testing.oldRef = "";
				
			}
			else {Testing.oldRef = search;}
			Toast.makeText(getApplicationContext(),"NOT FOUND, NO TEST DETAILS LOADED", Toast.LENGTH_LONG).show();
		}
				
		
		Intent answer = new Intent();
	
		setResult(RESULT_OK, answer);
		
		// Finishing returns RESULT_OK to the caller whether or not the label was found.
		finish();
				
	}

}
