/*
 * Lets the user browse external storage folder by folder and open a JPEG in Details. getFiles
 * builds the adapter for one directory, with sorted folders first and then sorted files.
 * folder_hierarchy records the path below the storage root, so taps go down and Back goes up. When
 * a directory is empty, the R.layout.empty overlay is stacked on the list and empty_flag blocks
 * taps until Back removes it. After each scroll-state change a worker thread decodes thumbnails
 * for the visible JPEG rows, and mHandler redraws the list on the main thread.
 */
package ralbevel.android.colorchecker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUpPicture extends Activity {
	private static final String TAG = "ColorChecker";
	private String title;
	private String explanation;
	private String category;
	private String index;
	private String filename;
	private Resources resources;
	
	// カラーズの保存先フォルダ
	public static final String SOFT_NAME = "ColorChecker";
	public static final String SOFT_NAME_DIRECTORY = "/"+SOFT_NAME+"/";
	// 現在表示しているフォルダ階層
	public String folder_hierarchy = "";

	/**
	 * Set while the empty overlay is shown; taps are ignored and the next Back press only removes
	 * the overlay.
	 */
	private boolean empty_flag = false;
	private boolean add_flag = false;
	/**
	 * Read from the launching intent's PHOTO_NEW extra and passed on unchanged to Details; stays
	 * false when the intent has no extras.
	 */
	private boolean new_flag = false;
	
	private LayoutInflater mInflater;
    private LinearLayout mLinearLayout1,mLinearLayout2;
    private FrameLayout mFrameLayout;
	ListView listView;
    /**
     * Reassigned by getFiles for each listing it builds; the click and Back handlers keep their
     * result in a local of the same name before setting it on the list.
     */
    ListItemAdapter adapter;
	private TextView mTextView;

	public static final String PREFERENCES_FILE_NAME = "PreferencesFile";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// データ受け取り
        Bundle extras = getIntent().getExtras();
        // Without extras every flag stays false and every string stays null.
        if (extras != null) {
            filename = extras.getString("FILENAME");
            add_flag = extras.getBoolean("PHOTO_ADD");
            new_flag = extras.getBoolean("PHOTO_NEW");
            title = extras.getString("TITLE");
            explanation = extras.getString("EXPLANATION");
            category = extras.getString("CATEGORY");
            index = extras.getString("INDEX");
        }
		
        // The list layout goes in first, so the empty layout that getFiles adds later to the same
        // FrameLayout draws over it.
        mFrameLayout = new FrameLayout(this);
		mInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		mLinearLayout1 = (LinearLayout)mInflater.inflate(R.layout.list, null, true);
		mInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		mLinearLayout2 = (LinearLayout)mInflater.inflate(R.layout.empty, null, true);
		
		mFrameLayout.addView(mLinearLayout1);

		setContentView(mFrameLayout);
		
		// 音量キーをメディアにIndication
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		resources = this.getResources();
		
		mTextView = (TextView)mLinearLayout2.findViewById(R.id.empty);
		
		File file = Environment.getExternalStorageDirectory();
  	
        listView = (ListView)mLinearLayout1.findViewById(R.id.ListView01);
        // Starts at the storage root. If the root cannot be listed, getFiles returns null with no
        // overlay; if it is empty, the overlay is shown.
        listView.setAdapter(getFiles(file));
        
        // リスト選択時の処理
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		if(empty_flag){
        			return;
        		}
        		
        		ListView listView = (ListView)parent;

        		//	選択されたアイテムの取得
        		ListItem item = (ListItem)listView.getItemAtPosition(position);

        		// A name containing .jpg or .JPG anywhere opens Details with the full path.
        		// Request code 0 is what onActivityResult checks for this case.
        		if(item.name.lastIndexOf(".jpg")!=-1 || item.name.lastIndexOf(".JPG")!=-1){
            		Intent intent = new Intent(ListUpPicture.this, Details.class);
                    intent.putExtra("SD", true);
                    intent.putExtra("PHOTO_NEW",new_flag);
                    intent.putExtra("FILENAME",Environment.getExternalStorageDirectory().getPath() + "/"+folder_hierarchy+item.name);
            		startActivityForResult(intent,0);
        		}
        		
        		// This also runs for files. File.list() is null for a non-directory, so getFiles
        		// returns null and the current listing stays. folder_hierarchy grows only on a
        		// non-null listing, so an empty folder shows the overlay without being entered.
        		String filepath = Environment.getExternalStorageDirectory().getPath() + "/"+folder_hierarchy+item.name;
        		File file = new File( filepath );
          		// ファイルリストの取得
          		ListItemAdapter adapter =  getFiles( file );
          		if( adapter != null ){
	                listView.setAdapter(adapter);
	                folder_hierarchy += item.name+"/";
          		}
        	} });
        
        // 長押し処理
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        		// Returning true consumes long presses so they are not also delivered as clicks.
        		return true;
        	} });
        
        // スクロール処理
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// These are all three states AbsListView reports, so every state change starts a
				// new decoding thread.
				if( scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL){
					// 表示されている子
					final int firstVisible = view.getFirstVisiblePosition();
					// Only rows that currently have views are covered, positions firstVisible
					// through firstVisible + childCount - 1.
					final int childCount = view.getChildCount();
					// The rows and their folder are taken here, so opening another folder meanwhile
					// does not change what the thread decodes.
					final ListItem[] items = new ListItem[childCount];
					for(int i = 0;i < childCount;i++){
						items[i] = (ListItem)view.getItemAtPosition(firstVisible+i);
					}
					final String folder = folder_hierarchy;
					new Thread(new Runnable() {
						public void run() {
							for(int i = 0;i < childCount;i++){
				        		ListItem item = items[i];
								if(item.name.indexOf(".jpg")!=-1 || item.name.lastIndexOf(".JPG")!=-1){
				        			// Replaces the icon on the very ListItem the adapter holds, so
				        			// the next redraw shows the thumbnail.
				        			item.image = imageCreate(Environment.getExternalStorageDirectory()+"/"+folder+item.name);
				        		}
								
								// 表示の切り替え
								mHandler.sendEmptyMessage(0);
	    	    				try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
			}
        });
	}
	/**
	 * Built on the main thread with the no-argument constructor, so handleMessage runs there and
	 * worker threads can refresh rows without touching views.
	 */
	private Handler  mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			// 画面の更新
			case 0:
				listView.invalidateViews();
				break;
			}
		}
	};
	
	/**
     * ファイルリストを取得する。
     * @param path 対象とするディレクトリのパス
     * @return ファイルリスト
     */
    public ListItemAdapter getFiles(File path) {
    	// Records whether this call built the adapter field from folders, so that files are
    	// appended to it rather than replacing it.
    	boolean flag = false;
    	List<ListItem> listItems_Folder = new ArrayList<ListItem>();
    	List<ListItem> listItems_All = new ArrayList<ListItem>();
    	
        // Only the starting path is ever added, so the loop body runs once.
        List<String> files = new ArrayList<String>();
        files.add(path.getPath());
        
    	for(int num = 0;files.size()>num;num++){
    		int i = 0;
    		ListItem item;
    		// 取得するファイルリストを持ってくる
    		File file = new File(files.get(num));
    		// File.list() is null when the path is not a readable directory. Returning null leaves
    		// the caller's listing unchanged and adds no overlay.
    		if(file.list()==null){
        		return null;
    		}
    		String[] file_num = file.list();
   		
    		// フォルダのみをリストアップ
    		while(file_num.length > i){
    			// Each name is checked by building its full path; directories get the folder icon
    			// and an empty information line.
    			if(new File(file.getPath() + "/" + file_num[i]).isDirectory()){
    				item = new ListItem();
    				item.image = BitmapFactory.decodeResource(getResources(), R.drawable.folder);
    				item.name = file_num[i];
    				item.information = "";
    				listItems_Folder.add(item);
    			}
    			i++;
    		}
    		if(listItems_Folder.size()>0){
        		// ソートをかける
    			Collections.sort(listItems_Folder, new NameComparator());
    			adapter = new ListItemAdapter(this, 0, listItems_Folder);
    			flag = true;
    		}
    		
    		// ファイルのみをリストアップ
    		i = 0;
    		// Caps eager decoding at the first 10 JPEG names in File.list() order, which is
    		// unsorted. Later JPEGs keep the file icon until a scroll decodes them.
    		int img_cnt = 0;
    		while(file_num.length > i){
    			if(!new File(file.getPath() + "/" + file_num[i]).isDirectory()){
    				item = new ListItem();
    				// jpg/JPGの拡張子だったらImage作成
    				if(!(file_num[i].indexOf(".jpg")==-1 && file_num[i].lastIndexOf(".JPG")==-1) && img_cnt<10){
    					item.image = imageCreate(file.getPath() + "/" + file_num[i]);
    					img_cnt++;
    				}
					else{
	    				item.image = BitmapFactory.decodeResource(getResources(), R.drawable.file);
					}
    				item.name = file_num[i];
    				item.information = "ファイル";
    				listItems_All.add(item);
    			}
    			i++;
    		}
    	}
		// An empty directory raises the overlay and returns null, so the caller keeps the old
		// adapter and folder_hierarchy.
		if(listItems_All.size()==0 && listItems_Folder.size()==0){
    		mFrameLayout.addView(mLinearLayout2);
    		empty_flag = true;
    		return null;
		}

		// ソートをかける(フォルダ以外だけ)
		Collections.sort(listItems_All, new NameComparator());
        // With folders present, files are appended after them; otherwise the adapter holds only
        // files.
        if(!flag){
            adapter = new ListItemAdapter(this, 0, listItems_All);
        }
        else{
        	if(listItems_All.size()>0){
        		adapter.addAll(listItems_All);
        	}
        }
        
    	return adapter;
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back goes to onKeyEventBack, which always returns true, so Back never reaches the
		// default handling that would close the activity.
		int keyCode = event.getKeyCode();
		// Backキーボタン入力処理
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(onKeyEventBack(event)){
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	private boolean onKeyEventBack(KeyEvent event) { 
		// Only the press acts; the release is still consumed by the return below.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// アクティビティ 終了処理
			if(empty_flag){
				mFrameLayout.removeView(mLinearLayout2);
				empty_flag = false;
			}
			else if(folder_hierarchy.equals("")){
				finish();
			}
			else{
	    		// Drops the last segment: "DCIM/Camera/" splits to [DCIM, Camera] and is rebuilt
	    		// as "DCIM/", and a single segment becomes "".
	    		String[] split = folder_hierarchy.split("/");
	    		folder_hierarchy = "";
	    		// 一つ上のディレクトリへ
	    		int i = 0;
	    		while(split.length-1 > i){
	    			folder_hierarchy += split[i]+"/";
	    			i++;
	    		}
        		// ファイルリストの取得
	    		ListItemAdapter adapter = getFiles(new File(Environment.getExternalStorageDirectory().getPath() + "/"+folder_hierarchy));
        		if(adapter != null){
        			listView.setAdapter(adapter);
        		}
			}
		}
		return true;
	} 
	
	public Bitmap imageCreate(String path) {
		// ビットマップ作成
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path,options);
		// Chosen so each side divided by rate is below 96: a 3264×2448 photo gives 3264/96+1 = 35
		// and 2448/96+1 = 26, so 35 is used. The +1 keeps the rate at least 1 for small images.
		int rate = Math.max(options.outWidth / 96 + 1, options.outHeight / 96 +1);
		options.inJustDecodeBounds = false;

		options.inSampleSize = rate;
		return BitmapFactory.decodeFile(path, options);
	}
	
    /**
     * For request 0, RESULT_OK and 1001 from Details are passed up with this activity's own
     * launching intent and the browser closes. Under request 1, RESULT_OK is passed up as 1001.
     * Any other result leaves the browser open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// データ受け取り
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
            	setResult(Activity.RESULT_OK, getIntent());
            	finish();
            }
            if(resultCode == 1001){
            	setResult(1001, getIntent());
            	finish();
            }
        }
        else if(requestCode == 1){
            if (resultCode == Activity.RESULT_OK) {
            	setResult(1001, getIntent());
            	finish();
            }
        }
    }

    protected void onDestroy() {
    	super.onDestroy();
    }
}
