/*
 * Adds the long-pressed finger board's entry from ReverseActivity.diagrams to the app's memos. The
 * selectedIndex check matters: reset nulls diagrams and sets selectedIndex to -1, so without the
 * check a long press after clearing would index a null array. It returns true only when a board
 * matched while a selection exists.
 */
package jp.ne.norverio.android.pchord;

import android.view.View;

final class ReverseFingerLongListener implements View.OnLongClickListener
{
	final ReverseActivity activity;

	ReverseFingerLongListener(final ReverseActivity activity) {
		this.activity = activity;
	}

	public final boolean onLongClick(View v) {
		boolean handled = false;
		if (activity.selectedIndex != -1) {
			if (v == activity.fingerBoard0) {
				activity.app.addMemo(activity.diagrams[0]);
				handled = true;
			} else if (v == activity.fingerBoard1) {
				activity.app.addMemo(activity.diagrams[1]);
				handled = true;
			} else if (v == activity.fingerBoard2) {
				activity.app.addMemo(activity.diagrams[2]);
				handled = true;
			} else if (v == activity.fingerBoard3) {
				activity.app.addMemo(activity.diagrams[3]);
				handled = true;
			} else if (v == activity.fingerBoard4) {
				activity.app.addMemo(activity.diagrams[4]);
				handled = true;
			} else if (v == activity.fingerBoard5) {
				activity.app.addMemo(activity.diagrams[5]);
				handled = true;
			}
		}
		return handled;
	}
}
