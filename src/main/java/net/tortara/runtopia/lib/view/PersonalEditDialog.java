/*
 * Builds a one-field text dialog whose title is the constructor's text and passes the typed string
 * to a listener when confirm is pressed. The constructor creates the dialog once, so showWithText
 * can reopen it with fresh text. The confirm handler strips trailing spaces only, then reports the
 * result.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import net.tortara.R;

public class PersonalEditDialog extends AlertDialog.Builder {
    public Context context;
    public String defaultText;
    /**
     * If this is null, confirm neither reports a result nor runs this code's dismiss call.
     */
    public IResultListener resultListener;
    public AlertDialog dialog;

    public interface IResultListener {
        void result(String result);
    }

    public EditText editText;

    public PersonalEditDialog(Context context, String defaultText, IResultListener resultListener, int type) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.defaultText = defaultText;
        this.resultListener = resultListener;
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.dialog_personal_edit_view, null);
        editText = (EditText) view.findViewById(R.id.mPEditEdit);
        setTitle(defaultText);
        setView(view);
        setPositiveButton(this.context.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (resultListener != null) {
                    String result = editText.getText().toString();
                    //只去掉末尾的空格，开头的空格保留
                    if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result.replace(" ", "")) && result.endsWith(" ")) {
                        result = ("a" + result).trim().substring(1);
                    }
                    resultListener.result(result);
                    PersonalEditDialog.this.dialog.dismiss();
                }
            }
        });
        setNegativeButton(this.context.getString(R.string.dialog_cancel), null);
        dialog = create();
    }

    public void showWithText(String defaultText) {
        // The dialog is shown first, then the field is filled and the cursor is placed after the
        // last character.
        dialog.show();
        editText.setText(defaultText);
        editText.setSelection(editText.getText().length());
    }
}
