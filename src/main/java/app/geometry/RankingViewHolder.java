package app.geometry;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the avatar, name and score views of one ranking row for reuse.
 */
public class RankingViewHolder {
    public ImageView avatarView;
    public TextView nameView;
    public TextView scoreView;
}
