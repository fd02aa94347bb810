/*
 * Turns a long press on one of DetailActivity's six finger boards into addMemo with that board's
 * index, 0 to 5. A long press on the selected board calls addMemo with the activity's current
 * selectedIndex. It returns true only for those seven views, which consumes the press so no click
 * follows; any other view returns false.
 */
package jp.ne.norverio.android.pchord;

import android.view.View;

final class DetailFingerLongListener implements View.OnLongClickListener
{
	final DetailActivity activity;

	DetailFingerLongListener(final DetailActivity activity) {
		this.activity = activity;
	}

	public final boolean onLongClick(View v)
	{
		boolean handled = false;
		if (v == activity.fingerBoard0) {
			activity.addMemo(0);
			handled = true;
		} else if (v == activity.fingerBoard1) {
			activity.addMemo(1);
			handled = true;
		} else if (v == activity.fingerBoard2) {
			activity.addMemo(2);
			handled = true;
		} else if (v == activity.fingerBoard3) {
			activity.addMemo(3);
			handled = true;
		} else if (v == activity.fingerBoard4) {
			activity.addMemo(4);
			handled = true;
		} else if (v == activity.fingerBoard5) {
			activity.addMemo(5);
			handled = true;
		} else if (v == activity.selectedFingerBoard) {
			activity.addMemo(activity.selectedIndex);
			handled = true;
		}
		return handled;
	}
}
