/*
 * Finds chords from a set of 24 toggle buttons, each holding an on or off state and playing its
 * note through the app when switched on. Every press sends the whole state array to the app's
 * chord search, and the matches are rebuilt as clickable rows under a clear button. Picking a row
 * loads and shows that chord's six diagrams; ReverseFingerLongListener can add these to the memos,
 * and onKeyBtnDetail sends the chord by name to DetailActivity. selectedIndex, rootName, chordName
 * and diagrams are shared with the two listener classes and must stay consistent with chordItems.
 * Lifecycle hooks handle the banner ad, the sound setting and view cleanup.
 */
package jp.ne.norverio.android.pchord;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ParseException;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ReverseActivity
extends BaseActivity
{
	/**
	 * Application object, cast in onCreate; supplies the sound flag, note playback, chord search,
	 * diagram loading and memo storage used here.
	 */
	PChordApp app;

	private Resources resources;

	private TextView nameText;

	private TextView subNameText;

	/**
	 * Six diagram buttons; onKeyBtnDetail and ReverseFingerLongListener compare views against them
	 * by identity to get an index from 0 to 5.
	 */
	ImageButton fingerBoard0;
	ImageButton fingerBoard1;
	ImageButton fingerBoard2;
	ImageButton fingerBoard3;
	ImageButton fingerBoard4;
	ImageButton fingerBoard5;

	/**
	 * Sizes both toggle arrays and bounds every loop over them; the indices passed to playNote and
	 * the on_u/on_d split assume exactly these 24 slots.
	 */
	private final int buttonCount = 24;

	private LinearLayout listLayout;

	/**
	 * Lives inside listLayout, so every rebuild of the list adds it back first.
	 */
	private Button clearButton;

	/**
	 * Parallel to chordItems: entry i of each row array belongs to chordItems[i], and
	 * ReverseRowClickListener maps a clicked view back to i through them.
	 */
	LinearLayout[] rowLayouts;

	TextView[] rowNameViews;

	TextView[] rowSubViews;

	private Button[] toggleButtons = new Button[buttonCount];

	/**
	 * 0 means off and 1 means on; onRevBtnClick writes only these two values and passes the array
	 * to searchChords.
	 */
	private int[] toggleStates = new int[buttonCount];

	/**
	 * Result of the last search; null after reset or when the search returns null.
	 */
	ChordItem[] chordItems;

	/**
	 * Names of the selected chord, kept apart from its row index so the chord can be found again
	 * in a rebuilt list and sent to DetailActivity.
	 */
	String rootName = "";

	String chordName = "";

	/**
	 * Finger board chosen for DetailActivity, from 0 to 5, or -1 for none.
	 */
	int selectedFinger = -1;

	/**
	 * Six diagrams for the selected chord, filled by showSelected; reset sets it to null.
	 */
	ChordDiagram[] diagrams = new ChordDiagram[6];

	/**
	 * Row of the selected chord in chordItems, or -1; onResume and ReverseFingerLongListener check
	 * it before using chordItems or diagrams.
	 */
	int selectedIndex = -1;

	private AdView adView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// タイトルを非表示にするコード
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Android needs window features requested before setContentView, so the title request
		// above must come first.
		setContentView(R.layout.reverse);

		app = (PChordApp)getApplication();

		resources = getResources();

		nameText = (TextView)findViewById(R.id.txt_SelectName);
		subNameText = (TextView)findViewById(R.id.txt_SelectSubName);

		fingerBoard0 = (ImageButton)findViewById(R.id.btn_finger_bord0);
		fingerBoard1 = (ImageButton)findViewById(R.id.btn_finger_bord1);
		fingerBoard2 = (ImageButton)findViewById(R.id.btn_finger_bord2);
		fingerBoard3 = (ImageButton)findViewById(R.id.btn_finger_bord3);
		fingerBoard4 = (ImageButton)findViewById(R.id.btn_finger_bord4);
		fingerBoard5 = (ImageButton)findViewById(R.id.btn_finger_bord5);

		listLayout = (LinearLayout)findViewById(R.id.ll_list);
		clearButton = (Button)findViewById(R.id.btn_rev_Clear);

		// 長押しリスナーの登録
		ReverseFingerLongListener longListener = new ReverseFingerLongListener(this);
		// A single listener serves all six boards and tells them apart by view identity.
		fingerBoard0.setOnLongClickListener(longListener);
		fingerBoard1.setOnLongClickListener(longListener);
		fingerBoard2.setOnLongClickListener(longListener);
		fingerBoard3.setOnLongClickListener(longListener);
		fingerBoard4.setOnLongClickListener(longListener);
		fingerBoard5.setOnLongClickListener(longListener);

		toggleButtons[0] = (Button)findViewById(R.id.btn_rev_00);
		toggleButtons[1] = (Button)findViewById(R.id.btn_rev_01);
		toggleButtons[2] = (Button)findViewById(R.id.btn_rev_02);
		toggleButtons[3] = (Button)findViewById(R.id.btn_rev_03);
		toggleButtons[4] = (Button)findViewById(R.id.btn_rev_04);
		toggleButtons[5] = (Button)findViewById(R.id.btn_rev_05);
		toggleButtons[6] = (Button)findViewById(R.id.btn_rev_06);
		toggleButtons[7] = (Button)findViewById(R.id.btn_rev_07);
		toggleButtons[8] = (Button)findViewById(R.id.btn_rev_08);
		toggleButtons[9] = (Button)findViewById(R.id.btn_rev_09);
		toggleButtons[10] = (Button)findViewById(R.id.btn_rev_10);
		toggleButtons[11] = (Button)findViewById(R.id.btn_rev_11);
		toggleButtons[12] = (Button)findViewById(R.id.btn_rev_12);
		toggleButtons[13] = (Button)findViewById(R.id.btn_rev_13);
		toggleButtons[14] = (Button)findViewById(R.id.btn_rev_14);
		toggleButtons[15] = (Button)findViewById(R.id.btn_rev_15);
		toggleButtons[16] = (Button)findViewById(R.id.btn_rev_16);
		toggleButtons[17] = (Button)findViewById(R.id.btn_rev_17);
		toggleButtons[18] = (Button)findViewById(R.id.btn_rev_18);
		toggleButtons[19] = (Button)findViewById(R.id.btn_rev_19);
		toggleButtons[20] = (Button)findViewById(R.id.btn_rev_20);
		toggleButtons[21] = (Button)findViewById(R.id.btn_rev_21);
		toggleButtons[22] = (Button)findViewById(R.id.btn_rev_22);
		toggleButtons[23] = (Button)findViewById(R.id.btn_rev_23);

		// reset uses listLayout, clearButton, resources and every toggle button, so it can run
		// only after all of them are bound.
		reset();

		// The volume keys then adjust the music stream while this activity is in front.
		setVolumeControlStream( AudioManager.STREAM_MUSIC );

		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));

		// バナー広告の設定
		adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	protected void onDestroy()
	{
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();

		// Strips images and backgrounds from the whole layout tree; it runs while findViewById
		// still finds the root, before the fields are nulled.
		cleanupView(findViewById(R.id.linearLayout_root));

		app = null;

		resources = null;

		nameText = null;
		subNameText = null;

		fingerBoard0 = null;
		fingerBoard1 = null;
		fingerBoard2 = null;
		fingerBoard3 = null;
		fingerBoard4 = null;
		fingerBoard5 = null;

		listLayout = null;
		clearButton = null;

		rowLayouts = null;

		rowNameViews = null;

		rowSubViews = null;

		toggleButtons = null;

		chordItems = null;

		rootName = null;

		chordName = null;

		diagrams = null;
	}

	// 画像と背景を外してビュー階層を再帰的に解放する
	public static final void cleanupView(View view)
	{
		// ImageButton is tested first because it is also an ImageView; both branches clear the
		// image, and the button branch also clears its bitmap.
		if (view instanceof ImageButton) {
			ImageButton imageButton = (ImageButton)view;
			imageButton.setImageDrawable(null);
			imageButton.setImageBitmap(null);
		} else if (view instanceof ImageView) {
			((ImageView)view).setImageDrawable(null);
		}
		// Every view loses its background, whether or not it is a group; view must not be null
		// here.
		view.setBackgroundDrawable(null);
		// Recurses depth-first into each child, so one call on the root clears the whole tree.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)view;
			int childCount = group.getChildCount();
			for (int i = 0; i < childCount; ++i) {
				cleanupView(group.getChildAt(i));
			}
		}
	}

	/**
	 * Returns the screen to its start: a list holding only the clear button, a blank diagram area,
	 * no selection and all 24 toggles off.
	 */
	private void reset()
	{
		// すべてのボタンを OFF
		listLayout.removeAllViews();
		chordItems = null;
		selectedIndex = -1;

		// removeAllViews also removed the clear button, so it is added back as the first child.
		listLayout.addView(clearButton);
		clearDiagram();

		rootName = "";
		chordName = "";
		selectedFinger = -1;
		// Once diagrams is null, the selectedIndex of -1 set above keeps ReverseFingerLongListener
		// from reading it.
		diagrams = null;

		for (int i = 0; i < buttonCount; ++i) {
			// Only buttons that were on get the off background again, but every state is set to 0.
			if (toggleStates[i] != 0) {
				toggleButtons[i].setBackgroundDrawable(resources.getDrawable(R.drawable.btn_reverse_off));
			}
			toggleStates[i] = 0;
		}
	}

	/**
	 * Blanks both labels and puts one placeholder image on board 0 and another on boards 1 to 5,
	 * each on a transparent background.
	 */
	private void clearDiagram()
	{
		nameText.setText("");
		subNameText.setText("");
		fingerBoard0.setImageResource(R.drawable.finger_bord_c);
		fingerBoard1.setImageResource(R.drawable.finger_bord_f);
		fingerBoard2.setImageResource(R.drawable.finger_bord_f);
		fingerBoard3.setImageResource(R.drawable.finger_bord_f);
		fingerBoard4.setImageResource(R.drawable.finger_bord_f);
		fingerBoard5.setImageResource(R.drawable.finger_bord_f);
		fingerBoard0.setBackgroundColor(Color.TRANSPARENT);
		fingerBoard1.setBackgroundColor(Color.TRANSPARENT);
		fingerBoard2.setBackgroundColor(Color.TRANSPARENT);
		fingerBoard3.setBackgroundColor(Color.TRANSPARENT);
		fingerBoard4.setBackgroundColor(Color.TRANSPARENT);
		fingerBoard5.setBackgroundColor(Color.TRANSPARENT);
	}

	public void onKeyBtnClear(View v)
	{
		reset();
	}

	/**
	 * Opens DetailActivity for the selected chord with its root and chord names and the tapped
	 * board as SelNo; a view that is none of the six boards sends -1.
	 */
	public void onKeyBtnDetail(View v)
	{
		// Without a selected row there are no names to send, so the tap is ignored.
		if (selectedIndex == -1) {
			return;
		}

		selectedFinger = -1;
		if (v == fingerBoard0) {
			selectedFinger = 0;
		} else if (v == fingerBoard1) {
			selectedFinger = 1;
		} else if (v == fingerBoard2) {
			selectedFinger = 2;
		} else if (v == fingerBoard3) {
			selectedFinger = 3;
		} else if (v == fingerBoard4) {
			selectedFinger = 4;
		} else if (v == fingerBoard5) {
			selectedFinger = 5;
		}

		try {
			Intent detailIntent = new Intent(this, DetailActivity.class);
			detailIntent.putExtra("RootName", rootName);
			detailIntent.putExtra("ChordName", chordName);
			detailIntent.putExtra("SelNo", selectedFinger);

			startActivityForResult(detailIntent, 0);
		} catch (ParseException e) {

		}
	}

	/**
	 * Flips the app-wide sound flag and redraws the button; onPause later saves the setting.
	 */
	public void onMset(View v)
	{
		app.soundEnabled = !app.soundEnabled;
		updateSoundButton();
	}

	/**
	 * Looks the button up on each call and sets its background to match the current flag.
	 */
	private void updateSoundButton()
	{
		ImageButton soundButton = (ImageButton)findViewById(R.id.btn_mset);
	
		if (app.soundEnabled) {
			soundButton.setBackgroundResource(R.drawable.sound_on);
		} else {
			soundButton.setBackgroundResource(R.drawable.sound_off);
		}
	}

	@Override
	public void onPause()
	{
		if (adView != null) {
			adView.pause();
		}
		super.onPause();

		// Saving here keeps any onMset change each time the screen leaves the foreground.
		app.saveSoundSetting();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (adView != null) {
			adView.resume();
		}

		// Redraws every toggle from toggleStates; the on images use the same index split as
		// onRevBtnClick, so the two case lists must match.
		for (int i = 0; i < buttonCount; ++i) {
			if (toggleStates[i] == 0) {
				toggleButtons[i].setBackgroundDrawable(resources.getDrawable(R.drawable.btn_reverse_off));
			} else {
				// Indices 1, 3, 5, 8, 10, 13, 15, 17, 20 and 22 take on_u; the other fourteen take
				// on_d.
				switch (i) {
				case 1: case 3: case 5: case 8:
				case 10: case 13: case 15: case 17: case 20: case 22:
					toggleButtons[i].setBackgroundDrawable(resources.getDrawable(R.drawable.btn_reverse_on_u));
					break;
				default:
					toggleButtons[i].setBackgroundDrawable(resources.getDrawable(R.drawable.btn_reverse_on_d));
					break;
				}
			}
		}
		// Shows the selection only when selectedIndex is a valid row of chordItems; -1, or an
		// index past the end of a shorter list, blanks the diagram area instead.
		if (chordItems == null || (selectedIndex < 0|| selectedIndex >= chordItems.length)) {
			clearDiagram();
		} else {
			showSelected();
		}
		updateSoundButton();
	}

	/**
	 * Toggles the pressed button, then reruns the search and rebuilds the rows from the full
	 * toggle state.
	 */
	public void onRevBtnClick(View v)
	{
		// Finds the pressed button by identity and stops at the break after handling it; a view
		// that matches none still reaches the search below.
		for (int i = 0; i < buttonCount; ++i) {
			if (v != toggleButtons[i]) {
				continue;
			}

			// Switching on picks the image by index and plays note i; for example, button 3 gets
			// on_u and playNote(3).
			if (toggleStates[i] == 0) {
				toggleStates[i] = 1;
				switch (i) {
				case 1: case 3: case 5: case 8:
				case 10: case 13: case 15: case 17: case 20: case 22:
					toggleButtons[i].setBackgroundDrawable(resources.getDrawable(R.drawable.btn_reverse_on_u));
					break;
				default:
					toggleButtons[i].setBackgroundDrawable(resources.getDrawable(R.drawable.btn_reverse_on_d));
					break;
				}

				app.playNote(i);
			} else {
				toggleStates[i] = 0;
				toggleButtons[i].setBackgroundDrawable(resources.getDrawable(R.drawable.btn_reverse_off));

				// The diagram area is cleared only when this press leaves all 24 off; any other
				// switch-off leaves it showing.
				boolean isAllOff = true;
				for (int j = 0; j < buttonCount; ++j) {
					if (toggleStates[j] != 0) {
						isAllOff = false;
					}
				}
				if (isAllOff) {
					clearDiagram();
				}
			}
			break;
		}
		// The search runs on every press; a null result leaves only the clear button in the list.
		chordItems = app.searchChords(toggleStates);
		// A row index holds only for its own list: the selected chord keeps its new row while it is
		// listed, else the selection is dropped.
		int previousIndex = selectedIndex;
		selectedIndex = -1;
		ReverseRowClickListener rowClickListener = new ReverseRowClickListener(this);
		listLayout.removeAllViews();
		listLayout.addView(clearButton);
		if (chordItems != null) {
			// The three row arrays are reallocated at the new length so they stay parallel to
			// chordItems.
			rowLayouts = new LinearLayout[chordItems.length];
			rowNameViews = new TextView[chordItems.length];
			rowSubViews = new TextView[chordItems.length];
			for (int i = 0; i < chordItems.length; ++i) {
				rowLayouts[i] = new LinearLayout(this);
				rowLayouts[i].setGravity(Gravity.LEFT);
				rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
				rowLayouts[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				rowLayouts[i].setClickable(true);
				// The row, name and subname views all carry the same listener, so a tap on any
				// part of a row selects it.
				rowLayouts[i].setOnClickListener(rowClickListener);
				// Reselects by name only if something was selected; for example, a chord at row 2
				// before and row 0 now gives selectedIndex 0, and if several rows match, the last
				// one wins.
				if (previousIndex != -1 && chordItems[i].rootName.equals(rootName) && chordItems[i].chordName.equals(chordName)) {
					selectedIndex = i;
				}

				rowNameViews[i] = new TextView(this);
				rowNameViews[i].setTextSize(20.0f);
				rowNameViews[i].setText(chordItems[i].name);
				rowNameViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				rowNameViews[i].setClickable(true);
				rowNameViews[i].setOnClickListener(rowClickListener);

				rowSubViews[i] = new TextView(this);
				rowSubViews[i].setTextSize(12.0f);
				rowSubViews[i].setHorizontallyScrolling(true);
				rowSubViews[i].setTextColor(Color.CYAN);
				rowSubViews[i].setText(PChordApp.bracketed(chordItems[i].subName));
				rowSubViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				rowSubViews[i].setClickable(true);
				rowSubViews[i].setOnClickListener(rowClickListener);

				rowLayouts[i].addView(rowNameViews[i]);
				rowLayouts[i].addView(rowSubViews[i]);

				listLayout.addView(rowLayouts[i]);
			}
		}
	}

	/**
	 * The caller must make sure selectedIndex is a valid row; loadChords must return at least six
	 * entries, since boards 0 to 5 each read one.
	 */
	final void showSelected()
	{
		// Replaces diagrams, which ReverseFingerLongListener reads when adding memos.
		diagrams = app.loadChords(chordItems[selectedIndex].rootName, chordItems[selectedIndex].chordName);

		nameText.setText(chordItems[selectedIndex].name);
		subNameText.setText(PChordApp.bracketed(chordItems[selectedIndex].subName));
		fingerBoard0.setImageBitmap(diagrams[0].image);
		// A transparent background leaves no highlight behind.
		fingerBoard0.setBackgroundColor(Color.TRANSPARENT);
		fingerBoard1.setImageBitmap(diagrams[1].image);
		fingerBoard1.setBackgroundColor(Color.TRANSPARENT);
		fingerBoard2.setImageBitmap(diagrams[2].image);
		fingerBoard2.setBackgroundColor(Color.TRANSPARENT);
		fingerBoard3.setImageBitmap(diagrams[3].image);
		fingerBoard3.setBackgroundColor(Color.TRANSPARENT);
		fingerBoard4.setImageBitmap(diagrams[4].image);
		fingerBoard4.setBackgroundColor(Color.TRANSPARENT);
		fingerBoard5.setImageBitmap(diagrams[5].image);
		fingerBoard5.setBackgroundColor(Color.TRANSPARENT);
	}
}
