/*
 * Checks the info screen, the settings screen and Main's options menu. Each screen is reached as a
 * user would, by clicking a labelled view found through Probe and building the activity from the
 * intent that click started. The orientation setting is written to the default shared preferences
 * before an activity is built, so that activity reads it when set up.
 */
package jp.ne.norverio.android.pchord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class InfoSettingsTest {
	/**
	 * Finds the view whose text equals the label anywhere in the window, clicks it and returns the
	 * next intent the activity started.
	 */
	private static Intent click(Activity activity, String label) {
		Probe.withText(activity.getWindow().getDecorView(), label).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void orientation(String value) {
		PreferenceManager.getDefaultSharedPreferences(Probe.app()).edit().putString("txt_Orientation", value).commit();
	}

	@Test
	public void infoScreenMailsMarketsAndSettings() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Activity info = Robolectric.buildActivity(NorverioActivity.class, click(main, "Etc")).setup().get();

		Intent mail = click(info, "Report a problem");
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@example.com", mail.getDataString());
		assertEquals("Piano Chord problem report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The report text must hold three device lines and then the prompt, whatever brand and
		// model the test device reports.
		assertTrue(text, text.matches("Android BRAND=.*\nAndroid MODEL=.*\nAndroid API=35\nPlease describe the problem here."));

		Intent market = click(info, "More apps (1)");
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=jp.ne.norverio.android.pchord1", market.getDataString());
		assertEquals("market://details?id=jp.ne.norverio.android.pchord2", click(info, "More apps (2)").getDataString());
		assertEquals(PrefSetting.class.getName(), click(info, "Settings").getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void settingsHoldOrientationAndQuickEndAndApplyOnResume() {
		PrefSetting settings = Robolectric.buildActivity(PrefSetting.class).setup().get();
		ListPreference list = (ListPreference) settings.findPreference("txt_Orientation");
		assertArrayEquals(new CharSequence[] { "0", "1", "2" }, list.getEntryValues());
		assertEquals("0", list.getValue());
		// Value "0" is the default and asks for the user's own orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, settings.getRequestedOrientation());
		CheckBoxPreference quickEnd = (CheckBoxPreference) settings.findPreference("chk_quickEnd");
		assertFalse(quickEnd.isChecked());

		// Setting the list value stores it, so activities built after this one request landscape.
		list.setValue("2");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				Robolectric.buildActivity(PrefSetting.class).setup().get().getRequestedOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				Robolectric.buildActivity(Main.class).setup().get().getRequestedOrientation());
		orientation("1");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				Robolectric.buildActivity(ReverseActivity.class).setup().get().getRequestedOrientation());
		// A value outside 0..2 falls back to the user orientation.
		orientation("x");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER,
				Robolectric.buildActivity(NorverioActivity.class).setup().get().getRequestedOrientation());
	}

	@Test
	public void optionsMenuEndsToBackOrOpensSettings() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals("End", menu.findItem(1).getTitle().toString());
		assertEquals("Settings", menu.findItem(2).getTitle().toString());

		// Settings starts PrefSetting without sending the task to the back; only End does that.
		main.onMenuItemSelected(0, menu.findItem(2));
		assertEquals(PrefSetting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(shadowOf(main).isTaskMovedToBack());
		main.onMenuItemSelected(0, menu.findItem(1));
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}
}
