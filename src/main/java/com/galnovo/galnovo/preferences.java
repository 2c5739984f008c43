package com.galnovo.galnovo;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen, on res/xml/preferences. It always answers RESULT_OK with TOSAVE "1", which
 * makes Testing re-read the settings when it returns.
 */
public class preferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		Intent answer = new Intent();
		answer.putExtra("TOSAVE", "1");
		setResult(RESULT_OK, answer);
	}
}
