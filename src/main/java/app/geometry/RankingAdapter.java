/*
 * Shows ranking entries as rows of avatar, name and formatted score, reusing each row's view
 * holder. The public list is read on every getCount and getView call, so whatever it holds at that
 * moment is what gets shown.
 */
package app.geometry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.FormatStrings;
import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

public class RankingAdapter extends ArrayAdapter {
    Context context;
    public ArrayList<RankingInfo> rankings;
    public RankingAdapter(Context context, ArrayList<RankingInfo> rankings) {
        super(context,0);
        this.context = context;
        this.rankings = rankings;
    }
    @Override
    public int getCount() {
        return rankings==null?0:rankings.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingViewHolder holder;
        // Only a view already tagged with a RankingViewHolder is reused.
        if ((convertView == null) || (convertView.getTag() == null) || !(convertView.getTag() instanceof RankingViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_ranking_info, null);
            holder = new RankingViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.rankingProfileItemAvatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.rankingProfileItemName);
            holder.scoreView = (TextView) convertView.findViewById(R.id.rankingProfileItemScore);
            convertView.setTag(holder);
        } else {
            holder = (RankingViewHolder) convertView.getTag();
        }
        RankingInfo rankingInfo = rankings.get(position);
        holder.nameView.setText(rankingInfo.name);
        // The score text uses the shared number format from FormatStrings.
        holder.scoreView.setText(String.format(FormatStrings.numberFormat, rankingInfo.score));

        // The avatar depends on list position, not on the score. The first three rows get their
        // own images and every later row gets the same one, so the order of the list decides who
        // gets them.
        switch (position){
            case 0:
                holder.avatarView.setImageResource(R.drawable.avatar_no1);
                break;
            case 1:
                holder.avatarView.setImageResource(R.drawable.avatar_no2);
                break;
            case 2:
                holder.avatarView.setImageResource(R.drawable.avatar_no3);
                break;
            default:
                holder.avatarView.setImageResource(R.drawable.avatar_non);
        }
        return convertView;
    }

}
