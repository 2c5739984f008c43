package com.galnovo.galnovo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes the chosen earth reading into Testing.test, then closes without a result intent.
 */
public class Sel_earth extends Activity
{

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.sel_earth);

        ListView lv1 = (ListView) findViewById (R.id.listearth);
		lv1.setAdapter(createAdapter());
		lv1.setOnItemClickListener(mMessageClickedHandler);
    }

	/**
	 * Readings in steps of 0.01 up to the resistance range (20 gives 0.01 to 0.20), then the
	 * over-range entry and the two words.
	 */
	protected ListAdapter createAdapter()
    {
		int range = Testing.label.getResistanceRange();
		ArrayList<String> earths = new ArrayList<String>();
		for (int i = 1; i <= range; i++)
		{
			earths.add(String.format(Locale.UK, "%.2f", i / 100.0));
		}
		earths.add(">" + earths.get(range - 1));
		earths.add("N/E");
		earths.add("N/A");
		return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, earths);
    }

    private AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener()
    {
        // The words are stored as the codes that Testing.updateui shows: 97 ">0.10", 98 ">0.20",
        // 99 "N/E" and 0 "N/A".
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            String SelectedEarth = ((TextView) v).getText().toString();
            double reading;
            if (SelectedEarth.equals(">0.10"))
            	reading = 97;
            else if (SelectedEarth.equals(">0.20"))
            	reading = 98;
            else if (SelectedEarth.equals("N/E"))
            	reading = 99;
            else if (SelectedEarth.equals("N/A"))
            	reading = 0;
            else
            	reading = Double.valueOf(SelectedEarth);
            Testing.test.setEarth(reading);
            finish();
        }
    };
}
