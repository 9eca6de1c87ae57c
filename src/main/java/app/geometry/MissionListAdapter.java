/*
 * Binds a list of Mission objects to list rows, reusing each row's view holder, and reports taps
 * as the row position through one OnMissionClickListener. A tap can come from the row's button or
 * from the whole row. The row's touch listener shrinks the row on press, tracks whether the finger
 * stays inside it, and fires the callback on release. The list and the listener are set after
 * construction. The listener is read at click time, so it can be set after rows are bound.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.List;

public class MissionListAdapter extends BaseAdapter {

    private List<Mission> missions = null;
    private Context context;
    /**
     * Every row shares both scale animations, which pivot on the row's centre. Press-in shrinks
     * the row to 90% and, with fill-after set, holds it there until press-out restores full size.
     */
    private final Animation pressInAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, .5f,Animation.RELATIVE_TO_SELF, .5f);
    private final Animation pressOutAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, .5f,Animation.RELATIVE_TO_SELF, .5f);
    public MissionListAdapter(final Context c){
        super();
        context = c;
        pressInAnimation.setDuration(50);
        pressInAnimation.setFillAfter(true);
        pressOutAnimation.setDuration(50);
    }

    @Override
    public int getCount() {
        return missions != null? missions.size():0;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; callers identify a row only by the position passed to
        // onMissionClick.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MissionViewHolder viewHolder = null;
        // A view is reused only when its tag is a MissionViewHolder; any other view is replaced by
        // a fresh inflation.
        if((convertView == null) || (convertView.getTag() == null) || !(convertView.getTag() instanceof MissionViewHolder)){
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_mission, null);
            viewHolder = new MissionViewHolder();
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.id_mission_icon);
            viewHolder.title = (TextView)convertView.findViewById(R.id.id_mission_name);
            viewHolder.reward = (TextView)convertView.findViewById(R.id.id_mission_reward);
            viewHolder.button = (Button)convertView.findViewById(R.id.id_mission_btn);
            viewHolder.link = convertView.findViewById(R.id.id_mission_link);
            viewHolder.adLabel = convertView.findViewById(R.id.id_mission_ad_label);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (MissionViewHolder)convertView.getTag();
        }

        // getView is reached only for positions below getCount, which is zero when no list is set.
        Mission mission = missions.get(position);
        // A null entry skips binding, so a reused row keeps its earlier text, icon and button
        // listener.
        if(mission!=null){
            viewHolder.icon.setImageResource(mission.getIconRes());
            viewHolder.title.setText(mission.getTitle());
            viewHolder.reward.setText(mission.getDescription());
            // Linked missions show the link marker and the others show the ad label; exactly one
            // of the two is visible.
            if(mission.isLinked()){
                viewHolder.link.setVisibility(View.VISIBLE);
                viewHolder.adLabel.setVisibility(View.GONE);
            }else{
                viewHolder.link.setVisibility(View.GONE);
                viewHolder.adLabel.setVisibility(View.VISIBLE);
            }
            viewHolder.button.setText(mission.getButtonText());
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener !=null){
                        listener.onMissionClick(position);
                    }
                }
            });
        }

        View.OnTouchListener missionTouchListener = new View.OnTouchListener() {
            Rect rect;
            boolean isActionUp = true;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 手指按下，縮小
                        v.startAnimation(pressInAnimation);
                        isActionUp = true;
                        // The rect is in parent coordinates, taken from the row's four edges.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Event coordinates are relative to the row, so adding the row's left and
                        // top puts them in the rect's parent coordinates. For example, top 200 and
                        // y 30 give 230, which is inside a rect spanning 200 to 300.
                        int correctX = v.getLeft() + (int) event.getX();
                        int correctY = v.getTop() + (int) event.getY();
                        // Covers a move that arrives before any down event on this listener
                        // instance.
                        if (rect == null) {
                            rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        }
                        isActionUp = rect.contains(correctX,correctY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // There is no break here: after a release the case falls through, so the
                        // press-out animation also runs.
                        if (isActionUp && listener !=null){
                            listener.onMissionClick(position);
                        }
                    case MotionEvent.ACTION_CANCEL:
                        // 手指松开，恢复原尺寸
                        v.startAnimation(pressOutAnimation);
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, so the row's own click handling never runs
                // and the row click comes only from the release branch above.
                return true;
            }
        };

        convertView.setOnTouchListener(missionTouchListener);

        return convertView;
    }


    private OnMissionClickListener listener;
    public void setOnMissionClickListener(OnMissionClickListener onMissionClickListener){
        listener = onMissionClickListener;
    }
    public interface OnMissionClickListener {
        void onMissionClick(int i);
    }

    public void setMissions(List<Mission> missions) {
        this.missions = missions;
    }


}
