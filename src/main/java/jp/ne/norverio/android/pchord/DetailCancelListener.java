/*
 * Dialog button handler for DetailActivity that does nothing when clicked, so the memos stay as
 * they were.
 */
package jp.ne.norverio.android.pchord;

import android.content.DialogInterface;

final class DetailCancelListener
implements DialogInterface.OnClickListener
{
	final DetailActivity activity;

	DetailCancelListener(final DetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton)
	{
	}
}
