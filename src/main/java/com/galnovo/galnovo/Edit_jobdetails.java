/*
 * Form for creating or editing a job's details. onCreate fills the fields from intent extras and
 * picks new or edit mode from the "_id" extra. On save, onbtnSaveClick validates, AssignValues
 * builds a trimmed cJobs, SaveJob inserts or updates through bDBAdapter, and the user moves on to
 * the Testing screen. mRowId and EditMode carry onCreate's decision into the save step, and the
 * adapter is opened in onCreate and closed in onDestroy.
 */
package com.galnovo.galnovo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galnovo.database.bDBAdapter;

/**
 * This class is for editing job details
 **/
public class Edit_jobdetails extends Activity {
	/**
	 * Null when no extras arrived, 0 for a new job, otherwise a row id; SaveJob treats null and 0
	 * alike and creates a row.
	 */
	private Long mRowId;
	private bDBAdapter mDbHelper;
	private EditText jobno1;
	private EditText customer1;
	private EditText address1;
	private EditText postcode1;
	private EditText contact1;
	private EditText telephone1; 
	private EditText email1;
	/**
	 * When false, saving rejects a job number that is already on file.
	 */
	private boolean EditMode =false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.edit_jobdetails);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mDbHelper = new bDBAdapter(this);
		mDbHelper.open();
		jobno1 = (EditText)findViewById(R.id.txtJobno);
		customer1 = (EditText)findViewById(R.id.txtCustomer);
		address1 = (EditText)findViewById(R.id.txtAddress);
		postcode1 = (EditText)findViewById(R.id.txtPostcode);
		contact1 = (EditText)findViewById(R.id.txtContact);
		telephone1 = (EditText)findViewById(R.id.txtTelephone);
		email1 = (EditText)findViewById(R.id.txtEmail);
		//Get the job details
		Bundle b = getIntent().getExtras();
	    if(b != null)
	    {
	        String jobref = b.getString("jobref");
	        String customer = b.getString("customer");
	        String address = b.getString("address");
	        String postcode = b.getString("postcode");
	        String contact = b.getString("contact");
	        String telephone = b.getString("telephone");
	        String email = b.getString("email");
	        jobno1.setText(jobref);
	        customer1.setText(customer);
	        address1.setText(address);
	        postcode1.setText(postcode);
	        contact1.setText(contact);
	        telephone1.setText(telephone); 
	        email1.setText(email);
	        try {
		        // getLong gives 0 when "_id" is absent, which selects new-job mode.
		        mRowId = b.getLong("_id");
		        if (mRowId ==0) {
		        	EditMode = false;
		        }
		        else {
		        	// A nonzero id is replaced by fetchJobRowNo's result for the job number, so
		        	// jobref, not the passed id itself, decides which row updateJob later changes.
		        	mRowId = (long)mDbHelper.fetchJobRowNo(jobref);
		        	EditMode = true;
		        }
	        }
	        catch(Exception ex ) {
	        	
	        }
	    }	
	}

	@Override
	public void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}
	
	
	public void onbtnSaveClick(View view) {
		boolean isvalid = true;
		EditText jobno = (EditText)findViewById(R.id.txtJobno);
		EditText customer = (EditText)findViewById(R.id.txtCustomer);
		String jobref = jobno.getText().toString();
		String cust = customer.getText().toString();
		String email = email1.getText().toString();
		// The checks do not stop at the first failure, so a blank number and a blank customer each
		// show their own toast.
		if (jobref.trim().equals("")) {
			Toast.makeText(getApplicationContext(), "You must enter a job number", 5).show();			
			isvalid = false;
		}
		if (cust.trim().equals("")) {
			Toast.makeText(getApplicationContext(), "You must enter a customer name", 5).show();			
			isvalid = false;
		}
		  // Looks the number up trimmed, the same form AssignValues stores; any returned row
		  // counts as a match.
		  Cursor cursor = mDbHelper.fetchJobNo(jobref.trim());
		  startManagingCursor(cursor);
		  int rowcount = cursor.getCount();
		  // Only new jobs are checked for an existing number; in edit mode rowcount is ignored.
		  if (EditMode==false) {
			  if (rowcount>0) {
				  Toast.makeText(getApplicationContext(), "The job number already exists!", 5).show();			
				  isvalid = false;
			  }		  
		  }
		  if (isvalid) {
			  AssignValues();
			  // SaveJob must run first because it sets mRowId for a new job. It stores the same
			  // trimmed values that are passed on below.
			  SaveJob();
			  Intent myIntent = new Intent(view.getContext(), Testing.class);
			  myIntent.putExtra("jobno", AssignValues().getJobno());
			  // The row id travels as text, e.g. 42 becomes "42".
			  myIntent.putExtra("jobID", ""+ mRowId);
			  startActivityForResult(myIntent, 0);
			// Finishing right after starting Testing takes this form off the back stack, so no
			// result comes back to it.
			finish();		
		  }		
	}

	
	/**
	 * Reads every field again from the layout, trims it and puts "-" in a blank address, postcode,
	 * contact or telephone; job number, customer and email stay trimmed but may be empty.
	 */
	private cJobs AssignValues() {				
		EditText jobno1 = (EditText)findViewById(R.id.txtJobno);
		EditText customer1 = (EditText)findViewById(R.id.txtCustomer);
		EditText address1 = (EditText)findViewById(R.id.txtAddress);
		EditText postcode1 = (EditText)findViewById(R.id.txtPostcode);
		EditText contact1 = (EditText)findViewById(R.id.txtContact);
		EditText telephone1 = (EditText)findViewById(R.id.txtTelephone);  
		EditText email1 = (EditText)findViewById(R.id.txtEmail);
		String jobref = jobno1.getText().toString();
		String customer = customer1.getText().toString();
		String address = address1.getText().toString();
		String postcode = postcode1.getText().toString();
		String contact = contact1.getText().toString();
		String telephone = telephone1.getText().toString();
		String email = email1.getText().toString();
		jobref = jobref.trim();
		customer = customer.trim();
		address = address.trim();
		postcode = postcode.trim();
		contact = contact.trim();
		telephone = telephone.trim();
		email = email.trim();
		
		if (address.equals(""))
			address = "-";
		if (postcode.equals(""))
			postcode = "-";
		if (contact.equals(""))
			contact = "-";
		if (telephone.equals(""))
			telephone = "-";					
		cJobs newJob = new cJobs();		
		newJob.setJobno(jobref);
		newJob.setCustomer(customer);
		newJob.setAddress(address);
		newJob.setPostcode(postcode);
		newJob.setContact(contact);
		newJob.setTelephone(telephone);
		newJob.setEmail(email);
		return newJob;
	}
	

	//Saving of the job details
	private void SaveJob()
	{
		cJobs newJob = AssignValues();
		String jobno = newJob.getJobno();
		String customer = newJob.getCustomer();
		String address = newJob.getAddress();
		String postcode = newJob.getPostcode();
		String contact = newJob.getContact();
		String telephone = newJob.getTelephone();
		String email = newJob.getEmail();
		
	    // Null and 0 both lead to createJob, and a returned id of 0 or less leaves mRowId
	    // unchanged.
	    if (mRowId == null) {
	        long id = mDbHelper.createJob(jobno, customer, address, postcode, contact, telephone, "", "", email);	        
	        if (id > 0) {
	            mRowId = id;	            
	        }
	    }
	    else {
	    	if (mRowId ==0) {
	    		long id = mDbHelper.createJob(jobno, customer, address, postcode, contact, telephone, "", "", email);
	    		if (id > 0) {
		            mRowId = id;	            
		        }
	    	}
	    	else {
	    		// An existing row is overwritten in place by its id.
	    		mDbHelper.updateJob(mRowId, jobno, customer, address, postcode, contact, telephone, "", "", email);	    		
	    	}
	    }    
	}

	
}
