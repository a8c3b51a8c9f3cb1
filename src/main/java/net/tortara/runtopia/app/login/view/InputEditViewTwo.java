/*
 * Hosts a height entry field that switches between one centimetre box and a feet/inch pair. The
 * constructor inflates the layout, wires text watchers and applies the input mode read from XML.
 * setUnitMode converts the visible value into the other unit and clears the fields it hides, so
 * only one representation holds text at a time. getInputHeight reads whichever side is visible,
 * and the text events of all three fields are forwarded to one optional InputListener.
 */
package net.tortara.runtopia.app.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;

public class InputEditViewTwo extends ConstraintLayout implements TextWatcher {

    /**
     * Values of the first styleable attribute: TYPE_FILTER applies InputNumFilter to the
     * centimetre box, and any other value uses the plain number keyboard.
     */
    public static final int TYPE_FILTER = 1;
    public static final int TYPE_NUMBER = 2;

    public Context context;

    /**
     * Defaults to TYPE_NUMBER when the view is built without attributes or the attribute is
     * absent.
     */
    public int inputType = TYPE_NUMBER;

    public TextView titleText;
    public EditText contentEdit;
    // en单位布局
    public View enLayout;
    public EditText feetEdit, inchEdit;
    // input 监听
    public InputListener listener;

    public InputEditViewTwo(Context context) {
        this(context, null);
    }

    public InputEditViewTwo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputEditViewTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView(attrs, defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        // 获取样式
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputEditViewTwo,
                    defStyleAttr, defStyleAttr);

            // Index 0 is the first attribute declared in the InputEditViewTwo styleable.
            inputType = a.getInt(0, TYPE_NUMBER);

            a.recycle();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.view_input_edit_two, this);

        titleText = view.findViewById(R.id.input_two_title);
        contentEdit = view.findViewById(R.id.input_two_content);

        enLayout = view.findViewById(R.id.input_two_en);
        feetEdit = view.findViewById(R.id.input_two_ft);
        inchEdit = view.findViewById(R.id.input_two_in);

        // The centimetre and feet fields share this view as their watcher, so both go straight to
        // the listener.
        contentEdit.addTextChangedListener(this);
        feetEdit.addTextChangedListener(this);

        // The inch field gets its own watcher because it must clamp its value before notifying.
        inchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 英寸不超过12
                if(!TextUtils.isEmpty(s.toString().trim()) && Integer.parseInt((s.toString().trim()) ) > 12){
                    // Setting "12" fires this watcher again; 12 is not above 12, so the second
                    // pass only notifies the listener and the loop stops.
                    inchEdit.setText(12+"");
                }
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });

        // Runs after the fields are bound because it configures contentEdit.
        applyInputType();


    }

    private void applyInputType() {
        if (inputType == TYPE_FILTER) {
            InputFilter[] filters = new InputFilter[1];
            // The filter replaces any filters already on the field, so only decimal-limited
            // numeric input remains.
            filters[0] = new InputNumFilter();
            contentEdit.setFilters(filters);
        } else {
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * 获取文本
     */
    public Editable getEditText() {
        // Returns the centimetre box text even while the feet/inch layout is shown.
        return contentEdit.getText();
    }

    public void setInputTitle(String title) {
        titleText.setText(title);
    }

    public void setInputContent(String content) {
        Logger.error("hero","  设置content  " + content);
        contentEdit.setText(content);
    }

    public void setTextHint(@StringRes int id) {
        contentEdit.setHint(id);
    }

    public void setInputListener(InputListener listener) {
        this.listener = listener;
    }

    public interface InputListener {

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    /**
     * 设置单位模式切换
     */
    public void setUnitMode(boolean isEn) {
        if (isEn) {
            enLayout.setVisibility(View.VISIBLE);
            contentEdit.setVisibility(View.GONE);

            String cmStr = contentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(cmStr)) {
                String[] feetInches = CommonUtil.cmToFeetInchesArray(Float.valueOf(cmStr));
                feetEdit.setText(feetInches[0]);
                inchEdit.setText(feetInches[1]);

                contentEdit.setText("");
            }
        } else {
            enLayout.setVisibility(View.GONE);
            contentEdit.setVisibility(View.VISIBLE);

            String feetStr = feetEdit.getText().toString().trim();
            String inchStr = inchEdit.getText().toString().trim();

            int feet = 0;
            if (!TextUtils.isEmpty(feetStr)) {
                feet = Integer.parseInt(feetStr);
            }
            int inch = 0;
            if (!TextUtils.isEmpty(inchStr)) {
                inch = Integer.parseInt(inchStr);
            }

            String cmStr = CommonUtil.feetInchesToCm(feet, inch) + "";

            contentEdit.setText(cmStr);

            feetEdit.setText("");
            inchEdit.setText("");
        }
    }

    /**
     * 设置英制单位值
     *
     * @param content 数值
     */
    public void setEnInputContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        Float cm = Float.valueOf(content);

        if(cm > 0){
            String[] feetInches = CommonUtil.cmToFeetInchesParts(cm);
            feetEdit.setText(feetInches[0]);
            inchEdit.setText(feetInches[1]);

            contentEdit.setText("");
        }
    }

    /**
     * 获取显示的 身高值
     */
    public String getInputHeight() {

        if (contentEdit.getVisibility() == View.VISIBLE) {
            return contentEdit.getText().toString().trim();
        } else {
            String feetStr = feetEdit.getText().toString().trim();
            String inchStr = inchEdit.getText().toString().trim();

            if (!TextUtils.isEmpty(feetStr) || !TextUtils.isEmpty(inchStr)) {
                int feet = 0;
                if (!TextUtils.isEmpty(feetStr)) {
                    feet = Integer.parseInt(feetStr);
                }
                int inch = 0;
                if (!TextUtils.isEmpty(inchStr)) {
                    inch = Integer.parseInt(inchStr);
                }

                if (feet + inch > 0) {
                    // 返回显示的 英制 高度
                    return feet + "'" + inch +  "\"";
                }
            }
        }

        return "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            listener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) {
            listener.afterTextChanged(s);
        }
    }
}
