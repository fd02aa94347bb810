/*
 * Drives DetailActivity under Robolectric, opened the way Main opens it with root, chord type and
 * selected position as extras, then checks the shown name, the diagram buttons, memos and sound.
 * Probe records every media player the app creates, so each test can read which keyboard columns
 * were started. Memos are seeded before opening and read back through the memo preferences as
 * root;type;position entries joined by bars.
 */
package jp.ne.norverio.android.pchord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	private ActivityController<DetailActivity> controller;
	private DetailActivity detail;

	@Before
	public void recordPlayers() {
		Probe.recordPlayers();
	}

	/** Starts Detail the way Main does. */
	private void open(String root, String chord, int selected) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		intent.putExtra("RootName", root);
		intent.putExtra("ChordName", chord);
		intent.putExtra("SelNo", selected);
		controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
		detail = controller.get();
	}

	private static Bitmap image(ImageButton board) {
		return ((BitmapDrawable) board.getDrawable()).getBitmap();
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void variantsShowSelectAndPlay() {
		open("C", "", 1);
		assertEquals("C", text(R.id.txt_SelectName));
		assertEquals(" [ major ]", text(R.id.txt_SelectSubName));
		assertNotNull(image(detail.fingerBoard1));
		assertSame(image(detail.fingerBoard1), image(detail.selectedFingerBoard));

		// Board 2 of C major is its second inversion: with C at column 7, G falls on column 2 as
		// the bass and C and E stack above it at 7 and 11, the notes expected to start.
		detail.fingerBoard2.performClick();
		assertSame(image(detail.fingerBoard2), image(detail.selectedFingerBoard));
		assertEquals(Arrays.asList(2, 7, 11), Probe.startedNotes());

		// Replaying the selected board makes three more players, six in all, and the started notes
		// are still exactly those three columns.
		detail.selectedFingerBoard.performClick();
		assertEquals(6, Probe.players.size());
		assertEquals(Arrays.asList(2, 7, 11), Probe.startedNotes());
	}

	@Test
	public void memosAddPlayDeleteAndClear() {
		Probe.storeMemos("D;;0|E;m;1");
		open("C", "", 0);
		assertEquals(2, detail.memoArea.getChildCount());

		// "To memo" stores the selected position 0 and the long press stores position 1, so C;;0
		// and C;;1 follow the two seeded memos.
		Probe.withText(detail.findViewById(R.id.linearLayout_root), "To memo").performClick();
		detail.fingerBoard1.performLongClick();
		assertEquals(4, detail.memoArea.getChildCount());
		assertEquals("D;;0|E;m;1|C;;0|C;;1", Probe.memos());
		assertEquals("C", detail.memoNames[3].getText().toString());
		assertEquals(" [ major ]", detail.memoSubNames[3].getText().toString());
		assertNotNull(image(detail.memoImages[3]));

		// Memo 1 is Em in position 1: G at column 2 is the bass, B stacks to 6 and E to 11.
		detail.memoImages[1].performClick();
		assertEquals(Arrays.asList(2, 6, 11), Probe.startedNotes());

		// A long press deletes the memo, moves Em to the front, plays the delete sound and reports
		// the remaining count.
		detail.memoImages[0].performLongClick();
		assertEquals(3, detail.memoArea.getChildCount());
		assertEquals("Em", detail.memoNames[0].getText().toString());
		assertEquals("E;m;1|C;;0|C;;1", Probe.memos());
		assertTrue(shadowOf(detail.app.soundPool).wasResourcePlayed(R.raw.memodel));
		assertEquals("Memos: 3 of 20", ShadowToast.getTextOfLatestToast());

		detail.onClearBtnClick(null);
		// Idling the main looper lets the dialog's click handling run before the checks; the
		// negative button leaves all three memos in place.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, detail.memoArea.getChildCount());
		assertEquals("E;m;1|C;;0|C;;1", Probe.memos());

		Probe.withText(detail.findViewById(R.id.linearLayout_root), "Clear").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, detail.memoArea.getChildCount());
		assertEquals("", Probe.memos());
	}

	@Test
	public void theTwentyFirstMemoIsRefused() {
		// Twenty memos fill the store, so the long press must change neither the views nor the
		// stored string.
		String full = String.join("|", Collections.nCopies(20, "C;;0"));
		Probe.storeMemos(full);
		open("C", "", 0);
		detail.fingerBoard1.performLongClick();
		assertEquals(20, detail.memoArea.getChildCount());
		assertEquals(full, Probe.memos());
		assertEquals("No more memos can be kept: the limit is 20.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resumeReadsStoredMemosAndDropsBrokenOnes() {
		// Of six stored memos only C;;0 and E;;2 survive: one lacks a root, positions 9 and -1
		// fall outside 0..5, and three-tone D major has no position 5; the survivors are written
		// back.
		Probe.storeMemos("C;;0|;m;1|D;;9|D;;-1|D;;5|E;;2");
		open("C", "", 0);
		assertEquals(2, detail.memoArea.getChildCount());
		assertEquals("C;;0|E;;2", Probe.memos());

		controller.pause();
		// Adding a memo through the app while paused shows that resume reloads the stored list
		// instead of keeping the old views.
		Probe.app().addMemo(Probe.app().loadChords("G", "7")[3]);
		controller.resume();
		assertEquals(3, detail.memoArea.getChildCount());
		assertEquals("G7", detail.memoNames[2].getText().toString());
	}

	@Test
	public void soundButtonFlipsSavesAndSilences() {
		open("C", "", 0);
		ImageButton sound = (ImageButton) detail.findViewById(R.id.btn_mset);
		sound.performClick();
		assertFalse(detail.app.soundEnabled);
		assertEquals(R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());

		controller.pause();
		detail.app.soundEnabled = true;
		// Running the application's onCreate again proves the off setting was saved and is read
		// back.
		detail.app.onCreate();
		assertFalse(detail.app.soundEnabled);

		controller.resume();
		// With sound off a board press still creates its three players but starts none.
		detail.fingerBoard0.performClick();
		assertEquals(3, Probe.players.size());
		assertEquals(Collections.emptyList(), Probe.startedNotes());

		sound.performClick();
		assertEquals(R.drawable.sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());
		// Position 0 of C major plays C, E and G at columns 7, 11 and 14.
		detail.fingerBoard0.performClick();
		assertEquals(Arrays.asList(7, 11, 14), Probe.startedNotes());
	}
}
