/*
 * Dialog button handler for Main that takes no action when clicked, unlike MainOkListener.
 */
package jp.ne.norverio.android.pchord;

import android.content.DialogInterface;

final class MainCancelListener
implements DialogInterface.OnClickListener
{
	final Main activity;

	MainCancelListener(final Main activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton)
	{
	}
}
