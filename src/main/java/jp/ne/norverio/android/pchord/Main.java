/*
 * Main chord-chart screen: it builds the root and chord selection buttons at runtime, lays out six
 * fingerboard image buttons to fit the screen, and shows the diagrams the application object
 * returns for the current root and chord names. onResume runs layoutViews then refreshChordView,
 * and onPause releases the application's resources, so diagrams are reloaded on every return to
 * the screen. The selected root and chord names are shared fields read by refreshChordView and
 * passed to the detail screen. Finishing either exits at once or asks first, depending on a stored
 * preference.
 */
package jp.ne.norverio.android.pchord;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class Main extends BaseActivity {
	/**
	 * Width in pixels at or above which the larger chord-name text and a 50% share for the form
	 * column are used.
	 */
	private final int wideScreenWidth = 768;
	/** 表示用ビットマップを生成するアプリケーションオブジェクト */
	PChordApp app;
	ChordDiagram[] chordFrames;
	Resources resources;
	Button[] rootButtons, chordButtons;
	ImageButton fingerBord0, fingerBord1, fingerBord2, fingerBord3, fingerBord4, fingerBord5;
	private ImageButton fingerBordSep0, fingerBordSep1, fingerBordSep2, fingerBordSep3, fingerBordSep4;
	/**
	 * These counts size the button arrays and loops, so they must not exceed the lengths of the
	 * root and chord name string arrays read in onCreate.
	 */
	int rootCount = 17;
	int chordCount = 57;
	String rootName = "C";
	String chordName = "";
	String[] rootNames;
	String[] chordNames;
	float screenWidth, screenHeight;
	float diagramWidth, diagramHeight;
	private AdView adView;
	private int selectedIndex;

	/**
	 * Reloads diagrams for rootName and chordName and pushes entries 0 to 5 into the six
	 * fingerboard buttons, so loadChords must return at least six entries.
	 */
	final void refreshChordView() {
		chordFrames = app.loadChords(rootName, chordName);

		TextView txtChordName = (TextView) findViewById(R.id.txt_ChordName);
		TextView txtSubName = (TextView) findViewById(R.id.txt_SelectSubName);
		txtChordName.setTextColor(Color.WHITE);
		txtSubName.setTextColor(Color.CYAN);

		// An empty name on the first entry blanks both labels instead of showing an empty
		// bracketed subname.
		if (!chordFrames[0].name.equals("")) {
			txtChordName.setText(chordFrames[0].name);
			txtSubName.setText(PChordApp.bracketed(chordFrames[0].subName));
		} else {
			txtChordName.setText("");
			txtSubName.setText("");
		}

		fingerBord0.setImageBitmap(chordFrames[0].image);
		fingerBord0.setBackgroundColor(Color.TRANSPARENT);

		// The separator above diagram n is drawn only when diagram n has an image, so no divider
		// is left above an empty slot; the same rule repeats for each following pair.
		if (chordFrames[1].image == null)
			fingerBordSep0.setImageBitmap(null);
		else
			fingerBordSep0.setImageResource(R.drawable.finger_bord_sep);
		fingerBord1.setImageBitmap(chordFrames[1].image);
		fingerBord1.setBackgroundColor(Color.TRANSPARENT);

		if (chordFrames[2].image == null)
			fingerBordSep1.setImageBitmap(null);
		else
			fingerBordSep1.setImageResource(R.drawable.finger_bord_sep);
		fingerBord2.setImageBitmap(chordFrames[2].image);
		fingerBord2.setBackgroundColor(Color.TRANSPARENT);

		if (chordFrames[3].image == null)
			fingerBordSep2.setImageBitmap(null);
		else
			fingerBordSep2.setImageResource(R.drawable.finger_bord_sep);
		fingerBord3.setImageBitmap(chordFrames[3].image);
		fingerBord3.setBackgroundColor(Color.TRANSPARENT);

		if (chordFrames[4].image == null)
			fingerBordSep3.setImageBitmap(null);
		else
			fingerBordSep3.setImageResource(R.drawable.finger_bord_sep);
		fingerBord4.setImageBitmap(chordFrames[4].image);
		fingerBord4.setBackgroundColor(Color.TRANSPARENT);

		if (chordFrames[5].image == null)
			fingerBordSep4.setImageBitmap(null);
		else
			fingerBordSep4.setImageResource(R.drawable.finger_bord_sep);
		fingerBord5.setImageBitmap(chordFrames[5].image);
		fingerBord5.setBackgroundColor(Color.TRANSPARENT);

	}

	/** 確認ダイアログを出さずに終了する */
	void finishNow() {
		// Calls the superclass directly because this class's own finish() may open the confirm
		// dialog again.
		super.finish();
	}

	/**
	 * ルート／コード選択ボタンが押された時の処理。<br>
	 * 押されたボタンをオンにし、それ以外をオフにする。
	 */
	void selectButton(View view) {
		// Only one of the two loops can match the view; a root match also resets the chord to the
		// first button and scrolls the chord list to the top.
		for (int i = 0; i < rootCount; i++) {
			if (view != rootButtons[i])
				continue;
			rootName = rootNames[i];
			rootButtons[i].setBackgroundDrawable(resources
					.getDrawable(R.drawable.btn_root_on));
			for (int j = 0; j < rootCount; j++) {
				if (j != i)
					rootButtons[j].setBackgroundDrawable(resources
							.getDrawable(R.drawable.btn_root_off));
			}
			// ルートを変えたらコードは先頭に戻す
			chordName = "";
			chordButtons[0].setBackgroundDrawable(resources
					.getDrawable(R.drawable.btn_chord_on));
			for (int j = 1; j < chordCount; j++)
				chordButtons[j].setBackgroundDrawable(resources
						.getDrawable(R.drawable.btn_chord_off));
			((ScrollView) findViewById(R.id.scroll_chord)).scrollTo(0, 0);
			break;
		}
		for (int i = 0; i < chordCount; i++) {
			if (view != chordButtons[i])
				continue;
			chordName = chordNames[i];
			chordButtons[i].setBackgroundDrawable(resources
					.getDrawable(R.drawable.btn_chord_on));
			for (int j = 0; j < chordCount; j++) {
				if (j != i)
					chordButtons[j].setBackgroundDrawable(resources
							.getDrawable(R.drawable.btn_chord_off));
			}
			break;
		}
	}

	/**
	 * デバイスの向きを認識し、viewの大きさと余白を設定する。<br>
	 * 横幅768pxが画面サイズ境界
	 */
	private void layoutViews() {
		ImageView imgLogo = (ImageView) findViewById(R.id.img_logo);
		TextView txtChordName = (TextView) findViewById(R.id.txt_ChordName);
		LinearLayout selectKey = (LinearLayout) findViewById(R.id.linearLayout_SelectChord);
		ScrollView scrollForm = (ScrollView) findViewById(R.id.scroll_chord);
		LinearLayout selectForm = (LinearLayout) findViewById(R.id.linearLayout_SelectForm);
		// Landscape sizes diagrams from 35% of the width, portrait from 80% of the height split
		// over six; both keep a 512:192 aspect. Example 1080x1920 portrait: height 1920*0.8/6 =
		// 256, width about 683.
		boolean horizontal = false;
		screenWidth = getBaseContext().getResources()
				.getDisplayMetrics().widthPixels;
		screenHeight = getBaseContext().getResources().getDisplayMetrics().heightPixels;
		if (screenWidth > screenHeight) {
			horizontal = true;
			diagramWidth = screenWidth * 0.35f;
			diagramHeight = diagramWidth * 192 / 512;
		} else {
			horizontal = false;
			diagramHeight = screenHeight * 0.80f / 6;
			diagramWidth = diagramHeight * 512 / 192;
		}

		float buttonMax;
		if (horizontal) {
			// Upper bound on diagram width: 60% of the height in landscape, 50% of the width in
			// portrait.
			buttonMax = (float) (screenHeight * 0.6);
		} else {
			buttonMax = (float) (screenWidth * 0.5);
		}
		float keyPer;
		// keyPer is the percentage weight of the form column; the key column gets the remaining
		// 100 - keyPer.
		if (screenWidth >= wideScreenWidth) {
			txtChordName.setTextSize(25);
			keyPer = 50;
		} else {
			txtChordName.setTextSize(20);
			keyPer = 40;
		}

		LinearLayout.LayoutParams params;
		// ロゴ
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 0;
		imgLogo.setLayoutParams(params);
		// コード選択エリア
		 params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
		 params.weight = 100 - keyPer;
		params.leftMargin = (int) (screenWidth *  0);
		params.rightMargin= (int) (screenWidth *  0);
		
		selectKey.setLayoutParams(params);
		
		// コードフォーム選択スクロール
		 params = new LinearLayout.LayoutParams(
		 ViewGroup.LayoutParams.WRAP_CONTENT,
		 ViewGroup.LayoutParams.WRAP_CONTENT);
		 params.gravity = Gravity.RIGHT;
		 scrollForm.setLayoutParams(params);
		// コードフォーム選択エリア全体
		 params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
		 params.weight = keyPer;
		 params.gravity = Gravity.TOP;
		 selectForm.setLayoutParams(params);

		// Two clamps, each restoring the 512:192 ratio. Continuing 1080x1920: keyPer 50 caps width
		// at 540 (height 202.5), and buttonMax 540 leaves it unchanged. For 1920x1080 landscape:
		// width 672, then buttonMax 648 gives height 243.
		if (diagramWidth > (screenWidth * keyPer / 100)) {
			diagramWidth = screenWidth * keyPer / 100;
			diagramHeight = diagramWidth * 192 / 512;
		}
		if (diagramWidth > buttonMax) {
			diagramWidth = buttonMax;
			diagramHeight = diagramWidth * 192 / 512;
		}
		// 指板ボタン
		params = new LinearLayout.LayoutParams(
				(int) (diagramWidth), (int) (diagramHeight));
		fingerBord0.setLayoutParams(params);
		fingerBord1.setLayoutParams(params);
		fingerBord2.setLayoutParams(params);
		fingerBord3.setLayoutParams(params);
		fingerBord4.setLayoutParams(params);
		fingerBord5.setLayoutParams(params);

		// Separators are a quarter of the diagram height; for height 202.5 that is 50 px after the
		// int cast.
		float height = (float) (diagramHeight * 0.25);
		// Button間スペーサ
		params = new LinearLayout.LayoutParams(
				 (int) (diagramWidth),
				 (int) (height));
		fingerBordSep0.setLayoutParams(params);
		fingerBordSep1.setLayoutParams(params);
		fingerBordSep2.setLayoutParams(params);
		fingerBordSep3.setLayoutParams(params);
		fingerBordSep4.setLayoutParams(params);

	}

	/**
	 * 渡されたViewとその子Viewの画像と背景をnullにします。
	 * 
	 * @param v
	 *            　解放するView
	 */
	public static final void cleanupView(View v) {
		// Both the drawable and bitmap setters are called for image buttons; plain image views
		// only have their drawable cleared.
		if (v instanceof ImageButton) {
			((ImageButton) v).setImageDrawable(null);
			((ImageButton) v).setImageBitmap(null);
		} else if (v instanceof ImageView)
			((ImageView) v).setImageDrawable(null);
		v.setBackgroundDrawable(null);

		// Recurses through every child so a whole layout tree can be released from its root.
		if (v instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) v;
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i++)
				cleanupView(viewGroup.getChildAt(i));
		}
	}

	@Override
	public void finish() {
		Context context = getApplicationContext();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// When the quick-end preference is unset it defaults to false, so the confirm dialog is
		// shown; the listeners get this activity to act on the answer.
		boolean value = sp.getBoolean("chk_quickEnd", false);
		if (value) {
			super.finish();
		} else {
			// ダイアログを生成
			AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.str_endDialogTitle);
			builder.setMessage(R.string.str_endDialogMessage);
			builder.setPositiveButton(R.string.str_yes, new MainOkListener(
					Main.this));
			builder.setNegativeButton(R.string.str_no, new MainCancelListener(
					Main.this));
			builder.show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-runs sizing so the diagram dimensions follow the new width and height.
		layoutViews();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the no-title feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		app = (PChordApp) getApplication();
		resources = getResources();
		fingerBord0 = (ImageButton) findViewById(R.id.btn_finger_bord0);
		fingerBord1 = (ImageButton) findViewById(R.id.btn_finger_bord1);
		fingerBord2 = (ImageButton) findViewById(R.id.btn_finger_bord2);
		fingerBord3 = (ImageButton) findViewById(R.id.btn_finger_bord3);
		fingerBord4 = (ImageButton) findViewById(R.id.btn_finger_bord4);
		fingerBord5 = (ImageButton) findViewById(R.id.btn_finger_bord5);
		fingerBordSep0 = (ImageButton) findViewById(R.id.btn_finger_bord_sep0);
		fingerBordSep1 = (ImageButton) findViewById(R.id.btn_finger_bord_sep1);
		fingerBordSep2 = (ImageButton) findViewById(R.id.btn_finger_bord_sep2);
		fingerBordSep3 = (ImageButton) findViewById(R.id.btn_finger_bord_sep3);
		fingerBordSep4 = (ImageButton) findViewById(R.id.btn_finger_bord_sep4);

		// One long-click listener instance is shared by all six fingerboard buttons.
		MainLongClickListener longListener = new MainLongClickListener(Main.this);
		fingerBord0.setOnLongClickListener(longListener);
		fingerBord1.setOnLongClickListener(longListener);
		fingerBord2.setOnLongClickListener(longListener);
		fingerBord3.setOnLongClickListener(longListener);
		fingerBord4.setOnLongClickListener(longListener);
		fingerBord5.setOnLongClickListener(longListener);
		rootNames = getResources().getStringArray(R.array.str_root_name);
		chordNames = getResources().getStringArray(R.array.str_chord_name);
		LinearLayout layoutR = (LinearLayout) findViewById(R.id.lv_root);
		LinearLayout layoutC = (LinearLayout) findViewById(R.id.lv_chord);
		rootButtons = new Button[rootCount];
		chordButtons = new Button[chordCount];
		MainClickListener clickListener = new MainClickListener(Main.this);
		for (int i = 0; i < rootCount; i++) {
			rootButtons[i] = new Button(this);
			// Tags carry the index so handlers can tell buttons apart, for example "btn_root_3".
			rootButtons[i].setTag("btn_root_" + i);
			rootButtons[i].setText(rootNames[i]);
			rootButtons[i].setTextSize(16);
			rootButtons[i].setTextColor(Color.BLACK);
			rootButtons[i].setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			rootButtons[i].setBackgroundDrawable(resources
					.getDrawable(R.drawable.btn_root_off));
			layoutR.addView(rootButtons[i]);
			rootButtons[i].setOnClickListener(clickListener);
		}
		for (int i = 0; i < chordCount; i++) {
			chordButtons[i] = new Button(this);
			chordButtons[i].setTag("btn_chord_" + i);
			chordButtons[i].setText(chordNames[i]);
			chordButtons[i].setTextSize(16);
			chordButtons[i].setTextColor(Color.BLACK);
			chordButtons[i].setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			chordButtons[i].setBackgroundDrawable(resources
					.getDrawable(R.drawable.btn_chord_off));
			layoutC.addView(chordButtons[i]);
			chordButtons[i].setOnClickListener(clickListener);
		}
		// Marks the first root and chord as selected, then clicks the first root so the click
		// listener sets the starting selection state.
		rootButtons[0].setBackgroundDrawable(resources
				.getDrawable(R.drawable.btn_root_on));
		chordButtons[0].setBackgroundDrawable(resources
				.getDrawable(R.drawable.btn_chord_on));
		rootButtons[0].performClick();

		MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));

		// AdView 組み込み
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);
	}

	/**
	 * アクティビティ終了前処理
	 */
	@Override
	protected void onDestroy() {
		// The ad view is destroyed before the activity itself, then the whole layout tree is
		// cleared and references dropped.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
		cleanupView(findViewById(R.id.linearLayout_root));
		app = null;
		resources = null;
		rootButtons = null;
		chordButtons = null;
		fingerBord0 = null;
		fingerBord1 = null;
		fingerBord2 = null;
		fingerBord3 = null;
		fingerBord4 = null;
		fingerBord5 = null;
		fingerBordSep0 = null;
		fingerBordSep1 = null;
		fingerBordSep2 = null;
		fingerBordSep3 = null;
		fingerBordSep4 = null;
		rootNames = null;
		chordNames = null;
		rootName = null;
		chordName = null;
		chordFrames = null;
	}

	public void onKeyBtnDetail(View btn) {
		// If the view is none of the six buttons, selectedIndex keeps its previous value, 0 on
		// first use.
		if (btn == fingerBord0)
			selectedIndex = 0;
		else if (btn == fingerBord1)
			selectedIndex = 1;
		else if (btn == fingerBord2)
			selectedIndex = 2;
		else if (btn == fingerBord3)
			selectedIndex = 3;
		else if (btn == fingerBord4)
			selectedIndex = 4;
		else if (btn == fingerBord5)
			selectedIndex = 5;

		try {
			Intent intent = new Intent(this, DetailActivity.class);
			intent.putExtra("RootName", rootName);
			intent.putExtra("ChordName", chordName);
			// The detail screen receives the current root, chord and the index of the chosen
			// diagram.
			intent.putExtra("SelNo", selectedIndex);
			startActivityForResult(intent, 0);
		} catch (ParseException e) {
		}

	}

	public void onKeyBtnEtc(View butn) {
		Intent intent = new Intent(this, NorverioActivity.class);
		startActivityForResult(intent, 0);
	}

	public void onKeyBtnReverse(View butn) {
		try {
			Intent intent = new Intent(this, ReverseActivity.class);
			startActivityForResult(intent, 0);
		} catch (ParseException e) {
		}
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
		// Frees the application's loaded data; onResume reloads it through refreshChordView.
		app.release();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adView != null)
			adView.resume();
		// Layout runs before refresh so the diagrams are placed into correctly sized buttons.
		layoutViews();
		refreshChordView();
	}

}
