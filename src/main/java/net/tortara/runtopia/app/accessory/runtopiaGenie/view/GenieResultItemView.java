/*
 * A compound row view that inflates an image, a text, a divider and a level badge into itself. Its
 * initial image, text and divider visibility come from XML attributes. Code can later replace the
 * image, text and badge through setData, or drop the divider through hideLine.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.LabelJudgeHelper;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

public class GenieResultItemView extends ConstraintLayout {
    public TextView mContent;
    public ImageView mImg;
    public View mLine;
    public RoundTextView mLevel;
    /**
     * Set only from XML attributes; without them these stay false and 0.
     */
    public boolean isHideLine;
    public int contentRes,imgRes;
    public GenieResultItemView(Context context) {
        this(context,null);
    }

    public GenieResultItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GenieResultItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Attributes are read by index in the order of the GenieResultItemView styleable: 0 is the
     * divider flag, 1 the image, 2 the text. The defaults apply only when an attribute set exists
     * but lacks that entry.
     */
    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.GenieResultItemView);
            contentRes = array.getResourceId(2, R.string.runtopia_rg_1);
            imgRes = array.getResourceId(1, R.drawable.ic_genie_item_1);
            isHideLine = array.getBoolean(0, false);
            // recycle returns the TypedArray to the system, so it must come after the last read.
            array.recycle();
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_view_genie_result, this);
        mImg = (ImageView) view.findViewById(R.id.item_view_img);
        mContent = (TextView) view.findViewById(R.id.item_view_content);
        mLine = view.findViewById(R.id.item_view_line);
        mLevel = (RoundTextView) view.findViewById(R.id.item_view_level);

        // Built in code without attributes, imgRes is 0 here. A contentRes of 0 skips setText, so
        // the layout's own text stays.
        mImg.setImageResource(imgRes);
        if (contentRes != 0) {
            mContent.setText(contentRes);
        }
        if (isHideLine) {
            mLine.setVisibility(GONE);
        } else {
            mLine.setVisibility(VISIBLE);
        }

    }

    /**
     * Nothing here makes the divider visible again after this call.
     */
    public void hideLine() {
        mLine.setVisibility(GONE);
    }

    /**
     * A null label hides the badge. Otherwise labelbean.res is a color resource resolved through
     * the application instance, and labelbean.content becomes the badge text.
     */
    public void setData(int imgRes, String content, LabelJudgeHelper.LabelBean labelbean) {
        mImg.setImageResource(imgRes);
        mContent.setText(content);
        if (labelbean != null) {
            mLevel.setVisibility(VISIBLE);
            mLevel.getDelegate().setBackgroundColor(MyApplication.getInstance().getColor(labelbean.res));
            mLevel.setText(labelbean.content);
        } else {
            mLevel.setVisibility(GONE);
        }
    }
}
