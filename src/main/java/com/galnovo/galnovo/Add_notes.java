/*
 * Screen for editing an item's notes: it shows the text passed in the "notes" extra, lets the user
 * append stock phrases, and on save hands the result to Testing.test before closing.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * This class is for adding notes
 **/
public class Add_notes extends Activity {
	private String notes;
	@Override public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.add_notes);								
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			notes = extras.getString("notes");
			TextView txtNotes = (TextView)findViewById(R.id.txtNotes);
			txtNotes.setText(notes);
		}								
		
	}	

	public void onbtnSaveClick(View view) {
		TextView txtNotes = (TextView)findViewById(R.id.txtNotes);
		notes = txtNotes.getText().toString();
		// Every single quote is removed before storing, so "can't" is saved as "cant".
		notes = notes.replace("'", "");
		Testing.test.setNotes(notes);
		finish();		
	}
	public void onClickLead(View view) {
		TextView txtNotes = (TextView)findViewById(R.id.txtNotes);
		// Appends with a leading space, so each tap adds the phrase once more.
		txtNotes.setText(txtNotes.getText() + " Supply power lead.");		
	}
	public void onClickScaff(View view) {
		TextView txtNotes = (TextView)findViewById(R.id.txtNotes);
		txtNotes.setText(txtNotes.getText() + " Supply and fit Scaff Tag.");		
	}	
}
