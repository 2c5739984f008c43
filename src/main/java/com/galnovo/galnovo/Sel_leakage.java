/*
 * Shows the leakage reading from Testing.test in an edit field and fills it again on every resume.
 * On Save it parses the field as a double and stores it before closing. An empty or non-numeric
 * entry keeps the screen open and shows a prompt.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class Sel_leakage extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sel_leakage);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		EditText Reading  = (EditText) findViewById(R.id.txtLeakage);
		Reading.setText(""+Testing.test.getLeakage());

	}

	public void onResume() {
	   super.onResume();
	   EditText Reading  = (EditText) findViewById(R.id.txtLeakage);
	   Reading.setText(""+Testing.test.getLeakage());
	}

	
	public void onbtnSaveClick(View view) {
		EditText Reading  = (EditText) findViewById(R.id.txtLeakage);
		String SelectedItem = Reading.getText().toString(); 
		// Double.valueOf throws for "" or "abc", so finish is skipped and the toast is shown
		// instead.
		try
		{
			Testing.test.setLeakage(Double.valueOf(SelectedItem.trim()));
			finish();
		}
		catch (Exception e)
		{
			Toast.makeText(getApplicationContext(),"You must enter a reading", 5).show();
		}
	}

}
