/*
 * Tests PChordApp's chord loading and search against the shipped database plus one extra chord X
 * written straight into PCHORD before each test. Native graphics mode is used so the diagram
 * bitmaps are really drawn and single pixels can be read. Diagrams are checked for kept columns,
 * highlight and colour, shipped chords for the tones of every position, and the search for matches
 * across both octaves.
 */
package jp.ne.norverio.android.pchord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PChordAppTest {
	private PChordApp app;

	/**
	 * Adds chord X: position 0 presses columns 0, 2..7 (seven keys, F board), position 1 columns
	 * 13 and 18 (C board); STD names position 2.
	 */
	@Before
	public void addChordX() {
		app = Probe.app();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("pchord.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		ContentValues row = new ContentValues();
		row.put("C_NAME", "X");
		row.put("C_ROOT", "X");
		row.put("C_CHORD", "");
		row.put("C_COMM", "test");
		row.put("STD", "2");
		for (int column : new int[] { 0, 2, 3, 4, 5, 6, 7 }) row.put(String.format("P0F%02d", column), "o");
		row.put("P1F13", "o");
		row.put("P1F18", "o");
		// insertOrThrow makes setup fail at once if the row is refused.
		db.insertOrThrow("PCHORD", null, row);
		db.close();
	}

	private static boolean dark(Bitmap image, int x, int y) {
		return image.getPixel(x, y) == Color.BLACK;
	}

	@Test
	public void diagramsPickTheBoardKeepSixFretsAndMarkTheStandard() {
		ChordDiagram[] x = app.loadChords("X", "");
		// Position 0 presses seven columns but only the first six are kept.
		assertArrayEquals(new int[] { 0, 2, 3, 4, 5, 6 }, x[0].frets);
		assertFalse(x[0].highlighted);
		assertEquals(0xFF8899AA, x[0].image.getPixel(5, 5));
		assertTrue(dark(x[0].image, 24, 145));
		assertTrue(dark(x[0].image, 219, 145));

		assertArrayEquals(new int[] { 13, 18, -1, -1, -1, -1 }, x[1].frets);
		// STD 2 counts positions from one, so the second diagram, index 1, is the highlighted one.
		assertTrue(x[1].highlighted);
		assertEquals(1, x[1].selected);
		assertEquals("test", x[1].subName);
		assertEquals(0xFF88AA88, x[1].image.getPixel(5, 5));
		assertEquals(Color.WHITE, x[1].image.getPixel(195, 84));
		assertTrue(dark(x[1].image, 317, 145));

		// Position 2 of X presses nothing, so it has no image and an empty name.
		assertNull(x[2].image);
		assertEquals("", x[2].name);
		// An unknown chord still yields six diagrams, each blank with selection -1.
		for (ChordDiagram blank : app.loadChords("Y", "")) {
			assertEquals("", blank.name);
			assertNull(blank.image);
			assertEquals(-1, blank.selected);
		}
	}

	/** Checks every position of a shipped chord: its keys, given from F (0) to E (11), root first. */
	private void assertShipped(String root, String type, int... keys) {
		ChordDiagram[] positions = app.loadChords(root, type);
		Set<Integer> tones = new TreeSet<>();
		for (int key : keys) tones.add(key);
		for (int position = 0; position < 6; position++) {
			int[] frets = positions[position].frets;
			if (position >= keys.length) {
				assertNull(positions[position].image);
				continue;
			}
			Set<Integer> pressed = new TreeSet<>();
			// Starting from the bass, the loop leaves top at the last pressed fret, so the span
			// check measures the highest key above the bass.
			int top = frets[0];
			for (int fret : frets) {
				if (fret < 0) continue;
				pressed.add(fret % 12);
				top = fret;
			}
			assertEquals(root + type + " " + position, tones, pressed);
			assertEquals(keys[position], frets[0]);
			assertTrue(top - frets[0] < 12);
		}
	}

	@Test
	public void shippedChordsHoldTheirTonesInRootPositionAndEachInversion() {
		// C sits at column 7 counting from F, so CM7 in root position is C, E, G, B at 7, 11, 2,
		// 6; Bb is B's column 6 lowered to 5.
		assertShipped("C", "M7", 7, 11, 2, 6);
		assertShipped("Bb", "dim7", 5, 8, 11, 2);
		assertShipped("F#", "7-9", 1, 5, 8, 11, 2);
		assertShipped("G", "5", 2, 9);
	}

	private ChordItem[] search(int... pressed) {
		int[] frets = new int[24];
		for (int column : pressed) frets[column] = 1;
		return app.searchChords(frets);
	}

	@Test
	public void searchNeedsAllNotesInOnePositionInEitherOctave() {
		// No pressed key gives null, as do three neighbouring keys that no chord holds.
		assertNull(search());
		assertNull(search(7, 8, 9));
		List<String> names = new ArrayList<>();
		// Columns 12 and 14 are F and G of the upper octave; X presses them in the lower octave at
		// 0 and 2 and G7 holds F and G, while C major has no F.
		for (ChordItem item : search(12, 14)) {
			names.add(item.name);
			if (item.name.equals("X")) {
				assertEquals("X", item.rootName);
				assertEquals("", item.chordName);
				assertEquals("test", item.subName);
			}
		}
		assertTrue(names.contains("X"));
		assertTrue(names.contains("G7"));
		assertFalse(names.contains("C"));
	}
}
