/*
 * Lists the settings as labelled checkboxes. Labels come from a string array, initial states come
 * from the USER_DATA preferences, and the adapter keeps each state in its own field. Ticking a box
 * stores the new state in that field and, when the matching global flag in Analytics differs,
 * calls the matching toggle method in Analytics or GameStorage. Rows map to settings through
 * itemIds, so the string array must list music, sound, vibration, quotes and scratch effect in
 * that order.
 */
package app.geometry;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.common.Analytics;
import app.common.GameStorage;
import com.torletro.scratchfun_chinese_new_year.R;

public class SettingsAdapter extends ArrayAdapter {
    private Context context;
    private String[] itemNames;
    /**
     * These are compile-time constants, which lets them serve as switch case labels.
     */
    final private int itemMusic = 0;
    final private int itemSound = 1;
    final private int itemVibration = 2;
    final private int itemQuotes = 3;
    final private int itemScratchEffect = 4;
    /**
     * Maps row position to setting. A position past these five entries would throw, so the label
     * array must not be longer.
     */
    private int itemIds[] = {itemMusic, itemSound, itemVibration, itemQuotes, itemScratchEffect};
    /**
     * Cached switch states used to re-check boxes when rows are rebound. They stay false if the
     * preferences object is null.
     */
    boolean musicOn;
    boolean soundOn;
    boolean vibrationOn;
    boolean quotesOn;
    boolean scratchEffectOn;

    public SettingsAdapter(Context context) {
        super(context,0);
        this.context = context;
        itemNames = context.getResources().getStringArray(R.array.setting_item_strings);
        // Defaults apply when a key is missing: vibration starts off and the other four start on.
        SharedPreferences userData = context.getSharedPreferences("USER_DATA",context.MODE_PRIVATE);
        if(userData != null){
            musicOn = userData.getBoolean("MUSIC_SWITCH", true);
            soundOn = userData.getBoolean("SOUND_SWITCH", true);
            vibrationOn = userData.getBoolean("VIBRATION_SWITCH", false);
            quotesOn = userData.getBoolean("QUOTES_SWITCH", true);
            scratchEffectOn = userData.getBoolean("SCRATCH_EFFECT_SWITCH", true);
        }
    }
    @Override
    public int getCount() {
        return itemNames!=null?itemNames.length:0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SettingViewHolder holder;
        if ((convertView == null) || (convertView.getTag() == null) || !(convertView.getTag() instanceof SettingViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_setting, null);
            holder = new SettingViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.id_setting_item_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.id_setting_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (SettingViewHolder) convertView.getTag();
        }
        // The item id, listener and checked state are bound on every call, so a reused view
        // gets this position's setting.
        final int itemId = itemIds[position];
        // The listener is attached before the setChecked call below, so binding a row can itself
        // fire it. The checks against the global flags then call a toggle only when the flag and
        // the box disagree.
        holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch(itemId){
                case itemMusic:
                    if(Analytics.musicSwitch!=isChecked){
                        Analytics.toggleMusic(context);
                    }
                    musicOn = isChecked;
                    break;
                case itemSound:
                    if(Analytics.soundEnabled!=isChecked){
                        Analytics.toggleSound(context);
                    }
                    soundOn = isChecked;
                    break;
                case itemVibration:
                    // Vibration, quotes and scratch effect are compared against Analytics flags
                    // but toggled through GameStorage.
                    if(Analytics.vibrationEnabled!=isChecked){
                        GameStorage.toggleVibration(context);
                    }
                    vibrationOn = isChecked;
                    break;
                case itemQuotes:
                    if(Analytics.quotesEnabled!=isChecked){
                        GameStorage.toggleQuotes(context);
                    }
                    quotesOn = isChecked;
                    break;
                case itemScratchEffect:
                    if(Analytics.scratchEffectEnabled!=isChecked){
                        GameStorage.toggleScratchEffect(context);
                    }
                    scratchEffectOn = isChecked;
                    break;
            }
            }
        });

        // The box state comes from the adapter's cached fields, not from the preferences, so it
        // reflects changes made since construction.
        switch(itemId){
            case itemMusic:
                holder.checkBox.setChecked(musicOn);
                break;
            case itemSound:
                holder.checkBox.setChecked(soundOn);
                break;
            case itemVibration:
                holder.checkBox.setChecked(vibrationOn);
                break;
            case itemQuotes:
                holder.checkBox.setChecked(quotesOn);
                break;
            case itemScratchEffect:
                holder.checkBox.setChecked(scratchEffectOn);
                break;
        }
        // The label index is the same position used to look up itemIds.
        holder.nameView.setText(itemNames[position]);
        return convertView;
    }
}
