/*
 * Start screen: shows a sample image and an ad banner, and saves the display size in pixels to
 * shared preferences. One button opens the live camera screen (Observe). The other opens the
 * gallery; the path of the picked image is passed to Details. If camera or storage permission is
 * missing, both are requested together.
 */
package ralbevel.android.colorchecker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ColorChecker extends Activity {
	/**
	 * Marks the gallery pick, so onActivityResult ignores results from the other screens.
	 */
	private static final int REQUEST_CODE = 1;
	private ImageView mImageView;
	private Button button1, button2;
	private AdView mAdView;
	/**
	 * Same file name as in Details, so both screens use the same preference keys.
	 */
	public static final String PREFERENCES_FILE_NAME = "PreferencesFile";

	// カメラとストレージへのアクセス許可
	private static final int REQUEST_CAMERA_PERMISSION = 200;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);

		setContentView(R.layout.main);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.ic_launcher);
		mAdView = (AdView) this.findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();
		mAdView.loadAd(adRequest);

		// The values are overwritten on every onCreate with the current size; commit writes them
		// before returning.
		SharedPreferences prefs = getSharedPreferences(PREFERENCES_FILE_NAME,
				MODE_PRIVATE);
		// 画面の縦横幅のサイズを保存する
		Display disp = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		disp.getMetrics(metrics);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("DISPLAY_WIDTH", metrics.widthPixels);
		editor.putInt("DISPLAY_HEIGHT", metrics.heightPixels);
		editor.commit();

		mImageView = (ImageView) findViewById(R.id.ImageView01);
		mImageView.setImageResource(R.drawable.colorchecker);
		button1 = (Button) findViewById(R.id.Button01);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// intentクラスを使って画面遷移
				Intent intent = new Intent(ColorChecker.this, Observe.class);
				// Request code 0; its result is not handled in onActivityResult.
				startActivityForResult(intent, 0);
			}
		});

		button2 = (Button) findViewById(R.id.Button02);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickFilenameFromGallery();
			}
		});

		if (PackageManager.PERMISSION_GRANTED != ActivityCompat
				.checkSelfPermission(this, Manifest.permission.CAMERA) ||
			PackageManager.PERMISSION_GRANTED != ActivityCompat
				.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CAMERA_PERMISSION);
		}
	}

	private void pickFilenameFromGallery() {

		// ギャラリーを呼び出し
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Handles only a successful gallery pick that returned data. The content Uri is turned into a
	 * file path through the DATA column, because Details opens the image by path.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ギャラリーから選択して戻ってきた時
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			// ダミーのクエリー列を作成しContentResoverから指定のカラムの値を取得
			String[] columns = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, columns, null,
					null, null);
			cursor.moveToFirst();

			// パスを取得
			String path = cursor.getString(cursor.getColumnIndex(columns[0]));
			cursor.close();

			// ディテール画面を表示
			Intent intent = new Intent(ColorChecker.this, Details.class);
			// intentからfilenameを渡す
			intent.putExtra("FILENAME", path);
			// Request code 5; its result is not handled here either.
			startActivityForResult(intent, 5);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
