/*
 * Exercises Main under Robolectric: root and chord buttons choose a chord, up to six diagram
 * buttons show its positions, long presses store memos, and buttons lead to Detail, Reverse and
 * the info screen. Each test starts from a fresh Main with player recording reset, showing root C
 * with an empty chord type. A diagram counts as shown only when its button holds a bitmap, and a
 * separator goes with the board below it.
 */
package jp.ne.norverio.android.pchord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void start() {
		Probe.recordPlayers();
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * An empty board may hold no drawable, another drawable or a bitmap drawable without a bitmap;
	 * each counts as not shown.
	 */
	private boolean shown(int id) {
		Drawable image = ((ImageButton) main.findViewById(id)).getDrawable();
		return image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap() != null;
	}

	/**
	 * Boards 0..filled-1 must show and the rest stay empty; separator ix-1 sits above board ix and
	 * follows it, so board 0 has none.
	 */
	private void assertBoards(int filled) {
		int[] boards = { R.id.btn_finger_bord0, R.id.btn_finger_bord1, R.id.btn_finger_bord2,
				R.id.btn_finger_bord3, R.id.btn_finger_bord4, R.id.btn_finger_bord5 };
		int[] seps = { R.id.btn_finger_bord_sep0, R.id.btn_finger_bord_sep1, R.id.btn_finger_bord_sep2,
				R.id.btn_finger_bord_sep3, R.id.btn_finger_bord_sep4 };
		for (int ix = 0; ix < 6; ix++) {
			assertEquals("board " + ix, ix < filled, shown(boards[ix]));
			if (ix > 0) assertEquals("separator above " + ix, ix < filled, shown(seps[ix - 1]));
		}
	}

	@Test
	public void opensWithTheCChordFromTheShippedData() {
		assertEquals("C", main.rootName);
		assertEquals("C", text(R.id.txt_ChordName));
		assertEquals(" [ major ]", text(R.id.txt_SelectSubName));
		// C major has three tones, so root position and two inversions fill three boards.
		assertBoards(3);
	}

	@Test
	public void browsingShowsTheChordAndARootResetsTheType() {
		// Root button 3 gives D and chord button 3 gives m7; its four tones fill four boards.
		main.rootButtons[3].performClick();
		main.chordButtons[3].performClick();
		assertEquals("Dm7", text(R.id.txt_ChordName));
		assertEquals(" [ minor seventh ]", text(R.id.txt_SelectSubName));
		assertBoards(4);

		// Scrolling the chord list first shows that choosing a root scrolls it back to the top as
		// well as clearing the chord type.
		main.findViewById(R.id.scroll_chord).scrollTo(0, 300);
		main.rootButtons[6].performClick();
		assertEquals("", main.chordName);
		assertEquals("E", text(R.id.txt_ChordName));
		assertEquals(0, ((ScrollView) main.findViewById(R.id.scroll_chord)).getScrollY());

		main.chordButtons[29].performClick();
		assertEquals("E13", text(R.id.txt_ChordName));
		assertEquals(" [ thirteenth ]", text(R.id.txt_SelectSubName));
		assertBoards(6);
	}

	@Test
	public void longPressOnADiagramStoresAMemoUpToTheLimit() {
		main.rootButtons[3].performClick();
		// Board 1 of D major is stored as D;;1 and the toast counts it as the first of twenty.
		main.fingerBord1.performLongClick();
		assertEquals("D;;1", Probe.memos());
		assertEquals("Memos: 1 of 20", ShadowToast.getTextOfLatestToast());

		// D major has no sixth position, so a long press on board 5 stores nothing.
		main.fingerBord5.performLongClick();
		assertEquals("D;;1", Probe.memos());

		String full = String.join("|", java.util.Collections.nCopies(20, "C;;0"));
		Probe.storeMemos(full);
		main.fingerBord0.performLongClick();
		assertEquals(full, Probe.memos());
		assertEquals("No more memos can be kept: the limit is 20.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void memosSaveWherePlatformsRefuseSharedPreferenceFiles() {
		// From target SDK 24 on, opening a preferences file world-readable or world-writeable throws.
		main.getApplicationInfo().targetSdkVersion = 24;
		// Clearing the shared-preferences cache makes the memo file open again under the raised
		// target, and the long press must still store C;;0.
		ReflectionHelpers.setStaticField(main.getApplication().getBaseContext().getClass(), "sSharedPrefsCache", null);
		main.fingerBord0.performLongClick();
		assertEquals("C;;0", Probe.memos());
	}

	@Test
	public void buttonsOpenDetailReverseAndInfo() {
		main.rootButtons[13].performClick();
		main.chordButtons[1].performClick();
		main.fingerBord2.performClick();
		Probe.assertOpensDetail(shadowOf(main).getNextStartedActivity(), "A", "m", 2);

		Probe.withText(main.findViewById(R.id.linearLayout_root), "Reverse").performClick();
		assertEquals(ReverseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Probe.withText(main.findViewById(R.id.linearLayout_root), "Etc").performClick();
		assertEquals(NorverioActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeEndingUnlessQuickEndIsSet() {
		// Back ends an activity through finish(), which Main overrides.
		main.finish();
		// The first back asks for confirmation; declining keeps Main running.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		main.finish();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());

		Main quick = Robolectric.buildActivity(Main.class).setup().get();
		PreferenceManager.getDefaultSharedPreferences(quick).edit().putBoolean("chk_quickEnd", true).commit();
		// Resetting the dialog record lets the later null check prove quick end skips the dialog.
		ShadowAlertDialog.reset();
		quick.finish();
		assertTrue(quick.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pauseReleasesThePlayersAndResumeRedrawsTheChord() {
		main.rootButtons[10].performClick();
		main.chordButtons[2].performClick();
		main.app.playNote(4);
		assertEquals(Arrays.asList(4), Probe.startedNotes());

		controller.pause();
		// Pause releases the player, leaving it in the END state, so a note after resume plays
		// through a new player.
		assertEquals(ShadowMediaPlayer.State.END, Probe.players.get(0).getState());
		controller.resume();
		assertEquals("G7", text(R.id.txt_ChordName));
		assertBoards(4);
		main.app.playNote(5);
		// Only note 5 is listed, since the released player no longer counts as started.
		assertEquals(Arrays.asList(5), Probe.startedNotes());
	}
}
