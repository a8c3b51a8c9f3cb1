/*
 * A view that inflates the change-difficulty layout into itself and offers change and ignore
 * buttons. setMode picks the change button's text. A change tap sends a level-adjustment request
 * with that mode, shows a toast at once, and posts TaskCardEvent(3) when the response listener
 * fires. After that, both buttons report the tapped view to the ChangeCallBack if one is set.
 */
package net.tortara.runtopia.app.home.taskCard.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;

import net.tortara.R;
import net.tortara.runtopia.app.home.taskCard.event.TaskCardEvent;
import net.tortara.runtopia.app.home.taskCard.model.task.PostAdjustLevelTask;
import net.tortara.runtopia.lib.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ChangeDifficultyDialog extends FrameLayout {
    public TextView changeButton;
    public TextView ignoreButton;
    public TextView titleView;
    /**
     * Stays 0 until setMode is called, and submitDifficultyChange sends whatever value is held.
     */
    public int mode;//模式 增加强度mode=1，降低强度mode=2
    public ChangeCallBack callBack;
    public interface ChangeCallBack{
       void click(View view);
    }

    public void setChangeCallBack(ChangeCallBack callBack){
        this.callBack=callBack;
    }
    /**
     * The views already exist because every constructor runs init. Values other than 1 or 2 are
     * stored but leave the button text as inflated.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 2) {
            changeButton.setText(getResources().getString(R.string.task_card_change_decrease));
        }else {
            if (mode == 1) {
                changeButton.setText(getResources().getString(R.string.task_card_changer_increase));
            }
        }
    }

    public ChangeDifficultyDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public ChangeDifficultyDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChangeDifficultyDialog(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        // Views must be found before listeners are attached, or the button fields would still be
        // null.
        initViews();
        bindClickListeners();
    }
    public void bindClickListeners() {
        changeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts before the callback runs, whatever the callback then does.
                submitDifficultyChange();
                if(callBack!=null){
                    callBack.click(view);
                }
            }
        });
        ignoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callBack!=null){
                    callBack.click(view);
                }
            }
        });
    }

    public void initViews() {
        // attachToRoot true makes this FrameLayout the parent, so the findViewById calls below
        // search the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_difficulty,this,true);
        titleView=findViewById(R.id.change_difficulty_title);
        changeButton=findViewById(R.id.change_difficulty_change_view);
        ignoreButton=findViewById(R.id.change_difficulty_change_ignore);
    }

    public void submitDifficultyChange() {
        PostAdjustLevelTask task=new PostAdjustLevelTask(mode);
        task.doJsonRequest(2, getContext(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Posted only when the response listener fires.
                EventBus.getDefault().post(new TaskCardEvent(3));
            }
        });
        // Shown right after the request is started, before any response arrives.
        ToastUtils.showShortToast(getContext(), R.string.task_card_have_change);
    }
}
