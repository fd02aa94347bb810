/*
 * Holds the app-wide chord database, preferences and audio used across screens. onCreate must run
 * before anything else here: it reads the sound flag, opens the database, and loads the note
 * resource array and three sound-pool effects. loadChords reads one PCHORD row and passes each of
 * its six position groups of 24 flag columns to createChord, which draws dots on a board bitmap
 * and records up to six fret indices. playChord later turns those indices into notes. Memos live
 * as one "|"-joined string under the "memo" preference key, written by saveMemos and addMemo and
 * read by loadMemo.
 */
package jp.ne.norverio.android.pchord;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.widget.Toast;

import java.text.MessageFormat;

public class PChordApp extends Application {
	public final String[] signatureHashes = { 
		"2511BB53BCB56FD34D2D92C5B4AD6B75", 
		"CE10AEC6DA6BCF3CD8B5871AD6458458", 
		"CD1FF305E7C2E739F64EF9664607766B"
	};
	/**
	 * Upper bound on stored memo entries; only addMemo enforces it, and it also fills the limit
	 * argument of both memo toasts.
	 */
	public final int MAX_MEMO = 20;
	/**
	 * Gates playFromStart and playSound; onCreate loads it from "btn_Mset" (default true) and
	 * saveSoundSetting writes it back.
	 */
	public boolean soundEnabled = true;
	/**
	 * Every diagram bitmap has this size; the board drawable is stretched to it, and the dot
	 * tables below use its pixel space.
	 */
	private final int bitmapWidth = 512;
	private final int bitmapHeight = 192;
	private final float strokeWidth = 1f;
	/**
	 * Row 0 holds x and row 1 holds y dot centres for the F board, indexed directly by flag index
	 * 0..17; the entries with y 84 are exactly the indices createChord draws as small light dots.
	 */
	private final int[][] fingerPositionsF = {
			{ 24, 49, 73, 98,122,146,171,219,244,268,
			  293,317,366,390,414,439,463,488},
			{145, 84,145, 84,145, 84,145,145, 84,145, 
			   84,145,145, 84,145, 84,145, 84}
	};
	/**
	 * Same layout for the C board, covering flag indices 7..23 addressed as index minus 7, so
	 * column 0 is index 7 and column 16 is index 23.
	 */
	private final int[][] fingerPositionsC = {
			{ 24, 49, 73, 98,122,171,195,219,244,268,
			  293,317,366,390,414,439,463},
			{145, 84,145, 84,145,145, 84,145, 84,145,
			   84,145,145, 84,145, 84,145}
	};
	/**
	 * Large dark dots are used for indices outside createChord's switch, small light ones for
	 * indices listed in it.
	 */
	private final float dotRadiusLarge = 18f;
	private final int dotColorDark = Color.argb(255, 0, 0, 0);
	private final float dotRadiusSmall = 16.7f;
	private final int dotColorLight = Color.argb(255, 255, 255, 255);
	
	private ChordDbHelper dbHelper = null;
	private AudioManager audioManager = null;
	private SQLiteDatabase database = null;
	/**
	 * One player per fret slot of a diagram; playNote reuses slot 0 only, so a single note cuts
	 * off whatever slot 0 was playing for a chord.
	 */
	private MediaPlayer[] players = new MediaPlayer[6];
	
	/**
	 * The pool plays short effects, and soundIds holds the pool ids for them in onCreate's load
	 * order; both stay null until onCreate.
	 */
	SoundPool soundPool = null;
	int[] soundIds = null;
	
	/**
	 * Maps a flag index 0..23 to a raw sound resource id for playNote and playChord; it is null
	 * until onCreate.
	 */
	private TypedArray noteArray = null;
	
	/**
	 * Only creates the helper with this application as context; the database is opened later in
	 * onCreate.
	 */
	public PChordApp() {
		this.dbHelper = new ChordDbHelper(this);
	}
	/**
	 * Wraps a non-blank target in spaces and brackets, for example "omit5" becomes " [ omit5 ]",
	 * while "" or "  " gives ""; a null target throws on trim.
	 */
	public static String bracketed(String target) {
		String result = "";
		if(!target.trim().equals("")) {
			result = " [ " + target + " ]";
		}
		return result;
	}

	/**
	 * Builds one diagram from one position's 24 flag strings, where any non-empty string marks
	 * that index as used. If all 24 are empty, it returns a bare new ChordDiagram with no names
	 * and no image. A null flag value throws at equals.
	 */
	private ChordDiagram createChord(
		String c_Name, String c_Comm, 
		String c_Root,
		String c_Chord, String c_Std, 
		int position, 
		String f00, String f01, String f02, String f03, String f04, String f05, String f06, String f07,
		String f08, String f09, String f10, String f11, String f12, String f13, String f14, String f15,
		String f16, String f17, String f18, String f19, String f20, String f21, String f22, String f23)
	{
		ChordDiagram result = new ChordDiagram();
		String[] fs = { f00, f01, f02, f03, f04, f05, f06, f07, f08, f09, f10, f11,
						f12, f13, f14, f15, f16, f17, f18, f19, f20, f21, f22, f23 };
		boolean allEmpty = true;
		for(int ix = 0; ix < 24; ix++) {
			if(!fs[ix].equals("")) {
				allEmpty = false;
				break;
			}
		}

		// Names, the position number and the highlight flag are set only for a non-empty position,
		// so an empty position keeps ChordDiagram's defaults.
		if(!allEmpty) {
			// コードデータのセット
			result.name = c_Name;
			result.subName = c_Comm;
			result.rootName = c_Root;
			result.chordName = c_Chord;
			result.selected = position;
			
			try {
				// STD holds a 1-based position number, while position is 0-based. A non-numeric
				// STD leaves highlighted unset instead of failing the load.
				if(Integer.parseInt(c_Std) == (position + 1)) {
					result.highlighted = true;
				}
			} catch(Exception ex) {
			}
			// ＬＪ判定（コード図の形状）
			boolean useFBoard= true;
			// Any flag at 18..23 switches to the C board (indices 7..23), otherwise the F board
			// (0..17) is used. For example, flags at 4, 8 and 11 give F, while flags at 9, 13 and
			// 20 give C.
			for(int ix = 18; ix < 24; ix++) {
				if(!fs[ix].equals("")) {
					useFBoard= false;
					break;
				}
			}
			// 指板形状
			Resources r = this.getResources();

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(strokeWidth);

			// A new bitmap is made for each non-empty position and is kept by the returned
			// diagram; the board is painted first so the dots land on top of it.
			result.image = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_4444);
			Drawable boardSource;
			if(useFBoard )
				boardSource = r.getDrawable(R.drawable.finger_bord_f);
			else
				boardSource = r.getDrawable(R.drawable.finger_bord_c);
			Canvas backCanvas = new Canvas(result.image);
			boardSource.setBounds(0, 0, this.bitmapWidth, this.bitmapHeight);
			boardSource.draw(backCanvas);
			// 指位置セット
			int storingIx = 0;
			// Walks the indices in ascending order and handles only those inside the chosen
			// board's range. On the C board, a flag below 7 is neither drawn nor stored.
			for(int ix = 0; ix < 24; ix++) {
				if(((useFBoard  && (ix <= 17)) || 
				    (!useFBoard  && (ix >= 7))) &&
				   !fs[ix].equals("")) 
				{
					// Converts the flag index to a table column, for example index 20 on the C
					// board gives column 13, which is x 390 and y 84.
					int pointIx = 0;
					if(useFBoard )
						pointIx = ix ;
					else
						pointIx = ix - 7;

					float radius = dotRadiusLarge;
					int dotColor = dotColorDark;
					// The listed indices get the small light dot; index 23 is absent, so on the C
					// board it is drawn large and dark at y 145.
					switch(ix) {
					case 1:
					case 3:
					case 5:
					case 8:
					case 10:
					case 13:
					case 15:
					case 17:
					case 20:
					case 22:
						// 23は対象外であることに注意
						radius = dotRadiusSmall;
						dotColor = dotColorLight;
						break;
					}
					if(useFBoard) {
						paint.setColor(dotColor);
						backCanvas.drawCircle(this.fingerPositionsF[0][pointIx], 
								this.fingerPositionsF[1][pointIx], radius, paint);
					} else {
						paint.setColor(dotColor);
						backCanvas.drawCircle(this.fingerPositionsC[0][pointIx], 
								this.fingerPositionsC[1][pointIx], radius, paint);
					}

					// Only the first six drawn indices go into frets, in ascending order; further
					// flags are drawn but never played. Slots beyond those stored keep
					// ChordDiagram's initial values, which playChord skips when they are negative.
					if(storingIx <= 5) {
						result.frets[storingIx] = ix;
						storingIx++;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Writes soundEnabled synchronously with commit; any exception is reported by a toast instead
	 * of being thrown.
	 */
	public final void saveSoundSetting() {
		try {
			SharedPreferences pref = getSharedPreferences("PChordPref", 
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("btn_Mset", this.soundEnabled);
			editor.commit();
		} catch(Exception ex) {
			Toast.makeText(this.getApplicationContext(), "btn_Mset save error!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rewinds to 0 so a reused player restarts; when sound is off, the caller has still created
	 * and prepared the player, but nothing starts.
	 */
	private void playFromStart(MediaPlayer player) {
		if(this.soundEnabled) {
			player.seekTo(0);
			player.start();
		}
	}
	/**
	 * 単一の音を鳴らす
	 * 
	 * @param noteIndex 鳴らす音のインデックス値
	 */
	public final void playNote(int noteIndex) {
		// Frees the previous slot-0 player before creating the next, so the slot never holds two.
		// MediaPlayer.create returns null on failure, in which case nothing plays.
		if(players[0] != null) {
			players[0].stop();
			players[0].reset();
			players[0].release();
		}
		players[0] = MediaPlayer.create(this, this.noteArray.getResourceId(noteIndex, -1));
		if(players[0] != null) {
			players[0].setVolume(15f, 15f);
			playFromStart(players[0]);
		}
	}
	/**
	 * コード図構成音を鳴らす
	 * 
	 * @param diagram コード図データ
	 */
	public final void playChord(ChordDiagram diagram) {
		// Replaces the player only in slots whose fret index is non-negative. A slot with a
		// negative index keeps its previous player as it was, whether playing or not.
		for(int ix = 0; ix < 6; ix++) {
			if(diagram.frets[ix] >= 0) {
				if(players[ix] != null) {
					players[ix].stop();
					players[ix].reset();
					players[ix].release();
				}
				players[ix] = MediaPlayer.create(this, this.noteArray.getResourceId(diagram.frets[ix], -1));
				if(players[ix] != null) {
					players[ix].setVolume(15f, 15f);
					playFromStart(players[ix]);
				}
			}
		}
	}

	/**
	 * Stops and frees every player held by playNote and playChord, emptying their slots.
	 */
	public final void release() {
		for(int ix = 0; ix < players.length; ix++) {
			if(players[ix] != null) {
				players[ix].stop();
				players[ix].reset();
				players[ix].release();
				// Clearing the slot makes later playNote or playChord calls skip stop, reset and
				// release on an already freed player.
				players[ix] = null;
			}
		}
	}

	/**
	 * Rebuilds the whole memo string and overwrites the stored one, with no MAX_MEMO check. Null
	 * diagrams and those with an empty rootName are skipped. Each entry is "root;chord;selected",
	 * joined by "|", so two diagrams give for example "C;M7;0|D;m;2".
	 */
	public final void saveMemos(ChordDiagram[] diagrams) {
		String memos = "";
		for(int ix = 0; ix < diagrams.length; ix++) {
			if(diagrams[ix] != null && !diagrams[ix].rootName.equals("")) {
				if(!memos.equals("")) 
					memos += "|";
				memos += diagrams[ix].rootName + ";" + diagrams[ix].chordName + ";" + diagrams[ix].selected;
			}
		}
		try {
			SharedPreferences pref = getSharedPreferences("PChordPref", 
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("memo", memos);
			editor.commit();
		} catch(Exception ex) {
			Toast.makeText(this.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Queries the row whose C_NAME equals root plus chord base, so "C" and "m7" look up "Cm7"; the
	 * value is bound as a parameter. Only the first matching row is read.
	 */
	public final ChordDiagram[] loadChords(String s_Root, String s_ChordBase) {
		String sql = 
			"SELECT C_NAME,C_ROOT,C_CHORD,C_COMM,STD,P0F00,P0F01,P0F02,P0F03,P0F04,P0F05,P0F06,P0F07," +
			"P0F08,P0F09,P0F10,P0F11,P0F12,P0F13,P0F14,P0F15,P0F16,P0F17,P0F18,P0F19,P0F20,P0F21,P0F22," +
			"P0F23,P1F00,P1F01,P1F02,P1F03,P1F04,P1F05,P1F06,P1F07,P1F08,P1F09,P1F10,P1F11,P1F12,P1F13," +
			"P1F14,P1F15,P1F16,P1F17,P1F18,P1F19,P1F20,P1F21,P1F22,P1F23,P2F00,P2F01,P2F02,P2F03,P2F04," +
			"P2F05,P2F06,P2F07,P2F08,P2F09,P2F10,P2F11,P2F12,P2F13,P2F14,P2F15,P2F16,P2F17,P2F18,P2F19," +
			"P2F20,P2F21,P2F22,P2F23,P3F00,P3F01,P3F02,P3F03,P3F04,P3F05,P3F06,P3F07,P3F08,P3F09,P3F10," +
			"P3F11,P3F12,P3F13,P3F14,P3F15,P3F16,P3F17,P3F18,P3F19,P3F20,P3F21,P3F22,P3F23,P4F00,P4F01," +
			"P4F02,P4F03,P4F04,P4F05,P4F06,P4F07,P4F08,P4F09,P4F10,P4F11,P4F12,P4F13,P4F14,P4F15,P4F16," +
			"P4F17,P4F18,P4F19,P4F20,P4F21,P4F22,P4F23,P5F00,P5F01,P5F02,P5F03,P5F04,P5F05,P5F06,P5F07," +
			"P5F08,P5F09,P5F10,P5F11,P5F12,P5F13,P5F14,P5F15,P5F16,P5F17,P5F18,P5F19,P5F20,P5F21,P5F22," +
			"P5F23 " + 
			"FROM PCHORD WHERE C_NAME = ?";
		Cursor cursor = this.database.rawQuery(sql, new String[]{ s_Root + s_ChordBase });

		// All six slots are always filled, so callers can index 0..5 without null checks, whether
		// a row matched or not.
		ChordDiagram[] diagrams = new ChordDiagram[6];
		if(cursor.moveToFirst()) {
			diagrams[0] = createChord(
				cursor.getString(cursor.getColumnIndex("C_NAME")), 
				cursor.getString(cursor.getColumnIndex("C_COMM")), 
				cursor.getString(cursor.getColumnIndex("C_ROOT")), 
				cursor.getString(cursor.getColumnIndex("C_CHORD")), 
				cursor.getString(cursor.getColumnIndex("STD")), 
				0, 
				cursor.getString(cursor.getColumnIndex("P0F00")),
				cursor.getString(cursor.getColumnIndex("P0F01")),
				cursor.getString(cursor.getColumnIndex("P0F02")),
				cursor.getString(cursor.getColumnIndex("P0F03")),
				cursor.getString(cursor.getColumnIndex("P0F04")),
				cursor.getString(cursor.getColumnIndex("P0F05")),
				cursor.getString(cursor.getColumnIndex("P0F06")),
				cursor.getString(cursor.getColumnIndex("P0F07")),
				cursor.getString(cursor.getColumnIndex("P0F08")),
				cursor.getString(cursor.getColumnIndex("P0F09")),
				cursor.getString(cursor.getColumnIndex("P0F10")),
				cursor.getString(cursor.getColumnIndex("P0F11")),
				cursor.getString(cursor.getColumnIndex("P0F12")),
				cursor.getString(cursor.getColumnIndex("P0F13")),
				cursor.getString(cursor.getColumnIndex("P0F14")),
				cursor.getString(cursor.getColumnIndex("P0F15")),
				cursor.getString(cursor.getColumnIndex("P0F16")),
				cursor.getString(cursor.getColumnIndex("P0F17")),
				cursor.getString(cursor.getColumnIndex("P0F18")),
				cursor.getString(cursor.getColumnIndex("P0F19")),
				cursor.getString(cursor.getColumnIndex("P0F20")),
				cursor.getString(cursor.getColumnIndex("P0F21")),
				cursor.getString(cursor.getColumnIndex("P0F22")),
				cursor.getString(cursor.getColumnIndex("P0F23"))
				);
			
			// Positions 1..5 repeat the call with their own column group and number; since they
			// share one STD value, at most one position is highlighted.
			diagrams[1] = createChord(
				cursor.getString(cursor.getColumnIndex("C_NAME")), 
				cursor.getString(cursor.getColumnIndex("C_COMM")), 
				cursor.getString(cursor.getColumnIndex("C_ROOT")), 
				cursor.getString(cursor.getColumnIndex("C_CHORD")), 
				cursor.getString(cursor.getColumnIndex("STD")), 
				1, 
				cursor.getString(cursor.getColumnIndex("P1F00")),
				cursor.getString(cursor.getColumnIndex("P1F01")),
				cursor.getString(cursor.getColumnIndex("P1F02")),
				cursor.getString(cursor.getColumnIndex("P1F03")),
				cursor.getString(cursor.getColumnIndex("P1F04")),
				cursor.getString(cursor.getColumnIndex("P1F05")),
				cursor.getString(cursor.getColumnIndex("P1F06")),
				cursor.getString(cursor.getColumnIndex("P1F07")),
				cursor.getString(cursor.getColumnIndex("P1F08")),
				cursor.getString(cursor.getColumnIndex("P1F09")),
				cursor.getString(cursor.getColumnIndex("P1F10")),
				cursor.getString(cursor.getColumnIndex("P1F11")),
				cursor.getString(cursor.getColumnIndex("P1F12")),
				cursor.getString(cursor.getColumnIndex("P1F13")),
				cursor.getString(cursor.getColumnIndex("P1F14")),
				cursor.getString(cursor.getColumnIndex("P1F15")),
				cursor.getString(cursor.getColumnIndex("P1F16")),
				cursor.getString(cursor.getColumnIndex("P1F17")),
				cursor.getString(cursor.getColumnIndex("P1F18")),
				cursor.getString(cursor.getColumnIndex("P1F19")),
				cursor.getString(cursor.getColumnIndex("P1F20")),
				cursor.getString(cursor.getColumnIndex("P1F21")),
				cursor.getString(cursor.getColumnIndex("P1F22")),
				cursor.getString(cursor.getColumnIndex("P1F23"))
				);
			
			diagrams[2] = createChord(
				cursor.getString(cursor.getColumnIndex("C_NAME")), 
				cursor.getString(cursor.getColumnIndex("C_COMM")), 
				cursor.getString(cursor.getColumnIndex("C_ROOT")), 
				cursor.getString(cursor.getColumnIndex("C_CHORD")), 
				cursor.getString(cursor.getColumnIndex("STD")), 
				2, 
				cursor.getString(cursor.getColumnIndex("P2F00")),
				cursor.getString(cursor.getColumnIndex("P2F01")),
				cursor.getString(cursor.getColumnIndex("P2F02")),
				cursor.getString(cursor.getColumnIndex("P2F03")),
				cursor.getString(cursor.getColumnIndex("P2F04")),
				cursor.getString(cursor.getColumnIndex("P2F05")),
				cursor.getString(cursor.getColumnIndex("P2F06")),
				cursor.getString(cursor.getColumnIndex("P2F07")),
				cursor.getString(cursor.getColumnIndex("P2F08")),
				cursor.getString(cursor.getColumnIndex("P2F09")),
				cursor.getString(cursor.getColumnIndex("P2F10")),
				cursor.getString(cursor.getColumnIndex("P2F11")),
				cursor.getString(cursor.getColumnIndex("P2F12")),
				cursor.getString(cursor.getColumnIndex("P2F13")),
				cursor.getString(cursor.getColumnIndex("P2F14")),
				cursor.getString(cursor.getColumnIndex("P2F15")),
				cursor.getString(cursor.getColumnIndex("P2F16")),
				cursor.getString(cursor.getColumnIndex("P2F17")),
				cursor.getString(cursor.getColumnIndex("P2F18")),
				cursor.getString(cursor.getColumnIndex("P2F19")),
				cursor.getString(cursor.getColumnIndex("P2F20")),
				cursor.getString(cursor.getColumnIndex("P2F21")),
				cursor.getString(cursor.getColumnIndex("P2F22")),
				cursor.getString(cursor.getColumnIndex("P2F23"))
				);
			
			diagrams[3] = createChord(
				cursor.getString(cursor.getColumnIndex("C_NAME")), 
				cursor.getString(cursor.getColumnIndex("C_COMM")), 
				cursor.getString(cursor.getColumnIndex("C_ROOT")), 
				cursor.getString(cursor.getColumnIndex("C_CHORD")), 
				cursor.getString(cursor.getColumnIndex("STD")), 
				3, 
				cursor.getString(cursor.getColumnIndex("P3F00")),
				cursor.getString(cursor.getColumnIndex("P3F01")),
				cursor.getString(cursor.getColumnIndex("P3F02")),
				cursor.getString(cursor.getColumnIndex("P3F03")),
				cursor.getString(cursor.getColumnIndex("P3F04")),
				cursor.getString(cursor.getColumnIndex("P3F05")),
				cursor.getString(cursor.getColumnIndex("P3F06")),
				cursor.getString(cursor.getColumnIndex("P3F07")),
				cursor.getString(cursor.getColumnIndex("P3F08")),
				cursor.getString(cursor.getColumnIndex("P3F09")),
				cursor.getString(cursor.getColumnIndex("P3F10")),
				cursor.getString(cursor.getColumnIndex("P3F11")),
				cursor.getString(cursor.getColumnIndex("P3F12")),
				cursor.getString(cursor.getColumnIndex("P3F13")),
				cursor.getString(cursor.getColumnIndex("P3F14")),
				cursor.getString(cursor.getColumnIndex("P3F15")),
				cursor.getString(cursor.getColumnIndex("P3F16")),
				cursor.getString(cursor.getColumnIndex("P3F17")),
				cursor.getString(cursor.getColumnIndex("P3F18")),
				cursor.getString(cursor.getColumnIndex("P3F19")),
				cursor.getString(cursor.getColumnIndex("P3F20")),
				cursor.getString(cursor.getColumnIndex("P3F21")),
				cursor.getString(cursor.getColumnIndex("P3F22")),
				cursor.getString(cursor.getColumnIndex("P3F23"))
				);
			
			diagrams[4] = createChord(
				cursor.getString(cursor.getColumnIndex("C_NAME")), 
				cursor.getString(cursor.getColumnIndex("C_COMM")), 
				cursor.getString(cursor.getColumnIndex("C_ROOT")), 
				cursor.getString(cursor.getColumnIndex("C_CHORD")), 
				cursor.getString(cursor.getColumnIndex("STD")), 
				4, 
				cursor.getString(cursor.getColumnIndex("P4F00")),
				cursor.getString(cursor.getColumnIndex("P4F01")),
				cursor.getString(cursor.getColumnIndex("P4F02")),
				cursor.getString(cursor.getColumnIndex("P4F03")),
				cursor.getString(cursor.getColumnIndex("P4F04")),
				cursor.getString(cursor.getColumnIndex("P4F05")),
				cursor.getString(cursor.getColumnIndex("P4F06")),
				cursor.getString(cursor.getColumnIndex("P4F07")),
				cursor.getString(cursor.getColumnIndex("P4F08")),
				cursor.getString(cursor.getColumnIndex("P4F09")),
				cursor.getString(cursor.getColumnIndex("P4F10")),
				cursor.getString(cursor.getColumnIndex("P4F11")),
				cursor.getString(cursor.getColumnIndex("P4F12")),
				cursor.getString(cursor.getColumnIndex("P4F13")),
				cursor.getString(cursor.getColumnIndex("P4F14")),
				cursor.getString(cursor.getColumnIndex("P4F15")),
				cursor.getString(cursor.getColumnIndex("P4F16")),
				cursor.getString(cursor.getColumnIndex("P4F17")),
				cursor.getString(cursor.getColumnIndex("P4F18")),
				cursor.getString(cursor.getColumnIndex("P4F19")),
				cursor.getString(cursor.getColumnIndex("P4F20")),
				cursor.getString(cursor.getColumnIndex("P4F21")),
				cursor.getString(cursor.getColumnIndex("P4F22")),
				cursor.getString(cursor.getColumnIndex("P4F23"))
				);
			
			diagrams[5] = createChord(
				cursor.getString(cursor.getColumnIndex("C_NAME")), 
				cursor.getString(cursor.getColumnIndex("C_COMM")), 
				cursor.getString(cursor.getColumnIndex("C_ROOT")), 
				cursor.getString(cursor.getColumnIndex("C_CHORD")), 
				cursor.getString(cursor.getColumnIndex("STD")), 
				5, 
				cursor.getString(cursor.getColumnIndex("P5F00")),
				cursor.getString(cursor.getColumnIndex("P5F01")),
				cursor.getString(cursor.getColumnIndex("P5F02")),
				cursor.getString(cursor.getColumnIndex("P5F03")),
				cursor.getString(cursor.getColumnIndex("P5F04")),
				cursor.getString(cursor.getColumnIndex("P5F05")),
				cursor.getString(cursor.getColumnIndex("P5F06")),
				cursor.getString(cursor.getColumnIndex("P5F07")),
				cursor.getString(cursor.getColumnIndex("P5F08")),
				cursor.getString(cursor.getColumnIndex("P5F09")),
				cursor.getString(cursor.getColumnIndex("P5F10")),
				cursor.getString(cursor.getColumnIndex("P5F11")),
				cursor.getString(cursor.getColumnIndex("P5F12")),
				cursor.getString(cursor.getColumnIndex("P5F13")),
				cursor.getString(cursor.getColumnIndex("P5F14")),
				cursor.getString(cursor.getColumnIndex("P5F15")),
				cursor.getString(cursor.getColumnIndex("P5F16")),
				cursor.getString(cursor.getColumnIndex("P5F17")),
				cursor.getString(cursor.getColumnIndex("P5F18")),
				cursor.getString(cursor.getColumnIndex("P5F19")),
				cursor.getString(cursor.getColumnIndex("P5F20")),
				cursor.getString(cursor.getColumnIndex("P5F21")),
				cursor.getString(cursor.getColumnIndex("P5F22")),
				cursor.getString(cursor.getColumnIndex("P5F23"))
				);
		} else {
			// With no matching row, all six are bare diagrams, the same as createChord returns for
			// an all-empty position.
			diagrams[0] = new ChordDiagram();
			diagrams[1] = new ChordDiagram();
			diagrams[2] = new ChordDiagram();
			diagrams[3] = new ChordDiagram();
			diagrams[4] = new ChordDiagram();
			diagrams[5] = new ChordDiagram();
		}
		cursor.close();

		return diagrams;
	}
	/**
	 * Returns name-only items for rows where some position covers every nonzero entry of frets,
	 * each in its own column or the column 12 away. It returns null when frets is all zero or
	 * nothing matches. Entry fx is used as column number Fxx, so frets is read as up to 24
	 * entries.
	 */
	public final ChordItem[] searchChords(int[] frets) {
		// 検索初期化
		boolean allZero = true;
		for(int ix = 0; ix < frets.length; ix++) {
			if(frets[ix] != 0) {
				allZero= false;
				break;
			}
		}

		ChordItem[] result = null;
		if(!allZero) {
			String where = "";
			// Builds one bracketed group per position and joins them with OR. For nonzero entries
			// 0 and 16 at position 0, the group is " ((P0F00 <> '' OR P0F12 <> '') AND (P0F16 <>
			// '' OR P0F04 <> ''))".
			for(int sx = 0; sx < 6; sx++) {
				String frs = "";
				for(int fx = 0; fx < frets.length; fx++) {
					if(frets[fx] != 0) {
						if(frs != "")
							frs += " AND ";
						else
							frs += " (";
						
						// Zero-pads to two digits by keeping the last two characters, so 7 becomes
						// "007" then "07", and 16 becomes "0016" then "16".
						String fxFr = "00" + String.valueOf(fx);
						frs += "(P" + String.valueOf(sx) + "F" + fxFr.substring(fxFr.length() - 2, fxFr.length()) + " <> ''";
						frs += " OR ";
						// same note one octave apart
						int nx = fx < 12 ? fx + 12 : fx - 12;
						String fx2Fr= "00" + String.valueOf(nx);
						frs += "P" + String.valueOf(sx) + "F" + fx2Fr.substring(fx2Fr.length() - 2, fx2Fr.length()) + " <> '')";
					}
				}

				// frets is known to hold a nonzero entry, so every group contains at least one
				// term before this close.
				frs += ")";
				if(where != "")
					where += " OR ";
				where += frs;
			}
			String sql = "SELECT C_NAME,C_ROOT,C_CHORD,C_COMM FROM PCHORD WHERE " + where;
			Cursor cursor = this.database.rawQuery(sql, null);
			
			// The array is sized from the row count and filled in cursor order; unlike loadChords,
			// no images are built.
			if(cursor.getCount() > 0) {
				int registIx = 0;
				result = new ChordItem[cursor.getCount()];
				if(cursor.moveToFirst()) {
					do{
						result[registIx] = new ChordItem();
						result[registIx].name = cursor.getString(cursor.getColumnIndex("C_NAME"));
						result[registIx].subName = cursor.getString(cursor.getColumnIndex("C_COMM"));
						result[registIx].rootName = cursor.getString(cursor.getColumnIndex("C_ROOT"));
						result[registIx].chordName = cursor.getString(cursor.getColumnIndex("C_CHORD"));
						registIx++;
					} while(cursor.moveToNext());
				}
			}
			cursor.close();
		}

		return result;
	}

	/**
	 * Returns the raw "|"-joined string, or "" when no memo is stored or reading fails, in which
	 * case a toast shows the message. Splitting the string is left to the caller.
	 */
	public final String loadMemo() {
		String result = "";
		try {
			SharedPreferences pref = getSharedPreferences("PChordPref", 
					Context.MODE_PRIVATE);
			result = pref.getString("memo", "");
		} catch(Exception ex) {
			Toast.makeText(this.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		return result;
	}

	/**
	 * Scales playback to the music stream's volume ratio, so a current volume of 6 with a maximum
	 * of 15 plays both channels at 0.4. The call uses priority 0, no loop and normal rate, and ix
	 * indexes the three pool ids.
	 */
	public final void playSound(int ix) {
		if(this.soundEnabled) {
            int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int curVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float vol = (float) curVolume / maxVolume;
			this.soundPool.play(this.soundIds[ix], vol, vol, 0, 0, 1.0f);
		}
	}

	/**
	 * Appends one entry to the stored string. A null diagram or one with an empty rootName is
	 * ignored silently. A read error aborts before any write.
	 */
	public final void addMemo(ChordDiagram diagram) {
		if(diagram != null && !diagram.rootName.equals("")) {
			int currentMemos = 0;
			String memos = "";
			try {
				SharedPreferences pref = getSharedPreferences("PChordPref", 
						Context.MODE_PRIVATE);
				memos = pref.getString("memo", "");
			} catch(Exception ex) {
				Toast.makeText(this.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
				return;
			}
			if(!memos.equals(""))
				currentMemos = memos.split("\\|").length;
			
			// With "C;M7;0|D;m;2" stored the count is 2. Once the count reaches MAX_MEMO, only the
			// limit toast is shown and nothing is stored.
			if(currentMemos >= this.MAX_MEMO) {
				MessageFormat format = new MessageFormat(getResources().getString(
						R.string.str_memoLimit));
				String message = format.format(new Object[]{this.MAX_MEMO});
				Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
				return;
			} else {
				if(!memos.equals(""))
					memos += "|";
				memos += diagram.rootName + ";" + diagram.chordName + ";" + diagram.selected;
				try {
					SharedPreferences pref = getSharedPreferences("PChordPref", 
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("memo", memos);
					editor.commit();
				} catch(Exception ex) {
					Toast.makeText(this.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				// Effect 1 is the second sound loaded in onCreate. The toast shows the new count
				// and the limit, for example 3 and 20.
				playSound(1);
				MessageFormat format = new MessageFormat(getResources().getString(
						R.string.str_memoAdded));
				String message = format.format(new Object[]{
						currentMemos + 1,
						this.MAX_MEMO
				});
				Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Order matters: the sound flag is read first, then the database, note array and audio are
	 * prepared, and all other methods depend on these fields.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		// 保存サウンド設定
		try {
			SharedPreferences pref = getSharedPreferences("PChordPref", 
					Context.MODE_PRIVATE);
			this.soundEnabled = pref.getBoolean("btn_Mset", true);
		} catch(Exception ex) {
			Toast.makeText(this.getApplicationContext(), "btn_Mset load error!", Toast.LENGTH_LONG).show();
		}
		
		this.database = this.dbHelper.getReadableDatabase();
		this.noteArray = this.getResources().obtainTypedArray(R.array.notes);
		// サウンド
        this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		
		// The pool allows three simultaneous streams. load works asynchronously, so a playSound
		// call immediately after startup may be silent.
		this.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);  
		this.soundIds = new int[3];

		soundIds[0] = this.soundPool.load(this, R.raw.menu, 1);
		soundIds[1] = this.soundPool.load(this, R.raw.memo, 1);
		soundIds[2] = this.soundPool.load(this, R.raw.memodel, 1);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		// Closes the helper, which owns the database opened in onCreate, then persists the current
		// sound flag.
		this.dbHelper.close();

		saveSoundSetting();
	}
}
