/*
 * Deletes a memo when its image is long-pressed. Later memos shift down one slot field by field,
 * and their name, subname and image views are refreshed. The last row view is then removed and
 * memoCount drops by one. Finally the shortened array is saved through the app, sound 2 plays and
 * a toast shows the counts.
 */
package jp.ne.norverio.android.pchord;

import android.view.View;
import android.widget.Toast;

import java.text.MessageFormat;

final class DetailRowLongListener
implements View.OnLongClickListener
{
	final DetailActivity activity;

	DetailRowLongListener(final DetailActivity activity) {
		this.activity = activity;
	}

	public final boolean onLongClick(final View v)
	{
		boolean handled = false;

		for (int i = 0; i < activity.memoCount; ++i) {
			if (v == activity.memoImages[i]) {
				// Fields are copied into the existing objects rather than swapping references, so
				// each slot keeps its own ChordDiagram; for example, deleting index 1 of 3 copies
				// slot 2 into slot 1.
				for (int j = i; j < activity.memoCount - 1; ++j) {
					activity.memoItems[j].name = activity.memoItems[j+1].name;
					activity.memoItems[j].subName = activity.memoItems[j+1].subName;
					activity.memoItems[j].rootName = activity.memoItems[j+1].rootName;
					activity.memoItems[j].chordName = activity.memoItems[j+1].chordName;
					activity.memoItems[j].selected = activity.memoItems[j+1].selected;
					activity.memoItems[j].highlighted = activity.memoItems[j+1].highlighted;
					activity.memoItems[j].image = activity.memoItems[j+1].image;
					for (int k = 0; k < 6; ++k) {
						activity.memoItems[j].frets[k] = activity.memoItems[j+1].frets[k];
					}
					activity.memoNames[j].setText(activity.memoItems[j].name);
					activity.memoSubNames[j].setText(PChordApp.bracketed(activity.memoItems[j].subName));
					activity.memoImages[j].setImageBitmap(activity.memoItems[j].image);
				}
				// The freed last slot gets a fresh empty diagram and loses its row view, while the
				// rows before it already show the shifted data.
				activity.memoItems[activity.memoCount-1] = new ChordDiagram();
				activity.memoArea.removeView(activity.memoRows[activity.memoCount-1]);
				--activity.memoCount;
				activity.app.saveMemos(activity.memoItems);
				// When no memos are left, resetMemoViews restores the empty memo area.
				if (activity.memoCount == 0) {
					activity.resetMemoViews();
				}
				activity.app.playSound(2);

				MessageFormat mf = new MessageFormat(v.getResources().getString(R.string.str_memoAdded));
				// Format argument 0 is the new memoCount and argument 1 is the memo limit.
				Toast.makeText(activity.getApplicationContext(), mf.format(new Object[] { activity.memoCount, activity.app.MAX_MEMO }), Toast.LENGTH_SHORT).show();

				handled = true;
			}
		}
		return handled;
	}
}
