/*
 * Builds a vertical list of feedback categories, with one item_feedback row per text id. Each row
 * is tagged with the type at the same index in feedbackTypes. Clicking a row unchecks the previous
 * one, checks the clicked one and notifies itemClickListener; getType reads the selected row's
 * tag.
 */
package net.tortara.runtopia.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.tortara.R;

public class FeedBackTypeLayout extends LinearLayout{

    public Context context;

    public View.OnClickListener itemClickListener;

    /**
     * Parallel to feedbackTypes: init reads feedbackTypes[i] for each text index, so both arrays
     * must keep the same length and order.
     */
    public static final int[] feedbackTextIds={
            R.string.feedback_item1,
            R.string.feedback_item2,
            R.string.feedback_item3,
            R.string.feedback_item4,
            R.string.feedback_item5,
            R.string.my_devices_title,
            R.string.feedback_item6,
            R.string.feedback_item7,
            R.string.feedback_item8};

    /**
     * Type sent for each row: row 5, my_devices_title, maps to 8, and the last row maps to 0.
     */
    public static final int[] feedbackTypes={2, 1, 3, 4, 5, 8, 6, 7, 0};

    /**
     * -1 means nothing has been chosen yet.
     */
    public int selectedIndex=-1;

    public FeedBackTypeLayout(Context context) {
        super(context);
        init();
    }

    public FeedBackTypeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedBackTypeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        context=getContext();
        setOrientation(VERTICAL);
        for (int i = 0; i < feedbackTextIds.length; i++) {
            ViewGroup itemView = createItemView(i);
            itemView.setTag(feedbackTypes[i]);
            addView(itemView);
        }
    }

    public ViewGroup createItemView(final int position){
        final ViewGroup itemView= (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_feedback,this,false);
        final ImageView ivCheck=(ImageView)itemView.findViewById(R.id.iv_check);
        TextView textView=(TextView) itemView.findViewById(R.id.tv_item);
        textView.setText(feedbackTextIds[position]);
        ivCheck.setImageResource(R.drawable.ic_feedback_uncheck);

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first call returns early while selectedIndex is -1. After the second call
                // selectedIndex equals position, so the check below passes on every click and only
                // the null listener test matters.
                setChecked(selectedIndex,false);
                setChecked(position,true);
                if (selectedIndex!=-1&&itemClickListener!=null)
                    itemClickListener.onClick(v);
            }
        });
        return itemView;
    }

    /**
     * The child index doubles as the item index, which holds because init adds only the rows.
     * selectedIndex is set even when unchecking, and the click handler then overwrites it.
     */
    private void setChecked(int indexitem, boolean isChecked){
        if (indexitem<0||indexitem>feedbackTextIds.length-1)
            return;
        ViewGroup itemView= (ViewGroup) getChildAt(indexitem);
        final ImageView ivCheck=(ImageView)itemView.findViewById(R.id.iv_check);
        int resId=isChecked?R.drawable.ic_feedback_checked:R.drawable.ic_feedback_uncheck;
        ivCheck.setImageResource(resId);
        selectedIndex=indexitem;
    }


    public void setOnItemClickListerner(View.OnClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    /**
     * Returns -1 before any selection; otherwise it returns the tag set in init, for example 2 for
     * the first row.
     */
    public int getType(){
        if (selectedIndex>=0&&selectedIndex<=getChildCount()-1){
            View selectedView = getChildAt(selectedIndex);
            return (int) selectedView.getTag();
        }
        return -1;
    }

}
