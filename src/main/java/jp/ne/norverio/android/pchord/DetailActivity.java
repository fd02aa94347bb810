/*
 * Shows every fingering variant of one chord chosen on the previous screen, plays the one tapped,
 * and shows it enlarged in a central button, with a capped list of memo chords below. onCreate
 * reads the root name, chord name and selected index from the intent extras and binds the views.
 * onResume then does the data work each time: it rebuilds memoItems from the string app.loadMemo
 * returns, hands the result to app.saveMemos, loads the six variants through app.loadChords, and
 * redraws the memo views. memoCount is the shared fill level of memoItems and of the per-memo view
 * arrays. For that reason resetMemos must run before the list is loaded, and resetMemoViews must
 * run before addMemoView.
 */
package jp.ne.norverio.android.pchord;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.MessageFormat;

/**
 * コード選択結果表示アクティビティ
 * 選択されたコード名のすべてのバリエーションを表示する。
 * その中の一つを選択すると、画面中央に表示する。
 */
public class DetailActivity extends BaseActivity {
	/**
	 * Application object providing the sound flag, memo storage and chord loading. It is set in
	 * onCreate and cleared in onDestroy.
	 */
	PChordApp app;
	// ---- 何番目のバリエーションを選択しているかを示す ----
	int selectedIndex = -1;

	/**
	 * Banner ad view, paused, resumed and destroyed in step with this activity's lifecycle.
	 */
	private AdView adView;
	// ---- コードバリエーションの表示ボタン ----
	ImageButton fingerBoard0;
	ImageButton fingerBoard1;
	ImageButton fingerBoard2;
	ImageButton fingerBoard3;
	ImageButton fingerBoard4;
	ImageButton fingerBoard5;
	// ---- 個別コード表示 ----
	ImageButton selectedFingerBoard;

	// ---- コードメモ関連 ----
	private TextView memoLabel;
	/**
	 * Cached in onCreate so addMemoView can fetch the memo frame background.
	 */
	private Resources resources;
	/**
	 * Memo frame whose background and heading appear only once the first memo view is added.
	 */
	private LinearLayout memoGroup;
	/**
	 * Container to which addMemoView appends one row per memo; resetMemoViews empties it.
	 */
	LinearLayout memoArea;
	/**
	 * Number of filled slots in memoItems, with the newest at memoCount-1. addMemo and the loading
	 * loop in onResume both stop it at app.MAX_MEMO.
	 */
	int memoCount;
	// ---- メモ項目を構成するビューのインスタンス ----
	LinearLayout[]	memoRows;	// メモの項目全体
	/**
	 * These view arrays are indexed by memo slot. resetMemoViews sizes them to app.MAX_MEMO, and
	 * addMemoView fills them.
	 */
	private LinearLayout[]	memoHeaders;	// コード名称文字列の項目
	TextView[] 		memoNames;		// メモのコード名称
	TextView[]		memoSubNames;	// メモのサブ名称(括弧付き)
	private LinearLayout[]	memoButtonRows;	// コード画像項目
	/**
	 * Each memo's diagram button carries the row click and long-press listeners.
	 */
	ImageButton[] memoImages;

	// ---- 全体的なメッセージ表示 ----
	private TextView messageView;

	/**
	 * Memo chords in display order. Each one is a new ChordDiagram filled field by field from a
	 * variant, not the variant object itself.
	 */
	ChordDiagram[] memoItems;

	// ---- 親画面から引き継いだルート名、コード名 ----
	private String rootName = "";
	/**
	 * rootName and chordName are the keys passed to app.loadChords in onResume to fetch the
	 * variants shown on this screen.
	 */
	private String chordName = "";
	// ---- コードバリエーションの配列 ----
	private ChordDiagram[] chordVariants;


	//------------------------------------------------------------------
	// 機能:	サウンドON/OFFボタンの表示を更新する。
	//			アプリの値に合わせてボタン見た目が変化する。
	// 引数:	なし
	// 戻値:	なし
	private void updateSoundButton() {
		// The background follows app.soundEnabled, so calling this after a toggle or on resume
		// keeps the button in step with the flag.
		ImageButton btn = (ImageButton)findViewById(R.id.btn_mset);

		if (app.soundEnabled == true) {
			btn.setBackgroundResource(R.drawable.sound_on);
		} else {
			btn.setBackgroundResource(R.drawable.sound_off);
		}
	}

	/**
	 * メモのコードを追加し画面に表示
	 * @param memoNo 選択中のコード
	 */
	final void addMemo(int memoNo) {

		// When all MAX_MEMO slots are used, a toast is shown and nothing is added. Otherwise
		// memoCount is raised first, so memoCount-1 below indexes the new slot.
		if (memoCount < app.MAX_MEMO) {
			memoCount++;
		}
		else {
			// MessageFormat substitutes MAX_MEMO as argument 0 of the resource string.
			MessageFormat mf = new MessageFormat(getResources().getString(R.string.str_memoLimit));
			Toast.makeText(getApplicationContext(), mf.format(new Object[]{app.MAX_MEMO}), Toast.LENGTH_LONG).show();
			return;
		}
		// The new entry takes the variant's names, flags and image reference, and the loop copies
		// its six fret values one by one.
		memoItems[memoCount-1] = new ChordDiagram();
		memoItems[memoCount-1].name      = chordVariants[memoNo].name;
		memoItems[memoCount-1].subName   = chordVariants[memoNo].subName;
		memoItems[memoCount-1].rootName  = chordVariants[memoNo].rootName;
		memoItems[memoCount-1].chordName = chordVariants[memoNo].chordName;
		memoItems[memoCount-1].selected  = chordVariants[memoNo].selected;
		memoItems[memoCount-1].highlighted = chordVariants[memoNo].highlighted;
		memoItems[memoCount-1].image = chordVariants[memoNo].image;
		for (int i = 0; i < 6; i++) {
			memoItems[memoCount-1].frets[i] = chordVariants[memoNo].frets[i];
		}
		// addMemoView reads memoItems, so the copy must be complete before this call. app.addMemo
		// then receives the same object.
		addMemoView(memoCount - 1);
		app.addMemo(memoItems[memoCount-1]);
	}

	/**
	 * Replaces the slot array with an empty one. The view arrays are replaced separately, by
	 * resetMemoViews.
	 */
	final void resetMemos() {
		memoItems = new ChordDiagram[app.MAX_MEMO];
		memoCount = 0;
	}


	//------------------------------------------------------------------
	// 機能:  メモ項目のViewを生成する。
	// 引数:  メモ番号
	// 応答:  なし
	private void addMemoView(final int memoPointer) {
		// Padding in pixels around each memo row.
		final int margin = 5;
		// ---- メモの項目が1つ目のときは、メモ名称を表示(ヘッダ的な使い方をする) ----
		if (memoPointer == 0) {
			// Only the first memo turns on the heading and the frame background, so an empty memo
			// list shows neither.
			memoLabel.setText(R.string.str_memo);
			memoGroup.setBackgroundDrawable(resources.getDrawable(R.drawable.grp_box_b00));
		}
		// メモ項目のクリックと長押しイベント
		DetailRowClickListener rowClicker = new DetailRowClickListener(this);
		// A fresh pair of listeners is created for each row and attached only to the diagram
		// button built below.
		DetailRowLongListener rowLonger = new DetailRowLongListener(this);
		// ---- 操作行(LinearLayout)を作成する ----
		// コード名称とコード押さえ型ボタンで1つのメモ項目を形成する。
		memoRows[memoPointer] = new LinearLayout(this);
		// Vertical orientation puts the name header above the diagram row.
		memoRows[memoPointer].setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams memoRowsLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		memoRowsLP.gravity = Gravity.CENTER;
		memoRows[memoPointer].setLayoutParams(memoRowsLP);
		memoRows[memoPointer].setPadding(margin, margin, margin, margin);
		// ---- コード名称の操作行 ----
		// コード名称とサブ名称を並べる
		memoHeaders[memoPointer] = new LinearLayout(this);
		memoHeaders[memoPointer].setGravity(Gravity.CENTER);
		memoHeaders[memoPointer].setOrientation(LinearLayout.HORIZONTAL);
		// FILL_PARENT stretches the header to the width of the row.
		memoHeaders[memoPointer].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		memoHeaders[memoPointer].setBackgroundColor(Color.DKGRAY);

		// コード名称表示
		memoNames[memoPointer] =  new TextView(this);
		memoNames[memoPointer].setGravity(Gravity.CENTER);
		memoNames[memoPointer].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		memoNames[memoPointer].setTextSize(20);
		memoNames[memoPointer].setTextColor(Color.LTGRAY);
		memoNames[memoPointer].setText(memoItems[memoPointer].name);

		// サブ名称表示
		memoSubNames[memoPointer] =  new TextView(this);
		memoSubNames[memoPointer].setGravity(Gravity.CENTER);
		memoSubNames[memoPointer].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		memoSubNames[memoPointer].setTextSize(12);
		memoSubNames[memoPointer].setTextColor(Color.CYAN);
		// bracketed formats the sub name the same way as the screen title does.
		memoSubNames[memoPointer].setText(PChordApp.bracketed(memoItems[memoPointer].subName));

		memoHeaders[memoPointer].addView(memoNames[memoPointer]);
		memoHeaders[memoPointer].addView(memoSubNames[memoPointer]);
		// ---- コード押さえ型行 ----
		memoButtonRows[memoPointer] = new LinearLayout(this);
		memoButtonRows[memoPointer].setGravity(Gravity.CENTER);
		memoButtonRows[memoPointer].setOrientation(LinearLayout.HORIZONTAL);
		memoButtonRows[memoPointer].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		memoButtonRows[memoPointer].setBackgroundColor(Color.GRAY);
		// ----- コード押さえ型の生成 -----
		memoImages[memoPointer] = new ImageButton(this);
		memoImages[memoPointer].setAdjustViewBounds(true);
		// A null background removes the default button frame, so only the bitmap shows.
		memoImages[memoPointer].setBackgroundDrawable(null);
		memoImages[memoPointer].setImageBitmap(memoItems[memoPointer].image);
		memoImages[memoPointer].setScaleType(ScaleType.FIT_XY);
		memoImages[memoPointer].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		memoImages[memoPointer].setOnClickListener(rowClicker);
		memoImages[memoPointer].setOnLongClickListener(rowLonger);
		memoButtonRows[memoPointer].addView(memoImages[memoPointer]);
		// コード名称項目とコード押さえ型項目を1つのメモ行に結合
		memoRows[memoPointer].addView(memoHeaders[memoPointer]);
		// The order of addView sets the order on screen: header first, then diagram.
		memoRows[memoPointer].addView(memoButtonRows[memoPointer]);
		// ---- 行を"メモエリア"に追加 ----
		memoArea.addView(memoRows[memoPointer]);
	}


	//------------------------------------------------------------------
	// 機能:  メモの画面上の表示を削除する。
	// 引数:  なし
	// 応答:  なし
	final void resetMemoViews() {
		// Undoes what addMemoView set up for the first memo, so the frame looks empty until memos
		// are drawn again.
		memoGroup.setBackgroundDrawable(null);
		memoLabel.setText("");
		memoArea.removeAllViews();
		// 参照解除
		memoRows = new LinearLayout[app.MAX_MEMO];
		memoHeaders = new LinearLayout[app.MAX_MEMO];
		memoNames = new TextView[app.MAX_MEMO];
		memoSubNames = new TextView[app.MAX_MEMO];
		memoButtonRows = new LinearLayout[app.MAX_MEMO];
		memoImages = new ImageButton[app.MAX_MEMO];

		// The hint depends on memoCount, so the memo list must be loaded before this runs.
		if (memoCount == 0) {
			// ---- メモなしのときの案内 ----
			messageView.setText(getResources().getString(R.string.str_longPress));
		}
		else {
			// ---- メモありのときの案内 ----
			messageView.setText(getResources().getString(R.string.str_longPress2));
		}
	}

/**
 * Walks the view tree depth first, clearing image and background drawables on each view so the
 * bitmaps are no longer held by the hierarchy.
 */
public static final void cleanupView(View view){
   // ImageButton is a subclass of ImageView, so testing it first is what lets buttons also clear
   // their bitmap.
   if(view instanceof ImageButton){
	   ImageButton imgView = (ImageButton)view;
       imgView.setImageDrawable(null);
       imgView.setImageBitmap(null);
   } else if(view instanceof ImageView){
       ImageView imgView = (ImageView)view;
       imgView.setImageDrawable(null);
   }
   view.setBackgroundDrawable(null);
   if(view instanceof ViewGroup){
       ViewGroup groupView = (ViewGroup)view;
       // The child count is read once, before recursing into the children.
       int childCount = groupView.getChildCount();
       for(int i = 0; i < childCount; i++){
           cleanupView(groupView.getChildAt(i));
       }
   }
}

	/**
	 * screenWidth and screenHeight hold the display size in pixels last measured by
	 * updateLayoutSizes.
	 */
	float screenWidth;
	float screenHeight;

	/**
	 * Sizes three containers from the screen's shorter side. For example, 1080x1920 portrait gives
	 * a board width of 1080 and center/memo widths of 864 (80%), while 1920x1080 landscape gives
	 * 1080 for all three.
	 */
	private void updateLayoutSizes() {
		// ---- 画面の短辺に合わせて各表示領域の幅を決める ----
		LinearLayout linearLayout_gb = (LinearLayout)findViewById(R.id.ll_gb);
		LinearLayout linearLayout_center = (LinearLayout)findViewById(R.id.ll_center);
		LinearLayout linearLayout_memo_grp = (LinearLayout)findViewById(R.id.ll_memo_grp);
		// 画面サイズを取得
		screenWidth = getBaseContext().getResources().getDisplayMetrics().widthPixels;
		screenHeight = getBaseContext().getResources().getDisplayMetrics().heightPixels;

		float boardAreaWidth = 0.0f;
		float memoFrameWidth = 0.0f;
		// Only a strictly wider screen counts as landscape; a square screen takes the portrait
		// branch.
		if (screenWidth > screenHeight) {
			// 横向き状態
			boardAreaWidth = screenHeight;
			memoFrameWidth = screenHeight;
		} else {
			// 縦向き状態
			boardAreaWidth = screenWidth;
			memoFrameWidth = screenWidth * 80 / 100;	// 画面幅の80%
		}
		// 中央に配置するレイアウトを作成
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int)boardAreaWidth,  0);
		ll.weight = 1;
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		linearLayout_gb.setLayoutParams(ll);
		// 1、中央の主要ビューのサイズ変更
		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams((int)memoFrameWidth,  LayoutParams.FILL_PARENT);
		ll2.gravity = Gravity.CENTER_HORIZONTAL;
		ll2.topMargin = 10;
		linearLayout_center.setLayoutParams(ll2);
		// 2、メモ表示領域のサイズ変更
		LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams((int)memoFrameWidth,  LayoutParams.FILL_PARENT);
		ll3.gravity = Gravity.CENTER_HORIZONTAL;
		ll3.topMargin = 10;
		linearLayout_memo_grp.setLayoutParams(ll3);
	}

	//------------------------------------------------------------------
	// 機能:  コードメモ消去ボタンのクリックイベント処理
	// 引数:  btm 消去ボタン
	// 応答:  なし
	public void onClearBtnClick(View btm) {
		// The dialog itself changes no memo. The outcome is left to DetailSaveListener on the yes
		// button and DetailCancelListener on the no button.
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setIcon(R.drawable.icon);
		dlg.setTitle(R.string.str_memoDeleteTitle);
		dlg.setMessage(R.string.str_memoDeleteMessage);
		dlg.setPositiveButton(R.string.str_yes, new DetailSaveListener(this));
		dlg.setNegativeButton(R.string.str_no, new DetailCancelListener(this));
		dlg.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputes the sizes from the new display metrics. Android calls this only when the
		// activity handles the configuration change itself instead of being recreated.
		super.onConfigurationChanged(newConfig);
		// 画面サイズに合わせてレイアウトを更新
		updateLayoutSizes();
	}

	// ---- アクティビティのライフサイクルメソッド ----
	/**
	 * アクティビティ生成
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// タイトルバー非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView, which is why the title-bar
		// request comes first.
		setContentView(R.layout.detail);
		// The cast requires the application class to be PChordApp.
		app = (PChordApp)getApplication();
		// 親画面から選択されたコードを受け取るために必要
		Bundle extras = getIntent().getExtras();
		// 親画面から選択されたコードの名前文字列表現を取り出し
		rootName = extras.getString("RootName");
		// The launching intent must carry these extras. rootName and chordName are used later in
		// onResume to load the variants.
		chordName = extras.getString("ChordName");
		// SelNo preselects a variant. onResume shows it only when the value is between 0 and 5.
		selectedIndex = extras.getInt("SelNo");
		// ---- コードバリエーションの表示ボタンのインスタンス取り出し ----
		fingerBoard0 = (ImageButton) findViewById(R.id.btn_finger_bord0);
		fingerBoard1 = (ImageButton) findViewById(R.id.btn_finger_bord1);
		fingerBoard2 = (ImageButton) findViewById(R.id.btn_finger_bord2);
		fingerBoard3 = (ImageButton) findViewById(R.id.btn_finger_bord3);
		fingerBoard4 = (ImageButton) findViewById(R.id.btn_finger_bord4);
		fingerBoard5 = (ImageButton) findViewById(R.id.btn_finger_bord5);
		// ---- 選択したコードの表示ボタンのインスタンス取り出し ----
		selectedFingerBoard = (ImageButton) findViewById(R.id.btn_finger_bord_sel);
		// ---- メモ見出しとメッセージ表示のインスタンス取り出し ----
		memoLabel = (TextView) findViewById(R.id.lbl_memo);
		messageView = (TextView) findViewById(R.id.txt_message);
		// リソースクラス取得
		resources = getResources();
		// メモ追加表示領域のインスタンス取り出し
		memoGroup = (LinearLayout) findViewById(R.id.ll_memo_grp);
		memoArea = (LinearLayout) findViewById(R.id.ll_memo_area);
		// バリエーション表示ボタンに長押し処理を登録
		DetailFingerLongListener fLonger = new DetailFingerLongListener(this);
		// A single long-press listener serves all seven diagram buttons.
		fingerBoard0.setOnLongClickListener(fLonger);
		fingerBoard1.setOnLongClickListener(fLonger);
		fingerBoard2.setOnLongClickListener(fLonger);
		fingerBoard3.setOnLongClickListener(fLonger);
		fingerBoard4.setOnLongClickListener(fLonger);
		fingerBoard5.setOnLongClickListener(fLonger);
		selectedFingerBoard.setOnLongClickListener(fLonger);
		// ---- 音量ボタンを音楽ストリームに割り当てる ----
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// ---- 広告 ----
		// AdMob SDKの初期化
		MobileAds.initialize(getApplicationContext(),
				getResources().getString(R.string.banner_ad_unit_id));
		// 広告バナーの取得
		adView = (AdView)findViewById(R.id.adView);
		// AdMob広告のリクエスト実行
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		// Free the bitmaps, each ImageView set their bitmap to null.
		View rootView = findViewById(R.id.linearLayout_root);
		// Clears drawables across the whole layout before the field references below are dropped.
		cleanupView(rootView);

		// ---- 参照解除 ----
		app = null;
		fingerBoard0 = null;
		fingerBoard1 = null;
		fingerBoard2 = null;
		fingerBoard3 = null;
		fingerBoard4 = null;
		fingerBoard5 = null;
		selectedFingerBoard = null;
		memoLabel = null;
		resources = null;
		memoGroup = null;
		memoArea = null;
		memoRows = null;
		memoHeaders = null;
		messageView = null;
		memoNames = null;
		memoSubNames = null;
		memoButtonRows = null;
		memoImages = null;

		rootName = null;
		chordName = null;
		chordVariants = null;
		memoItems = null;
	}


	//------------------------------------------------------------------
	// 機能:  コードバリエーション選択のクリックイベント処理
	// 引数:  view  コードバリエーションのボタンView
	// 応答:  なし
	public void onKeyBtnGet(View view) {
		// Each variant button maps to the index of its variant. The matching image is shown
		// enlarged and then played; for example, tapping fingerBoard3 sets selectedIndex to 3.
		if (view == fingerBoard0) {
			selectedIndex = 0;
			selectedFingerBoard.setImageBitmap(chordVariants[0].image);
			app.playChord(chordVariants[0]);
		}
		if (view == fingerBoard1) {
			selectedIndex = 1;
			selectedFingerBoard.setImageBitmap(chordVariants[1].image);
			app.playChord(chordVariants[1]);
		}
		if (view == fingerBoard2) {
			selectedIndex = 2;
			selectedFingerBoard.setImageBitmap(chordVariants[2].image);
			app.playChord(chordVariants[2]);
		}
		if (view == fingerBoard3) {
			selectedIndex = 3;
			selectedFingerBoard.setImageBitmap(chordVariants[3].image);
			app.playChord(chordVariants[3]);
		}
		if (view == fingerBoard4) {
			selectedIndex = 4;
			selectedFingerBoard.setImageBitmap(chordVariants[4].image);
			app.playChord(chordVariants[4]);
		}
		if (view == fingerBoard5) {
			selectedIndex = 5;
			selectedFingerBoard.setImageBitmap(chordVariants[5].image);
			app.playChord(chordVariants[5]);
		}
		// Tapping the enlarged diagram replays the variant selected last.
		if(view == selectedFingerBoard) {
			app.playChord(chordVariants[selectedIndex]);
		}
	}


	// ---- キーボタンの処理 ----

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	//------------------------------------------------------------------
	// 機能:  「メモへ」ボタンが押されたときの処理
	// 引数:  view ボタン
	// 応答:  なし
	public void onMemoBtnClick(View view) {
		// Adds the variant selectedIndex points to: the one tapped last, or else the SelNo passed
		// in the intent.
		addMemo(selectedIndex);
	}
	//------------------------------------------------------------------
	// 機能:  「mset」ボタンが押されたときの処理
	// 引数:  view ボタン
	// 応答:  なし
	public void onMset(View view) {
		// サウンド再生フラグ設定を切り替える
		app.soundEnabled = !app.soundEnabled;
		// サウンドボタン表示を設定に合わせる
		updateSoundButton();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		// The sound flag is saved on every pause, so onMset does not need to save it itself.
		super.onPause();
		// 設定を保存
		app.saveSoundSetting();
	}

	/**
	 * アクティビティ再開
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// Sizes are recomputed on every resume, since the display may have rotated while the
		// activity was paused.
		updateLayoutSizes();

		//---- メモデータを初期化する ----
		resetMemos();
		//---- 保存されたメモの読み込み ----
		String load = app.loadMemo();
		// The saved string holds entries separated by '|', each with fields root;chord;index, for
		// example "r1;c1;2|r2;c2;0" for two memos.
		if (!load.equals("")) {
			// ---- 最初に'|'で区切って、各メモ情報を切り分ける ----
			String[] memos = load.split("\\|");
			for (int no = 0; no < memos.length; no++) {
				// Stops once MAX_MEMO entries are loaded; any further entries are ignored.
				if (memoCount >= app.MAX_MEMO) {
					// 規定数のメモを読み込んだら、それ以上は読み込まない。
					break;
				}
				// ---- メモごとのデータを';'で区切ってルート名/コード名/選択番号に分ける ----
				String[] memo = memos[no].split(";");
				// Entries with an empty root or an index outside 0..5 are skipped. The index picks
				// one of the six variants that loadChords returns.
				if ((memo[0].equals(""))
					|| (Integer.parseInt(memo[2]) < 0)
					|| (Integer.parseInt(memo[2]) > 5)) {
					// ---- 不正なメモ情報のとき ----
					continue;
				}
				ChordDiagram[] chords = app.loadChords(memo[0], memo[1]);	// コードバリエーション取得
				// ---- 選択番号のバリエーションをメモに設定する ----
				if (chords[Integer.parseInt(memo[2])].name.equals("")) {
					// コード名称が未設定のときは、処理を行わない。
					continue;
				}
				// The count is raised only after an entry passes every check, so skipped entries
				// leave no gap in memoItems.
				memoCount++;
				memoItems[memoCount-1] = new ChordDiagram();
				memoItems[memoCount-1].name      = chords[Integer.parseInt(memo[2])].name;
				memoItems[memoCount-1].subName   = chords[Integer.parseInt(memo[2])].subName;
				memoItems[memoCount-1].rootName  = chords[Integer.parseInt(memo[2])].rootName;
				memoItems[memoCount-1].chordName = chords[Integer.parseInt(memo[2])].chordName;
				memoItems[memoCount-1].selected  = chords[Integer.parseInt(memo[2])].selected;
				memoItems[memoCount-1].highlighted = chords[Integer.parseInt(memo[2])].highlighted;
				memoItems[memoCount-1].image = chords[Integer.parseInt(memo[2])].image;
				for (int i = 0; i < 6; i++) {
					memoItems[memoCount-1].frets[i] = chords[Integer.parseInt(memo[2])].frets[i];
				}
			}
		}
		// The memo list built by the loop is handed straight back to app.saveMemos.
		app.saveMemos(memoItems);

		if (memoCount == 0) {
			// メモなし
			messageView.setText(getResources().getString(R.string.str_longPress));
		}
		else {
			// メモあり
			messageView.setText(getResources().getString(R.string.str_longPress2));
		}

		// ---- コードのバリエーションを取り出す ----
		chordVariants = app.loadChords(rootName, chordName);
		// ---- タイトル部分にコードの名称をセットする ----
		TextView selectName = (TextView)findViewById(R.id.txt_SelectName);
		TextView selectSubname = (TextView)findViewById(R.id.txt_SelectSubName);
		selectName.setTextColor(Color.WHITE);
		selectSubname.setTextColor(Color.CYAN);
		// ---- 画面にコード名とサブ名称を表示する ----
		selectName.setText(chordVariants[0].name);
		// The title text is taken from variant 0.
		selectSubname.setText(PChordApp.bracketed(chordVariants[0].subName));
		// ---- コードのバリエーションを表示ボタンに表示 ----
		fingerBoard0.setImageBitmap(chordVariants[0].image);
		// A transparent background leaves only the diagram bitmap visible.
		fingerBoard0.setBackgroundColor(Color.TRANSPARENT);	// 背景透明
		fingerBoard1.setImageBitmap(chordVariants[1].image);
		fingerBoard1.setBackgroundColor(Color.TRANSPARENT);	// 背景透明
		fingerBoard2.setImageBitmap(chordVariants[2].image);
		fingerBoard2.setBackgroundColor(Color.TRANSPARENT);	// 背景透明
		fingerBoard3.setImageBitmap(chordVariants[3].image);
		fingerBoard3.setBackgroundColor(Color.TRANSPARENT);	// 背景透明
		fingerBoard4.setImageBitmap(chordVariants[4].image);
		fingerBoard4.setBackgroundColor(Color.TRANSPARENT);	// 背景透明
		fingerBoard5.setImageBitmap(chordVariants[5].image);
		fingerBoard5.setBackgroundColor(Color.TRANSPARENT);	// 背景透明
		// ---- 選択したコードのバリエーションを表示ボタンに表示 ----
		if ((selectedIndex >= 0) && (selectedIndex <= 5)) {
			// The range check keeps the default of -1, or any out-of-range value, from selecting a
			// variant.
			selectedFingerBoard.setImageBitmap(chordVariants[selectedIndex].image);
		}
		// ---- メモの画面表示を初期化する ----
		resetMemoViews();
		//---- メモのViewへの描画 ----
		for (int no = 0; no < memoCount; no++) {
			// Views are rebuilt from memoItems after resetMemoViews has provided fresh arrays and
			// an empty area, so memos are not drawn twice across resumes.
			addMemoView(no);
		}
		// サウンドボタン表示を設定に合わせる
		updateSoundButton();
	}

}
