/*
 * Caches the label and checkbox of one settings row for reuse.
 */
package app.geometry;

import android.widget.CheckBox;
import android.widget.TextView;

public class SettingViewHolder {
	public TextView nameView;
	public CheckBox checkBox;
}
