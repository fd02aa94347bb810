package jp.ne.norverio.android.pchord;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Creates table PCHORD and fills it from res/raw/pchord: every line is one chord type, its name as
 * in str_chord_name, its comment and its semitones above the root, separated by tabs. Each type
 * gets one row for every root of str_root_name. Position 0 is the root position and each further
 * position an inversion, one per chord tone: the bass on its column in 0..11 (F..E), the other
 * tones stacked above it within the octave.
 */
final class ChordDbHelper extends SQLiteOpenHelper {
	/** Each letter stands at its column from F; # raises a root one column and b lowers it. */
	private static final String LETTER_COLUMNS = "F G A BC D E";
	private final Context context;

	ChordDbHelper(Context context) {
		super(context, "pchord.db", null, 2);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String[] roots = context.getResources().getStringArray(R.array.str_root_name);
		List<String> columns = new ArrayList<>(Arrays.asList("C_NAME", "C_ROOT", "C_CHORD", "C_COMM", "STD"));
		for (int position = 0; position < 6; position++) {
			for (int column = 0; column < 24; column++) {
				columns.add(String.format(Locale.ROOT, "P%dF%02d", position, column));
			}
		}
		String definitions = "";
		String marks = "";
		for (int ix = 0; ix < columns.size(); ix++) {
			definitions += (ix == 0 ? "" : ",") + columns.get(ix) + " TEXT NOT NULL DEFAULT ''";
			marks += (ix == 0 ? "?" : ",?");
		}
		db.execSQL("CREATE TABLE PCHORD (" + definitions + ")");
		String insert = "INSERT INTO PCHORD (" + String.join(",", columns) + ") VALUES (" + marks + ")";
		List<String[]> types = new ArrayList<>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.pchord), "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				types.add(line.split("\t", -1));
			}
			reader.close();
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
		for (String root : roots) {
			int rootColumn = LETTER_COLUMNS.indexOf(root.charAt(0))
					+ (root.endsWith("#") ? 1 : 0) - (root.endsWith("b") ? 1 : 0);
			for (String[] type : types) {
				String[] row = new String[columns.size()];
				Arrays.fill(row, "");
				row[0] = root + type[0];
				row[1] = root;
				row[2] = type[0];
				row[3] = type[1];
				row[4] = "1";
				String[] tones = type[2].split(" ");
				for (int position = 0; position < tones.length; position++) {
					int bass = Math.floorMod(rootColumn + Integer.parseInt(tones[position]), 12);
					for (String tone : tones) {
						row[5 + position * 24 + bass + Math.floorMod(rootColumn + Integer.parseInt(tone) - bass, 12)] = "o";
					}
				}
				db.execSQL(insert, row);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS PCHORD");
		onCreate(db);
	}
}
