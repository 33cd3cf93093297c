/*
 * A plain row of list data: an image, a name and a description.
 */
package ralbevel.android.colorchecker;

import android.graphics.Bitmap;

public class ListItem {
	public Bitmap image;//画像
	public String name;    //名前
	public String information;  //説明
}
