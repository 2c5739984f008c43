/*
 * Restore confirmation screen: Restore finishes with RESULT_OK carrying "confirmres" set to "YES",
 * and Cancel finishes with RESULT_CANCELED.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

public class Conf_res extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setContentView(R.layout.conf_res);
	}

	public void onclickcmdRestore(View view) {
		Intent answer = new Intent();
		// The key differs from the "confirm" used by the delete screens, so a caller reading the
		// extra must ask for "confirmres".
		answer.putExtra("confirmres", "YES");
		setResult(RESULT_OK,answer);
	    finish();			
	}
	public void onclickcmdCancel(View view) {

		Intent answer = new Intent();
		answer.putExtra("","");
		setResult(RESULT_CANCELED,answer);
	    finish();			
	}	
}
