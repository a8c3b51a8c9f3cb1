/*
 * RecyclerView adapter whose rows are inflated from item_goal_picker, each wrapped in a ViewHolder
 * that looks up the item_content TextView once when it is created.
 */
package net.tortara.runtopia.lib.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.tortara.R;

public class GoalPickerAdapter extends RecyclerView.Adapter<GoalPickerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false lets the root's layout params be
            // generated for the RecyclerView while leaving attachment to it.
            View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_goal_picker, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }


        @Override
        public int getItemCount() {
            return 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView contentText;

            public ViewHolder(View v) {
                super(v);
                contentText = (TextView) v.findViewById(R.id.item_content);
            }

            public void bind() {
            }
        }
    }
