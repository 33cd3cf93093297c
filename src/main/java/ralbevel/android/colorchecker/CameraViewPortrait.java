/*
 * Drives the camera preview inside a SurfaceView and sends a square crop from the centre of each
 * frame to an Observe screen. surfaceCreated opens the camera and registers this view for preview
 * frames. surfaceChanged builds a filtered list of the supported preview sizes and hands it to
 * Observe.initImageData; setSize later picks an entry from that list. Each frame is checked
 * against the current w×h and cropped into the shared data buffer, then passed to cameraLoop.
 * setClass must be called before frames or surface changes arrive, because mClass is used without
 * a null check.
 */
package ralbevel.android.colorchecker;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class CameraViewPortrait extends SurfaceView implements
		Camera.PreviewCallback, SurfaceHolder.Callback {
	private SurfaceHolder holder;
	/**
	 * Current preview size: 320×240 until setSize replaces it. The frame-length check in
	 * onPreviewFrame and the offsets in clipping both depend on these values.
	 */
	private int w = 320, h = 240;
	/**
	 * Side of the square crop in pixels, changed through setClipping.
	 */
	private int clipping_width = 240;
	private int clipping_height = 240;
	/**
	 * True while a frame is being cropped and delivered; setClipping refuses to change the crop
	 * size during that time.
	 */
	Boolean flag = false;
	/**
	 * Number of frames in a row whose length did not match w×h.
	 */
	int count = 0;
	/**
	 * Crop output, reused for every frame and passed straight to cameraLoop. Its 86400 bytes are
	 * 240×240×1.5, so it fits crops up to 240 pixels a side; a larger crop throws inside clipping
	 * and the partly filled buffer is returned.
	 */
	byte[] data;
	String[] preview_size_data;
	private Camera camera;

	// コンストラクタ
	public CameraViewPortrait(Context context) {
		super(context);
		initialize();
	}

	public CameraViewPortrait(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	Observe mClass = null;

	public void setClass(Observe m) {
		mClass = m;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Detaching the callback stops new frames from arriving while this one is processed;
		// restartPreview attaches it again afterwards.
		pausePreview();
		int bufSize = w * h;

		flag = true;
		// A YUV 4:2:0 frame holds w×h luma bytes plus half as many chroma bytes. For example,
		// 320×240 needs 76800 × 1.5 = 115200 bytes.
		if (data.length == bufSize * 1.5) {
			mClass.cameraLoop(clipping(data), clipping_width);
			count = 0;
		} else {
			// From the fifth mismatched frame in a row, switch to entry 6 of the sorted size list,
			// or to its last entry when it is shorter. count resets only on a matching frame.
			if (count++ > 3) {
				this.setSize(Math.min(6, preview_size_data.length - 1));
			}
		}
		flag = false;
		restartPreview();
		mClass.invalidate();
	}
	/**
	 * Copies clipping_height rows of luma from the centred square, then half as many chroma rows
	 * from the plane that starts at w×h. Example: w=640, h=480 and side 240 give a horizontal
	 * offset of 200, a luma row offset of 240×640/2 (120 rows), and a chroma row offset of
	 * 240×640/4 (60 rows), since the chroma plane has half the rows. The vertical offset is
	 * computed from clipping_width.
	 */
	public byte[] clipping(byte[] data){

		try {
			int k=0;
			for (int i = 0; i < clipping_height; i++) {
					for (int j = 0; j < clipping_width; j++) {
						this.data[k++] = data[w * i + j + (w - clipping_width)	/ 2 + (h - clipping_width) * w / 2];
					}
			}
					for (int i = 0; i < 0.5*clipping_height; i++) {
									for (int j = 0; j < clipping_width; j++) {
										this.data[k++] = data[w * h + w * i + j + (w - clipping_width)	/ 2 + 	(h - clipping_width)  * w / (2 * 2)];
									}
			}



		} catch (Exception e) {
			// Any failure returns the buffer as filled so far, so the caller always gets an array.
			return this.data;
		} catch (OutOfMemoryError e) {
			return this.data;
		}

		return this.data;

	}

	public void pausePreview() {
		if (camera != null) {
			camera.setPreviewCallback(null);
		}
	}

	public void restartPreview() {
		if (camera != null) {
			camera.setPreviewCallback(this);
		}
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1000); // 1秒待機
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
				t.start();
			}
		}
	};

	// サーフェイスホルダーの設定
	private void initialize() {
		// サーフェイスホルダーの設定
		this.holder = this.getHolder();
		holder.addCallback(this);
		this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 240×240×1.5 bytes: one 240-pixel square of luma plus its chroma rows.
		data = new byte[86400];
	}

	// サーフェイスが生成された時のイベント
	public void surfaceCreated(SurfaceHolder holder) {

		try {
	       // Camera.open() returns null when there is no back camera, so camera 0 is tried. Any
	       // exception is swallowed, leaving camera null, and the other surface events do nothing.
	       camera = Camera.open();
           if( camera == null){
                camera = Camera.open(0);
           }
            camera.setPreviewDisplay(holder); //カメラのライブ映像をSurfaceViewに描画
            camera.setPreviewCallback(this); //プレビュー

		} catch (Exception e) {
		}

	}

	// サーフェイスサイズが変更された時のイベント
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (camera == null) {
			return;
		}
		// Each size is written as "W × H," because getwidthSize and getheightSize parse exactly
		// that spacing around the × sign.
		List<Camera.Size> previewSizes = camera.getParameters()
				.getSupportedPreviewSizes();
		String str = "";
		for (int i = 0; i < previewSizes.size(); i++) {
			str += String.valueOf(previewSizes.get(i).width) + " × "
					+ String.valueOf(previewSizes.get(i).height) + ",";
		}
		sort(str);

		// The preview starts at the current w×h, which is 320×240 at first, not at an entry of the
		// sorted list.
		Camera.Parameters params = camera.getParameters();
		// 画像のサイズを設定
			params.setPreviewSize(w, h);

		// パラメータを設定
		camera.setParameters(params);
		// プレビューを開始
		camera.startPreview();
		mClass.initImageData(w, h, preview_size_data.length, preview_size_data);
	}

	// サーフェイスが破棄された時のイベント
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		// The preview is stopped and the callback detached before the camera is released. Setting
		// camera to null makes the other surface events and autoFocus return early.
		camera.stopPreview();
		camera.setPreviewCallback(null);
		camera.release();
		camera = null;
	}

	/**
	 * Fills preview_size_data from the "W × H," string. Sizes are sorted by ascending width and
	 * sizes narrower than 320 are dropped. Of several sizes with equal width, only the last is
	 * kept. A size is also dropped when the next size has the same height and is at most 1.2 times
	 * wider. The widest entry is always kept.
	 */
	public void sort(String str) {

		int i, j, temp;

		String s[] = str.split(",");
		String tmp;
		for (i = 0; i < s.length - 1; i++) {
			for (j = 0; j < s.length - 1; j++) {
				// Bubble sort over all pairs; because of >=, entries of equal width are swapped
				// too.
				if (getwidthSize(s[j]) >= getwidthSize(s[j + 1])) {
					tmp = s[j];
					s[j] = s[j + 1];
					s[j + 1] = tmp;
				}
			}
		}

		j = 0;
		i = 0;
		// Afterwards i counts the leading entries narrower than 320; they are left out of st.
		while (s.length > j && getwidthSize(s[j]) < 320) {
			i++;
			j++;
		}

		// 重複の確認
		j = i;
		temp = 0;
		while (s.length - 1 > j) {
			// The left operand is read before j is incremented, so this compares s[j] with s[j+1].
			if (getwidthSize(s[j++]) == getwidthSize(s[j])) {
				temp++;
			}
		}

		// The list without the narrow entries and without the duplicate widths counted above.
		String st[] = new String[s.length - i - temp];

		j = i;
		int skip = 0;
		while (s.length - 1 > j) {
			if (getwidthSize(s[j]) == getwidthSize(s[j + 1])) {
				skip++;
			} else {
				// The index subtracts the narrow entries and the entries skipped so far, so st
				// stays densely packed.
				st[j - i - skip] = s[j];
			}
			j++;
		}
		// The loop stops before the last entry, so the widest size is copied here.
		st[s.length - i - temp - 1] = s[s.length - 1];

		j = 0;
		temp = 0;
		while (st.length - 1 > j) {
			if (getheightSize(st[j]) == getheightSize(st[j + 1])) {
				// Example: 640 × 480 followed by 720 × 480 gives 640 × 1.2 = 768, which is not
				// below 720, so 640 × 480 is dropped and 720 × 480 is kept.
				if (getwidthSize(st[j]) * 1.2F < getwidthSize(st[j + 1])) {

				} else {
					temp++;
				}
			}
			j++;
		}

		preview_size_data = new String[st.length - temp];
		j = 0;
		temp = 0;
		while (st.length - 1 > j) {
			if (getheightSize(st[j]) == getheightSize(st[j + 1])) {
				if (getwidthSize(st[j]) * 1.2F < getwidthSize(st[j + 1])) {
					preview_size_data[j - temp] = st[j];
				} else {
					temp++;
				}
			} else {
				preview_size_data[j - temp] = st[j];
			}
			j++;
		}
		// The last entry of st has no successor to compare with, so it is always kept.
		preview_size_data[st.length - temp - 1] = st[st.length - 1];

	}

	/**
	 * Example: "640 × 480" gives 640 here and 480 from getheightSize.
	 */
	public int getwidthSize(String s) {
		return Integer.valueOf(s.substring(0, s.indexOf("×") - 1));
	}

	public int getheightSize(String s) {
		return Integer.valueOf(s.substring(s.indexOf("×") + 2, s.length()));

	}

	/**
	 * Returns false without changing anything while a frame is being processed; otherwise sets
	 * both sides of the square.
	 */
	public Boolean setClipping(int s) {
		if (flag) {
			return false;
		}
		clipping_width = s;
		clipping_height = s;
		return true;
	}

	/**
	 * select indexes preview_size_data, so sort must have run and the camera must be open. The
	 * preview is stopped and the callback detached before the new size is applied.
	 */
	public void setSize(int select) {
		w = getwidthSize(preview_size_data[select]);
		h = getheightSize(preview_size_data[select]);

		camera.stopPreview();
		pausePreview();
		Camera.Parameters params = camera.getParameters();
		// 画像のサイズを設定
		params.setPreviewSize(w, h);
		// パラメータを設定
		camera.setParameters(params);

		restartPreview();

		// 新しく設定されたパラメータでプレビューを開始
		camera.startPreview();

	}

    /**
     * Observe.backFocus is called when focusing ends, whether or not focus succeeded.
     */
    public void  autoFocus() {
        if (camera != null) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                public void onAutoFocus(boolean z, Camera camera) {
                    mClass.backFocus();
                }
            });
        }
    }


}
