/*
 * Shows the app's settings screen, built from the preferences XML resource.
 */
package com.welvoria.batterymonitorpro.activity;

import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.welvoria.batterymonitorpro.R;

public class MyPreferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		
		ListPreference lp = (ListPreference)findPreference("batteryIcon");
		// On Lollipop and newer, the batteryIcon list takes its entries and values from separate
		// resource arrays; older devices keep the ones set in the XML.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			lp.setEntries(getResources().getStringArray(
					R.array.statusArray5));
			lp.setEntryValues(getResources().getStringArray(
					R.array.statusValues5));
		}
		
	}

	
}
