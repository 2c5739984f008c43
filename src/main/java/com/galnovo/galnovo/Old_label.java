/*
 * Builds an old label from the prefix and number fields, uppercases it, stores it on the shared
 * Testing.test object and returns it to the calling screen as the "oldlabel" extra with RESULT_OK.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class Old_label extends Activity{

	private EditText prefix;
	private EditText labno;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.old_label);
		
		prefix = (EditText)findViewById(R.id.editPrefix);
		labno = (EditText)findViewById(R.id.editLabel);
		
		
		Bundle extras = getIntent().getExtras();
		
	}
	
	public void onbtnSave(View v) {
		
		// Each part is trimmed before joining, so " ab" and "12 " become "AB12" once uppercased
		// below.
		String oldlabel = prefix.getText().toString().trim() + labno.getText().toString().trim();
	
		oldlabel =oldlabel.toUpperCase();
		
		Testing.test.setOldLabel(oldlabel);
		
		
		
		
		Intent answer = new Intent();
		answer.putExtra("oldlabel", oldlabel);
		setResult(RESULT_OK, answer);
		
		finish();
		
		
	}
	
}
