package jp.ne.norverio.android.pchord;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Test helpers: records the players the app makes, reads stored memos, finds views by text. */
final class Probe {
	static final List<ShadowMediaPlayer> players = new ArrayList<>();

	static PChordApp app() {
		return (PChordApp) RuntimeEnvironment.getApplication();
	}

	/** Lets MediaPlayer.create succeed under Robolectric and records every player made. */
	static void recordPlayers() {
		players.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Keyboard columns of the players made so far that were started, in order. */
	static List<Integer> startedNotes() {
		TypedArray notes = app().getResources().obtainTypedArray(R.array.notes);
		List<Integer> result = new ArrayList<>();
		for (ShadowMediaPlayer player : players) {
			if (player.getState() != ShadowMediaPlayer.State.STARTED) continue;
			for (int ix = 0; ix < notes.length(); ix++) {
				if (notes.getResourceId(ix, -1) == player.getSourceResId()) result.add(ix);
			}
		}
		return result;
	}

	static SharedPreferences memoPrefs() {
		return app().getSharedPreferences("PChordPref", 0);
	}

	static String memos() {
		return memoPrefs().getString("memo", null);
	}

	static void storeMemos(String memos) {
		memoPrefs().edit().putString("memo", memos).commit();
	}

	static View withText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			for (int ix = 0; ix < ((ViewGroup) view).getChildCount(); ix++) {
				View found = withText(((ViewGroup) view).getChildAt(ix), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Asserts that the intent opens Detail on the given chord and position. */
	static void assertOpensDetail(Intent intent, String root, String chord, int selected) {
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(root, intent.getStringExtra("RootName"));
		assertEquals(chord, intent.getStringExtra("ChordName"));
		assertEquals(selected, intent.getIntExtra("SelNo", -1));
	}
}
