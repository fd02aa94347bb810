/*
 * Plays the memo whose image was tapped: the view is checked against the first memoCount memo
 * images, and each match's ChordDiagram goes to playChord.
 */
package jp.ne.norverio.android.pchord;

import android.view.View;

final class  DetailRowClickListener implements View.OnClickListener
{
	final DetailActivity activity;

	DetailRowClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		for (int i = 0; i < activity.memoCount; ++i) {
			if (v == activity.memoImages[i]) {
				activity.app.playChord(activity.memoItems[i]);
			}
		}
	}
}
