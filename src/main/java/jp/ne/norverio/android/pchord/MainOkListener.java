/*
 * Ties a dialog button to Main and passes every click straight to finishNow, without checking
 * which button was pressed.
 */
package jp.ne.norverio.android.pchord;

import android.content.DialogInterface;

final class MainOkListener
implements DialogInterface.OnClickListener
{
	final Main activity;

	MainOkListener(final Main activity) {
		this.activity = activity;
	}

	/**
	 * Positive button; hands off to Main.finishNow.
	 */
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		activity.finishNow();
	}
}
