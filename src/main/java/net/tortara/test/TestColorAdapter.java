/*
 * Fills a RecyclerView with solid colour swatches, one row per integer in the list given to
 * setData. Each value is used as a packed ARGB colour int for the background of that row's
 * item_view.
 */
package net.tortara.test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;

public class TestColorAdapter extends RecyclerView.Adapter<TestColorAdapter.TestHolder> {

    public List<Integer> colors;

    @Override
    public TestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_color_adapter, parent, false);
        return new TestHolder(view);
    }

    @Override
    public void onBindViewHolder(TestHolder holder, int position) {
        // Unboxes the Integer, so a null entry in the list would throw here.
        int color = colors.get(position);
        holder.setColor(color);
    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.size() : 0;
    }

    public void setData(List<Integer> data) {
        this.colors = data;
        // Redraws every row, because the adapter is not told which entries differ from the
        // previous list.
        notifyDataSetChanged();
    }

    class TestHolder extends RecyclerView.ViewHolder{

        public View colorView;

        public TestHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.item_view);
        }

        public void setColor(int color) {
            colorView.setBackgroundColor(color);
        }
    }
}
