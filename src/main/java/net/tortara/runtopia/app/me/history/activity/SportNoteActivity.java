/*
 * Shows and edits the note attached to one finished sport record: a photo, a mood, a place and up
 * to 1000 characters of text. onCreate binds the views and calls init, which reads the HistoryList
 * from the intent, sizes the views, attaches listeners, then loads the diary. It first looks in
 * the local LitePal table by start time and, when none is found and the network is up, asks the
 * server on a background thread. The fields mood, place, moodPic, moodDesc and imagePath hold the
 * current edits; the dialogs, the camera result and populateViews write them, and saveDiary copies
 * them into the diary on every onPause. Picking a photo runs storage and then camera permission
 * checks before the camera screen opens.
 */
package net.tortara.runtopia.app.me.history.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.manager.SoftKeyboardStateWatcher;
import net.tortara.runtopia.app.me.history.adapter.ExpressionAdapter;
import net.tortara.runtopia.app.me.history.dialog.SportExpressionDialog;
import net.tortara.runtopia.app.me.history.event.UpdateSportNoteEvent;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.app.sports.service.SportManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.sport.GetSportNoteTask;
import net.tortara.runtopia.lib.model.SportsDairy;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 历史记录 笔记页
 *
 */

@RuntimePermissions
public class SportNoteActivity extends BaseCompatActivity {
    /**
     * Extra key under which callers pass the Serializable HistoryList that init reads.
     */
    public static final String HISTORY_KEY = "sport_note_history";

    @Bind(R.id.sport_note_image_container) public View imageContainer;
    @Bind(R.id.sport_note_image) public ImageView noteImage;
    @Bind(R.id.sport_note_image_select_icon) public ImageView imageSelectIcon;
    @Bind(R.id.sport_note_mood_button) public View moodButton;
    @Bind(R.id.sport_note_mood_text) public TextView moodText;
    @Bind(R.id.sport_note_road_button) public View roadButton;
    @Bind(R.id.sport_note_road_text) public TextView roadText;
    @Bind(R.id.sport_note_edit_text) public EmojiconEditText editText;

    @Bind(R.id.sport_note_toolbar) public CustomEmojiToolView emojiToolView;

    @Bind(R.id.sport_note_line) public View divider; //分割线
    @Bind(R.id.sport_note_edit_click) public View editClick; //用于编辑
    @Bind(R.id.sport_note_mood_image) public ImageView moodImage;
    @Bind(R.id.sport_note_road_image) public ImageView roadImage;
    @Bind(R.id.toolbar) public Toolbar toolbar;
    @Bind(R.id.sport_note_button_container) public View buttonContainer;
    @Bind(R.id.base_content) public FrameLayout baseContent;
    @Bind(R.id.show_content) public View showContent;

    /**
     * historyList identifies the record; its start time is the key used for the local query, the
     * server request and the saved diary.
     */
    public HistoryList historyList;
    public SportsDairy diary;
    public String imagePath;

    /**
     * 1 to 5 select a built-in expression, 0 selects none, and any other value means a network
     * picture described by moodPic and moodDesc.
     */
    public int mood = 1; //表情id
    /**
     * 1 to 5 select a built-in scene icon in populateViews.
     */
    public int place = 1; //跑道id
    public String moodPic;
    public String moodDesc;

    /**
     * The image area is made as tall as the screen is wide, so it is square. Both values are read
     * once, when the class loads.
     */
    public static final int imageHeight = MyApplication.getInstance().getScreenWidth();
    public static final int screenHeight = MyApplication.getInstance().getScreenHeight();
    /**
     * Upper limit enforced by the text watcher in initView and shown as the remaining count in the
     * emoji tool.
     */
    public static final int MAX_TEXT_LENGTH = 1000;
    /**
     * Passed to the camera screen and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_CAMERA = 12;

    /**
     * Starts the storage permission flow through the generated dispatcher class; selectImage is
     * its only caller in this class.
     */
    private void requestStoragePermission() {
        SportNoteActivityPermissionsDispatcher.readExternalStorageWithPermissionCheck(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_sport_note_activity);
        // Must follow setContentView so the ids exist; it fills every @Bind field, which init and
        // all later methods use.
        ButterKnife.bind(this);
        this.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause stores the edits locally whenever the screen is left or sent to
        // the background.
        this.saveDiary();
    }

    public void init() {
        this.historyList = (HistoryList) this.getIntent().getSerializableExtra(HISTORY_KEY);
        // finish() does not stop this method, so the rest of init still runs; initData then
        // returns early because historyList is null.
        if (this.historyList == null) this.finish();
        // A blank diary with no start time lets initData tell that nothing was found locally,
        // which is what starts the server request.
        this.diary = new SportsDairy();
        this.initView();
        this.setupListeners();
        // Runs after initView and setupListeners so the views it fills are already sized and
        // wired.
        this.initData();
        this.setupSoftKeyboardWatcher();
    }

    public void initData() {
        if (historyList == null) return;

        Logger.debug("history", "get diary");
        // LitePal query on the start_time column; only the first match is used.
        List<SportsDairy> diaries = DataSupport.where("start_time = ?", historyList.getStart_time()).find(SportsDairy.class);
        if (diaries != null && diaries.size() > 0) {
            diary = diaries.get(0);
            Logger.debug("history", "get diary mSportDairy=" + diary.getPic_jpeg());

            this.populateViews();
        }

        //没有diary
        if ((diary == null || TextUtils.isEmpty(diary.getStart_time())) && NetUtil.isNetworkConnected(this)) {
            this.showProgreessDialog("", true);
            // The request is started on a new thread. Each callback posts its view work through
            // imageContainer so that it runs on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GetSportNoteTask getSportNoteTask = new GetSportNoteTask(historyList.getStart_time());
                    getSportNoteTask.doJsonRequest(Request.Method.GET, SportNoteActivity.this, SportsDairy.class, new ICallBack() {
                        @Override
                        public <T> void onDataError(T data, String type) {
                            imageContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                }
                            });
                        }

                        @Override
                        public <T> void onSuccess(T data, String type) {
                            // The diary is replaced before the post, so populateViews reads the
                            // server copy. A null result leaves diary null, and populateViews then
                            // shows the empty image state.
                            diary = (SportsDairy) data;
                            imageContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    populateViews();
                                }
                            });

                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            imageContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                }
                            });
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Copies the diary into the views and into the mood and place fields, then rebuilds the mood
     * dialog. For example, mood 3 shows entry 2 of the built-in icon and label arrays, mood 0
     * leaves the mood views unchanged, and mood 7 loads getMood_pic with Glide.
     */
    public void populateViews() {
        if (diary != null) {
            this.setImagePath(diary.getPic_jpeg());
            // An empty stored note leaves the text box unchanged.
            if (!TextUtils.isEmpty(diary.getNote())) editText.setText(diary.getNote());
            mood = diary.getMood();
            place = diary.getPlace();
            if (diary.getMood() > 0 && diary.getMood() <= 5) {
                //内置的表情
                moodImage.setImageResource(SportExpressionDialog.EMOJI_SELECTED_ICONS[diary.getMood() - 1]);
                moodText.setText(SportExpressionDialog.EXPRESSION_LABELS[diary.getMood() - 1]);
            } else if (diary.getMood() == 0) {
            } else {
                //网络图片表情
                Glide.with(this).load(diary.getMood_pic()).into(moodImage);
                moodText.setText(diary.getMood_desc());
                // moodPic and moodDesc are set only for network moods; saveDiary writes them back
                // as they are.
                moodPic = diary.getMood_pic();
                moodDesc = diary.getMood_desc();
            }
            if (diary.getPlace() > 0 && diary.getPlace() <= 5) {
                //内置的跑道
                roadImage.setImageResource(SportExpressionDialog.SCENE_SELECTED_ICONS[diary.getPlace() - 1]);
            } else {
                // Place 0 means none chosen and shows the second built-in scene icon. Other places
                // have no built-in icon and show it too.
                if (diary.getPlace() == 0) roadImage.setImageResource(SportExpressionDialog.SCENE_SELECTED_ICONS[1]);
                else roadImage.setImageResource(SportExpressionDialog.SCENE_SELECTED_ICONS[1]);
            }
        } else {
            // With no diary the camera icon is centred and a tap on the image starts photo
            // selection.
            this.setImagePath(null);
        }

        // The dialog is rebuilt here so that it starts from the mood just loaded.
        this.setupMoodDialog();
    }

    /**
     * Created only in setupMoodDialog and reused for every tap on the mood button.
     */
    public SportExpressionDialog expressionDialog;

    public void setupListeners() {
        moodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = 1;
                // Mode is 1 when the diary mood is 0 to 5, otherwise 0. A mood of 0 therefore
                // gives mode 1 here but mode 0 in setupMoodDialog.
                if(diary == null || diary.getMood() < 0 || diary.getMood() >= 6) mode = 0;
                // Stays null until populateViews has run; until then a tap does nothing.
                if (expressionDialog == null) return;
                expressionDialog.resetMode(mode);
                expressionDialog.setAdvertiseEnabled(false);
                expressionDialog.show();
            }
        });

        roadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = 3;
                // A sports type of 1 opens the place dialog in mode 4; every other record, or no
                // record, uses mode 3.
                if (historyList != null && historyList.getSports_type() == 1) mode = 4;
                // Unlike the mood dialog, a new place dialog is built on every tap, preselected
                // with the current place.
                SportExpressionDialog dialog = new SportExpressionDialog(SportNoteActivity.this, mode);
                dialog.setCallback(new ExpressionAdapter.Callback() {
                    @Override
                    public void callBack(int selectedPlace, String picUrl, int resId, String text) {
                        // Only the field changes here; the diary gets the new place in saveDiary.
                        place = selectedPlace;
                        trackAction("运动历史日志", "跑道", String.valueOf(place));
                        if (TextUtils.isEmpty(picUrl)) {
                            //内置的跑道
                            Glide.with(SportNoteActivity.this).load(Integer.valueOf(resId)).into(roadImage);
                        } else {
                            //网络图片跑道
                            Glide.with(SportNoteActivity.this).load(picUrl).into(roadImage);
                        }
                    }
                });
                dialog.setSelected(place);
                dialog.show();
            }
        });

        // editClick lies over the text box while editing is off. A tap removes it, shows the emoji
        // tool and focuses the text with the cursor at the end.
        editClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editClick.setVisibility(View.GONE);
                editText.setCursorVisible(true);
                emojiToolView.setVisibility(View.VISIBLE);
                editText.requestFocus();
                editText.setSelection(0);
                editText.setSelection(editText.getText().toString().length());//将光标移至尾段
                // CommonUtil.setEditTextFocus is the last step, after the text box already has
                // focus and its cursor is at the end.
                CommonUtil.setEditTextFocus(editText);
            }
        });

        imageSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
    }

    /**
     * Mode 0 is used when there is no diary or its mood lies outside 1 to 5; otherwise mode 1. The
     * current mood field is passed as the starting selection.
     */
    public void setupMoodDialog() {
        int mode = 1;
        if (diary == null) mode = 0;
        else {
            if (diary.getMood() <= 0 || diary.getMood() >= 6) mode = 0;
        }

        expressionDialog = new SportExpressionDialog(this, mode, mood);
        expressionDialog.setCallback(new ExpressionAdapter.Callback() {
            @Override
            public void callBack(int selectedMood, String picUrl, int resId, String text) {
                // Stores the choice in the fields saveDiary reads. A first note has no diary yet
                // (the server had none); saveDiary makes it.
                mood = selectedMood;
                moodDesc = text;
                if (diary != null) diary.setMood(mood);
                trackAction("运动历史日志", "表情", String.valueOf(mood));
                if (TextUtils.isEmpty(picUrl)) {
                    //内置的表情
                    Glide.with(SportNoteActivity.this).load(Integer.valueOf(resId)).into(moodImage);
                } else {
                    //网络图片表情
                    Glide.with(SportNoteActivity.this).load(picUrl).into(moodImage);
                    // Picking a built-in mood after a network one leaves the previous moodPic in
                    // place, and saveDiary stores it with the diary.
                    moodPic = picUrl;
                }
                moodText.setText(text);
            }
        });
    }

    /**
     * Reads the platform's status_bar_height dimension by name; it returns 0 when that resource is
     * not found.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The watcher observes base_content. Only the keyboard closing has an effect, and it hides the
     * emoji tool. The watcher is not stored in a field.
     */
    public void setupSoftKeyboardWatcher() {
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.base_content));
        softKeyboardStateWatcher.addListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                emojiToolView.hideTool();
            }
        });
    }

    public void initView() {
        // The toolbar's back action first closes an open emoji tool and finishes only when the
        // tool is hidden, the same as onBackPressed.
        this.initActionBar("Note", "", toolbar, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiToolView != null && emojiToolView.isShown()) {
                    emojiToolView.hideTool();
                } else {
                    SportNoteActivity.this.finish();
                }
            }
        });
        this.setActionBarColor(R.color.white);

        //高度
        ViewGroup.LayoutParams imageLayoutParams = imageContainer.getLayoutParams();
        imageLayoutParams.height = imageHeight;
        imageContainer.setLayoutParams(imageLayoutParams);

        //布局完成后计算输入框高度，单位是像素
        imageContainer.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
                // Posting waits for layout so that the measured heights are real. Example: a 1920
                // high, 1080 wide screen with a 150 button bar, a 168 toolbar, a 72 status bar and
                // a 2 divider gives 1920 − 1080 − 150 − 168 − 72 − 2 = 448 px.
                int height = screenHeight - imageHeight - buttonContainer.getHeight() - toolbar.getHeight();
                height = height - getStatusBarHeight(SportNoteActivity.this) - divider.getHeight();
                layoutParams.height = height;
                editText.setLayoutParams(layoutParams);

                // editClick gets the same height so that it covers the whole text box.
                ViewGroup.LayoutParams layoutParams1 = editClick.getLayoutParams();
                layoutParams1.height = height;
                editClick.setLayoutParams(layoutParams1);
            }
        });

        //初始化emoji工具
        emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment emojiFragment) {
                // Skips the fragment transaction once isActDestoryed is set;
                // commitAllowingStateLoss avoids the exception a commit raises after the state has
                // been saved.
                if (isActDestoryed) return;
                getSupportFragmentManager().beginTransaction().add(R.id.emojicons, emojiFragment).commitAllowingStateLoss();
            }
        });

        emojiToolView.setEmojiEditText(editText);
        emojiToolView.setTagBtVisibility(View.GONE);
        emojiToolView.setLocateBtVisibility(View.GONE);
        emojiToolView.blockFocusTrigger();
        emojiToolView.setBackKeyToGoneToolView(true);
        // Both the send mode and the starting remaining count use the 1000 character limit; the
        // watcher below keeps the count current.
        emojiToolView.setSendMode(MAX_TEXT_LENGTH);
        emojiToolView.setRestCharCount(MAX_TEXT_LENGTH);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Longer text is cut back to 1000 characters. The setText call fires this watcher
                // again with length 1000, which sets the remaining count to 0. For example,
                // pasting to 1010 characters ends with 1000 characters and a count of 0.
                int aLength = editText.getText().length();
                if (aLength > MAX_TEXT_LENGTH) {
                    editText.setText(editText.getText().toString().substring(0, MAX_TEXT_LENGTH));
                    return;
                }
                emojiToolView.setRestCharCount(MAX_TEXT_LENGTH - aLength);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Shows the cursor and removes the tap overlay while the tool is visible, and does the
        // reverse when it hides.
        emojiToolView.setShowListener(new CustomEmojiToolView.ShowListener() {
            @Override
            public void show(boolean bShow) {
                if (bShow) {
                    editText.setCursorVisible(true);
                    editClick.setVisibility(View.GONE);
                } else {
                    editText.setCursorVisible(false);
                    editClick.setVisibility(View.VISIBLE);
                }
            }
        });

        roadText.setText(R.string.road_desc);
        setEmojiToolVisible(false);
    }

    public void setEmojiToolVisible(boolean visible) {
        if (visible) {
            showEmojiTool();
        } else {
            hideEmojiTool();
        }
    }

    public void showEmojiTool() {
    }

    public void hideEmojiTool() {

    }

    /**
     * Reached from the select icon and, when there is no photo, from a tap on the image itself.
     */
    public void selectImage() {
        this.requestStoragePermission();
    }

    /**
     * A non-empty path moves the select icon to the bottom-right corner with margins, loads the
     * image and makes a tap open the full-screen viewer. A null or empty path centres the camera
     * icon and makes a tap start photo selection.
     */
    public void setImagePath(String path) {
        //设置图片背景区域
        this.imagePath = path;
        if (path != null && path.length() > 0) {
            int margin = (int) getResources().getDimension(R.dimen.sport_history_detail_camera_margin);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(margin, margin, margin, margin);

            imageSelectIcon.setLayoutParams(layoutParams);
            CommonUtil.loadImageWithLoader(noteImage, path);
            noteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] position = new int[2];
                    noteImage.getLocationOnScreen(position);

                    String[] path;
                    // When the saved picture is a remote http URL and the current path still
                    // equals its small version, the viewer gets both the small and the full URL.
                    // Otherwise it gets only the current path.
                    if (diary != null
                            && diary.getPic_jpeg() != null
                            && diary.getPic_jpeg().trim().length() > 0
                            && diary.getPic_jpeg().startsWith("http")
                            && getImagePath(SportNoteActivity.this).equalsIgnoreCase(diary.getPic_jpeg_small())
                            ) {
                        //胶片没有更新
                        path = new String[]{diary.getPic_jpeg_small(), diary.getPic_jpeg()};
                    } else {
                        path = new String[]{getImagePath(SportNoteActivity.this)};
                    }
                    ShowImageActivity.startForShare(SportNoteActivity.this, path, false,
                            position[0], position[1], noteImage.getMeasuredWidth(), noteImage.getMeasuredHeight(), true);
                }
            });
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageSelectIcon.setLayoutParams(layoutParams);
            imageSelectIcon.setImageResource(R.drawable.btn_blast_camera_selector);
            noteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage();
                }
            });
        }
    }

    /**
     * Writes the current edits into the diary and stores it locally. A diary that the server
     * returned as null is created here from the record's start time.
     */
    public void saveDiary() {
        if (diary == null) {
            diary = new SportsDairy();
            diary.setStart_time(historyList.getStart_time());
        }
        diary.setMood(mood);
        diary.setPlace(place);
        // Without the text view, the method returns after setting mood and place on the diary, and
        // nothing is stored.
        if (editText == null) return;
        // The note is written when it is empty or contains non-blank text. For example, "" clears
        // the saved note, while "   " (length 3, trimmed length 0) keeps the previous note.
        if (editText.getText().toString().length() <= 0 || editText.getText().toString().trim().length() != 0) {
            diary.setNote(editText.getText().toString());
        }
        diary.setMood_desc(moodDesc);
        diary.setMood_pic(moodPic);
        // isUpload is set to 0 on every save, whatever changed.
        diary.setIsUpload(0);
        // Only a local path replaces both picture fields. A server URL loaded by populateViews is
        // therefore never written back over itself.
        if ((imagePath != null) && !imagePath.startsWith("http")) {
            //添加了本地胶片才保存
            diary.setPic_jpeg_small(imagePath);
            diary.setPic_jpeg(imagePath);
        }
        if (TextUtils.isEmpty(diary.getStart_time())) diary.setStart_time(historyList.getStart_time());

        SportManager.saveDiaryLocal(diary);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the generated dispatcher, which calls the annotated handlers
        // below.
        SportNoteActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Checks the storage permission again itself. Without it, the storage permission dialog is
     * shown. With it, the camera permission check starts through the dispatcher.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void openGallery() {
        Log.e("SportNote", "---拿到了存储权限");
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
            return;
        }
        SportNoteActivityPermissionsDispatcher.showCameraWithPermissionCheck(this);
    }

    /**
     * Checks the camera permission again, then opens the camera screen with parameters built from
     * historyList; the result comes back under REQUEST_CODE_CAMERA.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCamera() {
        Log.e("SportNote", "---已有权限 开启摄像头");
        if (!PermissionUtils.hasPermission(Manifest.permission.CAMERA)) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
            return;
        }

        NewCameraActivity.startCameraActivity(this, REQUEST_CODE_CAMERA, CameraParamFactory.createFromHistory(historyList));
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showRationaleForCamera(PermissionRequest request) {
        Log.e("SportNote", "---申请弹框");
        // Proceeds at once, so the system prompt appears without any explanation screen of its
        // own.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void showDeniedForCamera() {
        Log.e("SportNote", "---用户拒绝给拍照的权限");
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void showNeverAskForCamera() {
        Log.e("SportNote", "---用户勾选了不再提醒");
        // Once the user has blocked the prompt, only the dialog from DialogUtil is shown; the
        // camera does not open.
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showRationaleForStorage(final PermissionRequest request) {
        Log.e("SportNote", "---申请弹框");
        request.proceed();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showDeniedForStorage() {
        Log.e("SportNote", "---用户拒绝给拍照的权限");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showNeverAskForStorage() {
        Log.e("SportNote", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_CODE_CAMERA == requestCode) {
            // Only result code 555 with a photo_url extra is handled; any other result leaves the
            // image unchanged.
            if (resultCode == 555) {
                //从拍照界面返回
                this.setImagePath(data.getStringExtra("photo_url"));
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open emoji tool absorbs the first back press; only the next one leaves the screen.
        if (emojiToolView != null && emojiToolView.isShown()) {
            emojiToolView.hideTool();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSportNote(UpdateSportNoteEvent event){
        int type = event.type;
        int expressionType = UpdateSportNoteEvent.TYPE_EXPRESSION;
    }

    /**
     * The static helpers below read or write fields of the instance passed in; each setter returns
     * the value it just stored.
     */
    public static int getMood2(SportNoteActivity sportNoteActivity) {
        return sportNoteActivity.mood;
    }

    public static int getPlace(SportNoteActivity sportNoteActivity) {
        return sportNoteActivity.place;
    }

    public static int setPlace(SportNoteActivity sportNoteActivity, int i) {
        sportNoteActivity.place = i;
        return sportNoteActivity.place;
    }

    public static HistoryList getHistoryList(SportNoteActivity sportNoteActivity) {
        return sportNoteActivity.historyList;
    }

    public static SportsDairy getDiary(SportNoteActivity sportNoteActivity) {
        return sportNoteActivity.diary;
    }

    public static SportsDairy setDiary(SportNoteActivity sportNoteActivity , SportsDairy diary) {
        sportNoteActivity.diary = diary;
        return sportNoteActivity.diary;
    }

    public static String getImagePath(SportNoteActivity sportNoteActivity) {
        return sportNoteActivity.imagePath;
    }

    public static String setMoodPic(SportNoteActivity sportNoteActivity,String pic) {
        sportNoteActivity.moodPic = pic;
        return sportNoteActivity.moodPic;
    }

    public static String setMoodDesc(SportNoteActivity sportNoteActivity,String des) {
        sportNoteActivity.moodDesc = des;
        return sportNoteActivity.moodDesc;
    }

    public static SportExpressionDialog getExpressionDialog(SportNoteActivity sportNoteActivity) {
        return sportNoteActivity.expressionDialog;
    }

    public static int getImageHeight() {
        return imageHeight;
    }

    public static  int getScreenHeight() {
        return screenHeight;
    }

    public static int setMood2(SportNoteActivity sportNoteActivity,int mood) {
        sportNoteActivity.mood = mood;
        return sportNoteActivity.mood;
    }

    /**
     * Delegates to the private instance method, so callers outside the class can get the status
     * bar height.
     */
    public static int getStatusBarHeight(SportNoteActivity sportNoteActivity,Context context) {
        return sportNoteActivity.getStatusBarHeight(context);
    }

}
