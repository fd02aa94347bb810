/*
 * Turns a long press on one of Main's six finger boards into a memo: the chordFrames entry with
 * the same index is passed to the app's addMemo. It returns true only for those six views, which
 * consumes the press so no click follows; any other view stays unhandled.
 */
package jp.ne.norverio.android.pchord;

import android.view.View;

final class MainLongClickListener implements View.OnLongClickListener
{
	final Main activity;

	MainLongClickListener(final Main activity) {
		this.activity = activity;
	}

	public final boolean onLongClick(View v)
	{
		boolean handled = false;
		if (v == activity.fingerBord0) {
			activity.app.addMemo(activity.chordFrames[0]);
			handled = true;
		} else if (v == activity.fingerBord1) {
			activity.app.addMemo(activity.chordFrames[1]);
			handled = true;
		} else if (v == activity.fingerBord2) {
			activity.app.addMemo(activity.chordFrames[2]);
			handled = true;
		} else if (v == activity.fingerBord3) {
			activity.app.addMemo(activity.chordFrames[3]);
			handled = true;
		} else if (v == activity.fingerBord4) {
			activity.app.addMemo(activity.chordFrames[4]);
			handled = true;
		} else if (v == activity.fingerBord5) {
			activity.app.addMemo(activity.chordFrames[5]);
			handled = true;
		}
		return handled;
	}
}
