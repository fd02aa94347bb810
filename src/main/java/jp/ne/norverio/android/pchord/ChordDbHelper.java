package jp.ne.norverio.android.pchord;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Creates table PCHORD and fills it from res/raw/pchord: the first line names the columns, every
 * further line is one row, values separated by tabs.
 */
final class ChordDbHelper extends SQLiteOpenHelper {
	private final Context context;

	ChordDbHelper(Context context) {
		super(context, "pchord.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.pchord), "UTF-8"));
			String[] columns = reader.readLine().split("\t");
			String definitions = "";
			String marks = "";
			for (int ix = 0; ix < columns.length; ix++) {
				definitions += (ix == 0 ? "" : ",") + columns[ix] + " TEXT NOT NULL DEFAULT ''";
				marks += (ix == 0 ? "?" : ",?");
			}
			db.execSQL("CREATE TABLE PCHORD (" + definitions + ")");
			String insert = "INSERT INTO PCHORD (" + String.join(",", columns) + ") VALUES (" + marks + ")";
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				db.execSQL(insert, line.split("\t", -1));
			}
			reader.close();
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS PCHORD");
		onCreate(db);
	}
}
