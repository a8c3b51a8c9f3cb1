package net.tortara.runtopia.app.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.tortara.R;

/**
 * One input row of the sign-in, register and reset screens: an optional area-code button in
 * front (phone numbers), the text field, and an optional countdown/resend label behind it
 * (verification codes). The kind of row comes from the layout's inputKind attribute or setType:
 * TYPE_EMAIL, TYPE_PHONE, TYPE_PASSWORD, TYPE_CODE or TYPE_TEXT. Text changes are forwarded to the
 * single InputTextChangeListener.
 */
public class InputEditView extends ConstraintLayout implements TextWatcher {

    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_PASSWORD = 2;
    public static final int TYPE_CODE = 3;
    public static final int TYPE_TEXT = 4;

    public TextView areaCodeText;
    public EditText contentEdit;
    public TextView countTimeText;

    public InputTextChangeListener listener;
    public OnClickListener resentListener;

    public InputEditView(Context context) {
        this(context, null);
    }

    public InputEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.view_input_edit, this);
        areaCodeText = view.findViewById(R.id.input_edit_area_code);
        contentEdit = view.findViewById(R.id.input_edit_content);
        countTimeText = view.findViewById(R.id.input_edit_count_time);
        contentEdit.addTextChangedListener(this);
        countTimeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resentListener != null) {
                    resentListener.onClick(v);
                }
            }
        });
        int type = TYPE_TEXT;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputEditView, defStyleAttr, 0);
            type = a.getInt(R.styleable.InputEditView_inputKind, TYPE_TEXT);
            a.recycle();
        }
        setType(type);
    }

    /**
     * Shows the row as an email, phone number, password, verification code or plain text field.
     */
    public void setType(int type) {
        areaCodeText.setVisibility(type == TYPE_PHONE ? View.VISIBLE : View.GONE);
        countTimeText.setVisibility(type == TYPE_CODE ? View.VISIBLE : View.GONE);
        switch (type) {
            case TYPE_EMAIL:
                contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case TYPE_PHONE:
                contentEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case TYPE_PASSWORD:
                contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case TYPE_CODE:
                contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            default:
                contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    public EditText getEditText() {
        return contentEdit;
    }

    public void setText(String text) {
        contentEdit.setText(text);
        if (text != null) {
            contentEdit.setSelection(contentEdit.getText().length());
        }
    }

    public void setTextHint(@StringRes int id) {
        contentEdit.setHint(id);
    }

    public String getAreaCode() {
        return areaCodeText.getText().toString();
    }

    public void setAreaCode(String areaCode) {
        areaCodeText.setText(areaCode);
    }

    public void setOnAreaCodeListener(OnClickListener l) {
        areaCodeText.setOnClickListener(l);
    }

    /**
     * Countdown label of a code row ("60s", then "Resend").
     */
    public void setCountTime(String text) {
        countTimeText.setText(text);
    }

    public void setCountTextColor(int color) {
        countTimeText.setTextColor(color);
    }

    /**
     * Whether a tap on the countdown label asks for a new code.
     */
    public void setCountTimeEnable(boolean enable) {
        countTimeText.setEnabled(enable);
    }

    public void setOnResentListener(OnClickListener l) {
        this.resentListener = l;
    }

    public void setInputTextListener(InputTextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return contentEdit.requestFocus(direction, previouslyFocusedRect);
    }

    public interface InputTextChangeListener {

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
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
