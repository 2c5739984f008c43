/*
 * Edits the insulation reading held on the shared Testing.test object. The field shows the stored
 * value when the screen is created and each time it resumes. Saving parses the text as a double,
 * stores it and closes the screen; text that cannot be parsed shows a toast and leaves the screen
 * open.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class Sel_insulation extends Activity
{

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_insulation);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        EditText Reading = (EditText) findViewById(R.id.txtInsulation);
        Reading.setText("" + Testing.test.getInsulation());
    }

    public void onResume()
    {
    	super.onResume();
	    
	    EditText Reading = (EditText) findViewById(R.id.txtInsulation);
        // Re-reading on every resume shows the stored value and replaces any text typed but not
        // saved.
        Reading.setText("" +Testing.test.getInsulation());
	}

	public void onbtnSaveClick(View view)
	{
	    EditText Reading = (EditText) findViewById(R.id.txtInsulation);
	    String SelectedItem = Reading.getText().toString();
	    try 
	    { 
	    	// Double.valueOf accepts forms such as "1.5" or "2e3"; empty or non-numeric text
	    	// throws, which reaches the toast below.
	    	double ddb = Double.valueOf( SelectedItem.trim());
    		Testing.test.setInsulation(ddb);
    		// The screen closes only after a value has been stored.
    		finish();
 	    } catch (Exception e) 
 	    { 
	    	Toast.makeText(getApplicationContext(), "You must enter a reading", 5).show();
 	    }
	 }
}
