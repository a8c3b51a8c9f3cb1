/*
 * Bottom-anchored dialog that lets the user pick from one or two wheels of strings and reports the
 * result. The constructor inflates the layout, sizes the window, wires the buttons and wheel
 * callbacks and shows one wheel. Callers then set the mode, data, selections, texts and listeners.
 * Each wheel callback records its latest value and index and forwards them to an optional
 * listener, together with the other wheel's state in double mode. Confirm hands the recorded
 * fields to the confirm listener and cancel calls the cancel listener, and both then dismiss the
 * dialog.
 */
package net.tortara.runtopia.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.view.wheelview.adapter.ArrayWheelAdapter;
import net.tortara.runtopia.lib.view.wheelview.widget.WheelView;

/**
 * 轮盘选择 dialog
 * {@link #MODE_SINGLE}
 * {@link #MODE_DOUBLE}
 */
public class SelectDialog extends Dialog implements View.OnClickListener {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;

    public TextView cancelView;         //取消按钮
    public TextView confirmView;        //确认按钮
    public TextView titleView;          //标题
    public WheelView<String> wheelOne;  //轮盘一
    public WheelView<String> wheelTwo;  //轮盘二
    public Context context;             //上下文
    public SelectDialogClickListener confirmListener;//确认按钮监听
    /**
     * Called only from the cancel button. A cancel by touching outside or by pressing back does
     * not reach it.
     */
    public SelectDialog.OnCancelListener cancelListener; //取消按钮监听

    /**
     * These four fields are written only by the wheel callbacks, so they stay null or 0 until a
     * wheel reports a selection.
     */
    public String firstValue;      //轮盘一选择值
    public String secondValue;     //轮盘二选择值
    public int firstIndex;         //轮盘一选择索引
    public int secondIndex;        //轮盘二选择索引
    /**
     * Starts at 0, which behaves like MODE_SINGLE because only MODE_DOUBLE is checked.
     */
    public int wheelMode;          //轮盘模式

    public OnWheelItemSelectedListener firstWheelListener; //轮盘一滚动监听
    public OnWheelItemSelectedListener secondWheelListener;//轮盘二滚动监听


    public SelectDialog(@NonNull Context context) {
        this(context, R.style.DialogMainFullScreen);
    }

    public SelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Runs inside the constructor, so every view field is set before any public setter can be
        // called.
        initView();
    }

    /**
     * 设置轮盘显示模式
     * <p>
     * {@link #MODE_SINGLE} 单项
     * {@link #MODE_DOUBLE} 双项
     *
     * @param wheelMode
     */
    public void setWheelMode(int wheelMode) {
        this.wheelMode = wheelMode;
        // Visibility updates at once, so the mode can change even while the dialog is showing.
        updateWheelVisibility();
    }

    /**
     * 初始化View对象
     */
    private void initView() {

        //设置 点击外部自动关闭
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        //获取Activity的UI组件
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_view, null);
        // The inflate call has no parent, so the layout root's own params are dropped. Explicit
        // match-parent params are therefore passed here.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = getWindow();
        // 获取Activity的分辨率
        if (window != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            //赋值布局属性
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Full screen width in pixels, a fixed height of 320 dp, and the window is anchored to
            // the bottom edge.
            attributes.width = metrics.widthPixels;
            attributes.height = CommonUtil.dpToPxRounded(context, 320.0F);
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
            window.setWindowAnimations(R.style.slide_dialog_slow);
        }

        //找控件
        cancelView = (TextView) view.findViewById(R.id.dialog_cancel);
        cancelView.setOnClickListener(this);
        confirmView = (TextView) view.findViewById(R.id.dialog_confirm);
        confirmView.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        // The layout must hold WheelView elements under these ids, or these casts fail.
        wheelOne = (WheelView<String>) view.findViewById(R.id.dialog_wheel_one);
        wheelTwo = (WheelView<String>) view.findViewById(R.id.dialog_wheel_two);


        //设置轮盘一滚动监听
        wheelOne.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int index, String text) {
                firstValue = text;
                firstIndex = index;
                if (null != firstWheelListener) {
                    // In double mode the listener also gets the second wheel's current position
                    // and item. In single mode it gets -1 and null for them.
                    if (wheelMode == MODE_DOUBLE) {
                        firstWheelListener.onWheelItemSelected(firstIndex, firstValue
                                , wheelTwo.getCurrentPosition()
                                , wheelTwo.getSelectionItem());
                    } else {
                        firstWheelListener.onWheelItemSelected(firstIndex, firstValue, -1, null);
                    }
                }
            }
        });

        //设置轮盘二滚动监听
        wheelTwo.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int index, String text) {
                secondValue = text;
                secondIndex = index;
                if (null != secondWheelListener)
                    secondWheelListener.onWheelItemSelected(wheelOne.getCurrentPosition(), wheelOne.getSelectionItem(), secondIndex, secondValue);
            }
        });

        // wheelMode is still 0 here, so only the first wheel shows until setWheelMode(MODE_DOUBLE)
        // is called.
        updateWheelVisibility();

    }

    /**
     * 根据轮盘显示模式更新显示
     */
    private void updateWheelVisibility() {
        if (wheelMode == MODE_DOUBLE) {
            wheelOne.setVisibility(View.VISIBLE);
            wheelTwo.setVisibility(View.VISIBLE);
        } else {
            wheelOne.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE, so the hidden wheel takes no layout space.
            wheelTwo.setVisibility(View.GONE);
        }
    }

    /**
     * 设置轮盘一数据
     *
     * @param data
     */
    public void setFirstWheelData(ArrayList<String> data) {
        // Each call builds a new style and adapter and installs them before the data.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = context.getResources().getColor(R.color.transparent);
        style.selectedTextColor = context.getResources().getColor(R.color.a2dc525);
        style.textColor = context.getResources().getColor(R.color.c898989);
        style.textSize = 19;
        style.borderColor = Color.WHITE;
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext());
        wheelOne.setWheelAdapter(adapter);
        wheelOne.setStyle(style);
        wheelOne.setWheelData(data);
    }

    /**
     * 设置轮盘二数据
     *
     * @param data
     */
    public void setSecondWheelData(ArrayList<String> data) {
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = context.getResources().getColor(R.color.transparent);
        style.selectedTextColor = context.getResources().getColor(R.color.a2dc525);
        style.textColor = context.getResources().getColor(R.color.c898989);
        style.textSize = 19;
        style.borderColor = Color.WHITE;
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext());
        wheelTwo.setWheelAdapter(adapter);
        wheelTwo.setStyle(style);
        wheelTwo.setWheelData(data);
    }


    /**
     * 设置确认按钮文字
     *
     * @param content
     */
    public void setConfirmText(int content) {
        // The int is a string resource id, as TextView.setText(int) expects.
        confirmView.setText(content);
    }

    /**
     * 设置Title
     *
     * @param title
     */
    public void setTitleText(int title) {
        titleView.setText(title);
    }

    /**
     * 设置轮盘一默认选中
     *
     * @param index
     */
    public void setFirstSelection(int index) {
        // Moves only the wheel. The recorded fields change only when the wheel reports the
        // selection through its callback.
        wheelOne.setSelection(index);
    }

    /**
     * 设置轮盘二默认选中
     *
     * @param index
     */
    public void setSecondSelection(int index) {
        wheelTwo.setSelection(index);
    }

    /**
     * 点击监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Clicks from views with other ids are ignored.
        switch (v.getId()) {
            case R.id.dialog_confirm://确认
                if (null != confirmListener) {
                    String[] value;
                    int[] index;
                    // The array length follows the mode: two entries in double mode and one
                    // otherwise. The entries come from the recorded fields, not from the wheels
                    // directly.
                    if (wheelMode == MODE_DOUBLE) {
                        value = new String[]{firstValue, secondValue};
                        index = new int[]{firstIndex, secondIndex};
                    } else {
                        value = new String[]{firstValue};
                        index = new int[]{firstIndex};
                    }
                    confirmListener.onConfirm(value, index);
                }
                // Dismisses whether or not a listener is set.
                dismiss();
                break;
            case R.id.dialog_cancel://取消
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
                break;
        }
    }

    /**
     * 确认监听
     */
    public void setConfirmListener(SelectDialogClickListener onConfirmListener) {
        this.confirmListener = onConfirmListener;
    }

    /**
     * 取消监听
     */
    public void setCancelListener(SelectDialog.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 轮盘滚动监听
     */
    public interface OnWheelItemSelectedListener {
        /**
         * index and text belong to the first wheel, and index2 and text2 to the second. Single
         * mode sends -1 and null as the second pair.
         */
        void onWheelItemSelected(int index, String text, int index2, String text2);
    }

    /**
     * 设置轮盘一滚动监听
     *
     * @param listener
     */
    public void setFirstWheelListener(OnWheelItemSelectedListener listener) {
        this.firstWheelListener = listener;
    }

    /**
     * 设置轮盘二滚动监听
     *
     * @param listener
     */
    public void setSecondWheelListener(OnWheelItemSelectedListener listener) {
        this.secondWheelListener = listener;
    }

    public interface SelectDialogClickListener {
        /**
         * value and index are parallel arrays in wheel order.
         */
        void onConfirm(String[] value, int[] index);
    }

    public interface OnCancelListener {
        /**
         * Separate from Dialog's own cancel listener, and fired only by the cancel button.
         */
        void onCancel();
    }
}
