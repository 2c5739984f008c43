/*
 * Stores and queries five tables in one writable SQLite database: jobs, test records linked to a
 * job through their jobid column, a settings row, and two name lists for appliances and locations.
 * Callers construct the adapter with a Context, call open() to get the database from
 * bDatabaseHelper, run the create, update, delete and fetch methods, and then call close(). Each
 * create/update pair builds its ContentValues in one private helper, so inserts and updates write
 * the same columns in the same way. Most Cursor-returning methods move the cursor to a row before
 * returning it and leave closing to the caller. The count and id lookups close their own cursors.
 */
package com.galnovo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Holds no connection until open() runs. Every data method goes through the database field, so
 * calling one before open(), or after close() has closed the helper, fails.
 */
public class bDBAdapter {

	//Jobs DB
	public static final String KEY_ROWID = "_id";
	/**
	 * Column names for the Jobs table. createContentValues, fetchJob, fetchJobNo and fetchAllJobs
	 * each list this set, so a new column has to be added in every one of them.
	 */
	public static final String JOBNO = "jobno";
	public static final String CUSTOMER = "customer";
	public static final String ADDRESS = "address";
	public static final String POSTCODE = "postcode";
	public static final String CONTACT = "contact";
	public static final String TELEPHONE = "telephone";
	public static final String USER = "user";
	public static final String PASS = "pass";
	public static final String EMAIL = "email";
	private static final String DATABASE_TABLE = "Jobs";


	//Tests DB
	public static final String TROWID = "_id";
	/**
	 * Holds the _id of the owning Jobs row. Every per-job query below filters on this column.
	 */
	public static final String TJOBID = "jobid";
	public static final String TLABELNO = "labelno";
	public static final String TITEM = "item";
	public static final String TITEMCLASS = "itemclass";
	public static final String TFUSE = "fuse";
	public static final String TEARTH = "earth";
	public static final String TINSULATION = "insulation";
	public static final String TLEAKAGE = "leakage";
	public static final String TCHANGEFUSE = "changefuse";
	public static final String TCHANGEPLUG = "changeplug";
	public static final String TREPAIR = "repair";
	public static final String TMW = "mw";
	public static final String TVISUAL = "visual";
	/**
	 * Has the same text as PASS but lives in the Tests table. fetchTestsFormat qualifies it as
	 * Tests.pass in its join.
	 */
	public static final String TPASS = "pass";
	public static final String TFAILREASON = "failreason";
	public static final String TTESTDATE = "testdate";
	public static final String TOLDLABEL = "oldref";
	public static final String TTESTINTERVAL = "testinterval";
	public static final String TTESTEDBY = "testedby";
	/**
	 * Upload flag. fetchULTests selects rows where it is 0, and ResetULstatus sets it back to 0
	 * for a whole job.
	 */
	public static final String TUPLOADED = "uploaded";
	public static final String TLOCATION = "location";
	public static final String T415 = "t415";
	public static final String TNOTES = "notes";
	public static final String TMWR = "mwresult";
	public static final String TRCD = "trcd";
	public static final String TRCDR = "rcdresult";
	/**
	 * The literal name Tests is also written inside the raw SQL of fetchTestsFormat, so a rename
	 * has to change both places.
	 */
	private static final String TESTS_TABLE = "Tests";


	//Settings DB
	private static final String SETTINGS_TABLE = "Settings";
	public static final String SETTING_INTERVAL = "testinterval";
	public static final String SETTING_DIGITS = "digits";
	public static final String SETTING_CURGROUP = "currentgroup";
	public static final String SETTING_RESRANGE = "range";
	public static final String SETTING_PRE0 = "pre0";
	public static final String SETTING_PRE1 = "pre1";
	public static final String SETTING_PRE2 = "pre2";
	public static final String SETTING_PRE3 = "pre3";
	public static final String SETTING_PRE4 = "pre4";
	public static final String SETTING_LAB0 = "lab0";
	public static final String SETTING_LAB1 = "lab1";
	public static final String SETTING_LAB2 = "lab2";
	public static final String SETTING_LAB3 = "lab3";
	public static final String SETTING_LAB4 = "lab4";
	public static final String SETTING_VOICE = "voicelabels";
	public static final String SETTING_LABELTYPE = "label_type";
	public static final String SETTING_ACCOUNT = "account";
	public static final String SETTING_PW = "pw";
	public static final String SETTING_REPORTTEXT = "foot";
	public static final String SETTING_COMPANY = "company";
	public static final String SETTING_INITIALS = "initials";


	//Apps DB
	private static final String APPS_TABLE = "apps";
	public static final String APPLIANCE = "appliance";

	//Locs DB
	private static final String LOCS_TABLE = "locs";
	/**
	 * Has the same column text as TLOCATION, but belongs to the locs table.
	 */
	public static final String LOCATION = "location";

	//Passlookup DB
	private static final String DATABASE_PASS = "passlookup";
	private static final String DATABASE_YES = "passlookup";



	/**
	 * A new helper is created on each open(). close() closes it, and that also closes the database
	 * obtained from it.
	 */
	private bDatabaseHelper dbHelper;

	/**
	 * Null until open() succeeds.
	 */
	private SQLiteDatabase database;

	/**
	 * Kept only so that open() can build the helper.
	 */
	private Context context = null;




	/**
	 * Only stores the context. No database work happens until open() is called.
	 */
	public bDBAdapter(Context context) 
	{
		this.context = context; 
	}   	

	/**
	 * Returns this, so construction and opening can be chained. getWritableDatabase throws if the
	 * database cannot be opened for writing, and in that case database keeps its previous value.
	 */
	public bDBAdapter open() throws SQLException 
	{
		dbHelper = new bDatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() 
	{
		dbHelper.close();
	}


	//Jobs DB


	public long createJob(String jobno, String customer, String address,String postcode,String contact,String telephone,String user,String pass, String email) 
	{
		// insert returns the new row's _id, or -1 if the insert fails.
		ContentValues initialValues = createContentValues(jobno,customer,address,postcode,contact,telephone,user,pass,email);
		return database.insert(DATABASE_TABLE, null, initialValues);
	}


	/**
	 * Overwrites all nine job columns of the row with that _id. A null argument stores NULL
	 * instead of keeping the old value. Returns false when no row has that _id.
	 */
	public boolean updateJob(long rowId, String jobno, String customer, String address,String postcode,String contact,String telephone,String user,String pass, String email) 
	{
		ContentValues updateValues = createContentValues(jobno,customer,address,postcode,contact,telephone,user,pass,email);
		return database.update(DATABASE_TABLE, updateValues, KEY_ROWID + "=" + rowId, null) > 0;
	}


	/**
	 * Returns true only if at least one row with that _id was removed.
	 */
	public boolean deleteJob(long rowId)
	{
		return database.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}


	/**
	 * Returns every job, highest _id first. The cursor is left before its first row, so the caller
	 * has to move it.
	 */
	public Cursor fetchAllJobs() 
	{

		return database.query(DATABASE_TABLE, new String[] {KEY_ROWID, JOBNO,
				CUSTOMER, ADDRESS,POSTCODE,CONTACT,TELEPHONE,USER,PASS,EMAIL}, 
				null, null, null, null, KEY_ROWID + " DESC");
	}


	/**
	 * Returns one job by _id, already moved to its row. With no match, moveToFirst simply returns
	 * false and the cursor has getCount() of 0.
	 */
	public Cursor fetchJob(long rowId) throws SQLException 
	{
		Cursor mCursor =database.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,JOBNO,
				CUSTOMER,ADDRESS,POSTCODE,CONTACT,TELEPHONE,USER,PASS,EMAIL}, 
				KEY_ROWID + "=" + rowId, null,null, null, null, null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Matches on the jobno text through a bound argument. String.valueOf on a null tJOBNO produces
	 * the text "null", which is then matched literally.
	 */
	public Cursor fetchJobNo(String tJOBNO) throws SQLException 
	{
		Cursor mCursor =database.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,JOBNO,
				CUSTOMER,ADDRESS,POSTCODE,CONTACT,TELEPHONE,USER,PASS,EMAIL}, 
				JOBNO + "=?", new String[] {String.valueOf(tJOBNO)},null, null, null, null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Reads only _id and jobno. If several jobs share the same jobno, the first row returned is
	 * used.
	 */
	public int fetchJobRowNo(String tJOBNO) throws SQLException 
	{
		Cursor mCursor =database.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,JOBNO}, 
				JOBNO + "=?", new String[] {String.valueOf(tJOBNO)},null, null, null, null);
		// A match is required. With an empty result, moveToFirst returns false and getString(0)
		// throws instead of leaving 0. The id is parsed as an int, so an _id above
		// Integer.MAX_VALUE would also throw. The cursor is closed either way.
		int rowID = 0;
		if (mCursor != null) 
		{
			try {
				mCursor.moveToFirst();
				rowID = Integer.parseInt(mCursor.getString(0));
			} finally {
				mCursor.close();
			}
		}


		return rowID;
	}




	/**
	 * Keeps all nine job columns in one place so that createJob and updateJob stay in step. The
	 * arguments are positional, so their order must match both call sites.
	 */
	private ContentValues createContentValues(String jobno, String customer,String address,String postcode,String contact,String telephone,String user,String pass,String email) 
	{
		ContentValues values = new ContentValues();
		values.put(JOBNO, jobno);
		values.put(CUSTOMER, customer);
		values.put(ADDRESS, address);
		values.put(POSTCODE, postcode);
		values.put(CONTACT, contact);
		values.put(TELEPHONE, telephone);
		values.put(USER, user);
		values.put(PASS, pass);
		values.put(EMAIL, email);
		return values;
	}

	//Tests DB

	public long createTest(long testid,String labelno, String item, String location, int itemclass, int fuse, double earth, double insulation,double leakage,boolean changefuse,boolean changeplug,boolean repair,boolean mw,boolean visual,boolean pass,String failreason,String testdate,int testinterval,String testedby,boolean uploaded,String oldref,boolean t415, String tnotes,double mwresult, boolean trcd, int rcdresult) 
	{
		// The first argument, although it is named testid, is passed into the jobid slot of
		// createContentValuesTests. That ties the new test to that job's _id, which is the column
		// fetchTests filters on.
		ContentValues initialValues = createContentValuesTests(testid,labelno,item,location,itemclass,fuse,earth,insulation,leakage,changefuse,changeplug,repair,mw,visual,pass,failreason,testdate,testinterval,testedby,uploaded,oldref,t415,tnotes,mwresult,trcd,rcdresult);
		return database.insert(TESTS_TABLE, null, initialValues);
	}


	/**
	 * rowId chooses which test row is changed. testid is written to jobid, so passing a different
	 * job's _id moves the test to that job. Returns false when no row has that rowId.
	 */
	public boolean updateTest(long rowId,long testid, String labelno, String item, String location, int itemclass, int fuse, double earth, double insulation,double leakage,boolean changefuse,boolean changeplug,boolean repair,boolean mw,boolean visual,boolean pass,String failreason,String testdate,int testinterval,String testedby,boolean uploaded,String oldref,boolean t415,String tnotes,double mwresult,boolean trcd, int rcdresult) 
	{
		ContentValues updateValues = createContentValuesTests(testid,labelno,item,location,itemclass,fuse,earth,insulation,leakage,changefuse,changeplug,repair,mw,visual,pass,failreason,testdate,testinterval,testedby,uploaded,oldref,t415,tnotes,mwresult,trcd,rcdresult);
		return database.update(TESTS_TABLE, updateValues, TROWID + "=" + rowId, null) > 0;

	}


	/**
	 * Returns true only if a row with that _id was removed.
	 */
	public boolean deleteTest(long rowId)
	{
		return database.delete(TESTS_TABLE, TROWID + "=" + rowId, null) > 0;
	}


	/**
	 * Returns all tests of one job, ordered by labelno descending and moved to the first row. A
	 * job with no tests gives an empty cursor.
	 */
	public Cursor fetchTests(long jobId) throws SQLException
	{

		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TJOBID,TLABELNO,
				TITEM,TLOCATION,TITEMCLASS,TFUSE,TEARTH,TINSULATION,TLEAKAGE,TCHANGEFUSE,TCHANGEPLUG,TREPAIR,TMW,TVISUAL,TPASS,TFAILREASON,TTESTDATE,TTESTINTERVAL,TTESTEDBY,TUPLOADED,TOLDLABEL,T415,TNOTES,TMWR,TRCD,TRCDR}, 
				TJOBID + "=" + jobId,null,null, null, TLABELNO + " DESC", null);
		if (mCursor != null) {
			mCursor.moveToFirst();}
		return mCursor;							
	}

	/**
	 * Each test row gets the passlookup columns whose lookup value equals its pass value. Because
	 * this is a left join, a test with no matching lookup row still appears, with NULLs in those
	 * columns. SELECT * returns the columns of both tables, and rows are ordered by testdate
	 * descending.
	 */
	public Cursor fetchTestsFormat(long jobId) throws SQLException {


		String sql = "SELECT * from Tests left join passlookup ON passlookup.lookup = Tests.pass WHERE jobid=? ORDER BY testdate DESC";

		// rawQuery only accepts string selection arguments, so the id is converted to text first.
		String jobid = String.valueOf(jobId);

		Cursor mCursor = database.rawQuery(sql, new String[] {jobid});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}


	/**
	 * Returns the same columns as fetchTests, sorted by location ascending. Within one location
	 * the order is whatever SQLite returns.
	 */
	public Cursor fetchTestsReport(long jobId) throws SQLException
	{

		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TJOBID,TLABELNO,
				TITEM,TLOCATION,TITEMCLASS,TFUSE,TEARTH,TINSULATION,TLEAKAGE,TCHANGEFUSE,TCHANGEPLUG,TREPAIR,TMW,TVISUAL,TPASS,TFAILREASON,TTESTDATE,TTESTINTERVAL,TTESTEDBY,TUPLOADED,TOLDLABEL,T415,TNOTES,TMWR,TRCD,TRCDR}, 
				TJOBID + "=" + jobId,null,null, null, TLOCATION + " ASC", null);
		if (mCursor != null) {
			mCursor.moveToFirst();}
		return mCursor;							
	}

	/**
	 * Returns only the job's tests whose pass is stored as 0, ordered by labelno ascending.
	 */
	public Cursor fetchFailsReport(long jobId) throws SQLException
	{
		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TJOBID,TLABELNO,
				TITEM,TLOCATION,TITEMCLASS,TFUSE,TEARTH,TINSULATION,TLEAKAGE,TCHANGEFUSE,TCHANGEPLUG,TREPAIR,TMW,TVISUAL,TPASS,TFAILREASON,TTESTDATE,TTESTINTERVAL,TTESTEDBY,TUPLOADED,TOLDLABEL,T415,TNOTES,TMWR,TRCD,TRCDR}, 
				TJOBID + "=" + jobId + " AND " + TPASS + "=0",null,null, null, TLABELNO + " ASC", null);
		if (mCursor != null) {
			mCursor.moveToFirst();}
		return mCursor;							
	}


	/**
	 * Returns the job's tests still flagged uploaded = 0. No ORDER BY is given.
	 */
	public Cursor fetchULTests(long jobId) throws SQLException
	{



		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TJOBID,TLABELNO,
				TITEM,TLOCATION,TITEMCLASS,TFUSE,TEARTH,TINSULATION,TLEAKAGE,TCHANGEFUSE,TCHANGEPLUG,TREPAIR,TMW,TVISUAL,TPASS,TFAILREASON,TTESTDATE,TTESTINTERVAL,TTESTEDBY,TUPLOADED,TOLDLABEL,T415,TNOTES,TMWR,TRCD,TRCDR}, 
				TJOBID + "=" + jobId + " AND " + TUPLOADED + "=0",null,null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();}
		return mCursor;							
	}

	/**
	 * Sets uploaded to 0 on every test of the job, so the next fetchULTests returns all of them
	 * again. The number of updated rows is discarded.
	 */
	public void ResetULstatus(long jobId) throws SQLException
	{
		ContentValues updateValues  = new ContentValues();
		updateValues.put(TUPLOADED, 0);
		database.update(TESTS_TABLE, updateValues, TJOBID + "=" + jobId, null);
	}

	/**
	 * Counts by loading every matching row and calling getCount; the moveToFirst call does not
	 * change the count. For example, a job with 12 tests, 3 of them with pass 0, gives 12 here and
	 * 3 from fetchFailCount.
	 */
	public int fetchTestCount(long jobId) throws SQLException
	{

		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TJOBID,TLABELNO,
				TITEM,TLOCATION,TITEMCLASS,TFUSE,TEARTH,TINSULATION,TLEAKAGE,TCHANGEFUSE,TCHANGEPLUG,TREPAIR,TMW,TVISUAL,TPASS,TFAILREASON,TTESTDATE,TTESTINTERVAL,TTESTEDBY,TUPLOADED,TOLDLABEL,T415,TNOTES,TMWR,TRCD,TRCDR}, 
				TJOBID + "=" + jobId,null,null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();}

		int count = mCursor.getCount();
		mCursor.close();
		return count;							
	}

	/**
	 * Uses the same filter as fetchFailsReport, so its result equals that cursor's row count.
	 */
	public int fetchFailCount(long jobId) throws SQLException
	{

		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TJOBID,TLABELNO,
				TITEM,TLOCATION,TITEMCLASS,TFUSE,TEARTH,TINSULATION,TLEAKAGE,TCHANGEFUSE,TCHANGEPLUG,TREPAIR,TMW,TVISUAL,TPASS,TFAILREASON,TTESTDATE,TTESTINTERVAL,TTESTEDBY,TUPLOADED,TOLDLABEL,T415,TNOTES,TMWR,TRCD,TRCDR}, 
				TJOBID + "=" + jobId + " AND " + TPASS + "=0",null,null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();}

		int count = mCursor.getCount();
		mCursor.close();
		return count;							
	}




	/**
	 * Counts the job's tests whose mw flag is stored as 1. The four count methods below follow the
	 * same pattern, each on its own flag column.
	 */
	public int fetchMWCount(long jobId) throws SQLException
	{

		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TJOBID,TLABELNO,
				TITEM,TLOCATION,TITEMCLASS,TFUSE,TEARTH,TINSULATION,TLEAKAGE,TCHANGEFUSE,TCHANGEPLUG,TREPAIR,TMW,TVISUAL,TPASS,TFAILREASON,TTESTDATE,TTESTINTERVAL,TTESTEDBY,TUPLOADED,TOLDLABEL,T415,TNOTES,TMWR,TRCD,TRCDR}, 
				TJOBID + "=" + jobId + " AND " + TMW + "=1",null,null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();}

		int count = mCursor.getCount();
		mCursor.close();
		return count;							
	}

	/**
	 * Counts rows whose changeplug is stored as 1.
	 */
	public int fetchPlugCount(long jobId) throws SQLException
	{

		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TJOBID,TLABELNO,
				TITEM,TLOCATION,TITEMCLASS,TFUSE,TEARTH,TINSULATION,TLEAKAGE,TCHANGEFUSE,TCHANGEPLUG,TREPAIR,TMW,TVISUAL,TPASS,TFAILREASON,TTESTDATE,TTESTINTERVAL,TTESTEDBY,TUPLOADED,TOLDLABEL,T415,TNOTES,TMWR,TRCD,TRCDR}, 
				TJOBID + "=" + jobId + " AND " + TCHANGEPLUG + "=1",null,null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();}

		int count = mCursor.getCount();
		mCursor.close();
		return count;							
	}

	/**
	 * Counts rows whose changefuse is stored as 1.
	 */
	public int fetchFuseCount(long jobId) throws SQLException
	{

		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TJOBID,TLABELNO,
				TITEM,TLOCATION,TITEMCLASS,TFUSE,TEARTH,TINSULATION,TLEAKAGE,TCHANGEFUSE,TCHANGEPLUG,TREPAIR,TMW,TVISUAL,TPASS,TFAILREASON,TTESTDATE,TTESTINTERVAL,TTESTEDBY,TUPLOADED,TOLDLABEL,T415,TNOTES,TMWR,TRCD,TRCDR}, 
				TJOBID + "=" + jobId + " AND " + TCHANGEFUSE + "=1",null,null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();}

		int count = mCursor.getCount();
		mCursor.close();
		return count;							
	}

	/**
	 * Counts rows whose t415 is stored as 1.
	 */
	public int fetch415Count(long jobId) throws SQLException
	{

		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TJOBID,TLABELNO,
				TITEM,TLOCATION,TITEMCLASS,TFUSE,TEARTH,TINSULATION,TLEAKAGE,TCHANGEFUSE,TCHANGEPLUG,TREPAIR,TMW,TVISUAL,TPASS,TFAILREASON,TTESTDATE,TTESTINTERVAL,TTESTEDBY,TUPLOADED,TOLDLABEL,T415,TNOTES,TMWR,TRCD,TRCDR}, 
				TJOBID + "=" + jobId + " AND " + T415 + "=1",null,null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();}

		int count = mCursor.getCount();
		mCursor.close();
		return count;							
	}

	/**
	 * Counts rows whose repair is stored as 1.
	 */
	public int fetchRepairCount(long jobId) throws SQLException
	{

		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TJOBID,TLABELNO,
				TITEM,TLOCATION,TITEMCLASS,TFUSE,TEARTH,TINSULATION,TLEAKAGE,TCHANGEFUSE,TCHANGEPLUG,TREPAIR,TMW,TVISUAL,TPASS,TFAILREASON,TTESTDATE,TTESTINTERVAL,TTESTEDBY,TUPLOADED,TOLDLABEL,T415,TNOTES,TMWR,TRCD,TRCDR}, 
				TJOBID + "=" + jobId + " AND " + TREPAIR + "=1",null,null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();}

		int count = mCursor.getCount();
		mCursor.close();
		return count;							
	}

	/**
	 * Formats the current day as yyyy-MM-dd in the device's default time zone and matches testdate
	 * with a LIKE prefix. Any testdate that starts with that day's text counts, whatever follows
	 * it. Dates stored in another format never match.
	 */
	public int fetchTestToday(long jobId) throws SQLException
	{


		String dt = (String) DateFormat.format("yyyy-MM-dd", new Date());


		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TJOBID,TLABELNO,
				TITEM,TLOCATION,TITEMCLASS,TFUSE,TEARTH,TINSULATION,TLEAKAGE,TCHANGEFUSE,TCHANGEPLUG,TREPAIR,TMW,TVISUAL,TPASS,TFAILREASON,TTESTDATE,TTESTINTERVAL,TTESTEDBY,TUPLOADED,TOLDLABEL,T415,TNOTES,TMWR,TRCD,TRCDR}, 
				TJOBID + "=" + jobId + " AND " + TTESTDATE + " like '" + dt + "%'",null,null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();}

		int count = mCursor.getCount();
		mCursor.close();
		return count;							
	}


	/**
	 * Returns the _id of the last row in the cursor. When one label has several tests, which row
	 * is last depends on the order SQLite returns, because no ORDER BY is given. As with
	 * fetchJobRowNo, a match is required, or getString throws. The cursor is closed either way.
	 */
	public int fetchTestRowNo(String labelno) throws SQLException 
	{
		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TITEM}, 
				TLABELNO + "=?",new String[] {String.valueOf(labelno)},null, null, null, null);
		int rowID = 0;
		if (mCursor != null) 
		{
			try {
				mCursor.moveToLast();
				rowID = Integer.parseInt(mCursor.getString(0));
			} finally {
				mCursor.close();
			}
		}


		return rowID;
	}

	/**
	 * Returns every matching test, moved to the last row in SQLite's returned order. The caller
	 * must close the cursor.
	 */
	public Cursor searchTests(String labelno) throws SQLException
	{
		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TJOBID,TLABELNO,
				TITEM,TLOCATION,TITEMCLASS,TFUSE,TEARTH,TINSULATION,TLEAKAGE,TCHANGEFUSE,TCHANGEPLUG,TREPAIR,TMW,TVISUAL,TPASS,TFAILREASON,TTESTDATE,TTESTINTERVAL,TTESTEDBY,TUPLOADED,TOLDLABEL,T415,TNOTES,TMWR,TRCD,TRCDR}, 
				TLABELNO + "=?",new String[] {String.valueOf(labelno)},null, null, null, null);
		if (mCursor != null) 
		{
			mCursor.moveToLast();
		}

		return mCursor;								
	}

	/**
	 * Fetches one test by _id. TestID is concatenated into the where clause, so a null produces
	 * "_id=null", which matches no row.
	 */
	public Cursor ReturnTest(Long TestID) throws SQLException
	{
		Cursor mCursor =database.query(true, TESTS_TABLE, new String[] {TROWID,TJOBID,TLABELNO,
				TITEM,TLOCATION,TITEMCLASS,TFUSE,TEARTH,TINSULATION,TLEAKAGE,TCHANGEFUSE,TCHANGEPLUG,TREPAIR,TMW,TVISUAL,TPASS,TFAILREASON,TTESTDATE,TTESTINTERVAL,TTESTEDBY,TUPLOADED,TOLDLABEL,T415,TNOTES,TMWR,TRCD,TRCDR}, 
				TROWID + "=" + TestID,null,null, null, null, null);
		if (mCursor != null) 
		{
			mCursor.moveToLast();
		}
		return mCursor;							

	}





	/**
	 * All 26 parameters are positional. createTest, updateTest and this signature must stay
	 * aligned, or values land in the wrong columns without any error.
	 */
	private ContentValues createContentValuesTests(long jobid,String labelno, String item, String location, int itemclass, int fuse, double earth, double insulation,double leakage,boolean changefuse,boolean changeplug,boolean repair,boolean mw,boolean visual,boolean pass,String failreason,String testdate,int testinterval,String testedby,boolean uploaded,String oldref,boolean t415,String tnotes, double mwresult, boolean trcd, int rcdresult) 
	{
		ContentValues values = new ContentValues();
		values.put(TJOBID, jobid);
		values.put(TLABELNO, labelno);
		values.put(TITEM, item);
		values.put(TLOCATION, location);
		values.put(TITEMCLASS, itemclass);
		values.put(TFUSE, fuse);
		values.put(TEARTH, earth);
		values.put(TINSULATION, insulation);
		values.put(TLEAKAGE, leakage);
		// The boolean values go into ContentValues as Boolean, and SQLite stores them as 1 or 0.
		// The =0 and =1 filters in the count and report queries rely on this.
		values.put(TCHANGEFUSE, changefuse);
		values.put(TCHANGEPLUG, changeplug);
		values.put(TREPAIR, repair);
		values.put(TMW, mw);
		values.put(TVISUAL, visual);
		values.put(TPASS, pass);
		values.put(TFAILREASON, failreason);
		values.put(TTESTDATE, testdate);
		values.put(TTESTINTERVAL, testinterval);
		values.put(TTESTEDBY, testedby);
		values.put(TUPLOADED, uploaded);
		// oldref is written to the column named by TOLDLABEL.
		values.put(TOLDLABEL, oldref);
		values.put(T415, t415);
		values.put(TNOTES, tnotes);
		values.put(TMWR, mwresult);
		values.put(TRCD, trcd);
		values.put(TRCDR, rcdresult);



		return values;
	}

	//Settings DB


	public Cursor fetchSettings(long rowId) throws SQLException 
	{
		// Reads 16 settings columns in this fixed order, so callers that read by index depend on
		// it. The where clause selects the row whose _id is 1, and the cursor is empty when no
		// such row exists.
		Cursor mCursor =database.query(true, SETTINGS_TABLE, new String[] {SETTING_INTERVAL, SETTING_DIGITS, SETTING_CURGROUP, SETTING_RESRANGE, SETTING_PRE0, SETTING_PRE1, SETTING_PRE2, SETTING_PRE3, SETTING_PRE4,SETTING_LAB0, SETTING_LAB1,SETTING_LAB2,SETTING_LAB3,SETTING_LAB4,SETTING_ACCOUNT,SETTING_PW}, 
				KEY_ROWID + "=" + 1,null,null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();}
		return mCursor;			
	}


	/**
	 * Returns the new row's _id, or -1 if the insert fails.
	 */
	public long createSettings(int testinterval, int digits,int currentgroup,int resrange,String pre0, String pre1,String pre2,String pre3, String pre4, int lab0, int lab1, int lab2, int lab3,int lab4,String account,String pw) 
	{
		ContentValues initialValues = createContentValuesSettings(testinterval,digits,currentgroup,resrange,pre0,pre1,pre2,pre3,pre4,lab0, lab1, lab2,lab3,lab4,account,pw);
		return database.insert(SETTINGS_TABLE, null, initialValues);
	}


	/**
	 * Rewrites all 16 columns of the row with that _id. Returns false when no such row exists.
	 */
	public boolean updateSettings(long rowId, int testinterval, int digits,int currentgroup,int resrange,String pre0, String pre1,String pre2,String pre3, String pre4, int lab0, int lab1, int lab2, int lab3,int lab4,String account,String pw) 
	{
		ContentValues updateValues = createContentValuesSettings(testinterval,digits,currentgroup,resrange,pre0,pre1,pre2,pre3,pre4,lab0, lab1, lab2,lab3,lab4,account,pw);
		return database.update(SETTINGS_TABLE, updateValues, KEY_ROWID + "=" + rowId, null) > 0;

	}




	/**
	 * The 16 arguments are positional and must match both createSettings and updateSettings.
	 */
	private ContentValues createContentValuesSettings(int testinterval, int digits,int currentgroup,int resrange,String pre0, String pre1,String pre2,String pre3,String pre4, int lab0, int lab1, int lab2, int lab3,int lab4,String account,String pw) 
	{
		ContentValues values = new ContentValues();
		values.put(SETTING_INTERVAL, testinterval);
		values.put(SETTING_DIGITS, digits);
		values.put(SETTING_CURGROUP, currentgroup);
		values.put(SETTING_RESRANGE, resrange);
		values.put(SETTING_PRE0, pre0);
		values.put(SETTING_PRE1, pre1);
		values.put(SETTING_PRE2, pre2);
		values.put(SETTING_PRE3, pre3);
		values.put(SETTING_PRE4, pre4);
		values.put(SETTING_LAB0, lab0);
		values.put(SETTING_LAB1, lab1);
		values.put(SETTING_LAB2, lab2);
		values.put(SETTING_LAB3, lab3);
		values.put(SETTING_LAB4, lab4);
		values.put(SETTING_ACCOUNT, account);
		values.put(SETTING_PW, pw);

		return values;
	}



	/**
	 * Returns the new row's _id, or -1 if the insert fails. This method does not check for an
	 * existing row with the same name.
	 */
	public long createAppliance(String appliance) 
	{
		ContentValues initialValues = createContentValuesApps(appliance);
		return database.insert(APPS_TABLE, null, initialValues);
	}

	/**
	 * Matches the appliance text exactly through a bound argument. A null tAPP is searched as the
	 * text "null".
	 */
	public int fetchAppID(String tAPP) 
	{
		Cursor mCursor =database.query(true, APPS_TABLE, new String[] {KEY_ROWID,APPLIANCE}, 
				APPLIANCE + "=?", new String[] {String.valueOf(tAPP)},null, null, null, null);
		int rowID = 0;
		if (mCursor != null) 
		{
			// With no match rowID stays 0. If several rows share the appliance text, the first
			// returned wins.
			if (mCursor.moveToFirst())
				rowID = Integer.parseInt(mCursor.getString(0));
			mCursor.close();
		}


		return rowID;
	}


	/**
	 * Returns true only if a row with that _id was removed.
	 */
	public boolean deleteAppliance(long rowId)
	{
		return database.delete(APPS_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}


	/**
	 * Returns every appliance, sorted by its text. The cursor is left before its first row.
	 */
	public Cursor fetchAllApps() 
	{
		return database.query(APPS_TABLE, new String[] {KEY_ROWID, APPLIANCE}, 
				null, null, null, null, APPLIANCE);
	}


	private ContentValues createContentValuesApps(String appliance) 
	{
		ContentValues values = new ContentValues();
		values.put(APPLIANCE, appliance);
		return values;
	}


	/**
	 * Returns the new row's _id, or -1 if the insert fails. This method does not check for an
	 * existing row with the same name.
	 */
	public long createLocation(String location) 
	{
		ContentValues initialValues = createContentValuesLocs(location);
		return database.insert(LOCS_TABLE, null, initialValues);
	}

	/**
	 * Matches the location text exactly through a bound argument. A null tLOC is searched as the
	 * text "null".
	 */
	public int fetchLocID(String tLOC) 
	{
		Cursor mCursor =database.query(true, LOCS_TABLE, new String[] {KEY_ROWID,LOCATION}, 
				LOCATION + "=?", new String[] {String.valueOf(tLOC)},null, null, null, null);
		int rowID = 0;
		if (mCursor != null) 
		{
			// With no match rowID stays 0. If several rows share the location text, the first
			// returned wins.
			if (mCursor.moveToFirst())
				rowID = Integer.parseInt(mCursor.getString(0));
			mCursor.close();
		}


		return rowID;
	}



	/**
	 * Returns true only if a row with that _id was removed.
	 */
	public boolean deleteLocation(long rowId)
	{
		return database.delete(LOCS_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}


	/**
	 * Returns every location, sorted by its text. The cursor is left before its first row.
	 */
	public Cursor fetchAllLocs() 
	{
		return database.query(LOCS_TABLE, new String[] {KEY_ROWID, LOCATION}, 
				null, null, null, null,LOCATION);
	}


	private ContentValues createContentValuesLocs(String location) 
	{
		ContentValues values = new ContentValues();
		values.put(LOCATION, location);
		return values;
	}   
}
