/*
 * Shows a list of appliance names stored in the database and returns the one the user taps to the
 * calling activity under the "appliance" extra. Typing in the search box replaces the list with
 * the names that start with the typed text. If nothing matches, a single "<text>" entry is shown,
 * and tapping it stores the text as a new appliance before returning it. A long press offers
 * removal of an item from the database, after which the list is rebuilt. The static appliances
 * list mirrors what createAdapter loaded and is the source the filter searches, so createAdapter
 * must run before any typing can match.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovo.database.bDBAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class Sel_appliance extends Activity
{
	/**
	 * Search box read by the text watcher on every edit.
	 */
	private EditText filterText = null;
	private bDBAdapter dbHelper;
	private Cursor cursor;
	/**
	 * Names currently known to this screen; cleared and refilled by createAdapter, and extended
	 * when a new name is added from the search box.
	 */
	public static ArrayList<String> appliances = new ArrayList<String>();
	/**
	 * Menu item id added by the long-press menu and matched in onContextItemSelected.
	 */
	protected static final int CONTEXT_REMOVE=1;
	private ListView lv1;
	/**
	 * Filtered matches; cleared and refilled on each edit and handed to the adapter the watcher
	 * installs.
	 */
	private ArrayList<String> arr_sort= new ArrayList<String>();
	
	private TextWatcher filterTextWatcher = new TextWatcher() {
	public void afterTextChanged(Editable s) {
	}
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	
	// Prefix match ignoring case, e.g. typing "ke" keeps "Kettle", "Kettle Base", "Kettle Lead"
	// and "Keyboard"; typing "zz" matches nothing and leaves only "<zz>". An empty box is a prefix
	// of every name, so clearing it shows the whole list again.
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	// Filters a snapshot array of the names rather than the live list.
	String[] lv_arr = appliances.toArray(new String[appliances.size()]);
	int textlength = filterText.getText().length();
	arr_sort.clear();
	for (int i = 0; i < lv_arr.length; i++)
	{
	  // Skips names shorter than the typed text, so subSequence below cannot run past the end of
	  // the name.
	  if (textlength <= lv_arr[i].length())
	  {
	    if(filterText.getText().toString().equalsIgnoreCase((String)lv_arr[i].subSequence(0, textlength)))
	    {
	      arr_sort.add(lv_arr[i]);
	    }
	  }
	}
	
	// The angle brackets mark this entry as new text, which the click handler recognises by its
	// leading "<".
	if (arr_sort.size()==0)
	{
		arr_sort.add("<"+filterText.getText()+">");
	}
	
	// Natural String order is case-sensitive, so capitalised names sort ahead of lower-case ones.
	Collections.sort(arr_sort);
	  
	// Installs a fresh adapter over arr_sort, replacing the full list until the next edit or until
	// createAdapter runs again.
	lv1.setAdapter(new ArrayAdapter<String>(Sel_appliance.this,
	android.R.layout.simple_list_item_1, arr_sort));
	}
	};
	

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.sel_appliance);
        
        //-- Create database.
        dbHelper = new bDBAdapter(this);
		// The database must be open before createAdapter queries it on the next steps.
		dbHelper.open();

        //---Populate listview---
		lv1 = (ListView) findViewById (R.id.list1);
		// Builds the list and fills appliances in the same pass.
		lv1.setAdapter(createAdapter());
		lv1.setOnItemClickListener(mMessageClickedHandler);
 
		//---Listener to capture text change---
		filterText = (EditText) findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);
		filterText.addTextChangedListener(filterTextWatcher);
 
		//---Search only start of words, rather than contains---
		lv1.setTextFilterEnabled(true);
		
		//---With longpress on list view, offer the chance to remove item
		lv1.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {       
            // Every long press offers the single "Remove item" entry.
            public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {   
                    menu.add(0, CONTEXT_REMOVE, 0, "Remove item");   
            }       
		});
    }
    
    public void onResume()
    {
        super.onResume();
    }
    
    public void onDestroy()
    {
        // Closes the database before handing over to the superclass teardown.
        dbHelper.close();
        super.onDestroy();
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem aItem) {       
             // Reads the pressed item's name, looks up its record id by name, deletes that record
             // and then rebuilds the list from the database.
             switch (aItem.getItemId()) {       
                     case CONTEXT_REMOVE:   
                            //get the id of the currently selected list item(i.e. the record):   
                            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();   
                            // For an ArrayAdapter the item id equals its position, so this id
                            // indexes the adapter directly.
                            int id = (int) menuInfo.id;   
                            //build the feedback message:   
                            String o=lv1.getAdapter().getItem(id).toString();   
                          	Toast.makeText(getApplicationContext(), "Removing "+o, 10).show();

                            // lookup the appliance record:
                            int rID = 0;
                            // If the lookup throws, rID stays 0 and the delete below is still
                            // attempted with that value.
                            try
                            {
	                            rID=dbHelper.fetchAppID(o);
                            } catch (Exception e) { e.printStackTrace(); }
                            
                            boolean ok = false;
                            ok = dbHelper.deleteAppliance(rID);
                            if (ok)
                            {
                                Toast.makeText(getApplicationContext(), "Deleted OK", 5).show();
                            } else
                            {
                                Toast.makeText(getApplicationContext(), "Delete failed", 5).show();
                            }

                            // Reloading from the database also refreshes appliances and replaces
                            // any filtered list with the full one.
                            lv1.setAdapter(createAdapter());   
                    return true;       
             }     
             // Menu items other than CONTEXT_REMOVE go to the default handling.
             return super.onContextItemSelected(aItem);   
    }
	
    /**
     * Clears appliances, then fills it and the returned adapter's list from the database, seeding
     * the database with the built-in names when it holds no appliances yet.
     */
    protected ListAdapter createAdapter()     
    {   
    	ListAdapter tdap;
    	String arr[];
		ArrayList<String> mArrayList = new ArrayList<String>();
		appliances.clear();

		// Loop through appliances database
		cursor = dbHelper.fetchAllApps();
	    // Hands the cursor's lifecycle to the activity.
	    startManagingCursor(cursor);
	    if(cursor.getCount()==0)
	    {
	    	// Empty database: seed it with the default appliance list
	    	String av = "1 Gang Extension:1 Gang Socket:1 Switch:10 Gang Extension:10 Gang Strip:110 V Ex Lead:110V 2Gang Reel:110V Angle Grinder:110V Drill:110V Sander:110V Transformer:2 Gang Extension:2 Gang Reel:2 Gang Strip:2 Way:2 Way Adaptor:3 Gang Extension:3 Gang Strip:3 Way:4 Gang Extension:4 Gang Reel:4 Gang Strip:5 Gang Strip:6 Gang Extension:6 Gang Strip:8 Gang Desk Socket:8 Gang Extension:8 Gang Strip:AC Adaptor:Aerial Amp:Air Conditioner:Air Freshener:Amplifier:Angle Grinder:Aerial Booster:Audio System:Av Selector:Avx Pda 101:Bain Marie:Band Saw:Battery Charger:Bell Sounder:Bench Drill:Binding Machine:Blender:Booster Box:Bread Maker:Bread Making Machine:BT Hub:Bubble Machine:Burst Led:Calculator:Can Opener:Card Reader:Carpet Cleaner:CCTV Equipment:CD Copier:CD Player:CD Recorder:Cement Mixer:Charger:Charging Base:Chimer:Chocolate Machine:Christmas Lights:Christmas Tree Base:Circular Saw:Clock:Clock Radio:Coffee Machine:Coffee Machine Base:Coffee Maker:Compressor:Computer:Coms Cab:Controller:Cook Works Griddle:Cooker Hood:Curling Tongs:Cycle Machine:D 4 Gang Extension:D Link:Dakota Alert:Deep Fat Fryer:Digibox:Disco Ball Rotator:Disco Light:Dish Washer:Display Lighting:Diversity Receiver:Dj Tech Amp:D-Link:Docking Station:Drill:Drink Mixer:Drinks Machine:Dryer:DVD:DVD  Player:DVD / VCR:DVD Freeview:DVD Player:DVR Recorder:Electric Plane:Electric Whisk:EQ:Erbe:Extension Lead:External Hard Drive:Fan:Fan Heater:Fax:Fein Tool:Firdge:Firewall:Fishtank Filter:Fishtank Light:Fishtank Pump:Flashing Beacon:Flat Bed Scanner:Flatbed Scanner:Fly Zap:Food Mixer:Foot Spa:Foot Switch:Franking Machine:Free View Box:Freeview Box:Freezer:Fridge:Fridge Freezer:Fridge/Freezer:Fryer:Garment Steamer:George Foreman Grill:Globe:Glue Gun:Gluegun:Graphic Technology:Grill:Hair Clippers:Hair Dryer:Hair Straighteners:Hair Straightners:Hand Mixer:Hand Whisk:Hard Drive Array:Heat Gun:Heatbed:Heated Blanket:Heater:Hifi:Hob:Hoover:Horizon Cctv:Hostess Trolley:Hot Air Gun:Hot Cupboard:Image Box:Impact Driver:Ioniser:Iron:Jet Washer:Jig Saw:Jigsaw:Jug Blender:Juicer:Kettle:Kettle Base:Kettle Lead:Keyboard:Kiln:Knife Sharpener:Kvm Switch:Laminator:Lamp:Laptop:Laptop PSU:Laser Light:Lava Lamp:Led Light:Lifting Stander:Light Base:Light Box:Light Box UV:Light Cabinet:Linisher:Liquidizer:Logic 3 Speaker:Mac Book:Magic Touch:Magnetic Induction:Meat Slicer:Megger:Microwave:Microwave/Oven:Milk Cooler:Milk Machine:Mini Fridge:Mixer:Mixing Deck:Monitor:Monitor PSU:Music Player:Network Switch:Night Light:OHP:Oj Cooler:Oven:Over Head Projector:Panic Alarm:Panini:PC:Personal Computer:Photocopier:Picture Frame:Planer:Playstation:Plug Adaptor:Poly Com:Poly Com Speaker:Pool Cleaner:Potters Wheel:Powelead:Power Lead:Power Lift:Power Supply Unit:Power Wash:Powerlead:Print Server:Printer:Projector:Psu:Ptc 3100:Pugmill:Pump:Radio:Radio Receiver:Radio/Cd:RCCB Tester:RCD Plug:Record Player:Remote Control Receiver:Rice Cooker:Risidual Current Device:Robot Coupe:Router:Running Machine:Sander:Sandwich Maker:Sandwich Toaster:Scales:Scanner:Scart Switch:Scroll Saw:Seizure Monitor:Server PC:Sharper Craft:Shaver Charger:Shaver Lead:Shaver Plug:Shredder:Sink Lift:Sky Box:Slow Cooker:Smart Board:Smoothie Maker:Soldering Iron:Soup Pot:Spare Power Lead:Speakers:Spinner:Spot Lamp:Staple Gun:Stapler:Steam Cleaner:Stepping Machine:Stereo:Surge Master:Surge Socket:Switch:Switch IT:Tablet Counter:Tank Heater:Tape Recorder:Television:Television Video:Television/Dvd:Terastation Pro:Tile Cutter:Till:Timer Plug:Tin Opener:Toaster:Torch:TP Link:Transmitter Unit:Transwave Converter:Travel Adapter:Travel Kettle:Tumble Dryer:TV:TV Amp:TV Antenna:TV Combi:TV DVD:Twintape Deck:Typewriter:Unknown:UPS:Usb Hub:Vac:Vacuum Cleaner:Vaporiser:VCR:Vending Machiene:Video:Video Dvd:Video Splitter:Video/DVD:Wall Heater:Washing Machiene:Washing Machine:Washing Machine/Dryer:Water Boiler:Water Cooler:Water Filter:Water Heater:Water Machine:Wax Pot:Weather Station:Weigh Machine:Whisk:Whiteboard:Wii:Wii Console:Wireless Access Point:Wireless Head Phones:X Box Console:Xbox:Xmas Lights:Y Lead:Zip Drive:";
	    	// The trailing ":" produces no empty last name, because String.split drops trailing
	    	// empty strings.
	    	arr = av.split(":");
	    	for(int ic=0; ic<arr.length; ic++)
	    	{
	    		mArrayList.add(arr[ic]);
	    		// Each default is written to the database, so the next call finds rows and does
	    		// not seed again.
	    		AddAppliance(arr[ic]);
	    		appliances.add(arr[ic]);
	    	}
	    }
	    else
	    {
		    cursor.moveToFirst();
		    while(!cursor.isAfterLast())
		    {
		    	// Takes the name from column 1 of each row.
		    	mArrayList.add(cursor.getString(1));
		    	appliances.add(cursor.getString(1));
		    	cursor.moveToNext();
		    }
	    }

	    //------------------------------------

	    tdap = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mArrayList);
        return tdap;
    }
    
    //-----------------------------------------------------------------------------------------

    private AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener()
    {
        // Tapping an ordinary name returns it as is. Tapping "<text>" normalises the text, stores
        // it and returns it; for example, typing "new heater." gives "New heater". If nothing
        // remains after normalising, a toast is shown and the screen stays open.
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            Toast.makeText(getApplicationContext(), ((TextView) v).getText(), Toast.LENGTH_SHORT).show();

            String SelectedItem = ((TextView) v).getText().toString();
            if (SelectedItem.substring(0,1).equals("<") )
            {
            	// This is a new value from the search box, with angle brackets around it
            	SelectedItem = FormatString(SelectedItem.trim());
            	if(SelectedItem.length()>0)
            	{
            		// Reformatting an already formatted name leaves it unchanged, because the text
            		// is already lower case with a capital first letter.
            		SelectedItem = FormatString(SelectedItem);
            		AddAppliance(SelectedItem);
            		appliances.add(SelectedItem);
            	}
            	else
            	{
            		Toast.makeText(getApplicationContext(), "Invalid appliance", 5).show();
            	}
            }
            
            // An empty name sets no result, so the screen stays open for another choice.
            if (SelectedItem.length()>0)
            {
	            Intent answer = new Intent();
	            answer.putExtra("appliance", SelectedItem);
	            setResult(RESULT_OK, answer);
	            finish();
            }
        }
    };
    
	//------ store new Appliance ----
    public void AddAppliance(String newAppliance)
    {
    	//put the data as a new row in the table
    	dbHelper.createAppliance(newAppliance);
    }

    //------------------------------------
    // Format a string properly, ready to add to the database
    // insert capital at beginning, and remove full stop at end.
    public static String FormatString(String newAppliance)
    {
    	String sretval;
    	
    	// The whole text is lower-cased, so only the first letter ends up capital; for example,
    	// "<TV Amp>" becomes "Tv amp".
    	String s1 = newAppliance.toLowerCase().replace("<", "");
    	s1 = s1.replaceAll(">", "");
    	s1 = s1.trim();
    	// Text that was only brackets or spaces gives an empty result.
    	if(s1.length()==0)
    	{
    		return("");
    	}

    	// remove any full stop at end of phrase
    	String s2 = s1.substring(s1.length()-1,s1.length());
    	// Removes just one trailing full stop, so "ok.." becomes "ok.".
    	if(s2.equals("."))
    	{
    		s1 = s1.substring(0, s1.length()-1);
    	}
    	// A lone "." is empty once its full stop is removed.
    	if(s1.length()==0)
    	{
    		return("");
    	}

    	//--------------------
    	// insert capitals at the beginning     
    	StringBuilder sb = new StringBuilder(s1);
    	// Only the first character is capitalised.
    	sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
    	sretval = sb.toString();

    	return sretval;
    }
}
