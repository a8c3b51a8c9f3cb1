/*
 * Lists candidate addresses for a post's position as single-choice rows and returns the chosen one
 * to the hosting activity. getView checks the row whose address matches selectedAddress, ignoring
 * case. A click on a row or on its radio button stores that address and finishes the activity with
 * it in the "addr" result extra. Row 0 always displays the not-position string instead of its
 * address, but its stored address is still what gets returned.
 */
package net.tortara.runtopia.app.feed.adapter.old;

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
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class PositionListAdapter extends BaseAdapter {

    public Context context;
    public List<String> items;
    public String selectedAddress;
    public PositionListAdapter(Context context, List<String> items, String selectedAddress){
        this.context = context;
        this.items = items;
        this.selectedAddress = selectedAddress;
    }

    /**
     * When a list already exists it is cleared and refilled in place, so the list passed to the
     * constructor is modified; a null argument throws from addAll.
     */
    public void updateItems(List<String> items) {
        if (this.items != null) {
            this.items.clear();
        }else {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    private String getSelectedAddress(){
        return this.selectedAddress;
    }

    private void setSelectedAddress(String selectedAddress){
        this.selectedAddress = selectedAddress;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return this.items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused, but their child views are looked up on every call because no
        // holder is stored.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tag_position_item, null);
        }
        TextView textValue = (TextView) convertView.findViewById(R.id.mTvTagPostionItemTextValue);
        final RadioButton mCbPositionSelect = (RadioButton) convertView.findViewById(R.id.mCbPositionSelect);
        RelativeLayout mRlPositionOuter = (RelativeLayout) convertView.findViewById(R.id.mRlPositionOuter);

        final String address = this.items.get(position);

        mCbPositionSelect.setVisibility(View.VISIBLE);
        // selectedAddress must be non-null here; the check state is set on every bind, so a
        // recycled row never keeps a stale check.
        if (getSelectedAddress().equalsIgnoreCase(address))
            mCbPositionSelect.setChecked(true);
        else
            mCbPositionSelect.setChecked(false);

        // Both branches use the same color; only the text differs.
        if (position == 0) {
            textValue.setTextColor(context.getResources().getColor(R.color.c0c0f0f));
            textValue.setText(R.string.blast_post_not_position);
        }else {
            textValue.setTextColor(context.getResources().getColor(R.color.c0c0f0f));
            textValue.setText(address);
        }

        mRlPositionOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedAddress(address);
                finishWithAddress(getSelectedAddress());
            }
        });

        mCbPositionSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The radio button has already toggled when onClick runs, so its new state
                // decides: checked selects the address and returns it, unchecked only clears the
                // selection.
                RadioButton rb  = (RadioButton) v;
                //需要在onClickListener自己做这个判断
                if (rb.isChecked()) {
                    setSelectedAddress(address);
                    Logger.debug("position","选择的地址："+getSelectedAddress()+" addr="+address);
                    finishWithAddress(getSelectedAddress());
                }else{
                    setSelectedAddress("");
                }
            }
        });

        return convertView;
    }

    /**
     * The context must be a BaseCompatActivity; the list is notified before the activity closes.
     */
    private void finishWithAddress(String result) {
        notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("addr", result);
        ((BaseCompatActivity)context).setResult(Activity.RESULT_OK,intent);
        ((BaseCompatActivity)context).finish();
    }
}
