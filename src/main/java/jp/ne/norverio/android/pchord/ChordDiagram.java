/*
 * Holds one chord voicing: its names, a selection index, a highlight flag, its rendered image and
 * six fret values, each fret -1 when unset.
 */
package jp.ne.norverio.android.pchord;

import android.graphics.Bitmap;

final class ChordDiagram {

	String name;

	String subName;

	String rootName;

	String chordName;

	int selected;

	boolean highlighted;

	Bitmap image;

	int[] frets = new int[6];

	public ChordDiagram()
	{
		name = "";
		subName = "";
		rootName = "";
		chordName = "";
		selected = -1;
		highlighted = false;
		image = null;
		for (int i = 0; i < 6; ++i) {
			frets[i] = -1;
		}
	}
}
