/*
 * Portrait main menu screen whose two button handlers each start another screen for a result, both
 * using request code 0.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

public class PatMenu extends Activity{

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The orientation is requested after the layout is set; if the device is held in
        // landscape, Android may recreate the activity.
        setContentView(R.layout.main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        
    }
	
	public void onbtnNewjobClick(View v) {
		
		Intent myIntent = new Intent(v.getContext(), Edit_jobdetails.class);
	    startActivityForResult(myIntent, 0);  // launch the Edit_jobdetails screen
		
	}
	
	public void onbtnJoblistClick(View v) {
		
		Intent myIntent = new Intent(v.getContext(), Sel_job.class);
	    startActivityForResult(myIntent, 0);  // launch the job list screen
		
	}
	
}
