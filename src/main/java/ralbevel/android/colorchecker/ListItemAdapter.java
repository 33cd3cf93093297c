/*
 * Fills each list row from a ListItem: its image, name and description go into the views of the
 * list_item layout.
 */
package ralbevel.android.colorchecker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ListItemAdapter extends ArrayAdapter<ListItem> {   //ArrayAdapterの拡張
	private LayoutInflater mInflater;
	//コンストラクタ
	public ListItemAdapter(Context context, int resource, List<ListItem> objects) {
		super(context, resource, objects);
		//LayoutInflaterの取得
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	//各行を描画
	public View getView(int position, View convertView, ViewGroup parent){
		ListItem item = this.getItem(position);  //行から取得するデータを選択
		// A new row view is inflated on every call, without a parent, and convertView is not
		// reused.
		View view = mInflater.inflate(R.layout.list_item,null);  //レイアウトの生成
		ImageView image = (ImageView)view.findViewById(R.id.image);   //ImageViewに画像を入れる
		// A null image in the item leaves the image view empty.
		image.setImageBitmap(item.image);
		TextView name = (TextView)view.findViewById(R.id.name);   //TextViewに名前を入れる
		name.setText(item.name);
		TextView information = (TextView)view.findViewById(R.id.information);  //TextViewに説明を入れる
		information.setText(item.information);
		return view;   //実際に行を作成したレイアウトを返す
	}
}
