/*
 * Shows a dialog of up to three tappable text rows and reports the tapped row's index and text to
 * a listener. A constructor stores either a caller-supplied content view or the inflated
 * dialog_select_pic layout, plus the row strings. onCreate then finds the three TextViews in that
 * view, tags them 0, 1 and 2, fills them and routes their clicks to onClick, which dismisses the
 * dialog before calling the listener. show() resizes the window only after the dialog is on
 * screen.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;

/**
 * 最多显示三个文字选项的对话框，点击后回调选项序号和文字
 */

public class TextDialog extends AlertDialog implements View.OnClickListener {

    public Context context;
    public IItemClickListener itemClickListener;
    public View contentView;
    public TextView textOne;//第一二个TextView
    public TextView textTwo;
    public TextView textThree;//第三个
    public String textOneValue;
    public String textTwoValue;
    public String textThreeValue;

    /**
     * Uses the given view as content as it is and stores no row strings, so onCreate keeps the
     * view's own texts; the view still needs the text_one, text_two and text_three ids, or the
     * setup in onCreate stops at the first one missing.
     */
    public TextDialog(Context context, View contentView, IItemClickListener itemClickListener) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.contentView = contentView;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Two-row form: textThreeValue stays null, so onCreate does not make the third row's container
     * visible.
     */
    public TextDialog(Context context, String textOneValue, String textTwoValue, IItemClickListener itemClickListener) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.textOneValue = textOneValue;
        this.textTwoValue = textTwoValue;
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_select_pic, null);
        this.itemClickListener = itemClickListener;
    }

    public TextDialog(Context context, String textOneValue, String textTwoValue, String textThreeValue, IItemClickListener itemClickListener) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.textOneValue = textOneValue;
        this.textTwoValue = textTwoValue;
        this.textThreeValue = textThreeValue;
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_select_pic, null);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (itemClickListener != null) {
            // The tag is the row index set in onCreate (0, 1 or 2), and dismiss is called before
            // the listener runs.
            itemClickListener.onItemClick((int) v.getTag(), ((TextView) v).getText().toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        try {
            textOne = (TextView) contentView.findViewById(R.id.text_one);
            textTwo = (TextView) contentView.findViewById(R.id.text_two);
            textThree = (TextView) contentView.findViewById(R.id.text_three);
            LinearLayout mLlThreeRoot = (LinearLayout) contentView.findViewById(R.id.mLlThree);
            textOne.setTag(0);
            textTwo.setTag(1);
            textThree.setTag(2);
            // Both strings must be non-null for either to be set; if only one is given, both rows
            // keep the layout's text.
            if (null != textOneValue && null != textTwoValue) {
                textOne.setText(textOneValue);
                textTwo.setText(textTwoValue);
            }
            // A null or empty third value leaves the third row's container at whatever visibility
            // the layout gives it, as with the two-row constructor.
            if (!TextUtils.isEmpty(textThreeValue)){
                mLlThreeRoot.setVisibility(View.VISIBLE);
                textThree.setText(textThreeValue);
            }
            textOne.setOnClickListener(this);
            textTwo.setOnClickListener(this);
            textThree.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
        // The window is read after super.show() so the size set here applies to the shown window:
        // width is the screen width less CommonUtil.dpToPxRounded(context, 72), and height wraps
        // the content.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = CommonUtil.getScreenWidth(context) - CommonUtil.dpToPxRounded(context, 72.0F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public interface IItemClickListener {
        //context为点击的TextView上的字符串
        void onItemClick(int tag, String context);
    }

}
