/*
 * Edits the label settings held on the shared Testing.label object: three counts with their
 * two-character prefixes, which of the three groups is current, and a test interval of 3, 6, 12,
 * 24, 36, 48 or 60. onResume copies the stored values into the views through updateui. The group
 * and interval buttons write their choice back at once. Prefixes and counts are written only when
 * Done calls assignValues, which then returns RESULT_OK with "TOSAVE" set to "1".
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class Sel_label extends Activity {
	
	private EditText labno1, labno2, labno3;
	/**
	 * Read once when the activity object is built, so a later change to the digit setting is not
	 * seen until the activity is created again.
	 */
	Integer Dgts = Testing.label.getDigits();
	
	/**
	 * Interval buttons are kept as fields because both updateui and the onClick handlers set them.
	 */
	RadioButton i3, i6, i12, i24, i36, i48, i60;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sel_label);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		i3  = (RadioButton) findViewById(R.id.Radio3);
		i6  = (RadioButton) findViewById(R.id.Radio6);
		i12 = (RadioButton) findViewById(R.id.Radio12);
		i24 = (RadioButton) findViewById(R.id.Radio24);
		i36 = (RadioButton) findViewById(R.id.Radio36);
		i48 = (RadioButton) findViewById(R.id.Radio48);
		i60 = (RadioButton) findViewById(R.id.Radio60);

		labno1  = (EditText) findViewById(R.id.txtRef1);
		labno2  = (EditText) findViewById(R.id.txtRef2);
		labno3  = (EditText) findViewById(R.id.txtRef3);

		// Gives the first count field focus when the screen opens, so input goes there first.
		labno1.setFocusableInTouchMode(true);
		labno1.requestFocus();

		// A scanned label with a two-character prefix is split into prefix and number
		labno1.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// With Dgts 3, "AB123" has length 5 and fails the numeric parse, so txtPre1 gets
				// "AB" and the field is left with "123". A fully numeric entry of the same length
				// is left as it is. The setText call fires this watcher again, but the new text
				// has only Dgts characters, so the split does not repeat.
				if (labno1.getText().toString().length() == (Dgts + 2))
				{
					if (isNumeric(labno1.getText().toString()) == false)
					{
						TextView t1 = (TextView) findViewById(R.id.txtPre1);
						String prf = labno1.getText().toString();
						t1.setText(prf.substring(0, 2));
						labno1.setText(prf.substring(2, Dgts + 2));
					}
				}
			}
		});

				// Same split as the first field, for the second count and txtPre2.
				labno2.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (labno2.getText().toString().length() == (Dgts + 2))
					{
						if (isNumeric(labno2.getText().toString()) == false)
						{
							TextView t2 = (TextView) findViewById(R.id.txtPre2);
							String prf = labno2.getText().toString();
							t2.setText(prf.substring(0, 2));
							labno2.setText(prf.substring(2, Dgts + 2));
						}
					}
				}
			});
				
				// Same split as the first field, for the third count and txtPre3.
				labno3.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (labno3.getText().toString().length() == (Dgts + 2))
					{
						if (isNumeric(labno3.getText().toString()) == false)
						{
							TextView t3 = (TextView) findViewById(R.id.txtPre3);
							String prf = labno3.getText().toString();
							t3.setText(prf.substring(0, 2));
							labno3.setText(prf.substring(2, Dgts + 2));
						}
					}
				}
			});
	}
	
	protected void onPause() {
		super.onPause();
		
	}
	
	
	public void onResume() {
	   super.onResume();
	   
	   updateui();
	   
	}

	/**
	 * Gets its answer from Double.parseDouble: "123" and "1.5e3" give true, and "AB123" and ""
	 * give false. Surrounding whitespace is ignored by the parse, and text such as "NaN" also
	 * counts as numeric.
	 */
	public static boolean isNumeric(String str)
	{
	  try
	  {
	    double d = Double.parseDouble(str);
	  }
	  catch(NumberFormatException nfe) { return false; }
	  return true;
	}

	
	/**
	 * Copies the stored state into the views. Group 0, 1 or 2 checks rad1, rad2 or rad3, and any
	 * other value leaves those buttons as they are.
	 */
	public void updateui()
	{
		RadioButton r1 = ((RadioButton)findViewById(R.id.rad1));
		RadioButton r2 = ((RadioButton)findViewById(R.id.rad2));
		RadioButton r3 = ((RadioButton)findViewById(R.id.rad3));
		if (Testing.label.getCurrentGroup() == 0)
		{
			r1.setChecked(true);
			r2.setChecked(false);
			r3.setChecked(false);
		}
		else if  (Testing.label.getCurrentGroup() == 1)
		{
			r1.setChecked(false);
			r2.setChecked(true);
			r3.setChecked(false);
		}
		else if  (Testing.label.getCurrentGroup() == 2)
		{
			r1.setChecked(false);
			r2.setChecked(false);
			r3.setChecked(true);
		}

		TextView t1 = (TextView) findViewById(R.id.txtPre1);
		TextView t2 = (TextView) findViewById(R.id.txtPre2);
		TextView t3 = (TextView) findViewById(R.id.txtPre3);
		// These ids are the same EditTexts as the labno fields. Setting them here passes through
		// the watchers, so a stored label of Dgts+2 non-numeric characters would be split again.
		TextView u1 = (TextView) findViewById(R.id.txtRef1);
		TextView u2 = (TextView) findViewById(R.id.txtRef2);
		TextView u3 = (TextView) findViewById(R.id.txtRef3);
		t1.setText(Testing.label.getPrefixString(0));
		t2.setText(Testing.label.getPrefixString(1));
		t3.setText(Testing.label.getPrefixString(2));
		u1.setText(Testing.label.getLabelString(0));
		u2.setText(Testing.label.getLabelString(1));
		u3.setText(Testing.label.getLabelString(2));
		
		// Each known interval checks its own button. A value outside the seven listed leaves every
		// interval button as it was.
		if (Testing.label.getTestInterval() == 3)
		{
			i3.setChecked(true);
			i6.setChecked(false);
			i12.setChecked(false);
			i24.setChecked(false);
			i36.setChecked(false);
			i48.setChecked(false);
		}
		if (Testing.label.getTestInterval() == 6)
		{
			i3.setChecked(false);
			i6.setChecked(true);
			i12.setChecked(false);
			i24.setChecked(false);
			i36.setChecked(false);
			i48.setChecked(false);
		}
		if (Testing.label.getTestInterval() == 12)
		{
			i3.setChecked(false);
			i6.setChecked(false);
			i12.setChecked(true);
			i24.setChecked(false);
			i36.setChecked(false);
			i48.setChecked(false);
		}
		if (Testing.label.getTestInterval() == 24)
		{
			i3.setChecked(false);
			i6.setChecked(false);
			i12.setChecked(false);
			i24.setChecked(true);
			i36.setChecked(false);
			i48.setChecked(false);
		}

		if (Testing.label.getTestInterval() == 36)
		{
			i3.setChecked(false);
			i6.setChecked(false);
			i12.setChecked(false);
			i24.setChecked(false);
			i36.setChecked(true);
			i48.setChecked(false);
		}
		if (Testing.label.getTestInterval() == 48)
		{
			i3.setChecked(false);
			i6.setChecked(false);
			i12.setChecked(false);
			i24.setChecked(false);
			i36.setChecked(false);
			i48.setChecked(true);
		}
			
		if (Testing.label.getTestInterval() == 60)
		{
			i3.setChecked(false);
			i6.setChecked(false);
			i12.setChecked(false);
			i24.setChecked(false);
			i36.setChecked(false);
			i48.setChecked(false);
			i60.setChecked(true);
		}
		
	}

	/**
	 * Only onbtnDoneClick calls this, so prefix and count edits are stored only when Done is
	 * pressed.
	 */
	private void assignValues(){
	TextView t1 = (TextView) findViewById(R.id.txtPre1);
	TextView t2 = (TextView) findViewById(R.id.txtPre2);
	TextView t3 = (TextView) findViewById(R.id.txtPre3);
	TextView u1 = (TextView) findViewById(R.id.txtRef1);
	TextView u2 = (TextView) findViewById(R.id.txtRef2);
	TextView u3 = (TextView) findViewById(R.id.txtRef3);
	
	// An empty field is filled with "001", which shows the default and parses below to 1.
	if(u1.getText().length() == 0)
	{
		u1.setText("001");
	}
	if(u2.getText().length() == 0)
	{
		u2.setText("001");
	}
	if(u3.getText().length() == 0)
	{
		u3.setText("001");
	}
	
	// A count that fails Integer.parseInt, such as "12a", is stored as 1 for that group instead.
	try
	{
	Testing.label.setCount(0, Integer.parseInt(u1.getText().toString()));
	}
	catch (Exception e)
	{
		Testing.label.setCount(0, 1);
	}
	try
	{
	Testing.label.setCount(1, Integer.parseInt(u2.getText().toString()));
	}
	catch (Exception e)
	{
		Testing.label.setCount(1, 1);
	}
	try
	{
	Testing.label.setCount(2, Integer.parseInt(u3.getText().toString()));
	}
	catch (Exception e)
	{
		Testing.label.setCount(2, 1);
	}
	

	// Prefixes are trimmed and upper-cased before they are stored by group index, so "ab " becomes
	// "AB".
	String zPrefix1 = t1.getText().toString().trim();
	String zPrefix2 = t2.getText().toString().trim();
	String zPrefix3 = t3.getText().toString().trim();
	
	zPrefix1 = zPrefix1.toUpperCase();	
	zPrefix2 = zPrefix2.toUpperCase();	
	zPrefix3 = zPrefix3.toUpperCase();
	
	Testing.label.setPrefix(0,zPrefix1);
	Testing.label.setPrefix(1,zPrefix2);
	Testing.label.setPrefix(2,zPrefix3);
	}

	/**
	 * Maps button rad1 to group 0, clears the other two buttons by hand and stores the group
	 * straight away. The next updateui therefore shows it.
	 */
	public void rad1Click(View view) {
		RadioButton r1 = ((RadioButton)findViewById(R.id.rad1));
		RadioButton r2 = ((RadioButton)findViewById(R.id.rad2));
		RadioButton r3 = ((RadioButton)findViewById(R.id.rad3));
		r1.setChecked(true);
		r2.setChecked(false);
		r3.setChecked(false);
		Testing.label.setCurrentGroup(0);
	}
	public void rad2Click(View view) {
		RadioButton r1 = ((RadioButton)findViewById(R.id.rad1));
		RadioButton r2 = ((RadioButton)findViewById(R.id.rad2));
		RadioButton r3 = ((RadioButton)findViewById(R.id.rad3));
		r1.setChecked(false);
		r2.setChecked(true);
		r3.setChecked(false);
		Testing.label.setCurrentGroup(1);
	}
	public void rad3Click(View view) {
		RadioButton r1 = ((RadioButton)findViewById(R.id.rad1));
		RadioButton r2 = ((RadioButton)findViewById(R.id.rad2));
		RadioButton r3 = ((RadioButton)findViewById(R.id.rad3));
		r1.setChecked(false);
		r2.setChecked(false);
		r3.setChecked(true);
		Testing.label.setCurrentGroup(2);
	}

 	/**
 	 * Each interval handler checks its own button, clears the others and stores the value directly
 	 * in Testing.label.
 	 */
 	public void onClick3(View view) {
		i3.setChecked(true);
		i6.setChecked(false);
		i12.setChecked(false);
		i24.setChecked(false);
		i36.setChecked(false);
		i48.setChecked(false);
		Testing.label.setTestInterval(3);
 	}
 	
	public void onClick6(View view) {
		i3.setChecked(false);
		i6.setChecked(true);
		i12.setChecked(false);
		i24.setChecked(false);
		i36.setChecked(false);
		i48.setChecked(false);
		Testing.label.setTestInterval(6);
	}
 	
	public void onClick12(View view) {
		i3.setChecked(false);
		i6.setChecked(false);
		i12.setChecked(true);
		i24.setChecked(false);
		i36.setChecked(false);
		i48.setChecked(false);
		Testing.label.setTestInterval(12);
	}
 	
	public void onClick24(View view) {
		i3.setChecked(false);
		i6.setChecked(false);
		i12.setChecked(false);
		i24.setChecked(true);
		i36.setChecked(false);
		i48.setChecked(false);
		Testing.label.setTestInterval(24);
	}
 	
	public void onClick36(View view) {
		i3.setChecked(false);
		i6.setChecked(false);
		i12.setChecked(false);
		i24.setChecked(false);
		i36.setChecked(true);
		i48.setChecked(false);
		Testing.label.setTestInterval(36);
	}
 	
	public void onClick48(View view) {
		i3.setChecked(false);
		i6.setChecked(false);
		i12.setChecked(false);
		i24.setChecked(false);
		i36.setChecked(false);
		i48.setChecked(true);
		Testing.label.setTestInterval(48);
	}
 	
	public void onClick60(View view) {
		i3.setChecked(false);
		i6.setChecked(false);
		i12.setChecked(false);
		i24.setChecked(false);
		i36.setChecked(false);
		i48.setChecked(false);
		i60.setChecked(true);
		Testing.label.setTestInterval(60);
	}

	/**
	 * Counts and prefixes are stored before the result is set, so the caller finds them in
	 * Testing.label when it sees "TOSAVE".
	 */
	public void onbtnDoneClick(View view) {
		assignValues();

		Intent resultIntent = new Intent();
		resultIntent.putExtra("TOSAVE", "1");

		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

}
