/*
 * Drives ReverseActivity opened from Main's Reverse button: 24 toggles stand for keyboard columns
 * from F over two octaves, each press plays its note, and every chord holding all pressed notes is
 * listed. The rows sit in ll_list after the Clear button, each a LinearLayout whose first child
 * shows the chord name, and selecting a row fills the diagram boards. Boards stay inert until a
 * row is selected, and a new search keeps the selection only while that chord is still listed.
 */
package jp.ne.norverio.android.pchord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReverseTest {
	/**
	 * Toggle ids in column order, 0..23, starting at F of the lower octave.
	 */
	private static final int[] TOGGLES = { R.id.btn_rev_00, R.id.btn_rev_01, R.id.btn_rev_02,
			R.id.btn_rev_03, R.id.btn_rev_04, R.id.btn_rev_05, R.id.btn_rev_06, R.id.btn_rev_07,
			R.id.btn_rev_08, R.id.btn_rev_09, R.id.btn_rev_10, R.id.btn_rev_11, R.id.btn_rev_12,
			R.id.btn_rev_13, R.id.btn_rev_14, R.id.btn_rev_15, R.id.btn_rev_16, R.id.btn_rev_17,
			R.id.btn_rev_18, R.id.btn_rev_19, R.id.btn_rev_20, R.id.btn_rev_21, R.id.btn_rev_22,
			R.id.btn_rev_23 };
	private ActivityController<ReverseActivity> controller;
	private ReverseActivity reverse;

	@Before
	public void openFromMain() {
		Probe.recordPlayers();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Probe.withText(main.findViewById(R.id.linearLayout_root), "Reverse").performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		controller = Robolectric.buildActivity(ReverseActivity.class, started).setup();
		reverse = controller.get();
	}

	private Button toggle(int column) {
		return (Button) reverse.findViewById(TOGGLES[column]);
	}

	private int background(int column) {
		return shadowOf(toggle(column).getBackground()).getCreatedFromResId();
	}

	/** Names of the rows under the Clear button. */
	private List<String> rows() {
		LinearLayout list = (LinearLayout) reverse.findViewById(R.id.ll_list);
		// Child 0 must be the Clear button, so names are read from child 1 on.
		assertEquals(reverse.findViewById(R.id.btn_rev_Clear), list.getChildAt(0));
		List<String> names = new ArrayList<>();
		for (int ix = 1; ix < list.getChildCount(); ix++) {
			names.add(((TextView) ((LinearLayout) list.getChildAt(ix)).getChildAt(0)).getText().toString());
		}
		return names;
	}

	@Test
	public void togglesShowNotesLightUpAndPlay() {
		String[] names = { "F", "F#", "G", "G#", "A", "A#", "B", "C", "C#", "D", "D#", "E" };
		for (int column = 0; column < 24; column++) {
			// Labels repeat every twelve columns, so columns 7 and 19 both read C.
			assertEquals(names[column % 12], toggle(column).getText().toString());
			assertEquals(R.drawable.btn_reverse_off, background(column));
		}
		toggle(7).performClick();
		toggle(8).performClick();
		toggle(9).performClick();
		assertEquals(R.drawable.btn_reverse_on_d, background(7));
		assertEquals(R.drawable.btn_reverse_on_u, background(8));
		// Each press makes a player; after three presses only the last, column 9, is still
		// started.
		assertEquals(Arrays.asList(9), Probe.startedNotes());
		assertEquals(3, Probe.players.size());

		// No chord holds three neighbouring keys.
		assertEquals(Arrays.asList(), rows());

		// Releasing keys makes no new player, so the count stays at three.
		toggle(8).performClick();
		toggle(9).performClick();
		assertEquals(R.drawable.btn_reverse_off, background(8));
		assertEquals(3, Probe.players.size());
		// With only C pressed, Cm7 is the fourth listed chord.
		assertEquals("Cm7", rows().get(3));
		((LinearLayout) ((LinearLayout) reverse.findViewById(R.id.ll_list)).getChildAt(1)).performClick();
		assertEquals("C", ((TextView) reverse.findViewById(R.id.txt_SelectName)).getText().toString());

		// Releasing the last key empties the list and the selection, and the boards return to the
		// blank F board.
		toggle(7).performClick();
		assertEquals(Arrays.asList(), rows());
		assertEquals("", ((TextView) reverse.findViewById(R.id.txt_SelectName)).getText().toString());
		assertEquals(R.drawable.finger_bord_f, shadowOf(reverse.fingerBoard1.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pressedNotesListChordsAndARowShowsItsDiagrams() {
		toggle(7).performClick();
		toggle(11).performClick();
		toggle(14).performClick();
		// Every shipped chord that holds C, E and G, by root in list order.
		List<String> found = rows();
		// C, E and G at columns 7, 11 and 14 appear in 47 shipped chords, listed root by root with
		// C first.
		assertEquals(47, found.size());
		assertEquals(Arrays.asList("C", "C7", "CM7", "C6"), found.subList(0, 4));
		assertTrue(found.containsAll(Arrays.asList("Am7", "FM9", "C#mM7-5")));
		assertFalse(found.contains("Cm") || found.contains("Am"));

		// With no row chosen, board presses neither store a memo nor start Detail.
		reverse.fingerBoard0.performLongClick();
		reverse.fingerBoard0.performClick();
		assertNull(Probe.memos());
		assertNull(shadowOf(reverse).getNextStartedActivity());

		// Clicking a child of a row selects it just as clicking the row does.
		LinearLayout list = (LinearLayout) reverse.findViewById(R.id.ll_list);
		((LinearLayout) list.getChildAt(2)).getChildAt(1).performClick();
		assertEquals("C7", ((TextView) reverse.findViewById(R.id.txt_SelectName)).getText().toString());
		assertEquals(" [ seventh ]", ((TextView) reverse.findViewById(R.id.txt_SelectSubName)).getText().toString());
		// C7 has four tones, so board 3 is drawn and board 4 stays empty.
		assertNotNull(((BitmapDrawable) reverse.fingerBoard3.getDrawable()).getBitmap());
		assertNull(((BitmapDrawable) reverse.fingerBoard4.getDrawable()).getBitmap());

		reverse.fingerBoard3.performLongClick();
		assertEquals("C;7;3", Probe.memos());
		reverse.fingerBoard1.performClick();
		Probe.assertOpensDetail(shadowOf(reverse).getNextStartedActivity(), "C", "7", 1);

		reverse.findViewById(R.id.btn_rev_Clear).performClick();
		assertEquals(Arrays.asList(), rows());
		assertEquals(R.drawable.btn_reverse_off, background(11));
		assertEquals("", ((TextView) reverse.findViewById(R.id.txt_SelectName)).getText().toString());
		assertEquals(R.drawable.finger_bord_f, shadowOf(reverse.fingerBoard3.getDrawable()).getCreatedFromResId());
	}

	private String shownName() {
		return ((TextView) reverse.findViewById(R.id.txt_SelectName)).getText().toString();
	}

	@Test
	public void aNewSearchKeepsTheSelectedChordOnlyWhileItIsListed() {
		toggle(7).performClick();
		toggle(11).performClick();
		// The row's child index is the name's place plus one, skipping the Clear button.
		LinearLayout list = (LinearLayout) reverse.findViewById(R.id.ll_list);
		((LinearLayout) list.getChildAt(rows().indexOf("Am7") + 1)).performClick();
		// Am7 still holds C, E and G, so it stays selected after the new search and through pause
		// and resume.
		toggle(14).performClick();
		controller.pause().resume();
		assertEquals("Am7", shownName());
		reverse.fingerBoard2.performClick();
		Probe.assertOpensDetail(shadowOf(reverse).getNextStartedActivity(), "A", "m7", 2);

		// Adding C# drops Am7 from the list, which clears the selection: the boards go inert and
		// resume shows no name.
		toggle(8).performClick();
		assertFalse(rows().contains("Am7"));
		reverse.fingerBoard0.performLongClick();
		reverse.fingerBoard0.performClick();
		assertNull(Probe.memos());
		assertNull(shadowOf(reverse).getNextStartedActivity());
		controller.pause().resume();
		assertEquals("", shownName());
	}

	@Test
	public void soundButtonFlipsTheSetting() {
		ImageButton sound = (ImageButton) reverse.findViewById(R.id.btn_mset);
		sound.performClick();
		assertFalse(reverse.app.soundEnabled);
		assertEquals(R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
		controller.pause();
		// Pausing saves the off setting under btn_Mset in the memo preferences.
		assertFalse(Probe.memoPrefs().getBoolean("btn_Mset", true));
		toggle(0).performClick();
		assertEquals(Arrays.asList(), Probe.startedNotes());
	}
}
