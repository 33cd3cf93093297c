/*
 * Shows a square camera frame and reads the colour at its centre. cameraLoop decodes each YUV420SP
 * frame into mIntImage, and invalidate makes GraphicsView draw it turned 90 degrees clockwise and
 * scaled to the display width. Button01 samples the centre pixel into a swatch and an RGB line.
 * The checkbox switches that line between decimal and hex. Button02 calls cv.autoFocus on a worker
 * thread and refuses further presses until backFocus clears focus_flag. initImageData must run
 * before drawing, because it sets scale and the per-size magnification factors.
 */
package ralbevel.android.colorchecker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Observe extends Activity {
	/**
	 * One factor per listed size: the width parsed from its label divided by 320, with at most 8
	 * entries.
	 */
	private float[] magnification;
	
	// カラーズの保存先フォルダ
	private static final String SOFT_NAME = "ColorChecker";
	private static final String SOFT_NAME_DIRECTORY = "/"+SOFT_NAME+"/";
	
	private FrameLayout mFrameLayout;
	private FrameLayout mControllerLayout;
	
	private CameraViewPortrait cv;
	
	private ImageView mImageView1,mImageView2;
	private Bitmap BitmapPoint;
	/**
	 * Display width over the frame height, set in initImageData; onDraw scales by it so the
	 * rotated frame spans the display width.
	 */
	private float scale;
	private int width;

	private LayoutInflater mInflater;

	/**
	 * Side of the square frame. It starts at 240 and is replaced by each cameraLoop call, and the
	 * centre index and drawing size follow it.
	 */
	private int clipping_width = 240;
	private int clipping_height = 240;

    /**
     * Opaque ARGB pixels of the latest frame, row-major with clipping_width per row. It is
     * allocated once at 240×240, so every frame given to cameraLoop must fit.
     */
    private int []mIntImage = null;

	private GraphicsView mGraphicsView = null;
	private TextView mTextView;
	private Button button1,button2;
	private CheckBox checkBox01;
	private AdView mAdView;
	
	/**
	 * Set when an autofocus thread starts and cleared only by backFocus, so presses in between are
	 * ignored.
	 */
	private Boolean focus_flag = false;
	
	private int magnification_num = 0;
	/**
	 * Last sampled pixel, kept so the checkbox can show it again in the other base; before any
	 * sample it is 0 and shows as 0, 0, 0.
	 */
	private int color;
	private boolean toggle = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// タイトルバーの左アイコン
		requestWindowFeature(Window.FEATURE_LEFT_ICON);

		mFrameLayout = new FrameLayout(this);
		mControllerLayout = new FrameLayout(this);
		mGraphicsView = new GraphicsView(this);
		cv = new CameraViewPortrait(this);
		cv.setClass(this);
		// コントローラStart-----------------------------------------------------------------------
        mInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        // Replaces the FrameLayout made above with the inflated controller layout, where the
        // buttons, text, checkbox and images below are found.
        mControllerLayout = (FrameLayout)mInflater.inflate(R.layout.controller_portrait, null, true);
		// コントローラEnd-----------------------------------------------------------------------
		mFrameLayout.addView(cv);
		mFrameLayout.addView(mGraphicsView);
		mFrameLayout.addView(mControllerLayout);
		setContentView(mFrameLayout);
		// findViewById searches the content view, so it must come after setContentView.
		mAdView = (AdView) findViewById(R.id.ad_view);
	    AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .build();
	    mAdView.loadAd(adRequest);
		
		// This works only because the left-icon feature was requested before setContentView.
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
		mImageView1 = (ImageView)mControllerLayout.findViewById(R.id.ImageView01);
		mImageView2 = (ImageView)mControllerLayout.findViewById(R.id.ImageView02);
		BitmapPoint = BitmapFactory.decodeResource(getResources(), R.drawable.point);
		mTextView = (TextView)mControllerLayout.findViewById(R.id.TextView01);
		checkBox01 = (CheckBox)mControllerLayout.findViewById(R.id.CheckBox01);
		checkBox01.setChecked(false);
		checkBox01.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				toggle = checkBox01.isChecked();
				
				if(!toggle){
					// For example, color 0xff3a80c0 shows 58, 128, 192 in decimal and 3a, 80, c0
					// in hex.
					String red = String.format("%d", (color&0xff0000)>>16);
					String green = String.format("%d", (color&0xff00)>>8);
					String blue = String.format("%d", color&0xff);
					mTextView.setText(getText(R.string.dec)+"　"+red+", "+green+", "+blue);
				}
				else{
					String red = String.format("%02x", (color&0xff0000)>>16);
					String green = String.format("%02x", (color&0xff00)>>8);
					String blue = String.format("%02x", color&0xff);
					mTextView.setText(getText(R.string.hex)+"　"+red+", "+green+", "+blue);
				}
			}
		});
		
		// ディスプレイサイズを取得
	    Display disp = getWindowManager().getDefaultDisplay();
	    DisplayMetrics dm = new DisplayMetrics();
	    disp.getMetrics(dm);
	    
		// The point image is stretched to a square as wide as the display.
		BitmapPoint = resizeBitmap(BitmapPoint,dm.widthPixels,dm.widthPixels);
		mImageView1.setImageBitmap(BitmapPoint);
		
		button1 = (Button)mControllerLayout.findViewById(R.id.Button01);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The swatch, the text and color all come from the centre pixel of whatever frame
				// cameraLoop decoded last.
				mImageView2.setImageBitmap(createColor());

				if(!toggle){
					// This is the centre pixel of the current clip. For 240×240, 120 × 240 = 28800
					// starts row 120, and adding 120 gives column 120.
					String red = String.format("%d",(mIntImage[clipping_height/2*clipping_width+clipping_width/2]&0xff0000)>>16);
					String green = String.format("%d",(mIntImage[clipping_height/2*clipping_width+clipping_width/2]&0xff00)>>8);
					String blue = String.format("%d",mIntImage[clipping_height/2*clipping_width+clipping_width/2]&0xff);
					mTextView.setText(getText(R.string.dec)+"　"+red+", "+green+", "+blue);
					color = mIntImage[clipping_height/2*clipping_width+clipping_width/2];
				}
				else{
					String red = String.format("%02x",(mIntImage[clipping_height/2*clipping_width+clipping_width/2]&0xff0000)>>16);
					String green = String.format("%02x",(mIntImage[clipping_height/2*clipping_width+clipping_width/2]&0xff00)>>8);
					String blue = String.format("%02x",mIntImage[clipping_height/2*clipping_width+clipping_width/2]&0xff);
					mTextView.setText(getText(R.string.hex)+"　"+red+", "+green+", "+blue);
					color = mIntImage[clipping_height/2*clipping_width+clipping_width/2];
				}
			} });
		
		button2 = (Button)mControllerLayout.findViewById(R.id.Button02);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(focus_flag){
					return;
				}
				focus_flag = true;
				new Thread(new Runnable() {
				public void run() {
    				cv.autoFocus();
    			}}).start();
			} });
		
		// カメラ画像
		mIntImage = new int[clipping_width * clipping_height];
	}
	
    // 画像作成
    public Bitmap createBitmap(){
		// Returns null when a bitmap of the frame size cannot be allocated.
		Bitmap bitmap = null;
	 	try{
    		bitmap = Bitmap.createBitmap(clipping_width, clipping_height, Bitmap.Config.ARGB_8888);
	  	}
	  	catch(OutOfMemoryError e){
	  		return null;
	  	}
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		// Copies mIntImage with a row stride of clipping_width; decodeYUV420SP already sets every
		// alpha byte to opaque.
		canvas.drawBitmap(mIntImage, 0, clipping_width, 0, 0, clipping_width, clipping_height, false, paint);
	    return bitmap;
	}
    // 中央の色で塗りつぶした画像を作成
    public Bitmap createColor(){
		Bitmap bitmap = null;
	 	try{
    		bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
	  	}
	  	catch(OutOfMemoryError e){
	  		return null;
	  	}
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(mIntImage[clipping_height/2*clipping_width+clipping_width/2]);
	    return bitmap;
	}
	
    // X軸上を時計方向に90度回転させる
    public static Bitmap rotateBitmap90(Bitmap bmp){
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        Bitmap canvasBmp = Bitmap.createBitmap(h,w,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBmp);

        // Rotating about the origin maps a source point (x, y), drawn at (x, y-h), to (h-y, x). A
        // 240×180 bitmap's top-left lands at (180, 0) and its bottom-left at (0, 0), so the result
        // fits the 180×240 canvas.
        canvas.rotate(90, 0, 0);
        canvas.drawBitmap(bmp, 0, -h, null);
        return canvasBmp;
    }
    
    /**
     * Stretches src to exactly width×height; on OutOfMemoryError it returns src unchanged, so
     * callers always get a bitmap.
     */
    public Bitmap resizeBitmap(Bitmap src,int width,int height) {
        Bitmap retBmp;
    	try{
    		retBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(retBmp);

	    BitmapDrawable d = new BitmapDrawable(getResources(), src);
	    d.setBounds(0, 0, width, height);
	    d.draw(c);

	    return retBmp;
	  	}
	  	catch(OutOfMemoryError e){
	  		return src;
	  	}
	}
	
	// 初期処理
	void initImageData(int width,int height,int num,String[] format){
		WindowManager manager = (WindowManager)this.getSystemService(WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		this.width = display.getWidth();
		
		// Uses the frame height at call time; a 1080-pixel display with the initial 240 gives 4.5.
		scale = this.width/(float)clipping_height;

		magnification_num = num;
		// At most 8 factors are kept, and format needs at least that many entries.
		if(num>8){
			magnification_num = 8;
		}
		magnification = new float[magnification_num];
		
		// 倍率の計算
		for(int i=0;magnification_num>i;i++){
			// For example, a label of "640 × 480" gives 640 / 320 = 2.0.
			magnification[i] = getwidthSize(format[i])/320F;
		}
	}
		
	public int getwidthSize(String source){
		// Takes the text before "×" minus one more character, so exactly one character, such as a
		// space, must separate the number from "×": "640 ×480" gives "640". A label without "×"
		// makes substring throw.
		int close = source.indexOf("×");
		return Integer.valueOf(source.substring(0, close-1));
	}

	/**
	 * size must be at most 240 so size² fits mIntImage, and data must hold size² luma bytes plus
	 * the interleaved chroma after them.
	 */
	void cameraLoop(byte[] data,int size){
    	clipping_height = size;
    	clipping_width = size;
		decodeYUV420SP(data, clipping_width, clipping_height, mIntImage);
	}
	
	void backFocus(){
		// Lets Button02 start another autofocus.
		focus_flag = false;
	}
	
    private class GraphicsView extends View {
        Paint paint1 = new Paint();

        public GraphicsView(Context context) {
            super(context);
        }
        
		@Override
        protected void onDraw(Canvas canvas) {
        	// After rotation the bitmap is clipping_height wide, which is why scale divides the
        	// display width by that height.
        	canvas.drawColor(Color.BLACK);
        	canvas.scale(scale,scale);
    	    canvas.drawBitmap(rotateBitmap90(createBitmap()), 0, 0, paint1);
        }
    }
    
    void invalidate(){
    	mGraphicsView.invalidate();
    }
    
	private Handler  mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				break;
			}
		}
	};

    /*
     * YUV420SPをbitmapに変換する
     */
    public static void decodeYUV420SP(byte[] yuv420sp, int width, int height, int bmp[]) {
        // The luma plane is frameSize bytes. Each pair of rows shares one chroma row of V,U pairs,
        // and each pair is used for two neighbouring pixels.
        final int frameSize = width * height;
        int y1, y2, u = 0, v = 0;
        for (int j = 0, yp = 0; j < height; j = j + 1) {
             int uvp = frameSize + (j >> 1) * width, i = 0;
             for (i = 0; i < width; i = i + 1, yp = yp + 1) {
                  y1 = (0xff & yuv420sp[yp]) - 16;
                    if (y1 < 0) y1 = 0;
                if((i & 1) == 0 ) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }
                   // Results are fixed-point with 10 fractional bits: each channel is clamped to
                   // 18 bits, and the shifts keep bits 10 to 17. Example: luma 235 with neutral
                   // chroma gives y1 = 219 and y2 = 261048, so every channel is 261048 >> 10 =
                   // 254.
                   y2 = y1 * 1192;
                   int r = y2 + 1634 * v;
                   int g = y2  - 833 * v  - 400 * u;
                   int b = y2 + 2066 * u;
                   r = r < 0? 0 : ((r > 262143)? 262143 : r);
                   g = g < 0? 0 : ((g > 262143)? 262143 : g);
                   b = b < 0? 0 : ((b > 262143)? 262143 : b);
                   // Red moves into bits 16 to 23 by <<6, green into 8 to 15 by >>2 and blue into
                   // 0 to 7 by >>10, and alpha is forced to 0xff.
                   bmp[yp] = ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff) | 0xff000000 ;
             }
        }
    }
	
    protected void onDestroy() {
    	System.gc();
    	super.onDestroy();
    }
}
