package net.tortara.runtopia.lib.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches a group of input fields, each with a required length (0: any text at all), and tells the
 * listener after every edit whether the group is still missing input.
 */
public class EdittextUtil {

    public interface OnTextChangeListerner {
        /**
         * Called after each edit of any field. The flag is true while at least one field is short
         * of its required length, false once every field has what it needs.
         */
        void onAllTextIsChanged(boolean isFull);
    }

    public final EditText[] editTexts;
    public final Integer[] lengths;
    public OnTextChangeListerner listener;

    public EdittextUtil(EditText[] editTexts, Integer[] lengths) {
        this.editTexts = editTexts;
        this.lengths = lengths;
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyListener();
            }
        };
        for (EditText editText : editTexts) {
            if (editText != null) {
                editText.addTextChangedListener(watcher);
            }
        }
    }

    /** Sets the listener and tells it the current state at once. */
    public void setListener(OnTextChangeListerner listener) {
        this.listener = listener;
        notifyListener();
    }

    /** True while some field is shorter than its required length (or empty when 0 is required). */
    public boolean isMissingInput() {
        for (int i = 0; i < editTexts.length; i++) {
            EditText editText = editTexts[i];
            int length = editText == null || editText.getText() == null ? 0 : editText.getText().toString().trim().length();
            int required = lengths != null && i < lengths.length && lengths[i] != null ? lengths[i] : 0;
            if (length == 0 || length < required) {
                return true;
            }
        }
        return false;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onAllTextIsChanged(isMissingInput());
        }
    }
}
