/*
 * Plain holder for one job's customer, address, contact and login details, each a String read and
 * written through a matching getter and setter with no validation. The report screens fill one
 * from a database row and then read the values back.
 */
package com.galnovo.galnovo;

public class cJobs {		// Objects class file it holds job information

	/**
	 * Every field stays null until its setter is called, and each setter stores the value
	 * unchanged, including null.
	 */
	private String Jobno;
		
	private String Customer; 
	
	private String Address;
	
	private String Postcode;
	
	private String Contact;
	
	private String Telephone;
	
	private String Username; 

	private String Password;
	
	private String Email;

	// Job details functions - used for pulling out job details
	
	public String getJobno(){return Jobno;}
	public void setJobno(String newValue) {
		Jobno=newValue;
	}

	public String getCustomer(){return Customer;}
	public void setCustomer(String newValue) {
		Customer=newValue;
	}

	public String getAddress(){return Address;}
	public void setAddress(String newValue) {
		Address=newValue;
	}
	
	public String getPostcode(){return Postcode;}
	public void setPostcode(String newValue) {
		Postcode=newValue;
	}
	
	public String getContact(){return Contact;}
	public void setContact(String newValue) {
		Contact=newValue;
	}
	
	public String getTelephone(){return Telephone;}
	public void setTelephone(String newValue) {
		Telephone=newValue;
	}
	
	public String getUsername(){return Username;}
	public void setUsername(String newValue) {
		Username=newValue;
	}
	
	public String getPassword(){return Password;}
	public void setPassword(String newValue) {
		Password=newValue;
	}
	
	public String getEmail(){return Email;}
	public void setEmail(String newValue) {
		Email=newValue;
	}

	
}
