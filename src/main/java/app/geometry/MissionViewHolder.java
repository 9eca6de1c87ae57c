/*
 * Caches the views of one mission row so MissionListAdapter can rebind them without searching the
 * layout again.
 */
package app.geometry;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MissionViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView reward;
	public Button button;
	public View link;
	public View adLabel;
}
