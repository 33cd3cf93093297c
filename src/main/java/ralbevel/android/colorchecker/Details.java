/*
 * Shows one image file, whose path arrives in the FILENAME extra, decoded so its longer side stays
 * near 1600 pixels. A marker image is drawn over it. The first button samples one pixel, located
 * from a cross point and the MATRIX_X/MATRIX_Y preferences. The pixel is shown as red, green and
 * blue numbers with a 100×100 swatch. The checkbox switches the numbers between decimal and hex.
 */
package ralbevel.android.colorchecker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.IOException;

public class Details extends Activity {
	public static final String SOFT_NAME = "ColorChecker";
	public static final String SOFT_NAME_DIRECTORY = "/ColorChecker/";
	/**
	 * Matches ColorChecker's file name, so both read the same preferences.
	 */
	public static final String PREFERENCES_FILE_NAME = "PreferencesFile";
	private ImageView mImageView1, mImageView2, mImageView3;
	private TextView mTextView;
	private CheckBox checkBox01;
	private Button button1, button2;
	private Bitmap bitmap;
	private AdView mAdView;
	/**
	 * The last sampled colour, kept so the checkbox can redisplay it without sampling again.
	 */
	private int color;
	/**
	 * A quarter of the source view's width and height, set on every focus change; getColor
	 * measures from this point.
	 */
	private Point cross;
	private int width, height;

	String filename = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Bundleからデータを取り出し
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			filename = extras.getString("FILENAME");
		}

		loadBitmap(filename);
		setContentView(R.layout.detail);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		width = disp.getWidth();
		height = disp.getHeight();

		mAdView = (AdView) this.findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();
		mAdView.loadAd(adRequest);

		mImageView1 = (ImageView) findViewById(R.id.src);
		mImageView1.setImageBitmap(loadBitmap(filename));

		mImageView2 = (ImageView) findViewById(R.id.ImageView01);
		mImageView2.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.point));

		mImageView3 = (ImageView) findViewById(R.id.ImageView02);
		mTextView = (TextView) findViewById(R.id.TextView01);

		bitmap = loadBitmap(filename);
		button1 = (Button) findViewById(R.id.Button01);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int widthcenter, heightcenter;
				// Missing keys default to 0. Each value is halved before use; for example,
				// MATRIX_X = 200 gives an offset of 100.
				SharedPreferences prefs = getSharedPreferences(
						PREFERENCES_FILE_NAME, MODE_PRIVATE);
				widthcenter = prefs.getInt("MATRIX_X", 0);
				heightcenter = prefs.getInt("MATRIX_Y", 0);

				widthcenter /= 2;
				heightcenter /= 2;
				getColor(widthcenter, heightcenter);
			}
		});

		button2 = (Button) findViewById(R.id.Button02);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		button2.setVisibility(View.GONE);

		checkBox01 = (CheckBox) findViewById(R.id.CheckBox01);
		checkBox01.setChecked(false);
		checkBox01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Example: a colour of 0xFF1A80FF shows as 26, 128, 255 in decimal and 1a, 80, ff
				// in hex; the alpha byte is masked off.
				toggle = checkBox01.isChecked();
				if (toggle == false) {
					String r = String.format("%d", (color & 0xff0000) >> 16);
					String g = String.format("%d", (color & 0xff00) >> 8);
					String b = String.format("%d", color & 0xff);
					mTextView.setText(getText(R.string.dec) + "　" + r + ", "
							+ g + ", " + b);
				} else {
					String r = String.format("%02x", (color & 0xff0000) >> 16);
					String g = String.format("%02x", (color & 0xff00) >> 8);
					String b = String.format("%02x", color & 0xff);
					mTextView.setText(getText(R.string.hex) + "　" + r + ", "
							+ g + ", " + b);
				}

			}
		});
	}

	private boolean toggle = false;

	/**
	 * Samples the bitmap at (cross.x − widthcenter, cross.y − heightcenter), in bitmap pixels.
	 * Example: cross (150, 200) with offsets (100, 50) reads pixel (50, 150). A coordinate outside
	 * the bitmap, or a null bitmap, throws inside the try and shows the out_of_area toast.
	 */
	public void getColor(int widthcenter, int heightcenter) {
		int x = cross.x - widthcenter;
		int y = cross.y;

		try {
			color = bitmap.getPixel(x, y - heightcenter);

			if (toggle == false) {
				String r = String.format("%d", (color & 0xff0000) >> 16);
				String g = String.format("%d", (color & 0xff00) >> 8);
				String b = String.format("%d", color & 0xff);
				mTextView.setText(getText(R.string.dec) + "　" + r + ", " + g
						+ ", " + b);
			} else {
				String r = String.format("%02x", (color & 0xff0000) >> 16);
				String g = String.format("%02x", (color & 0xff00) >> 8);
				String b = String.format("%02x", color & 0xff);
				mTextView.setText(getText(R.string.hex) + "　" + r + ", " + g
						+ ", " + b);
			}
			mImageView3.setImageBitmap(createColor(color));

		} catch (Exception e) {
			Toast.makeText(this, R.string.out_of_area, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns a 100×100 image filled with the colour, or null if memory runs out; a null swatch
	 * leaves the image view empty.
	 */
	public Bitmap createColor(int color) {
		Bitmap bmp = null;
		try {
			// 100x100の単色画像を作成
			bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			return null;
		}
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(color);
		return bmp;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		cross = new Point(mImageView1.getWidth() / 4,
				mImageView1.getHeight() / 4);
	}

	/**
	 * Draws src stretched to w×h on a new bitmap; if memory runs out, src is returned at its
	 * original size.
	 */
	public Bitmap resizeBitmap(Bitmap src, int w, int h) {
		try {
			Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			BitmapDrawable dr = new BitmapDrawable(getResources(), src);
			dr.setBounds(0, 0, w, h);
			dr.draw(canvas);
			return output;
		} catch (OutOfMemoryError e) {
			return src;
		}
	}

	/**
	 * The first decode reads only the dimensions. The sample factor is the longer side divided by
	 * longSize, plus one. Example: a 4000×3000 image with longSize 1600 gives 4000/1600 + 1 = 3,
	 * about 1333×1000. Images whose longer side is at most longSize are decoded at full size.
	 */
	public static Bitmap loadSavedSizeBitmap(int longSize,
			byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		int width = options.outWidth, height = options.outHeight;

		if (longSize < Math.max(width, height)) {
			int sample = Math.max(width, height) / longSize + 1;
			options.inSampleSize = sample;
		}

		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Returns null for a null path, on a read error or when memory runs out. The whole file is
	 * read into a buffer sized by available() and then decoded.
	 */
	public Bitmap loadBitmap(String filename) {
		if (filename == null) {
			return null;
		}
		try (FileInputStream fis = new FileInputStream(filename)) {
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);

            return Details.loadSavedSizeBitmap(1600,  buffer);

		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
