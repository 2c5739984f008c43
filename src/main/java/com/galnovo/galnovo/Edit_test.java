/*
 * Screen for correcting one saved test record. onCreate binds every input, opens bDBAdapter and,
 * when extras exist, loads the record named by "TestID" through Populate. Save runs Validate and,
 * only if it passes, SaveTest writes the edited values back with updateTest and the screen closes.
 * Values the form does not show, such as the two ids, test date, tester and upload flag, are kept
 * in fields by Populate so SaveTest can write them back unchanged.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.galnovo.database.bDBAdapter;

public class Edit_test extends Activity {
	private Long TestID;
	private bDBAdapter dbHelper;
	private Cursor cursor;

	private EditText labelno;
	private EditText oldref;
	private EditText location;
	private EditText item;
	private EditText notes;
	private EditText ival;
	private EditText earth;
	private EditText itemclass;
	private EditText fuse;
	private EditText insulation;
	private EditText leakage;
	private EditText failreason;
	private CheckBox cfuse;
	private CheckBox cplug;
	private CheckBox crepair;
	private CheckBox c415;
	private CheckBox cmwt;
	private CheckBox visual;
	private CheckBox pass;
	private boolean uploaded;
	private String testdate;
	private String testedby;
	/**
	 * tid and rid come from cursor columns 1 and 0 and are passed as the first two arguments of
	 * updateTest.
	 */
	private long tid;
	private long rid;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.edit_test);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		labelno = (EditText)findViewById(R.id.txtLabelno);
		oldref = (EditText)findViewById(R.id.txtOldno);		
		location = (EditText)findViewById(R.id.txtLocation);
		item = (EditText)findViewById(R.id.txtAppliance);	
		notes = (EditText)findViewById(R.id.txtNotes);
		ival = (EditText)findViewById(R.id.txtInterval);
		earth = (EditText)findViewById(R.id.txtEarth);
		itemclass = (EditText)findViewById(R.id.txtClass);
		fuse = (EditText)findViewById(R.id.txtFuse);
		insulation = (EditText)findViewById(R.id.txtInsulation);
		leakage = (EditText)findViewById(R.id.txtLeakage);
		failreason = (EditText)findViewById(R.id.txtFailreason);
		cfuse = (CheckBox)findViewById(R.id.chkFuse);
		cplug = (CheckBox)findViewById(R.id.chkPlug);
		crepair = (CheckBox)findViewById(R.id.chkRepair);
		c415 = (CheckBox)findViewById(R.id.chk415);
		cmwt = (CheckBox)findViewById(R.id.chkMwt);
		visual = (CheckBox)findViewById(R.id.chkVisual);
		pass = (CheckBox)findViewById(R.id.chkPass);
		dbHelper = new bDBAdapter(this);
		dbHelper.open();
		//Get the item selected from the previous screen
		Bundle b = getIntent().getExtras();
	    if(b != null)
	    {
	        // getInt yields 0 when "TestID" is missing, and that 0 is still used for the lookup.
	        Integer testId = b.getInt("TestID");
	        TestID = testId.longValue();
	        Populate();
	    }	
	}	

	@Override
	public void onDestroy() {
		// The adapter opened in onCreate is closed here, when the activity is destroyed.
		dbHelper.close();
		super.onDestroy();
	}

	private void Populate() 
	{		
		// Reads by position: 0 and 1 ids, 2 to 9 label through leakage, 10 to 15 flags, 16 fail
		// reason, 17 test date, 18 interval, 19 tester, 20 upload flag, 21 old reference, 22 the
		// 415 flag and 23 notes; the loop refills the form for each row, so with several rows the
		// last one wins.
		cursor = dbHelper.ReturnTest(TestID);
		startManagingCursor(cursor);
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {			
			rid = cursor.getLong(0);
			tid = cursor.getLong(1);
			String val0 = (cursor.getString(2));
			labelno.setText(val0);								
			val0 = (cursor.getString(3));
			item.setText(val0);
			val0 = (cursor.getString(4));
			location.setText(val0);
			val0 = (cursor.getString(5));
			itemclass.setText(val0);
			val0 = (cursor.getString(6));
			fuse.setText(val0);
			val0 = (cursor.getString(7));
			earth.setText(val0);
			val0 = (cursor.getString(8));
			insulation.setText(val0);
			val0 = (cursor.getString(9));
			leakage.setText(val0);
			val0 = (cursor.getString(10));
									
			// Flags arrive as text and count as set only when the value is exactly "1"; "0" or any
			// other text clears the box.
			if (val0.equals("1")) {
				cfuse.setChecked(true);
			}
			else {
				cfuse.setChecked(false);
			}
			val0 = (cursor.getString(11));
			if (val0.equals("1")) {
				cplug.setChecked(true);
			}
			else {
				cplug.setChecked(false);
			}
			val0 = (cursor.getString(12));
			if (val0.equals("1")) {
				crepair.setChecked(true);
			}
			else {
				crepair.setChecked(false);
			}
			val0 = (cursor.getString(13));
			if (val0.equals("1")) {
				cmwt.setChecked(true);
			}
			else {
				cmwt.setChecked(false);
			}
			val0 = (cursor.getString(14));
			if (val0.equals("1")) {
				visual.setChecked(true);
			}
			else {
				visual.setChecked(false);
			}
			val0 = (cursor.getString(15));
			if (val0.equals("1")) {
				pass.setChecked(true);
			}
			else {
				pass.setChecked(false);
			}
			val0 = (cursor.getString(16));
			failreason.setText(val0);	    	    	    
			val0 = (cursor.getString(17));
			testdate = val0;	    	   
			val0 = cursor.getString(18);
			ival.setText(val0);
			val0 = cursor.getString(19);
			testedby = val0;	    	    	    
			val0 = cursor.getString(20);
			if (val0.equals("1")) {
				this.uploaded = true;
			}
			else {
				this.uploaded = false;
			}
			val0 = cursor.getString(21);
			oldref.setText(val0);
			val0 = cursor.getString(22);
			if (val0.equals("1")) {
				c415.setChecked(true);
			}
			else {
				c415.setChecked(false);
			}
			val0 = cursor.getString(23);
			notes.setText(val0);			
			cursor.moveToNext();
		}	
	}
	
	/**
	 * Parses the numbers first and returns at the first one that fails, then checks text fields
	 * and ranges in a chain that reports only the first problem. A bad fuse is reset to 0 and
	 * accepted, while bad insulation or leakage is reset to 0 and fails with no toast, so a second
	 * tap on Save can succeed. Example: class 2, fuse 13 and interval 12 pass; interval 1 or class
	 * 4 fails.
	 */
	private Boolean Validate() {
		Integer zClass = 1;
		Integer zFuse = 0;
		Double zEarth;
		Double zInsulation;
		Double zLeakage;
		boolean success = true;
		
		zEarth = (double) 0;
		zInsulation = (double) 0;
		zLeakage = (double) 0;
		
		try {
			// Any text that is not an integer, including blank, lands in the catch.
			zClass = Integer.valueOf(itemclass.getText().toString()).intValue();
		}
		catch(Exception ex) {
			Toast.makeText(getApplicationContext(), "Appliance class cannot be blank!", 5).show();
			return false;
		}
		
		try {
			zFuse = Integer.valueOf(fuse.getText().toString()).intValue();
		}
		catch(Exception ex) {
			// zFuse keeps 0, which passes the 0 to 100 fuse range check below.
			fuse.setText("0");
		}
		Integer zInterval;
		try {
			zInterval = Integer.valueOf(ival.getText().toString()).intValue();
		}
		catch(Exception ex) {
			Toast.makeText(getApplicationContext(), "Test interval cannot be blank!", 5).show();
			return false;
		}
		
		try {
			zEarth = Double.valueOf(earth.getText().toString()).doubleValue();
		}
		catch (Exception ex) {
			Toast.makeText(getApplicationContext(), "Earth cannot be blank! Use 99 for No Earth or 0 for N/A.", 5).show();
			return false;
		}
		try {
			zInsulation = Double.valueOf(insulation.getText().toString()).doubleValue();
		}
		catch(Exception ex) {
			insulation.setText("0");
			return false;
		}
		try {
			zLeakage = Double.valueOf(leakage.getText().toString()).doubleValue();
		}
		catch(Exception ex) {
			leakage.setText("0");
			return false;
		}
		
		if (labelno.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "Label number cannot be blank!", 5).show();			
			success = false;
		}
		else {
			if (location.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "Location cannot be blank!", 5).show();
				success = false;
			}
			else {			
				if (item.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "Appliance description cannot be blank!", 5).show();
					success = false;
				}
				else {
					if (zClass !=1 && zClass !=2 && zClass != 3) {
						Toast.makeText(getApplicationContext(), "Item class must be 1, 2 or 3!", 5).show();
						success = false;
					}
					else {
						if (zFuse <0 || zFuse >100) {
							Toast.makeText(getApplicationContext(), "Fuse size is not valid!", 5).show();
							success = false;
						}
						else {
							// Accepted intervals are 2 to 120 inclusive; 1 is rejected by the <=
							// test.
							if (zInterval <=1 || zInterval >120) {
								Toast.makeText(getApplicationContext(), "Test interval is not valid!", 5).show();
								success = false;							
							}			
						}
					}
				}
			}
		}
		return success;
		
	}
	//Handler for when we click on Save
	public void onbtnSaveClick(View view) {
		// The screen closes only after a save; when validation fails it stays open with the form
		// as edited.
		if  (Validate()) {
			SaveTest();
			finish();
		}
		
		
	}
	/**
	 * Parses the fields again without catching errors, relying on Validate having just accepted
	 * the same text; for example earth "0.15" becomes 0.15. The initial defaults are always
	 * overwritten.
	 */
	private void SaveTest() {
		Double tItemEarth =(double) 0;
		Double tItemIns = (double) 0;
		Double tItemLeak = (double) 0;		
		Integer tItemClass = 1;
		Integer tItemFuse = 12;
		Integer tItemInterval = 12;
		
		tItemEarth = Double.valueOf(earth.getText().toString()).doubleValue();
		tItemIns = Double.valueOf(insulation.getText().toString()).doubleValue();
		tItemLeak = Double.valueOf(leakage.getText().toString()).doubleValue();
			
		tItemClass = Integer.valueOf(itemclass.getText().toString()).intValue();			
	    tItemFuse = Integer.valueOf(fuse.getText().toString()).intValue();	    
	    tItemInterval = Integer.valueOf(ival.getText().toString()).intValue();
	    Boolean tChangePlug = cplug.isChecked();
	    Boolean tRepair = crepair.isChecked();
	    Boolean tVisualOk = visual.isChecked();
	    Boolean tChangeFuse = cfuse.isChecked();
	    Boolean tMw = cmwt.isChecked();
	    Boolean tPass = pass.isChecked();
	    Boolean t415 = c415.isChecked();
	    // The last three arguments are fixed at 0.0, false and 0 rather than read from the form.
	    dbHelper.updateTest(rid, tid, labelno.getText().toString(), item.getText().toString(), location.getText().toString(),tItemClass, tItemFuse, tItemEarth,
	    		tItemIns, tItemLeak, tChangeFuse, tChangePlug, tRepair, tMw, tVisualOk, tPass, failreason.getText().toString(), testdate, tItemInterval, 
	    		testedby, this.uploaded, oldref.getText().toString(),t415, notes.getText().toString(), 0.0, false, 0);
	    	    		
	}

}
