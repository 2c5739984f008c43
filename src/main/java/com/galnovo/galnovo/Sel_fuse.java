/*
 * Shows a fixed list of fuse ratings. Tapping one stores its number, together with the state of
 * the change-fuse checkbox, on the shared Testing.test object and closes the screen without
 * returning a result intent.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class Sel_fuse extends Activity
{

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.sel_fuse);
        
        ListView lv1 = (ListView) findViewById (R.id.list1);
		lv1.setAdapter(createAdapter());
		lv1.setOnItemClickListener(mMessageClickedHandler);
    }
    
    public void onResume()
    {
    	super.onResume();
	    CheckBox cb;
	    cb = (CheckBox) findViewById(R.id.chkFuse);
	    // Refreshes the checkbox from the stored value each time the screen comes to the front.
	    cb.setChecked(Testing.test.getChangeFuse());
	}

	protected ListAdapter createAdapter()     
    { 
		ListAdapter adapter;
		// "N/A" is offered after the numeric ratings and is stored as 0.
		String[] fuses = {"1A","2A","3A","5A","7A","10A","13A", "N/A"};
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fuses);
		return adapter;
    } 
   
    private AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            Toast.makeText(getApplicationContext(), ((TextView) v).getText(), Toast.LENGTH_SHORT).show();

            // "N/A" is stored as fuse rating 0
            int SelectedFuse = Integer.valueOf(((TextView) v).getText().toString().replaceAll("N/A","0").replaceAll("A", "").trim());
            CheckBox cb;
            cb = (CheckBox) findViewById(R.id.chkFuse);
            // The checkbox is read when a rating is tapped, so it is stored together with the
            // rating.
            Testing.test.setChangeFuse(cb.isChecked());
            Testing.test.setFuse(SelectedFuse);
            finish();
        }
    };
}
