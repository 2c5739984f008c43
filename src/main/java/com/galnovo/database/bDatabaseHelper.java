/*
 * Creates the app's SQLite schema of seven tables (jobs, tests, settings, apps, locs and two 0/1
 * lookup tables) and brings older installs up to the current layout. SQLiteOpenHelper calls
 * onCreate when the database file is new and onUpgrade when the stored version is lower, both when
 * a database is first requested. onUpgrade uses the version numbers only in its log message and
 * replays every migration step, letting each step fail quietly if its change is already present.
 * GetColumns and join are standalone static helpers.
 */
package com.galnovo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens the "galnovo1" database and creates or migrates its tables. Raising DATABASE_VERSION makes
 * existing installs run onUpgrade on next open.
 */
public class bDatabaseHelper extends SQLiteOpenHelper {
	/** The database name. */
	private static final String	DATABASE_NAME		= "galnovo1";

	/** The database table. */
	private static final String	DATABASE_TABLE		= "tests";

	/** The database version. */
    private static final int	DATABASE_VERSION	= 6;
   
    
	/**
	 * Job header table; every column except _id is text, and only jobno and customer are required.
	 */
	private static final String DATABASE_JOBS = "create table jobs (_id integer primary key autoincrement, jobno text not null, "+
	"customer text not null, address text, " +
	"postcode text, contact text, telephone text, user text, pass text, email text);";

	/**
	 * Test results table; its last three columns, mwresult, trcd and rcdresult, are the ones
	 * onUpgrade adds to older installs.
	 */
	private static final String DATABASE_TESTS = "create table tests (_id integer primary key autoincrement, jobid integer not null, labelno text not null, item text not null, "+
	"location text not null, itemclass integer no null, fuse integer, earth double, insulation double, leakage double, changefuse boolean, "+
	"changeplug boolean,repair boolean, mw boolean, visual boolean, pass boolean, failreason text, testdate text, "+
	"testinterval integer, testedby text, uploaded boolean, oldref text, notes text, t415 boolean, " +
	"mwresult double, trcd boolean, rcdresult integer);";
	
	private static final String DB_SETTINGS ="create table settings (_id integer primary key autoincrement, testinterval integer, digits integer, "+
		"currentgroup integer,"+
		"resistancerange integer, "+
	"pre0 text, pre1 text,pre2 text,pre3 text,pre4 text, "+
	"lab0 text,lab1 text,lab2 text,lab3 text,lab4 text,"+
	"account text, pw text);";
	/**
	 * apps and locs each hold a single text column beside _id.
	 */
	private static final String DATABASE_APPS = "create table apps "+
	"(_id integer primary key autoincrement, appliance text);";
	private static final String DATABASE_LOCS = "create table locs "+
	"(_id integer primary key autoincrement, location text);";
	
	/**
	 * Lookup tables that map 0 and 1 to text labels. Both tables' rows are inserted in onCreate and
	 * onUpgrade.
	 */
	private static final String DATABASE_PASS = "create table passlookup (lookup integer primary key, result String);";	
	private static final String DATABASE_YES = "create table yeslookup (lookup integer primary key, result String);";	
	
	/**
	 * Only records the name and version; nothing is opened or created until a readable or writable
	 * database is first requested.
	 */
	public bDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_JOBS);	
		db.execSQL(DATABASE_TESTS);
		db.execSQL(DB_SETTINGS);
		
		db.execSQL(DATABASE_APPS);
		db.execSQL(DATABASE_LOCS);		
		db.execSQL(DATABASE_PASS);
		db.execSQL(DATABASE_YES);
		db.execSQL("INSERT INTO passlookup values (?,?);", new Object[] {0, "FAIL"});
		db.execSQL("INSERT INTO passlookup values (?,?);", new Object[] {1, "PASS"});
		db.execSQL("INSERT INTO yeslookup values (?,?);", new Object[] {0, "NO"});
		db.execSQL("INSERT INTO yeslookup values (?,?);", new Object[] {1, "YES"});
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(bDatabaseHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Every step shares one transaction that is marked successful and ended at the bottom, so
		// the changes are committed together.
		db.beginTransaction();		
		// Each step sits in its own try, so one that fails, for example an ALTER for a column the
		// table already has, does not skip the steps after it.
		try {
			db.execSQL("ALTER TABLE tests ADD COLUMN mwresult double");
		}
		catch(Exception e) {
		
		}
		try {
			db.execSQL("ALTER TABLE tests ADD COLUMN trcd boolean");
		}
		catch(Exception e) {
			
		}
		try {
			db.execSQL("ALTER TABLE tests ADD COLUMN rcdresult integer");
		}
		catch(Exception e) {
			
		}
		try {
			db.execSQL("ALTER TABLE jobs ADD COLUMN email boolean");
		}
		catch(Exception e) {
			
		}					
		try{	
			db.execSQL("create table passlookup (lookup integer primary key, result String);");			
		}
		catch(Exception e) {
			
		}
		try{	
			db.execSQL("create table yeslookup (lookup integer primary key, result String);");			
		}
		catch(Exception e) {
			
		}
		// A repeated key fails on the primary key; because both inserts share one try, a failure
		// on key 0 also skips key 1.
		try {
			db.execSQL("INSERT INTO passlookup values (0,'FAIL');");
			db.execSQL("INSERT INTO passlookup values (1,'PASS');");		
		}
		catch(Exception ex) {
			String err = "";
			err+= ex.getMessage().toString();
		}

		try {	
			db.execSQL("INSERT INTO yeslookup values (0,'NO');");
			db.execSQL("INSERT INTO yeslookup values (1,'YES');");		
		}
		catch(Exception ex) {
			String err = "";
			err+= ex.getMessage().toString();
		}

		try {
			db.setTransactionSuccessful();
		}
		catch(Exception ex) {
			
		}
		try {
			db.endTransaction();
		}
		catch(Exception ex) {
			
		}			
	}
	/**
	 * Uses a one-row query because the cursor reports column names even when the table is empty;
	 * returns null if the query fails, such as for an unknown table.
	 */
	public static List<String> GetColumns(SQLiteDatabase db, String tableName) 
	{
	  List<String> ar = null;
	  Cursor c = null;
	  try
	  {
	    c = db.rawQuery("select * from " + tableName + " limit 1" , null);
	    if (c != null)
	    {
	      ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));            
	    }
	  }
	  catch (Exception e)
	  {
	    Log.v(tableName, e.getMessage(), e);
	    e.printStackTrace();
	  }
	  finally
	  {
	    if (c != null)
	      c.close();
	  }
	  return ar;
	}
	/**
	 * Puts delim only between items, so ("a","b","c") with "," gives "a,b,c" and an empty list
	 * gives "".
	 */
	public static String join(List<String> list, String delim) 
	{
	    StringBuilder buf = new StringBuilder();
	    int num = list.size();
	    for (int i = 0; i < num; i++) {
	      if (i != 0)
	          buf.append(delim);
	      buf.append(list.get(i));
	    }
	    return buf.toString();
	}	
	
	
}
