/*
 * Holds the values of one test record in private fields, each read and written through a matching
 * get and set pair, with no logic linking one field to another. Only the class setter checks its
 * input; every other setter stores whatever it is given. A field that has not been set keeps its
 * Java default: null for strings and the boxed job ID, zero for numbers and false for flags. The
 * interval is the one exception, starting at 12.
 */
package com.galnovo.galnovo;

public class cTests {
	private int TestID;
	/**
	 * Boxed, so getJobID returns null until classTEST or setJobID assigns a value.
	 */
	private Long JobID;
	private String LabelNo;
	private String OldLabel;
	private String Item;
	private String Location;
	private int itemClas;
	private double Earth;
	private double Insulation;
	private double Leakage;
	private int Fuse;
	private boolean ChangeFuse;
	private boolean ChangePlug;
	private boolean Repair;
	private boolean MW;
	private boolean T415;
	private boolean Visual;
	private boolean Pass;
	private String FailReason;
	private String TestDate;
	/**
	 * Starts at 12 for every new instance; setTestInterval overwrites it without any range check.
	 */
	private int testInterval = 12;
	private String TestedBy;
	private boolean Uploaded;
	private String Notes;
	private double MWresult;
	private boolean RCDtest;
	private int RCDresult;

	/**
	 * Has a void return type, so it is an ordinary method rather than a constructor and runs only
	 * when called. It autoboxes the job ID and sets just these three fields, leaving all the
	 * others as they were.
	 */
	public void classTEST(long tJobID, String tLabelNo, String tItem) {
		JobID = tJobID;
		LabelNo = tLabelNo;
		Item = tItem;
	}
	public int getTestID() {
		return TestID;
	}
	public void setTestID(int newValue) {
		TestID = newValue;

	}
	public Long getJobID() {
		return JobID;
	}
	public void setJobID(Long mRowId) {
		JobID = mRowId;

	}
	public String getLabelNo() {
		return LabelNo;
	}
	public void setLabelNo(String newValue) {
		LabelNo = newValue;
	}
	public String getOldLabel() {
		return OldLabel;
	}
	public void setOldLabel(String newValue) {
		OldLabel = newValue;
	}
 	public String getItem() {
		return Item;
	}
	public void setItem(String newValue) {
		Item = newValue;
	}
 	public String getLocation() {
		return Location;
	}
	public void setLocation(String newValue) {
		Location = newValue;
	}
	/**
	 * Returns the value guarded by setClass, which is 0 on a fresh instance because setClass may
	 * never have stored anything.
	 */
	public int getClas() {
		return itemClas;
	}

	/**
	 * Stores only values below 4 and silently drops anything else, keeping the old value. For
	 * example, setClass(2) then setClass(5) leaves 2. A negative value such as -1 still passes the
	 * check and is stored.
	 */
	public void setClass(int newValue) {
		if (newValue < 4) {
			itemClas = newValue;
		}
	}
 	public double getEarth() {
		return Earth;
	}
	public void setEarth(double newValue) {
		Earth = newValue;
	}
 	public double getInsulation() {
		return Insulation;
	}
	public void setInsulation(double newValue) {
		Insulation = newValue;
	}
 	public double getLeakage() {
		return Leakage;
	}
	public void setLeakage (double newValue) {
		Leakage = newValue;
	}
 	public int getFuse() {
		return Fuse;
	}
	public void setFuse(int newValue) {
		Fuse = newValue;
	}
	public boolean getChangeFuse() {
		return ChangeFuse;
	}
	public void setChangeFuse (boolean newValue) {
		ChangeFuse = newValue;
	}
	public boolean getChangePlug() {
		return ChangePlug;
	}
	public void setChangePlug (boolean newValue) {
		ChangePlug = newValue;
	}
	public boolean getRepair() {
		return Repair;
	}
	public void setRepair (boolean newValue) {
		Repair = newValue;
	}
	public boolean getMW() {
		return MW;
	}
	public void setMW (boolean newValue) {
		MW = newValue;
	}
	public boolean get415() {
		return T415;
	}
	public void set415 (boolean newValue) {
		T415 = newValue;
	}
	public boolean getVisual() {
		return Visual;
	}
	public void setVisual (boolean newValue) {
		Visual = newValue;
	}
	public boolean getPass() {
		return Pass;
	}
	public void setPass(boolean newValue) {
		Pass = newValue;
	}
 	public String getFailReason() {
		return FailReason;
	}
	public void setFailReason(String newValue) {
		FailReason = newValue;
	}
	public String getTestDate() {
        return TestDate;
    }
    public void setTestDate(String newValue) {
        TestDate = newValue;
    }
    public int getTestInterval() {
		return testInterval;
	}
	public void setTestInterval(int intval) {
		testInterval = intval;
	}
	public String getTestedBy() {
		return TestedBy;
	}
	public void setTestedBy(String NewValue) {
		TestedBy = NewValue;
	}
	public boolean getUploaded() {
		return Uploaded;
	}
	public void setUploaded(boolean newValue) {
		Uploaded = newValue;
	}
	/**
	 * Notes has no default, so getNotes returns null until setNotes is called.
	 */
	public String getNotes() {return Notes;	}
	public void setNotes(String newValue) {	Notes = newValue; }

	public double getMWresult() {
		return MWresult;
	}
	public void setMWresult(double newValue) {
		MWresult = newValue;
	}
	public boolean getRCDtest() {
		return RCDtest;
	}
	public void setRCDtest(boolean newValue) {
		RCDtest = newValue;
	}
	public int getRCDresult() {
		return RCDresult;
	}
	public void setRCDresult(int newValue) {
		RCDresult = newValue;
	}
 }
