/*
 * Lets the user pick a location name from a database list kept through bDBAdapter, and returns it
 * to the caller under the "location" extra. createAdapter loads every row into the static
 * locations list and the list view, and seeds a default set when the table is empty. Typing in the
 * search box narrows the list to names with that prefix. If nothing matches, it offers the typed
 * text in angle brackets as a new entry, which is formatted, stored and returned when tapped. A
 * long-press menu removes a location by name and reloads the list.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovo.database.bDBAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class Sel_location extends Activity {
	
	private Cursor cursor;
	private Long mRowId;
	private EditText filterText = null; 
	private bDBAdapter dbHelper;

	private ListView lv1;
	/**
	 * Static, so all instances share it. createAdapter clears and refills it, and the filter
	 * searches it.
	 */
	public static ArrayList<String> locations = new ArrayList<String>();

	protected static final int CONTEXT_REMOVE   = Menu.FIRST; 
	/**
	 * Holds the current filter result and is rebuilt on every keystroke.
	 */
	private ArrayList<String> arr_sort= new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.sel_location);
		dbHelper = new bDBAdapter(this);
		dbHelper.open();

		lv1 = (ListView) this.findViewById(R.id.list1);
		lv1.setAdapter(createAdapter());
		lv1.setOnItemClickListener(mMessageClickedHandler);
		
		filterText = (EditText) findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);

		filterText.addTextChangedListener(filterTextWatcher);
		    
		
		lv1.setTextFilterEnabled(true);
		lv1.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			
			public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenuInfo menuInfo) {
					
					menu.add(0, CONTEXT_REMOVE, 0, "Remove item");
					
				}
			});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	// Shows the locations starting with the typed text, or the typed text in angle brackets as a new entry
	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		String[] lv_arr = locations.toArray(new String[locations.size()]);
		
		int textlength = filterText.getText().length();
		arr_sort.clear();
		for (int i = 0; i < lv_arr.length; i++)
		{
			// Names shorter than the typed text are skipped so subSequence stays in range. Only
			// the start is compared, ignoring case, so "of" matches "Office" but not "Admin
			// office".
			if (textlength <= lv_arr[i].length())
			{
				if(filterText.getText().toString().equalsIgnoreCase((String)lv_arr[i].subSequence(0, textlength)))
				{
					arr_sort.add(lv_arr[i]);
				}
			}
		}
		// With no match, for example "Lab", the single entry "<Lab>" is shown. The click handler
		// treats a leading "<" as a new location.
		if (arr_sort.size() == 0)
		{
			arr_sort.add("<" + filterText.getText() + ">"); 
		}
        
		Collections.sort(arr_sort);

        lv1.clearChoices();
        lv1.setAdapter(new ArrayAdapter<String>(Sel_location.this, android.R.layout.simple_list_item_1,arr_sort));
		}
	};

	@Override
	public void onResume() {
	   super.onResume();
	   
	   
	}

	@Override
	public void onDestroy() {
	   dbHelper.close();
	   super.onDestroy();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		boolean returnValue = false;
	    switch(aItem.getItemId()) {
	        case CONTEXT_REMOVE:
	        	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)aItem.getMenuInfo();
	        	// For an ArrayAdapter the item id equals its position, so this selects from
	        	// whatever list is shown, filtered or not.
	        	int selected = (int)info.id;
	        	String o = (lv1.getAdapter().getItem(selected)).toString();
	        	Toast.makeText(getApplicationContext(),"Removing "+o, 10).show();
	        	// If the lookup throws, rID stays 0 and that value is passed to deleteLocation.
	        	int rID=0;
	        	try
	        	{
	        		rID = dbHelper.fetchLocID(o);	        		
	        	}
	        	catch (Exception e)
	        	{
	        		e.printStackTrace();
	        	}

	        	if (dbHelper.deleteLocation(rID))
	            {
	            	Toast.makeText(getApplicationContext(),"Deleted OK", 5).show();
	            } else
	            {
	            	Toast.makeText(getApplicationContext(),"Delete failed", 5).show();
	            }
	        	// Reloads from the database, which also replaces any filtered list on screen.
	        	lv1.setAdapter(createAdapter());
	            returnValue = true;
	            break;
	    }
	    
	    return returnValue ? returnValue : super.onContextItemSelected(aItem);
	}

	 protected ListAdapter createAdapter() {

		   ArrayList<String> mArrayList = new ArrayList<String>();
		   locations.clear();
			// startManagingCursor hands the cursor to the activity so it is managed with the
			// activity's lifecycle.
			cursor = dbHelper.fetchAllLocs();
			startManagingCursor(cursor);
			if (cursor.getCount() == 0)
			{
				// No stored locations yet: seed the database with the defaults
				String Locs1 = "Accounts office:Admin office:Boiler room:Canteen:Cleaners cupboard:Factory:Garage:Kitchen:Laundry:Managers office:Meeting room:Office:Reception:Sales office:Secretary's office:Server room:Shop floor:Staff room:Store room:Training room:Warehouse:";
				// split drops the trailing empty piece after the last ":", which leaves 21 names.
				String[] lvLocations = Locs1.split(":");
				for(int i=0;i<lvLocations.length;i++)
				{
				   mArrayList.add(lvLocations[i]);
				   AddLocation(lvLocations[i]);
				   locations.add(lvLocations[i]);
				}
			} else
			{
		        cursor.moveToFirst();
		        while (cursor.isAfterLast() == false) {
		        	// Column 1 of each row is read as the location name.
		        	mArrayList.add(cursor.getString(1));
					locations.add(cursor.getString(1));
		          cursor.moveToNext();
		        }				
			}	   
		   ListAdapter tdap = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mArrayList);

		return tdap; 
		}
	
	private OnItemClickListener mMessageClickedHandler = new OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    	Toast.makeText(getApplicationContext(), ((TextView) v).getText(), 0).show();
			String SelectedItem = ((TextView) v).getText().toString();
			// "<lab room.>" is stored and returned as "Lab room". "<>" formats to "", shows a
			// toast, and returns nothing because the length check below fails.
			if (SelectedItem.substring(0,1).equals("<"))
			{
				SelectedItem = FormatString(SelectedItem);
				if (SelectedItem.length() > 0)
				{
					SelectedItem = FormatString(SelectedItem);
					AddLocation(SelectedItem);
					locations.add(SelectedItem);
				}
				else
				{
					Toast.makeText(getApplicationContext(),"Invalid location", 5).show();
				}
			}
			if (SelectedItem.length() > 0) // not empty
			{
				Intent answer = new Intent();
				answer.putExtra( "location", SelectedItem );
				setResult( RESULT_OK, answer );
				finish();
			}
	    	
	    }
	};

	    
	   /**
	    * The new row id is kept in mRowId only when createLocation returns a positive id.
	    */
	   public void AddLocation(String newLocation)
	   {
		    long id = dbHelper.createLocation(newLocation);
		    if (id > 0) {
		       mRowId = id;
		    }
	   }
	   
	   /**
	    * Lower-cases the text, removes every "<" and ">", trims it, drops one trailing full stop
	    * and capitalises the first letter. "< MEETING Room. >" becomes "Meeting room", and input
	    * left empty returns "".
	    */
	   public static String FormatString(String newLocation)
	   {
		    String ff = newLocation.toLowerCase().replace("<","").replaceAll(">", "").trim();
		    String sLocString;
			if (ff.length()==0)
			{
				sLocString="";
			}
			else
			{
				String trim2 = ff.substring((ff.length()-1),ff.length());
		    	if(trim2.equals(".")) // truncate the string to remove the full stop at the end
		    	{
		    		ff = ff.substring(0,(ff.length()-1));
		    	}

		    	if (ff.length()==0)
		    	{
		    		sLocString="";
		    	}
		    	else
		    	{
		    		StringBuilder yourString = new StringBuilder(ff);

		    		yourString.setCharAt(0,Character.toUpperCase(yourString.charAt(0))); 
		    		sLocString = yourString.toString();
		    	}
			}

		    return sLocString;
	   }
}
