/*
 * Records appliance test results one test at a time for a job: the static test object holds the
 * record being built, and label holds the labelling settings and counters read from shared
 * preferences. Buttons open child screens or dialogs. Location, appliance, fail reason and
 * settings results come back through onActivityResult, and updateui redraws every widget from test
 * after each change. Pass, fail and visual actions go through AfterEachTest, which validates,
 * saves through mDbHelper, resets the record and writes the label counters back to preferences.
 * Launch extras choose the job and, optionally, an existing test row that Populate loads for
 * editing.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovo.database.bDBAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements OnInitListener so the TextToSpeech built in onCreate reports back to onInit, where
 * the speech language is set.
 */
public class Testing extends Activity implements  TextToSpeech.OnInitListener {
	
	/**
	 * Request codes for startActivityForResult. Only the codes with a case in onActivityResult get
	 * results handled. OLDREF and the plain 0 used for the reading screens have no case, so those
	 * screens are picked up only by the redraw in onResume.
	 */
	private static final int CHOOSE_LOCATION = 1;
	private static final int CHOOSE_APPLIANCE = 2;
	private static final int CHOOSE_FAILREASON = 3;
	private static final int REFRESH = 6;
	private static final int OLDREF = 7;
	private static final int SEARCH = 8;
	private static final int SAVEIT = 9;	
	/**
	 * Row of the test being edited. When null, SaveTest inserts a new row; otherwise it updates
	 * this row. It is set back to null after every save and when edit mode is left.
	 */
	private static Long mRowId;
	/**
	 * Job row id parsed from the "jobID" extra. It is stamped on every saved test and used by
	 * updateui to count today's tests for the job.
	 */
	public static Long TESTmRowId;
	/**
	 * Static, so the record in progress outlives this activity instance, and any code that reaches
	 * Testing.test sees the same object.
	 */
	public static cTests test = new cTests();
    public static cLabels label = new cLabels();
    /**
     * Opened only when an existing test is loaded for editing, and used only by Populate.
     * mDbHelper below is always opened and does the counting and saving.
     */
    private bDBAdapter dbHelper;
    private bDBAdapter mDbHelper;
    private TextToSpeech mTts;
    
    SharedPreferences preferences;
    public String SayString = "";
    /**
     * When true, nothing is spoken after a save. It is read from the "voicelabels" preference.
     */
    private boolean VoiceMute = false;
    /**
     * Set before each child screen or menu action is launched so that onPause keeps the edit in
     * progress. onResume clears it again.
     */
    private boolean Bypass = false;
    /**
     * True while the error sound is playing. It stops PlayError from starting a second sound until
     * the first completes.
     */
    private boolean SoundHold = false;
    /**
     * True when the job number is "0000". It makes onPause discard the edit whenever the screen is
     * left other than through its own children.
     */
    private boolean EditMode = false;
    /**
     * Set once an existing test has been loaded. After the next save the screen speaks "Saved"
     * instead of the label and then finishes.
     */
    private boolean bCloseAfter = false;
    /**
     * Status line text that updateui writes into txtStatus. It holds the job number, the edit
     * state or the last saved item.
     */
    String display = "";
    public static String jobno;
    public static long thiscount;
    /**
     * A non-empty value is copied into test's old label on every redraw. It is cleared after each
     * save.
     */
    public static String oldRef = "";
    public static final int SOUND_ERROR = 1;
    public static final int SOUND_OK = 2;
    
	/**
	 * The order matters here. The layout must be set before anything calls findViewById. The job
	 * extras and an optional test row are loaded next, then mDbHelper is opened, then LoadDefaults
	 * runs, and only then is the screen drawn.
	 */
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.testing);
		mTts = new TextToSpeech(this, this);
		Bundle extras = getIntent().getExtras();
		// With no extras, the static jobno and TESTmRowId keep whatever an earlier instance left
		// in them.
		if (extras != null) {
			jobno = extras.getString("jobno");
			String TRowId = extras.getString("jobID");
			// This parse sits outside the try below, so the launcher must supply jobID as a
			// numeric string.
			TESTmRowId = Long.parseLong(TRowId);
			
			// A missing or non-numeric mTestID throws here and falls into the catch. The screen
			// then opens for a new test with mRowId null. Otherwise the row is loaded and the
			// screen closes after its next save.
			try{
				 mRowId = Long.parseLong(extras.getString("mTestID"));
				 dbHelper = new bDBAdapter(this);

				 	dbHelper.open();
					Populate();				
					bCloseAfter = true;
		        	View mainLayout = findViewById(R.id.linearLayout1);
		        	mainLayout.setBackgroundResource(R.drawable.carbon);	
			 }
			 catch (Exception e)
			 {
				 mRowId = null;
				 View mainLayout = findViewById(R.id.linearLayout1);
	        	mainLayout.setBackgroundResource(R.drawable.carbon);
			 }
			
				// Populate can leave the old label null from the database. Normalising it to ""
				// keeps the later string checks off null.
				if(test.getOldLabel() == null)
				{
					test.setOldLabel("");
				}
				// The job number "0000" marks editing an existing test. The status text reports
				// the pass state that Populate just loaded.
				if(jobno.equals("0000"))
				{
					if(test.getPass() == true )
						display = "Edit test, previously passed.";
					else 
						display = "Edit test, previously failed.";
				EditMode = true;
				}
				else
				{
					display = "Job no: " + jobno;
					EditMode = false;
				}
		}
		
		// Must be opened before updateui runs, because updateui queries it for today's test count.
		mDbHelper= new bDBAdapter(this);
	    mDbHelper.open();
	    // Runs before the first redraw so label already holds the next label number and the
	    // settings that updateui displays.
	    LoadDefaults();
	    updateui();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.preferences:
		    	Bypass = true;
				Intent i = new Intent(this, preferences.class);
				// The preferences screen returns under SAVEIT, so on a "TOSAVE" of "1" the changed
				// settings are reloaded into label.
				startActivityForResult(i, SAVEIT);
	            return true;
	        case R.id.addnotes:
	        	Bypass = true;
	            Intent myIntent = new Intent(this, Add_notes.class);
	            myIntent.putExtra("notes", test.getNotes());
	            // Request code 0 is not handled in onActivityResult. Any change to the notes shows
	            // only through the redraw in onResume.
	            startActivityForResult(myIntent,0);
	            return true;
	        case R.id.edittest:
	        	Bypass = true;
	        	Bundle bb = new Bundle();
	            // Show_tests receives this job's id and a closescreen flag of 1. It is started
	            // without expecting a result.
	            bb.putLong("_id", TESTmRowId); //insert jobID
	            bb.putInt("closescreen", 1);
	        	Intent intent2 = new Intent(this, Show_tests.class);
	            intent2.putExtras(bb);
	            startActivity(intent2);
	            return true;
	        default:
	            return true;
	    }
	}
	
	/**
	 * Redraws from test every time the screen returns. This is the only refresh for the screens
	 * launched with request code 0.
	 */
	public void onResume() {
		super.onResume();
		updateui();	
		Bypass = false;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// In edit mode, leaving the screen other than through one of its own child screens (which
		// set Bypass) discards the edited values, the chosen label and the edited row.
		if (EditMode && !Bypass)
		{
			mRowId = null;
			test.setLabelNo(null);
			setDefaults();
		}
		
	}
		
	/**
	 * Copies the shared preferences into label, applying a default for each missing key. On first
	 * run it also writes starter settings and opens the preferences screen.
	 */
	private boolean LoadDefaults()
	{

		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The default of 99 doubles as a first-run marker: while no int has been stored under
		// "testinterval", the branch at the end of this method runs.
		int FirstRun = preferences.getInt("testinterval", 99);
		label.setTestInterval(FirstRun);
		
		try{
			// "digits" is stored as a string. A missing key gives "5", but an unparsable value
			// such as "abc" falls back to 3.
			label.setDigits(Integer.parseInt(preferences.getString("digits","5")));
			}
		catch (Exception e)
		{
			label.setDigits(3);
		}
		
		label.setInitials(preferences.getString("initials","--"));
		label.setInitials(label.getInitials().toUpperCase());
		label.setCompany(preferences.getString("company", ""));
		label.setReporttext(preferences.getString("foot", "All our work is to the latest standards regarding Portable Appliance Testing using calibrated BS approved equipment."));
		label.setCurrentGroup(preferences.getInt("currentgroup", 0));
		// The "range" preference chooses between only two values: true gives 20 and false gives
		// 10.
		if (preferences.getBoolean("range", true))
		{
			label.setResistanceRange(20);
		}
		else
		{
			label.setResistanceRange(10);
		}
		
		//do prefixes
		label.setPrefix(0,preferences.getString("pre0","AA"));
		label.setPrefix(1,preferences.getString("pre1","PL"));
		label.setPrefix(2,preferences.getString("pre2","FL"));
		label.setPrefix(3,preferences.getString("pre3","BB"));
		label.setPrefix(4,preferences.getString("pre4","CC"));

		//Do labels
		label.setCount(0, preferences.getInt("lab0", 1));					
		label.setCount(1, preferences.getInt("lab1", 1));					
		label.setCount(2, preferences.getInt("lab2", 1));					
		label.setCount(3, preferences.getInt("lab3", 1));					
		label.setCount(4, preferences.getInt("lab4", 1));					

		label.setAccount(preferences.getString("account", "guest"));
		label.setPW(preferences.getString("pw", "guest"));
		label.setCompany(preferences.getString("company", ""));
		// Reads "foot" again with the current text as the default. This gives the same result as
		// the earlier read.
		label.setReporttext(preferences.getString("foot", label.getReporttext()));
		VoiceMute = preferences.getBoolean("voicelabels", false);
		
		// An unset insulation value of 0 becomes 20.0. updateui shows 20.0 as "20.00" without the
		// glow icon.
		if (test.getInsulation() == 0)
		{
			test.setInsulation(20.0);
		}
		// First run: writes the starter settings, sets the interval to 12, opens the preferences
		// screen under SAVEIT, clears the record and saves the label values. SaveDefaultsFile then
		// stores "testinterval" as the int 12, so the next run no longer reads 99.
		if (FirstRun == 99)
		{			
			Toast.makeText(getApplicationContext(), "Please check settings and set your initials.", Toast.LENGTH_LONG).show();

			SharedPreferences.Editor edit =   preferences.edit();
			edit.putBoolean("range", true);
			edit.putString("digits", "5");
			edit.putString("testinterval", "12");
			edit.putString("prefixstore", "");
			edit.putInt("sprefix", 0);
			edit.commit();
			label.setTestInterval(12);
			Intent intent = new Intent(this, preferences.class);
			startActivityForResult(intent, SAVEIT);
			// setDefaults looks up checkboxes, so this relies on onCreate having already called
			// setContentView.
			setDefaults();
			SaveDefaultsFile();
			
		}
		return true;
	
	}
	
	/**
	 * Writes label's interval, initials, group, prefixes and counters back to preferences. It is
	 * called after every save so that the advanced counter survives a restart.
	 */
	public boolean SaveDefaultsFile()
	{
		SharedPreferences.Editor edit =   preferences.edit();
		edit.putInt("testinterval",label.getTestInterval());
		edit.putString("initials", label.getInitials());
		edit.putInt("currentgroup", label.getCurrentGroup());
		
		
		//do prefixes
		edit.putString("pre0",label.getPrefixString(0));
		edit.putString("pre1",label.getPrefixString(1));
		edit.putString("pre2",label.getPrefixString(2));
		edit.putString("pre3",label.getPrefixString(3));
		edit.putString("pre4",label.getPrefixString(4));
		
		
		//Do labels
		edit.putInt("lab0", Integer.parseInt(label.getLabelString(0)));					
		edit.putInt("lab1", Integer.parseInt(label.getLabelString(1)));					
		edit.putInt("lab2", Integer.parseInt(label.getLabelString(2)));					
		edit.putInt("lab3", Integer.parseInt(label.getLabelString(3)));
		edit.putInt("lab4", Integer.parseInt(label.getLabelString(4)));

		
		edit.commit();
		return true;
	}
	
	/**
	 * Clears the result fields of the record between tests. Location, label number, interval and
	 * tester are not touched here, so the location carries over into the next test.
	 */
	public void setDefaults()
	{
		test.setItem("");
		test.setNotes("");
		test.setOldLabel("");
		test.setClass(0);
		test.setEarth(0.0);
		test.setFuse(0);
		test.setInsulation(20.0);
		test.setLeakage(0.0);
		test.setPass(false);
		test.setVisual(false);
		test.setMW(false);
		test.set415(false);
		test.setChangeFuse(false);
		test.setChangePlug(false);
		test.setRepair(false);
		test.setChangeFuse(false);
		test.setFailReason(" ");
		test.setMWresult(0.0);
		test.setRCDtest(false);
		test.setRCDresult(0);
		
		// The boxes are unchecked here because updateui only ever checks them. It never clears
		// them.
		CheckBox chkPlug = (CheckBox) findViewById(R.id.chkPlug);
		CheckBox chkRepair = (CheckBox) findViewById(R.id.chkRepair);
		CheckBox chkMW = (CheckBox) findViewById(R.id.chkMW);
		CheckBox chk415 = (CheckBox) findViewById(R.id.chk415);
		
		chkPlug.setChecked(false);
		chkRepair.setChecked(false);
		chkMW.setChecked(false);
		chk415.setChecked(false);
		
		updateui();
		
	}
	
	
	/**
	 * Rebuilds every widget from test and label. Each handler that changes the record calls it,
	 * and so do onResume and setDefaults.
	 */
	public void updateui()
	{
		Button btnScreen = (Button)findViewById(R.id.btnScreen);
		TextView txtInfo =(TextView)findViewById(R.id.info1);
		TextView txtStatus = (TextView)findViewById(R.id.txtStatus);
		txtStatus.setText(display);
		// Shows the record's own label number when one is set, by editing or selection. Otherwise
		// it shows the next number from label.
		if (test.getLabelNo() == null)
		{
			btnScreen.setText(label.getlabelNo());
		}
		else
		{
			btnScreen.setText(test.getLabelNo());
		}
		
		if (!oldRef.equals(""))
		{
			test.setOldLabel(oldRef);
		}
		
		
		// The count is queried afresh on each redraw. This replaces the local increment that
		// SaveTest makes.
		thiscount = mDbHelper.fetchTestToday(TESTmRowId);
		
		if(test.getOldLabel() == null || test.getOldLabel().equals(""))
		{
			txtInfo.setText(thiscount +" tests today.");
		}
		else
		{
			txtInfo.setText("Old label: " + test.getTestedBy() + " " + test.getOldLabel() + " / " + thiscount +" tests today.");
		}
		
		Button btnLocation = (Button)findViewById(R.id.btnLocation);
		Button btnAppliance = (Button)findViewById(R.id.btnAppliance);		
		if(test.getLocation() == "" || test.getLocation() ==null || test.getLocation() == "Location")
		{
			btnLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.choose_off));
		}
		else
		{
			btnLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.choose_on));
		}
		if(test.getItem() == "" || test.getItem() ==null || test.getItem() == "Appliance")
		{
			btnAppliance.setBackgroundDrawable(getResources().getDrawable(R.drawable.choose_off));
		}
		else
		{
			btnAppliance.setBackgroundDrawable(getResources().getDrawable(R.drawable.choose_on));
		}
		
		ImageButton ibtnEarth = (ImageButton)findViewById(R.id.ibtnEarth);
		ImageButton ibtnFuse = (ImageButton)findViewById(R.id.ibtnFuse);
		ImageButton ibtnInsulation = (ImageButton)findViewById(R.id.ibtnInsulation);
		ImageButton ibtnLeakage = (ImageButton)findViewById(R.id.ibtnLeakage);
		TextView btnEarth = (TextView)findViewById(R.id.txtEarth);
		TextView btnFuse = (TextView)findViewById(R.id.txtFuse);
		TextView btnInsulation = (TextView)findViewById(R.id.txtInsulation);
		TextView btnLeakage = (TextView)findViewById(R.id.txtLeakage);
		
		Button btnClass1 = (Button)findViewById(R.id.btnClass1);
		Button btnClass2 = (Button)findViewById(R.id.btnClass2);
		Button btnClass3 = (Button)findViewById(R.id.btnClass3);
		
		CheckBox chkRepair = (CheckBox) findViewById(R.id.chkRepair);
		CheckBox chkPlug = (CheckBox) findViewById(R.id.chkPlug);
		CheckBox chkMWT = (CheckBox) findViewById(R.id.chkMW);
		CheckBox chk415 = (CheckBox) findViewById(R.id.chk415);
		
		// The class selects which test icons are lit. Class 0 lights none, 1 lights earth,
		// insulation, fuse and leakage, 2 lights insulation and fuse, and 3 lights none. A glow
		// icon set further down overrides these.
		if (test.getClas() == 0)
		{
			btnClass1.setBackgroundDrawable(getResources().getDrawable(R.drawable.classoff));
			btnClass2.setBackgroundDrawable(getResources().getDrawable(R.drawable.classoff));
			btnClass3.setBackgroundDrawable(getResources().getDrawable(R.drawable.classoff));
			ibtnEarth.setImageDrawable(getResources().getDrawable(R.drawable.tstearth_off));
			ibtnInsulation.setImageDrawable(getResources().getDrawable(R.drawable.tstinsulation_off));
			ibtnFuse.setImageDrawable(getResources().getDrawable(R.drawable.tstfuse_off));
			ibtnLeakage.setImageDrawable(getResources().getDrawable(R.drawable.tstleakage_off));
		}
		else if(test.getClas() == 1)
		{
			btnClass1.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon));
			btnClass2.setBackgroundDrawable(getResources().getDrawable(R.drawable.classoff));
			btnClass3.setBackgroundDrawable(getResources().getDrawable(R.drawable.classoff));
			ibtnEarth.setImageDrawable(getResources().getDrawable(R.drawable.tstearth_on));
			ibtnInsulation.setImageDrawable(getResources().getDrawable(R.drawable.tstinsulation_on));
			ibtnFuse.setImageDrawable(getResources().getDrawable(R.drawable.tstfuse_on));
			ibtnLeakage.setImageDrawable(getResources().getDrawable(R.drawable.tstleakage_on));
		}
		else if(test.getClas() == 2)
		{
			btnClass1.setBackgroundDrawable(getResources().getDrawable(R.drawable.classoff));
			btnClass2.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon));
			btnClass3.setBackgroundDrawable(getResources().getDrawable(R.drawable.classoff));
			ibtnEarth.setImageDrawable(getResources().getDrawable(R.drawable.tstearth_off));
			ibtnInsulation.setImageDrawable(getResources().getDrawable(R.drawable.tstinsulation_on));
			ibtnFuse.setImageDrawable(getResources().getDrawable(R.drawable.tstfuse_on));
			ibtnLeakage.setImageDrawable(getResources().getDrawable(R.drawable.tstleakage_off));
		}
		else if(test.getClas() == 3)
		{
			btnClass1.setBackgroundDrawable(getResources().getDrawable(R.drawable.classoff));
			btnClass2.setBackgroundDrawable(getResources().getDrawable(R.drawable.classoff));
			btnClass3.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon));
			ibtnEarth.setImageDrawable(getResources().getDrawable(R.drawable.tstearth_off));
			ibtnInsulation.setImageDrawable(getResources().getDrawable(R.drawable.tstinsulation_off));
			ibtnFuse.setImageDrawable(getResources().getDrawable(R.drawable.tstfuse_off));
			ibtnLeakage.setImageDrawable(getResources().getDrawable(R.drawable.tstleakage_off));
		}
		
		if(test.getLocation() != null && test.getLocation()!="")
		{
			btnLocation.setText(test.getLocation());
		}
		else
		{
			btnLocation.setText("Location");
		}
		
		if(test.getItem() != null && test.getItem()!="")
		{
			btnAppliance.setText(test.getItem());
		}
		else
		{
			btnAppliance.setText("Appliance");
		}
		
		// Earth text is decided in two passes. First, 0 or 99 shows "N/E" and any other value
		// glows and shows the number, for example 0.35. Then fixed values override it: 0 shows
		// "N/A", 97 shows ">0.10", 96 shows "VIS" and 98 shows ">0.20", each of the last three
		// keeping the glow.
		if (test.getEarth() == 0.0 || test.getEarth() == 99)
		{
			 
			btnEarth.setText("N/E");//Not entered
		}
		else
		{
			ibtnEarth.setImageDrawable(getResources().getDrawable(R.drawable.tstearth_glow));
			btnEarth.setText(""+test.getEarth());
		}
		if (test.getEarth() == 0.0 )
		{
			 
			btnEarth.setText("N/A");//N/A
		}
		if (test.getEarth() == 97)
		{
			 
			btnEarth.setText(">0.10");
		}
		if (test.getEarth() == 96)
		{
			 
			btnEarth.setText("VIS");//visual
		}
		if (test.getEarth() == 98)
		{
			 
			btnEarth.setText(">0.20");
		}
		// The default of 20.00 shows without the glow. Any other value, such as 1.5, glows and
		// shows its number.
		if (test.getInsulation() == 20.00)
		{
			 
			btnInsulation.setText("20.00");//20 = 20Meg
		}
		else
		{
			ibtnInsulation.setImageDrawable(getResources().getDrawable(R.drawable.tstinsulation_glow));
			btnInsulation.setText(""+test.getInsulation());
		}
		
		// A fuse of 0 shows "N/A". Other values glow with an amp suffix, for example 13 shows
		// "13A". A value of 96 keeps the glow but is relabelled "VIS".
		if (test.getFuse() == 0)
		{
			
			btnFuse.setText("N/A");//N/A
		}
		
		else
		{
			ibtnFuse.setImageDrawable(getResources().getDrawable(R.drawable.tstfuse_glow));
			btnFuse.setText(""+test.getFuse() + "A");
		}
		if (test.getFuse() == 96)
		{
			 
			btnFuse.setText("VIS");//visual
		}
		if (test.getLeakage() == 0.0)
		{
			 
			btnLeakage.setText("0.00");//0.00
		}
		else
		{
			ibtnLeakage.setImageDrawable(getResources().getDrawable(R.drawable.tstleakage_glow));
			btnLeakage.setText(""+test.getLeakage());
		}
		
		// Boxes are only ever checked here. Clearing them is left to setDefaults.
		if (test.getRepair() == true)
			chkRepair.setChecked(true);
		if (test.getChangePlug() == true)
			chkPlug.setChecked(true);
		if (test.getMW() == true)
			chkMWT.setChecked(true);
		if (test.get415() == true)
			chk415.setChecked(true);
		
		
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		Bundle extras;
	    // Request codes with no case, such as 0 and OLDREF, fall through with no action.
	    switch(requestCode) 
	    {
	        case CHOOSE_LOCATION:
	            if (resultCode == RESULT_OK) 
	            {
	                // The result extras are read without a check, so each child screen must return
	                // data with RESULT_OK.
	                extras = data.getExtras();
	                test.setLocation(extras.getString("location"));
					updateui();
	            }
	            break;
	        case CHOOSE_APPLIANCE:
	            if (resultCode == RESULT_OK) 
	            {
	                extras = data.getExtras();
	                test.setItem(extras.getString("appliance"));
					updateui();
					// Matching ignores case, so an appliance named "rcd adaptor" opens the trip
					// time dialog too.
					if (test.getItem().toUpperCase().contains("RCD") )
					{
						rcdDialog();
					}

	            }
	            break;
	        case CHOOSE_FAILREASON:
	            if (resultCode == RESULT_OK) 
	            {
	            	//Fail reason choosen, now save failed
	                extras = data.getExtras();
	                test.setFailReason(extras.getString("failreason"));
					// Choosing a fail reason saves the test at once. The fail button itself only
					// validates and opens the chooser.
					if(AfterEachTest())
						Toast.makeText(getApplicationContext(), "FAILED - Saving...",5).show();
	            }
	            break;
	        case REFRESH:
	            if (resultCode == RESULT_OK) 
	            {
					updateui();
	            }
	            break;
	        case SEARCH:
	            if (resultCode == RESULT_OK) 
	            {
					updateui();
	            }
	            break;
	        // Settings come back here from both the preferences screen and the label selector. A
	        // "TOSAVE" of "1" reloads the account, password, digits, initials and voice setting,
	        // then writes them back. Unlike LoadDefaults, this path does not uppercase the
	        // initials.
	        case SAVEIT:
	            if (resultCode == RESULT_OK) 
	            {
	                extras = data.getExtras();
	                String returned = extras.getString("TOSAVE");
	                if (returned.equals("1"))
	                {
	                	label.setAccount(preferences.getString("account", "guest"));
	            		label.setPW(preferences.getString("pw", "guest"));	
	            		try{
	            			label.setDigits(Integer.parseInt(preferences.getString("digits","5")));
	            			}
	            		catch (Exception e)
	            		{
	            			label.setDigits(3);
	            		}
	            		label.setInitials(preferences.getString("initials","--"));
	            		VoiceMute = preferences.getBoolean("voicelabels", false);
	            		SaveDefaultsFile();
	                }
	                updateui();
	            }
	            break;
	    }
	}
	
	//Main UI button click events
	public void onbtnScreenClick(android.view.View v)
    { 
		// Clears the record's label number before opening the selector, so updateui falls back to
		// label's next number unless the record gets one again.
		Bypass = true;
		test.setLabelNo(null);
        Intent myIntent = new Intent(v.getContext(), Sel_label.class);
        startActivityForResult(myIntent,SAVEIT);
    }
	
	public void onbtnOldClick(android.view.View v)
    { 
		Bypass = true;
        Intent myIntent = new Intent(v.getContext(), Old_label.class);
        startActivityForResult(myIntent,OLDREF);
    }
	
	public void onbtnSearch(android.view.View v)
    { 
		Bypass = true;
        Intent myIntent = new Intent(v.getContext(), Search_label.class);
        startActivityForResult(myIntent,SEARCH);
    }
	
	public void onbtnLocationClick(android.view.View v)
    { 
		Bypass = true;
        Intent myIntent = new Intent(v.getContext(), Sel_location.class);
        startActivityForResult(myIntent,CHOOSE_LOCATION);
    }
	
	public void onbtnApplianceClick(final android.view.View v)
	{
		Bypass = true;
		// The progress dialog stays up until the worker thread has issued the
		// startActivityForResult call.
		final ProgressDialog dialog = ProgressDialog.show(Testing.this, "", "Creating appliance list, please wait...", true);
		
		Thread MakeApps = new Thread(){
			public void run(){
			Intent myIntent = new Intent(v.getContext(), Sel_appliance.class);
	        startActivityForResult(myIntent,CHOOSE_APPLIANCE);
	        dialog.dismiss();		        
			}
		};
		MakeApps.start();
    }
	
	public void onbtnClass1Click(android.view.View v)
    {
		test.setClass(1);
    	updateui();
    }
	
	public void onbtnClass2Click(android.view.View v)
    {
		test.setClass(2);
    	updateui();
    }
	
	public void onbtnClass3Click(android.view.View v)
    {
		test.setClass(3);
    	updateui();
    }

	/**
	 * Pressing earth forces class 1 before the reading screen opens. The immediate redraw shows
	 * the class 1 icons behind it.
	 */
	public void onbtnEarthClick(android.view.View v)
    {
		Bypass = true;
		test.setClass(1);
    	Intent myIntent = new Intent(v.getContext(), Sel_earth.class);
    	startActivityForResult(myIntent,0);
    	updateui();
    }
	
	public void onbtnInsulationClick(android.view.View v)
    {
		Bypass = true;
    	Intent myIntent = new Intent(v.getContext(), Sel_insulation.class);
        startActivityForResult(myIntent,0);
    }
	
	public void onbtnFuseClick(android.view.View v)
    {
		Bypass = true;
    	Intent myIntent = new Intent(v.getContext(), Sel_fuse.class);
        startActivityForResult(myIntent,0);
    }
	
	public void onbtnLeakageClick(android.view.View v)
    {
		Bypass = true;
    	Intent myIntent = new Intent(v.getContext(), Sel_leakage.class);
        startActivityForResult(myIntent,0);
    }
	
	/**
	 * The checkbox handlers copy each box's state straight into the record, and nothing is
	 * redrawn.
	 */
	public void onchkPlugClick(android.view.View v)
    {
		CheckBox chkPlug = (CheckBox) findViewById(R.id.chkPlug);
		test.setChangePlug(chkPlug.isChecked());
		
    }
	
	public void onchkRepairClick(android.view.View v)
    {
		CheckBox chkRepair = (CheckBox) findViewById(R.id.chkRepair);
		test.setRepair(chkRepair.isChecked());
    }
	
	public void onchkMWClick(android.view.View v)
    {
		CheckBox chkMW = (CheckBox) findViewById(R.id.chkMW);
		test.setMW(chkMW.isChecked());
		// Only checking the box asks for a reading. Unchecking clears the flag but leaves any
		// stored mW result in place.
		if (test.getMW())
			mwDialog();
    }
	
	public void onchk415Click(android.view.View v)
    {
		CheckBox chk415 = (CheckBox) findViewById(R.id.chk415);
		test.set415(chk415.isChecked());
    }
	
	/**
	 * Asks for the microwave leakage reading, prefilled with the current value. Empty or
	 * unparsable input is stored as 0.00, and Cancel leaves the stored value unchanged.
	 */
	public void mwDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Microwave Leakage");
		alert.setMessage("Test result in mW/cm2");

		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setText(String.valueOf(test.getMWresult()));
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				Double value;
				try{
					value = Double.parseDouble(input.getText().toString());
				   } 
				catch (Exception e) 
				{
					value = 0.00;
				}
				test.setMWresult(value);
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				//do nthing
			  }
			});

			alert.show();
	}
	
	/**
	 * Asks for the RCD trip time in whole milliseconds. OK marks the RCD test as done even when
	 * the input cannot be parsed, in which case the result is stored as 0. Cancel leaves both the
	 * result and the flag as they were.
	 */
	public void rcdDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("RCD Trip Time Test");
		alert.setMessage("Test result in ms");

		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		input.setText(String.valueOf(test.getRCDresult()));
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			  int value;
			  try{
				  value = Integer.parseInt(input.getText().toString());
			  }
			  catch (Exception e)
			  {
				  value = 0;
			  }
			  test.setRCDresult(value);
			  test.setRCDtest(true);
			  }
			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					//do nthing
				  }
				});

			alert.show();
	}
	
	/**
	 * No checks are made before saving. AfterEachTest rejects a pass that lacks a location,
	 * appliance, class or required earth reading.
	 */
	public void onbtnPassClick(View v)
	{ 
		test.setPass(true);
		test.setVisual(false);
    	test.setFailReason("");
		if(AfterEachTest())
			Toast.makeText(getApplicationContext(), "PASSED - Saving...",5).show();
    }
	
	/**
	 * All three checks run, so for example a missing location and a missing class give two toasts
	 * but only one sound, because SoundHold blocks the second while the first plays. Setting pass
	 * to false first means ValidateTest later skips the class and earth checks for this record.
	 */
	public void onbtnFailClick(android.view.View v)
    { 
    	test.setPass(false);
		boolean isValid = true;
		
		if (test.getLocation() == "" || test.getLocation() == null)
		{
			PlayError(SOUND_ERROR);
			Toast.makeText(getApplicationContext(), "You must select a location" , 10).show();
			isValid = false;			
		}
		if (test.getItem() == "" || test.getItem() == null)
		{
			PlayError(SOUND_ERROR);
			Toast.makeText(getApplicationContext(), "You must select an appliance" , 10).show();
			isValid = false;			
		}
		if (test.getClas() == 0)
		{
			PlayError(SOUND_ERROR);
			Toast.makeText(getApplicationContext(), "You must select the class of the appliance" , 10).show();
			isValid = false;			
		}
		
		if (isValid)
		{
			Bypass = true;
        	Intent myIntent = new Intent(v.getContext(), Sel_failreason.class);
        	startActivityForResult(myIntent,CHOOSE_FAILREASON);
		}
		
    }
	
	/**
	 * For class 1, a visual pass with no earth reading stores 96, and with no fuse stores 96.
	 * updateui shows both as "VIS".
	 */
	public void onbtnVisualClick(android.view.View v)
    { 
		test.setPass(true);
		test.setVisual(true);
    	test.setFailReason("");
    	
    	if (test.getClas() == 1)
    	{
    		if(test.getEarth() == 0.0)
    		{
    			test.setEarth(96);
    		}
    		
    		if (test.getFuse() == 0)
    		{
    			test.setFuse(96);
    			
    		}
    		
    	}
		if(AfterEachTest())
			Toast.makeText(getApplicationContext(), "VISUAL PASSED - Saving...",5).show();
	}
    //Save stuff
	private boolean AfterEachTest()
	{
		Button btnScreen = (Button)findViewById(R.id.btnScreen);
		test.setTestInterval(label.getTestInterval());
		boolean saved = true;		
		// The counter advances before validation. A rejected test keeps the number it took, so the
		// next attempt does not take another.
		if (test.getLabelNo() == null)
		{
			test.setLabelNo(label.getlabelNo());
			label.incCount();
		}
		test.setTestedBy(label.getInitials());
		
		if(ValidateTest() == "")
		{
			SaveTest(test);
			
			// Uses the button text, which is the label number just shown, rather than the record's
			// field.
			display = "Last item: " +btnScreen.getText().toString() + " - " + test.getItem() + " in the " + test.getLocation() + " E: " + test.getEarth();
	        // Speaks the last two characters of the label number, so "PL00042" with a Kettle gives
	        // "42 , Kettle". The label number must therefore be at least two characters long.
	        SayString = test.getLabelNo().substring(test.getLabelNo().length() -2) + " , " + test.getItem(); 
			if (!VoiceMute)
			{
				if (!bCloseAfter)
					sayText("Label " + SayString);
				else
					sayText("Saved");
			}
			//reset data
			oldRef = "";
			test.setLabelNo(null);
			setDefaults();
			// Stores the counter advanced above, so the next number survives a restart.
			SaveDefaultsFile();
	        View mainLayout = findViewById(R.id.linearLayout1);
	        mainLayout.setBackgroundResource(R.drawable.carbon);
			
			if (bCloseAfter)
			{
				finish();
			}
		}
		else
		{
			//tell the user why the test was not saved
			PlayError(SOUND_ERROR);
			// ValidateTest is run again to get the same message for the toast and the status line.
			Toast.makeText(getApplicationContext(), ValidateTest(), 10).show();
			TextView txtStatus = (TextView)findViewById(R.id.txtStatus);
			txtStatus.setText(ValidateTest());
			saved = false;
		}
		return saved;
	}
	
	/**
	 * Returns the first failing rule, or "" when the test can be saved. Location is checked first,
	 * then appliance. For passes only, the class is checked next, and for a class 1 pass that is
	 * not visual the earth reading is checked last. For example, a class 1 pass with earth 0 gives
	 * the earth message.
	 */
	private String ValidateTest()
	{
		String result = "";
		if (test.getLocation() == "" || test.getLocation() == null)
		{
			result = "You must select a location";
		}
		else
		{
			if (test.getItem() == "" || test.getItem() == null)
			{
				result = "You must select an appliance";
			}
			else
			{
				if (test.getPass())
				{
					if (test.getClas() == 0)
					{
						result = "You must select the class of the appliance";
					}
					else 
					{
						if(test.getClas() == 1 && !test.getVisual())
						{
							if (test.getEarth() == 0)
							{
								result = "You must select an earth reading";
							}
						}
					}
				}
			}
		}
		return result;
	}
	
        
	public void SaveTest(cTests newTest)
	{
		
		//Update today's test count
		thiscount++;
		Calendar cald = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The timestamp uses the device's local time zone and the pattern "yyyy-MM-dd HH:mm:ss".
		newTest.setTestDate(sdf.format(cald.getTime()));
		newTest.setJobID(TESTmRowId);
		// The stored label number is taken from the button text, not from the record's own label
		// field.
		Button btnScreen = (Button)findViewById(R.id.btnScreen);
		newTest.setTestedBy(label.getInitials());

	
		if (mRowId == null) 
		{
		        long id = mDbHelper.createTest(newTest.getJobID(), btnScreen.getText().toString(), newTest.getItem(),newTest.getLocation(),
		        		newTest.getClas(),newTest.getFuse(),newTest.getEarth(),newTest.getInsulation(),newTest.getLeakage(),
		        		newTest.getChangeFuse(),newTest.getChangePlug(),newTest.getRepair(),newTest.getMW(),
		        		newTest.getVisual(),newTest.getPass(),newTest.getFailReason(),newTest.getTestDate(),newTest.getTestInterval()	,
		        		newTest.getTestedBy(),newTest.getUploaded(),newTest.getOldLabel(), newTest.get415(),
		        		newTest.getNotes(), newTest.getMWresult(), newTest.getRCDtest(), newTest.getRCDresult());
		        if (id > 0) 
		        { 
		            mRowId = id;
		        }
		        // Whatever id the insert returns, mRowId ends as null, so every later save inserts
		        // a new row.
		        mRowId = null;
		    } 
		    else 
		    {
		    	mDbHelper.updateTest(mRowId, newTest.getJobID(), btnScreen.getText().toString(), newTest.getItem(),newTest.getLocation(),
		        		newTest.getClas(),newTest.getFuse(),newTest.getEarth(),newTest.getInsulation(),newTest.getLeakage(),
		        		newTest.getChangeFuse(),newTest.getChangePlug(),newTest.getRepair(),newTest.getMW(),
		        		newTest.getVisual(),newTest.getPass(),newTest.getFailReason(),newTest.getTestDate(),newTest.getTestInterval()	,
		        		newTest.getTestedBy(),newTest.getUploaded(),newTest.getOldLabel(), newTest.get415(),
		        		newTest.getNotes(), newTest.getMWresult(), newTest.getRCDtest(), newTest.getRCDresult());
		    	// After an update the row id is dropped, so any further save from this screen
		    	// inserts a new row.
		    	mRowId = null;
		    }
	}
	
  /**
   * Loads the test row mRowId into the shared record by fixed column position, from 2 for the
   * label to 26 for the RCD result. Flags count as true only when stored as "1". If the cursor
   * held several rows, the last one would win.
   */
  private void Populate()
  {
	  Cursor cursor = dbHelper.ReturnTest(mRowId);
      startManagingCursor(cursor); 
      cursor.moveToFirst();
  	  while ( !cursor.isAfterLast() ) 
		{
  		  	test.setLabelNo(cursor.getString(2));
  		  	test.setItem(cursor.getString(3));
  		  	test.setLocation(cursor.getString(4));
  		  	test.setClass(Integer.valueOf(cursor.getString(5)));
  		  	test.setFuse(Integer.valueOf(cursor.getString(6)));
  		  	test.setEarth(Double.valueOf(cursor.getString(7)));
  		  	test.setInsulation(Double.valueOf(cursor.getString(8)));
  		  	test.setLeakage(Double.valueOf(cursor.getString(9)));
  		  	if (cursor.getString(10).equals("1"))
  		  	{
  		  		test.setChangeFuse(true);
  		  	}
  		  	else
  		  		test.setChangeFuse(false);
  		    
  		  	if (cursor.getString(11).equals("1"))
  		  		test.setChangePlug(true);
  		  	else
  		  		test.setChangePlug(false);
  		  	
  		  	if (cursor.getString(12).equals("1"))
  		  		test.setRepair(true);
  		  	else
  		  		test.setRepair(false);
  		  	  
  		  	if (cursor.getString(13).equals("1"))
  		  		test.setMW(true);
  		  	else
  		  		test.setMW(false);
  		  	  
  		  	if (cursor.getString(14).equals("1"))
  		  	{
  		  		test.setVisual(true);
  		  	}
  		  	else
  		  	{
  		  		test.setVisual(false);
  		  	}
  		  	  
  		  	if (cursor.getString(15).equals("1"))
  		  	{
  		  		test.setPass(true);
  		  	}
  		  	else
  		  	{
  		  		test.setPass(false);
  		  	}
  		  	  
  		  	test.setFailReason(cursor.getString(16));
  		  	test.setTestDate(cursor.getString(17));
  		  	test.setTestInterval(Integer.valueOf(cursor.getString(18)));
  		  	test.setTestedBy(cursor.getString(19));
  		  	// Column 20 is skipped, and the loaded record is always marked as not uploaded.
  		  	test.setUploaded(false);
  		  	test.setOldLabel(cursor.getString(21));
  		  	if (cursor.getString(22).equals("1"))
  		  		test.set415(true);
  		  	else
  		  		test.set415(false);
			test.setNotes(cursor.getString(23));
			// Columns 24 to 26 are each wrapped in their own try, so a missing or unparsable value
			// falls back to 0.0, false or 0 without stopping the load.
			try{
				test.setMWresult(Double.valueOf(cursor.getString(24)));
			}
			catch (Exception e) {
				test.setMWresult(0.0);
				}
			
			try{
				
			if (cursor.getString(25).equals("1"))
			{
				test.setRCDtest(true);
			}
			else
			{
				test.setRCDtest(false);
			}

			} catch (Exception e) {
				test.setRCDtest(false);
				}
			
			try{
				test.setRCDresult(Integer.valueOf(cursor.getString(26)));
				}
			catch (Exception e) {
				
				test.setRCDresult(0);
				}
  		  	
  		  cursor.moveToNext();
		}
	  
  }
  
  /**
   * Plays the error sound unless one is already playing. SoundHold is cleared and the player
   * released only when playback completes.
   */
  public void PlayError(int tSound)
  {
	  try{
		  if(!SoundHold)
		  {
	  	SoundHold = true;
	  	MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.error);
	  	
	  	// Both paths play the same R.raw.error resource. tSound only decides whether the first
	  	// player is released and a new one created.
	  	if (tSound == SOUND_ERROR)
	  	{
	  		mp.release();
	  		mp = MediaPlayer.create(getApplicationContext(), R.raw.error);
	  	}
	  	
	  	mp.start();
	  	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
	  	{
		
	  		public void onCompletion(MediaPlayer mp) 
	  		{
	  			mp.release();
	  			SoundHold = false;
	  		}
	  	});
  	}
	  }
  catch(Exception e)
	  {
	  //just incase we are unable to play sound, dont hold up the user
	  }
  }
  	
    
	public void onDestroy() {
		// The speech engine is stopped and released, and the databases closed, before the
		// activity is torn down.
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		// mDbHelper is always opened in onCreate, so unlike dbHelper it is closed without a null
		// check.
		mDbHelper.close();

		super.onDestroy();
	}
	
	@Override
	public void onInit(int status) {
		// The UK locale is set only when the engine starts successfully. Otherwise the engine's
		// default language stays.
		if (status == TextToSpeech.SUCCESS) {
			mTts.setLanguage(Locale.UK);
		}
	}
	
	private void sayText(String WhatToSay) {
		// QUEUE_FLUSH drops any speech still pending, so only the latest announcement is heard.
		mTts.speak(WhatToSay, TextToSpeech.QUEUE_FLUSH, null);
	}
	
}
