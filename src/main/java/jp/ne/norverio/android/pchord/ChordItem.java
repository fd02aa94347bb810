/*
 * Holds one chord search result: its names and a selected index, where -1 means nothing is
 * selected.
 */
package jp.ne.norverio.android.pchord;

final class ChordItem {

	String name;

	String subName;

	String rootName;

	String chordName;

	int selectedIndex;

	public ChordItem()
	{
		name = "";
		subName = "";
		rootName = "";
		chordName = "";
		selectedIndex = -1;
	}

}
