package jp.ne.norverio.android.pchord;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * アプリ情報表示アクティビティ
 */
public class NorverioActivity extends BaseActivity {
	//---- メンバ変数 ----------------------------------------------------------
	private PChordApp app;
	private Resources resources;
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
		// Must follow requestWindowFeature above, because window features cannot be requested
		// after the content view is set.
		setContentView(R.layout.norverio);
		app = (PChordApp)getApplication();
		// リソースクラス取得
		resources = getResources();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		// The sound flag is saved on every pause, so its current value survives if the process is
		// ended while in the background.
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
	}

	/**
	 * 問題連絡ボタン
	 * @param view
	 */
	public void onBtnMail(View view) {
		// ACTION_SENDTO with a mailto: URI limits the handlers to mail apps.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);	// メール送信用に指定
		// メール送信先とタイトルをセット
		intent.setData(Uri.parse("mailto:" + getResources().getString(R.string.str_problemAddress)));
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.str_problemTitle));
		// デバイス情報を含める
		// Device details go before the user's text in the body, one "key=value" per line. For
		// example, the API line reads "Android API=21" when SDK_INT is 21.
		String deviceInfo = "Android BRAND=" + Build.BRAND + "\n" +
				"Android MODEL=" + Build.MODEL + "\n" +
				"Android API=" + Build.VERSION.SDK_INT + "\n";
		intent.putExtra(Intent.EXTRA_TEXT, deviceInfo + getResources().getString(R.string.str_problemText));

		this.startActivity(intent);	// メール送信アプリを呼び出す。
	}

	/**
	 * マーケット表示ボタン1
	 * @param view
	 */
	public void onKeyBtn01(View view) {
		Intent in = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=jp.ne.norverio.android.pchord1"));
		startActivityForResult(in, 0);
	}

	/**
	 * マーケット表示ボタン2
	 * @param view
	 */
	public void onKeyBtn02(View view) {
		Intent in = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=jp.ne.norverio.android.pchord2"));
		startActivityForResult(in, 0);
	}

	/**
	 * 設定ボタン
	 * @param view
	 */
	public void onKeyBtnSetting(View view) {
		// 環境設定画面の起動
		Intent in = new Intent(this, PrefSetting.class);
		startActivityForResult(in,0);
	}

}
