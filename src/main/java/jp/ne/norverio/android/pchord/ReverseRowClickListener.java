/*
 * Selects the chord whose row, name or subname view was tapped. It stores the row index and names
 * in ReverseActivity, clears the finger choice and shows the chord's diagrams. The stored names
 * let onRevBtnClick find the chord again after the list is rebuilt.
 */
package jp.ne.norverio.android.pchord;

import android.view.View;

final class ReverseRowClickListener implements View.OnClickListener
{
	final ReverseActivity activity;

	ReverseRowClickListener(final ReverseActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v)
	{
		for (int i = 0; i < activity.rowNameViews.length; ++i) {
			if (v == activity.rowNameViews[i] || v == activity.rowSubViews[i] || v == activity.rowLayouts[i]) {
				activity.selectedIndex = i;
				activity.rootName = activity.chordItems[i].rootName;
				activity.chordName = activity.chordItems[i].chordName;
				activity.selectedFinger = -1;
				activity.showSelected();
			}
		}
	}
}
