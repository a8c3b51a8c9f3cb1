/*
 * Lists expression icons in a RecyclerView and tracks one selection by model id in selectedId.
 * Each bind loads a gray or a highlighted image depending on whether the id matches selectedId. It
 * also attaches a click handler that records the new selection, reports it through Callback and
 * refreshes the whole list. clickLocked is set on the first click and cleared only through
 * setClickLocked, so the host must unlock it before another tap can change the selection. Data
 * comes in through setData, which replaces the list reference, or through addData, which appends.
 */
package net.tortara.runtopia.app.me.history.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.history.model.bean.SportExpressionModel;

public class ExpressionAdapter extends RecyclerView.Adapter {

    public List<SportExpressionModel> expressions;

    public Context context;
    public boolean clickLocked;


    public List<SportExpressionModel> getExpressions() {
        return expressions;
    }

    public ExpressionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends into the list already held, which may be the caller's own list passed to setData; if
     * no list is held yet, the given list itself is adopted.
     */
    public void addData(List<SportExpressionModel> list) {
        if (expressions != null) {
            expressions.addAll(list);
        } else {
            expressions = list;
        }
        notifyDataSetChanged();
    }


    /**
     * Only an index below the list size changes the selection, but the list is redrawn in every
     * case.
     */
    public void selectItem(int position) {
        if (expressions != null && expressions.size() > position) {
            selectedId = expressions.get(position).getId();
        }
        notifyDataSetChanged();
    }

    /**
     * Clears each model's select flag; selectedId and the display stay as they are.
     */
    public void clearData() {
        int length = expressions.size();
        for (int i = 0; i < length; i++) {
            expressions.get(i).setIsSelect(false);
        }

    }

    @Override
    public int getItemCount() {
        return expressions == null ? 0 : expressions.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Skips positions past the end of the list.
        if (holder instanceof ExpressionViewHolder && expressions.size() > position) {
            ((ExpressionViewHolder) holder).bind(expressions.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.expression_item, parent, false);
        return new ExpressionViewHolder(view, context, this);
    }


    public static class ExpressionViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public SportExpressionModel expression;
        public Context context;
        public ExpressionAdapter adapter;
        public View rootView;

        public ExpressionViewHolder(View itemView, Context context, ExpressionAdapter adapter) {
            super(itemView);
            this.rootView = itemView;
            this.image = (ImageView) itemView.findViewById(R.id.expression_image);
            this.context = context;
            this.adapter = adapter;

        }

        public void bind(final SportExpressionModel expression, final int position) {
            this.expression = expression;
            loadExpressionImage(image, expression);
            rootView.setTag(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the first tap is handled until the lock is released from outside.
                    if (adapter.clickLocked) return;
                    adapter.clickLocked = true;

                    if (adapter.getExpressions() != null && adapter.getExpressions().size() > position) {
                        // The selection is looked up by the bound position, while the callback
                        // below uses the bound model.
                        adapter.selectedId = adapter.getExpressions().get(position).getId();
                    }

                    if (adapter.callback != null) {
                        // The arguments are id, highlighted picture, highlight drawable and
                        // description, and they land in the callback's id, name, drawable and type
                        // slots.
                        adapter.callback.callBack(expression.getId(), expression.getHighlighted_pic(), expression.getHighlight_drawable(), expression.getDesc());
                    }
                    // Redraws this cell right away; notifyDataSetChanged then rebinds the rest so
                    // the previous selection turns gray.
                    loadExpressionImage(ExpressionAdapter.ExpressionViewHolder.this.image, ExpressionAdapter.ExpressionViewHolder.this.expression);
                    adapter.notifyDataSetChanged();
                }
            });

        }

        public void loadExpressionImage(ImageView target, SportExpressionModel expression) {
            // An empty gray_pic switches to the bundled drawables; otherwise the picture fields
            // are loaded. Because selectedId starts at 0, an item with id 0 shows as highlighted
            // until another selection is made.
            if (TextUtils.isEmpty(expression.getGray_pic())) {
                if (expression.getId() == adapter.selectedId) {
                    Glide.with(context).load(expression.getHighlight_drawable())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(target);
                } else {
                    Glide.with(context).load(expression.getGray_drawable())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(target);
                }

            } else {
                if (expression.getId() == adapter.selectedId) {
                    Glide.with(context).load(expression.getHighlighted_pic())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(target);
                } else {
                    Glide.with(context).load(expression.getGray_pic())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(target);
                }
            }
        }
    }

    public void setData(List<SportExpressionModel> expressions) {
        this.expressions = expressions;
        notifyDataSetChanged();
    }


    public int selectedId;

    public Callback callback;

    public interface Callback {
        void callBack(int id, String name, int drawable, String type);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void removeLeadingData() {
        // Drops the first five items only when more than five exist: eight items leave three, and
        // exactly five stay untouched.
        if(expressions != null && expressions.size() > 5){
            for (int i = 0; i < 5 ; i++) {
                expressions.remove(0);
            }
        }
        notifyDataSetChanged();
    }

    public void setClickLocked(boolean clickLocked) {
        this.clickLocked = clickLocked;
    }
}
