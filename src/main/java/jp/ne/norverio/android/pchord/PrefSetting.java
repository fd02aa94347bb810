/*
 * Preference screen loaded from an XML resource; each time it resumes it reads the stored
 * orientation setting and locks the screen to portrait or landscape, or leaves the choice to the
 * user.
 */
package jp.ne.norverio.android.pchord;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class PrefSetting extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
	}

    @Override
    public void onResume() {
    	super.onResume();
    	Context context = getApplicationContext();
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    	// "1" gives portrait and "2" landscape; the default "0" and any other value fall back to
    	// user orientation.
    	String orientation = sp.getString("txt_Orientation", "0");
    	if(orientation.equals("1")) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    	else if(orientation.equals("2")) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
    	else
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

}
