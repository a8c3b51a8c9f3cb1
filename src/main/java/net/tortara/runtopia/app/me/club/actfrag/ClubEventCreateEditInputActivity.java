package net.tortara.runtopia.app.me.club.actfrag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Text input for a club event, opened by ClubEventCreateEditGuideActivity. Type
 * ClubEventCreateEditGuideActivity.TYPE_OTHER edits the more-info text and is posted back as
 * UserEvent 36; any other type edits the title and is posted back as UserEvent 35. In edit mode
 * the field starts from the bean's text.
 */
public class ClubEventCreateEditInputActivity extends BaseCompatActivity {
    public static final String EXTRA_IS_EDIT = "is_edit";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_EVENT = "event";

    public EditText inputEdit;
    public int type;

    public static void start(Context context, boolean isEdit, int type, ClubEventBean eventBean) {
        Intent intent = new Intent(context, ClubEventCreateEditInputActivity.class);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_EVENT, eventBean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(EXTRA_TYPE, ClubEventCreateEditGuideActivity.TYPE_OTHER);
        boolean isOther = type == ClubEventCreateEditGuideActivity.TYPE_OTHER;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        inputEdit = new EditText(this);
        inputEdit.setSingleLine(!isOther);
        ClubEventBean eventBean = (ClubEventBean) getIntent().getSerializableExtra(EXTRA_EVENT);
        if (getIntent().getBooleanExtra(EXTRA_IS_EDIT, false) && eventBean != null) {
            inputEdit.setText(isOther ? eventBean.getDesc() : eventBean.getTitle());
        }
        Button doneButton = new Button(this);
        doneButton.setText(android.R.string.ok);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new UserEvent(type == ClubEventCreateEditGuideActivity.TYPE_OTHER ? 36 : 35,
                        inputEdit.getText().toString().trim()));
                finish();
            }
        });
        root.addView(inputEdit);
        root.addView(doneButton);
        setContentView(root);
    }
}
