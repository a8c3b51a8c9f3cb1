/*
 * Shows a list of place strings with a radio button on each row, and checks the button whose entry
 * matches the current selection, ignoring case. Tapping a row, or checking its radio button,
 * stores that entry as the selection and calls selectPosition. selectPosition hands the entry back
 * to the hosting activity under the "addr" extra with RESULT_OK, then finishes that activity. Row
 * 0 always displays the no-position string resource, yet returns its own list entry when tapped.
 */
package net.tortara.adapter.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.Logger;

public class PositionListAdapter extends BaseAdapter {

    private Context context;
    private List<String> positions;
    /**
     * Compared with equalsIgnoreCase in getView, so it must not be null; an empty string simply
     * matches no row.
     */
    private String selectedPosition;

    public PositionListAdapter(Context context, List<String> list, String sel) {
        this.context = context;
        // The list passed in is stored directly, so setPositions clears and refills the caller's
        // own list object.
        positions = list;
        selectedPosition = sel;
    }

    @Override
    public int getCount() {
        return positions != null ? positions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return positions != null ? positions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tag_position_item, null);
        }

        TextView position_info = (TextView) convertView.findViewById(R.id.mTvTagPostionItemTextValue);
        RadioButton position_choose = (RadioButton) convertView.findViewById(R.id.mCbPositionSelect);
        RelativeLayout selectPosition = (RelativeLayout) convertView.findViewById(R.id.mRlPositionOuter);
        final String addr = positions.get(position);
        position_choose.setVisibility(View.VISIBLE);
        // Both states are set explicitly, so a recycled row never keeps another row's check mark.
        if(selectedPosition.equalsIgnoreCase(addr)){
            position_choose.setChecked(true);
        }else {
            position_choose.setChecked(false);
        }

        // Both branches set the same text colour; setting it here keeps a recycled row from
        // carrying over any other colour.
        if (position == 0) {
            position_info.setTextColor(context.getResources().getColor(R.color.white));
            position_info.setText(R.string.blast_post_not_position);
        } else {
            position_info.setTextColor(context.getResources().getColor(R.color.white));
            position_info.setText(addr);
        }
        selectPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = addr;
                selectPosition(selectedPosition);
            }
        });
        position_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RadioButton clickButton = (RadioButton) view;

                if (clickButton.isChecked()) {
                    selectedPosition = addr;
                    Logger.log("position", "选择的地址：" + selectedPosition + " addr=" + addr);

                    selectPosition(selectedPosition);
                } else {
                    // This branch only clears the selection: no result is set and the activity
                    // stays open.
                    selectedPosition = "";
                }
            }
        });

        return convertView;
    }

    public void setPositions(List<String> list) {
        // Reuses the existing list when there is one; a null argument fails at addAll.
        if (positions != null) {
            positions.clear();
        } else {
            positions = new ArrayList<>();
        }
        positions.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The context must be a BaseCompatActivity. The activity finishes right after the result
     * Intent is set, so the chosen string is what the caller receives.
     */
    private void selectPosition(String addr) {
        notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("addr", addr);
        ((BaseCompatActivity) context).setResult(Activity.RESULT_OK, intent);
        ((BaseCompatActivity) context).finish();
    }

}
