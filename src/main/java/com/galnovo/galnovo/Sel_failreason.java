/*
 * Lets the user pick a failure reason and returns it to the calling activity under the
 * "failreason" extra. Reasons are kept in failreasons.txt at the external storage root as
 * colon-terminated entries with spaces written as underscores; LoadFails reads them into the
 * static fails list, and CreateFails writes a default set when the file is missing. The search box
 * filters by prefix, and if nothing matches it shows a "<text>" entry. Tapping that entry appends
 * the text to the file and to fails before returning it.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

public class Sel_failreason extends Activity
{
	/**
	 * Shared reason list; LoadFails clears and refills it in place, and new reasons are appended
	 * to it.
	 */
	public static ArrayList<String> fails = new ArrayList<String>();
	private ListView lv1;
	private EditText filterText = null;
	private ArrayList<String> arr_sort= new ArrayList<String>();
	
	private TextWatcher filterTextWatcher = new TextWatcher() {
	public void afterTextChanged(Editable s) {
	}
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	
	// Same prefix filter as the appliance screen: matching ignores case, and an empty result
	// becomes a single "<text>" entry.
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	String[] lv_arr = fails.toArray(new String[fails.size()]);
	int textlength = filterText.getText().length();
	arr_sort.clear();
	for (int i = 0; i < lv_arr.length; i++)
	{
	  // Skips reasons shorter than the typed text, so subSequence cannot overrun.
	  if (textlength <= lv_arr[i].length())
	  {
	    if(filterText.getText().toString().equalsIgnoreCase((String)lv_arr[i].subSequence(0, textlength)))
	    {
	      arr_sort.add(lv_arr[i]);
	    }
	  }
	}
	
	if (arr_sort.size()==0)
	{
		arr_sort.add("<"+filterText.getText()+">");
	}
	
	Collections.sort(arr_sort);
	  
	lv1.setAdapter(new ArrayAdapter<String>(Sel_failreason.this,
	android.R.layout.simple_list_item_1, arr_sort));
	}
	};
	

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_failreason);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // Hide keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        //---Populate listview---
		lv1 = (ListView) findViewById (R.id.list1);
		// The adapter wraps the fails list itself, which LoadFails below clears and refills in
		// place.
		lv1.setAdapter(createAdapter());
		lv1.setOnItemClickListener(mMessageClickedHandler);
 
		//---Listener to capture text change---
		filterText = (EditText) findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);
		filterText.addTextChangedListener(filterTextWatcher);
 
		//---Search only start of words, rather than contains---
		lv1.setTextFilterEnabled(true);
		
		// Reads the file, creating it with the defaults first if it does not exist.
		LoadFails();
    }
    
    public void onResume()
    {
        super.onResume();
    
	    // Reloads only when the static list is empty, since it keeps its contents between
	    // instances of this screen.
	    if (fails.size()<=0)
	    {
	    	LoadFails();
	    }
    }
    
    protected ListAdapter createAdapter()     
    {         
    	// Sorts the shared list in place before it is wrapped.
    	Collections.sort(fails);
		ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fails);         
		return adapter;
    }
    
    //-----------------------------------------------------------------------------------------

    private AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener()
    {
        // Any tap returns the tapped text. A "<text>" entry is first stripped of its brackets,
        // saved to the file and added to fails.
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            Toast.makeText(getApplicationContext(), ((TextView) v).getText(), Toast.LENGTH_SHORT).show();

            String SelectedItem = ((TextView) v).getText().toString();
            if (SelectedItem.substring(0,1).equals("<") )
            {
            	// This is a new value from the search box, with angle brackets around it
            	SelectedItem = FormatString(SelectedItem);
            	// SaveFails formats the text again, which changes nothing once the brackets are
            	// gone and the first letter is capital.
            	SaveFails(SelectedItem);
            	fails.add(SelectedItem);
            }
            
            Intent answer = new Intent();
            answer.putExtra("failreason", SelectedItem);
            setResult(RESULT_OK, answer);
            finish();
        }
    };
    
	//------ create new fails file if necessary  ----
    private boolean CreateFails()
    {
    	// Returns true once the defaults have been written, or false after showing the error.
    	boolean iret=true;
    	String baseDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
    	try
    	{
			File f = new File (baseDir +File.separator + "failreasons.txt");
			f.createNewFile();
			
			//-- Open file to append -----
			FileWriter outt = new FileWriter(f, true);
							
			// Uses the same colon-terminated format that SaveFails appends and LoadFails splits.
			String line = "Damaged flex:Damaged casing:Exposed live parts:Exposed moving parts:Missing blade guard:Failed earth continuity:Failed insulation resistance:Failed earth leakage:Not to British Standards:Failed Microwave test:"; 
			
			outt.write(line);
			outt.close();
					    	
			Toast.makeText(getApplicationContext(), "New fails file created", 5).show();
    	}
    	catch(Exception ex)
    	{
    		Toast.makeText(getApplicationContext(), "Error: "+ex.getMessage().toString(), 5).show();
    		iret = false;
    	}
    	return iret;
    }
    
    //-- Load failreasons.txt into an array
    public boolean LoadFails()
    {
    	// Replaces fails with the file's entries, sorted, creating the file with defaults when it
    	// is missing. Returns false if the file can't be made or read, and a read error is shown.
    	boolean bret = false;
    	// Collects the whole file's text with line breaks removed, so an entry split across lines
    	// is joined back together.
    	String Whole = "";
    	
		String baseDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		try
		{
			// CreateFails runs only when the file is missing, because || stops at the first true
			// operand.
			if (fileExists(baseDir + File.separator + "failreasons.txt") || CreateFails())
			{
				//-- Open the text file ---	
				FileReader f = new FileReader (baseDir +File.separator + "failreasons.txt");
				//-- Make a Reader ---	
				BufferedReader in = new BufferedReader(f);
				
				Boolean end = false;
				while (!end)
				{
					String s=in.readLine();
					if (s == null)
					{
						end = true;
						break;
					}
					else
					{
						// break the line into words
						s = s.replace(" ", "_");
						// With no delimiter argument, tokens are split on whitespace; spaces are
						// already underscores, so this mainly drops tabs and line-ending
						// characters.
						StringTokenizer st = new StringTokenizer(s);
						while (st.hasMoreTokens())
						{
							Whole += st.nextToken();
						}
					}
				}
				in.close();
			
				// ---Break whole into pieces---
				String[] parts = Whole.split(":");
				
				// Clearing first means a reload replaces the entries instead of adding duplicates.
				fails.clear();
				for (int i=0; i<parts.length; i++)
				{
					// For example, "Damaged_flex:Damaged_casing:" splits into "Damaged_flex" and
					// "Damaged_casing", which become "Damaged flex" and "Damaged casing".
					parts[i] = parts[i].replace("_", " ");
					fails.add(parts[i]);
				}
				
				Collections.sort(fails);
				return true;
			}
			
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error: "+e.getMessage(), 5).show();
		}
		// Still false here when the file could neither be found nor created, or when reading
		// threw.
		return bret;
    }
    
    //---------------------------------------------------------------
    // append the new fail reason to failreasons.txt, colon separated
    public static void SaveFails(String newFail)
    {
    	String baseDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
    	// For example, "Loose plug" is stored as "Loose_plug", so the space survives the
    	// whitespace tokenising in LoadFails.
    	String s = Sel_failreason.FormatString(newFail).replace(" ", "_");
		File f = new File (baseDir +File.separator + "failreasons.txt");
		FileWriter outt = null;
		
		// createNewFile does nothing when the file already exists; the writer below then appends.
		try { f.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
		try { outt = new FileWriter(f, true); } catch (IOException e) { e.printStackTrace();}
		
		try 
		{
			// The trailing colon ends the entry, matching the file's format.
			outt.write(s + ":");
			outt.flush();
			outt.close();
		} catch (Exception e) { e.printStackTrace(); }
    }
    
	//---Check if a file of given name exists---
	public static boolean fileExists(String f)
	{          
		// True for any existing path, file or directory.
		File file = new File(f);
		return file.exists();
	}       
    
    public static String FormatString(String newReason)
    {
    	// insert capitals at the beginning
    	
    	String s = newReason.replace("<", "");
    	// Only the brackets are removed and the first letter capitalised; unlike the appliance
    	// formatter, the case of other letters and any full stop are kept.
    	s = s.replaceAll(">", "");
    	StringBuilder sb = new StringBuilder(s);
    	sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
    	return sb.toString();
    }
}
