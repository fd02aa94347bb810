/*
 * Supplies behaviour shared by the app's screens: an options menu with two entries, and a screen
 * orientation read from the shared preferences on every resume. The item ids 1 and 2 created in
 * onCreateOptionsMenu are the same ids onMenuItemSelected switches on, so changing one means
 * changing the other. Because the orientation is read again in onResume, a change made in the
 * settings screen takes effect when the user returns to a screen.
 */
package jp.ne.norverio.android.pchord;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

/**
 * 共通機能提供基本アクティビティ
 */
public class BaseActivity extends Activity {
	//---- オプションメニュー関連 ----
	/**
	 * オプションメニュー生成
	 * @param menu オプションメニュー
	 * @return boolean true=表示する
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// メニューにアイテムを追加
		menu.add(0, 1, 0, R.string.str_menuEnd).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(0, 2, 0, R.string.str_menuSettings).setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}

	/**
	 * オプションメニュー選択
	 * @param featureId int 呼び出し元のオプションメニュー識別子
	 * @param item オプションメニュー選択項目オブジェクト
	 * @return boolean true=選択アクション終了
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){

		Intent intent;

		switch(item.getItemId()){
			// 終了選択
			case 1:
				// タスクをバックグラウンドへ移動
				moveTaskToBack(true);
				// moveTaskToBack only sends the task to the background and does not finish the
				// activity, so its state remains until the task comes forward again.
				break;
			// 設定選択
			case 2:
				// 設定画面の表示
				intent = new Intent(this, PrefSetting.class);
				startActivity(intent);
				break;
		}
		return true;
	}

	//---- ライフサイクル制御 -------------------------------------------------

	/**
	 * アクティビティ再開
	 */
	@Override
	public void onResume() {
		super.onResume();
		// ----
		// 設定を読み込んで画面の向きを合せる
		// ----
		// 設定のインスタンスを生成
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// 画面の方向を設定「0=オート, 1=縦固定, 2=横固定」
		String orientationString = pref.getString("txt_Orientation", "0");

		// Any stored value other than "1" or "2", including the default "0", falls through to
		// SCREEN_ORIENTATION_USER.
		if(orientationString.equals("1")){
			// 縦固定
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(orientationString.equals("2")){
			// 横固定
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else{
			// ユーザー設定の向きに従う
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}
}
