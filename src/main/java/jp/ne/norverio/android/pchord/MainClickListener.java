/*
 * Click handler for Main that updates the selection from the clicked view before redrawing the
 * chord view, so the redraw reads the new selection.
 */
package jp.ne.norverio.android.pchord;

import android.view.View;

final class MainClickListener implements View.OnClickListener
{
	final Main activity;

	MainClickListener(final Main activity) {
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		activity.selectButton(v);
		activity.refreshChordView();
	}
}
