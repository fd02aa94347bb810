/*
 * Dialog confirm handler that clears the memos: it resets their data and views, plays sound 2,
 * then saves memoItems in the state resetMemos left them.
 */
package jp.ne.norverio.android.pchord;

import android.content.DialogInterface;

final class DetailSaveListener
implements DialogInterface.OnClickListener
{
	final DetailActivity activity;

	DetailSaveListener(final DetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton)
	{
		activity.resetMemos();
		activity.resetMemoViews();
		activity.app.playSound(2);
		activity.app.saveMemos(activity.memoItems);
	}
}
