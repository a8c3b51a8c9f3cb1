/*
 * Shows a bottom sheet where the user rates a task from 1 (too easy) to 7 (too hard) by tapping
 * one of seven icons. init runs in order: setupWindow sets the content view and sizes the window,
 * bindViews finds the views and sets the title from completed, and setClickListeners wires them.
 * The first tap marks its icon selected and locks out further picks. 600 ms later the dialog
 * closes and the level goes to the ChooseDifficultyCallBack. The close button dismisses the dialog
 * without a level.
 */
package net.tortara.runtopia.app.home.taskCard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;

public class ChooseDifficultyDialog extends Dialog {

    /**
     * Assigned only by the first constructor.
     */
    public Context context;
    public static final String EASY_TIME_KEY = "easytime";
    public ImageView tooEasyIcon;
    public ImageView easy1Icon;
    public ImageView easy2Icon;
    public ImageView okIcon;
    public ImageView hard1Icon;
    public ImageView hard2Icon;
    public ImageView tooHardIcon;
    /**
     * Read by bindViews during construction, so it must be assigned before init. The second
     * constructor leaves it false, which gives the uncompleted title.
     */
    public boolean completed;
    public TextView titleView;
    public View closeButton;
    public ChooseDifficultyCallBack callBack;
    /**
     * Set by the first pick and never reset, so one dialog instance accepts only one choice.
     */
    public boolean selectionMade;

    public ChooseDifficultyDialog(@NonNull Context context, boolean completed) {
        super(context, R.style.dialog);
        this.context = context;
        this.completed = completed;
        init();
    }

    /**
     * Uses the given theme. Here context stays null and completed stays false.
     */
    public ChooseDifficultyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    public void init() {
        setupWindow();
        bindViews();
        setClickListeners();
    }

     private void bindViews(){
         tooEasyIcon = findViewById(R.id.task_card_too_easy);
         easy1Icon = findViewById(R.id.task_card_easy1);
         easy2Icon = findViewById(R.id.task_card_easy2);
         okIcon = findViewById(R.id.task_card_ok);
         hard1Icon = findViewById(R.id.task_card_hard1);
         hard2Icon = findViewById(R.id.task_card_hard2);
         tooHardIcon = findViewById(R.id.task_card_too_hard);
         closeButton = findViewById(R.id.task_card_detail_close);
         titleView = findViewById(R.id.task_card_choose_difficulty_title);

         if(completed){
             titleView.setText(R.string.task_completed);
         }else {
             titleView.setText(R.string.task_uncompleted);
         }
     }
    private void setupWindow(){
        // The content view comes first so the findViewById calls in bindViews can find the icons.
        setContentView(R.layout.dialog_choose_difficulty);
        Window window = getWindow();
        // Bottom-left gravity with full screen width, wrap-content height and zero offsets makes
        // the window span the bottom edge. The slide style sets its window animations.
        window.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        window.setWindowAnimations(R.style.slide_dialog);
        // Both a tap outside and the back key cancel the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = CommonUtil.getScreenWidth(getContext());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        params.y = 0;
        window.setAttributes(params);
    }

    private void setClickListeners(){
        // Icon order maps to levels: too easy is 1, easy1 is 2, easy2 is 3, ok is 4, hard1 is 5,
        // hard2 is 6 and too hard is 7.
        tooEasyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTooEasy();
            }
        });
        easy1Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLevel(easy1Icon,2);
            }
        });
        easy2Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLevel(easy2Icon,3);
            }
        });
        okIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLevel(okIcon,4);
            }
        });
        hard1Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLevel(hard1Icon,5);
            }
        });
        hard2Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLevel(hard2Icon,6);
            }
        });
        tooHardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTooHard();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void submitTooEasy() {
        if(!selectionMade){
            selectionMade = true;
            tooEasyIcon.setSelected(true);
            // The delay is posted on okIcon and runs on the UI thread after 600 ms, which lets the
            // selected state show before the dialog closes. The dialog is dismissed first, then
            // the callback gets level 1.
            okIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    if(callBack!=null){
                        callBack.showChangeDifficulty(1);
                    }
                }
            },600);
        }
    }


    private void submitTooHard() {
        if(!selectionMade){
            selectionMade=true;
            tooHardIcon.setSelected(true);
            okIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    if(callBack!=null){
                        // Same flow as submitTooEasy, but with level 7.
                        callBack.showChangeDifficulty(7);
                    }
                }
            },600);
        }
    }

    /**
     * Shared path for levels 2 to 6. level is final so the delayed Runnable can read it.
     */
    private void submitLevel(ImageView selectedIcon, final int level) {
        if(!selectionMade){
            selectionMade = true;
            selectedIcon.setSelected(true);
            okIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    if(callBack!=null){
                        callBack.showChangeDifficulty(level);
                    }
                }
            },600);
        }
    }
    private int getStoredEasyTime() {
        return (int) SharePreUtil.getInstance(getContext()).getLong(EASY_TIME_KEY);
    }

    private void updateEasyTime(boolean reset) {
        if (reset) {
            int time = getStoredEasyTime() + 1;
            if (time >= 3) {
                SharePreUtil.getInstance(getContext()).setLong(EASY_TIME_KEY, 0);
            } else {
                SharePreUtil.getInstance(getContext()).setLong(EASY_TIME_KEY, time);
            }
        } else {
            SharePreUtil.getInstance(getContext()).setLong(EASY_TIME_KEY, 0);
        }

    }
    /**
     * The callback is read when the delay ends, so if it is still unset then, the pick is dropped
     * after dismiss.
     */
    public void setCallBack(ChooseDifficultyCallBack callBack){
        this.callBack=callBack;
    }

    public interface ChooseDifficultyCallBack{
        void showChangeDifficulty(int level);
    }
}
