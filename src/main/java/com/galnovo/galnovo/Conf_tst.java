/*
 * Same confirmation as Conf_del, down to the conf_del layout and the "confirm" = "YES" extra on
 * RESULT_OK; Cancel returns RESULT_CANCELED.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

public class Conf_tst extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setContentView(R.layout.conf_del);
	}
	
	public void onclickcmdDelete(View view) {
		Intent answer = new Intent();
		answer.putExtra("confirm", "YES");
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
