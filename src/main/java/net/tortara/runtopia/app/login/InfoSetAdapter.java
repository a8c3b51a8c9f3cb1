/*
 * Shows a list of strings as fixed-width text cells in a RecyclerView and highlights the cell at
 * selectedIndex. The adapter is itself the click listener for every cell except position 0. It
 * reads the position back from the view tag set during binding and passes it to itemClickListener.
 * Cell width is 190dp split evenly by spanCount, applied once when a cell is inflated and again to
 * its text view on every bind. All positions report the same viewType, so there is only one
 * layout.
 */
package net.tortara.runtopia.app.login;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.MyApplication;

public class InfoSetAdapter extends RecyclerView.Adapter<InfoSetAdapter.InfoSetViewHolder> implements View.OnClickListener {
    /**
     * The constructor and setData keep the caller's list itself, so later changes to that list
     * show up here.
     */
    public List<String> data = new ArrayList<>();
    public UserLoginInfoSettingActivity2.OnRvItemClickListener itemClickListener = null;
    /**
     * Only values above 0 are highlighted. A negative value makes getSelectedItem return "0".
     */
    public int selectedIndex;
    /**
     * Divisor for the 190dp row width. It must not be 0.
     */
    public int spanCount = 3;
    public int viewType;

    public Object firstObject, secondObject;

    public InfoSetAdapter() {
    }

    /**
     * Only stores the index. Rows already on screen keep their old style until the caller rebinds
     * them.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The tag is the adapter position stored in onBindViewHolder, so it is the position as
            // of the last bind.
            int position = (int)view.getTag();
            itemClickListener.onItemClick(view, position);
        }
    }

    public class InfoSetViewHolder extends RecyclerView.ViewHolder {
        public final TextView unselectedText;
        public final TextView selectedText;

        public InfoSetViewHolder(View itemView) {
            super(itemView);
            selectedText =  itemView.findViewById(R.id.tv_selected_num);
            unselectedText =  itemView.findViewById(R.id.tv_unselect_num);
        }
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public String getSelectedItem() {
        // A negative index gives the string "0". An index of 0 or more must be inside data.
        return selectedIndex < 0 ? "0" : data.get(selectedIndex);
    }

    public List<String> getData() {
        return data;
    }

    public InfoSetAdapter(List<String> data1, int viewType) {
        this.data = data1;
        this.viewType = viewType;
    }

    @Override
    public InfoSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view the parent's layout
        // params, so lp below is not null.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.num_choose_text, parent, false);
        ViewGroup.LayoutParams lp= view.getLayoutParams();
        lp.width = getItemWidth();
        Logger.debug("InfoSetAdapter", "lp.width == " + lp.width);
        return new InfoSetViewHolder(view);
    }

    public int getItemWidth(){
        // Integer division spreads the converted width over spanCount cells. For example, 570 px
        // over 3 gives 190 px each; any remainder is dropped.
        return CommonUtil.dpToPxRounded(MyApplication.getInstance(), 190f) / spanCount;
    }

    /**
     * Leaves data as the empty list, so getItemCount is 0 until setData is called.
     */
    public InfoSetAdapter(Object firstObject, Object secondObject, int viewType) {
        this.firstObject = firstObject;
        this.secondObject = secondObject;
        this.viewType = viewType;
    }

    @Override
    public void onBindViewHolder(InfoSetAdapter.InfoSetViewHolder holder, int position) {
        Logger.debug("InfoSetAdapter", "position == " + position + " currentIndex == " + selectedIndex);
        holder.itemView.setTag(position);
        // Holders are recycled, so both branches set visibility and the listener. Otherwise a
        // reused holder would keep the header's hidden, unclickable state or an old listener.
        if (position == 0) {
            holder.unselectedText.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.unselectedText.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(this);
        }
        // Because of the selectedIndex > 0 test, position 0 is never highlighted. The else branch
        // restores the normal size and colour that a recycled, previously highlighted holder may
        // still have.
        if (selectedIndex > 0 && selectedIndex == position) {
            holder.unselectedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.unselectedText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.FF3a5c));
        } else {
            holder.unselectedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            holder.unselectedText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.c343434));
        }

        // The text view gets the same width as the cell, so the text fills the whole cell.
        ViewGroup.LayoutParams layoutParams = holder.unselectedText.getLayoutParams();
        layoutParams.width = getItemWidth();

        holder.unselectedText.setLayoutParams(layoutParams);
        String textStr = data.get(position);
        holder.unselectedText.setText(textStr);
        int width = holder.unselectedText.getWidth();
    }

    public void setItemClickListener(UserLoginInfoSettingActivity2.OnRvItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
