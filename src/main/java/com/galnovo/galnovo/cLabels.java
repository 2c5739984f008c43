/*
 * Keeps label-numbering state for five groups, indexed 0 to 4, each with its own running count and
 * prefix. It also holds settings such as digit width, test interval, resistance range and account
 * details. setCurrentGroup selects the group that getLabel, getlabelNo and incCount act on, while
 * getLabelString, getPrefixString, setCount and setPrefix take the group as an argument. Label
 * numbers are zero-padded to the digit width and placed after the group's prefix.
 */
package com.galnovo.galnovo;

import java.io.File;

public class cLabels {
	
	private int CurrentGroup;
	
	/**
	 * Running label counts, one per group, starting at 0.
	 */
	private int lab0,lab1,lab2,lab3,lab4;
	
	/**
	 * 0 until setDigits is called; in that state getlabelNo treats it as 5 while getDigits reports
	 * 4.
	 */
	private int Ldigits;
	
	private String pre0,pre1,pre2,pre3;
	private String pre4="";
	private String initials="--";
	private String companyname = "";
	private String reporttext = "";
	private int testInterval=12;
	private String ErrMsg="";
	
	private int ResistanceRange = 20;
	
	private String Account="";
	private String PW="";

	

	/**
	 * Groups 0 to 4 map to pre0 to pre4; any other group gives "AA".
	 */
	private String getPrefix() {
		
		return CurrentGroup==0?pre0:CurrentGroup==1?pre1:CurrentGroup==2?pre2:CurrentGroup==3?pre3:CurrentGroup==4?pre4:"AA";
		}

	public String getError(){return ErrMsg;}

	
	public int getLabel() {
		// Any group outside 0 to 4 yields 0.
		return CurrentGroup==0?lab0:CurrentGroup==1?lab1:CurrentGroup==2?lab2:CurrentGroup==3?lab3:CurrentGroup==4?lab4:0;
		}

	public int getCurrentGroup() {return CurrentGroup;}
	public String getlabelNo() {
		String labelno = Integer.toString(getLabel()).trim();
		String pad="";
		// Writes 5 into the field, so this default persists after the call.
		if (Ldigits==0) {Ldigits =5;}// reset to default on fail
		
		// Pads to Ldigits width, e.g. width 5 and count 42 give iter 3, pad "000" and prefix +
		// "00042"; no padding is added when the number is already as wide or wider.
		int iter =  (Ldigits-labelno.length());
		for (int ct=0;ct<iter;ct++) {pad=pad+"0";}
		//return values
		return (getPrefix() + pad +labelno);
		}
	
	public String getLabelString(int group) {
		
	
		// Used when group is outside 0 to 4.
		String lb = "1";
		if (group==0) {lb = Integer.toString(lab0).trim();}
		if (group==1) {lb = Integer.toString(lab1).trim();}
		if (group==2) {lb = Integer.toString(lab2).trim();}
		if (group==3) {lb = Integer.toString(lab3).trim();}
		if (group==4) {lb = Integer.toString(lab4).trim();}
		
		// Starts with one zero and the loop adds iter-1 more, giving iter zeros when iter is
		// positive, e.g. width 4 and count 7 give "0007"; when iter is 0 the zero is dropped, and
		// when iter is negative the single zero stays, e.g. width 3 and count 1234 give "01234".
		String pad ="0";
		
		int iter =  (Ldigits-lb.length());
		
		if (iter==0) {pad="";}
		
		for (int ct=1;ct<iter;ct++) {pad=pad+"0";}
		//return values
		return (pad +lb);
	}

	public String getPrefixString(int group) {
		return group==0?pre0:group==1?pre1:group==2?pre2:group==3?pre3:group==4?pre4:"AA";
	}


	public int getDigits() {return Ldigits >0?Ldigits:4;}


	public int getTestInterval() {return testInterval;}
	public void setTestInterval(int intval) {testInterval = intval;}

	
	/**
	 * Clamps to 3..10, e.g. 2 becomes 3 and 12 becomes 10.
	 */
	public void setDigits(int digs) {if (digs <3){digs=3;}
		Ldigits = digs>10?10:digs;}

	/* allows a reset of the default label count */

	public void setCount(int group,int count) {
		if (group ==0) {lab0=count;}
		if (group ==1) {lab1=count;}
		if (group ==2) {lab2=count;}
		if (group ==3) {lab3=count;}
		if (group ==4) {lab4=count;}
	}

	/* sets the label prefix of a group */

	public void setPrefix(int group ,String prefx) {
		if (group ==0) {pre0=prefx;}
		if (group ==1) {pre1=prefx;}
		if (group ==2) {pre2=prefx;}
		if (group ==3) {pre3=prefx;}
		if (group ==4) {pre4=prefx;}
	}


	public void setCurrentGroup(int newValue) {
		// Values above 5 reset to 0, but 5 and negative values are stored as given; for those,
		// getLabel returns 0 and the prefix falls back to "AA".
		CurrentGroup=newValue>5?0:newValue;
		}

	
	
	
	/* increments the label count of the current group */
	
	
	public void incCount() {
		// Only the current group's count changes; for a group outside 0 to 4 nothing changes.
		if (CurrentGroup==0) {lab0++;}
		if (CurrentGroup==1) {lab1++;}
		if (CurrentGroup==2) {lab2++;}
		if (CurrentGroup==3) {lab3++;}
		if (CurrentGroup==4) {lab4++;}
		}
	
	
	public int getResistanceRange() {return ResistanceRange;}
	
	public void setResistanceRange(int newValue) {
		ResistanceRange=newValue;
		}
	
	public String getAccount() {
		return Account;
		}

	public void setAccount(String User) {
		Account=User;
		}

	
	public void setPW(String Password) {
		PW = Password;

	}
	
	public String getPW() {
		return PW;
		
	}
	
	public String getInitials() {
		return initials;

	}
	public void setInitials(String name) {
		initials = name;

	}
	
	public String getCompany() {
		return companyname;

	}
	
	public void setCompany(String name) {
		companyname = name;

	}
	
	public String getReporttext() {
		return reporttext;

	}
	
	public void setReporttext(String reptxt) {
		reporttext = reptxt;

	}
	
	
	public boolean fileExists(String f){
		 // True only if something exists at that path.
		 File file = new File(f);
		 return file.exists();
		}
	
}
