/*
 * Lists text lines in a RecyclerView and colours each one by its InfoBean type. TYPE_TWO entries
 * get a grey tone and every other type value gets a red one. setData replaces the list and
 * refreshes all rows.
 */
package net.tortara.test;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;

public class TestS3Adapter extends RecyclerView.Adapter<TestS3Adapter.ViewHolder>{

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_s3_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }

    public List<InfoBean> infos;

    public void setData(List<InfoBean> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(infos.get(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.s3_content);
        }

        public void bind (InfoBean infoBean) {
            // Both branches set a colour, so a recycled holder never keeps the previous row's
            // colour. Any type other than TYPE_TWO goes to the else branch, including TYPE_ONE or
            // an unset 0.
            if (infoBean.type == InfoBean.TYPE_TWO) {
                contentView.setTextColor(Color.parseColor("#A1A1B5"));
            } else {
                contentView.setTextColor(Color.parseColor("#FF3A60"));
            }
            contentView.setText(infoBean.text);
        }

    }

    /**
     * Holds the data for one row. type defaults to 0 unless it is assigned, and 0 matches neither
     * constant.
     */
    public static class InfoBean {

        public static final int TYPE_ONE = 0x01;
        public static final int TYPE_TWO = 0x02;

        public String text;

        public int type;
    }
}
