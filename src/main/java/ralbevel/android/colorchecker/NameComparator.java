/*
 * Orders list items by name, ignoring case, by upper-casing both names.
 */
package ralbevel.android.colorchecker;

import java.util.Comparator;

class NameComparator implements Comparator<ListItem> {
	public int compare(ListItem o1, ListItem o2) {
	return o1.name.toUpperCase().compareTo(o2.name.toUpperCase());
	}
}
