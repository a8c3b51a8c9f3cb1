/*
 * Screen where the user picks a feedback type, writes text and may attach photos, then sends it as
 * a Feedback. The toolbar's text action is enabled only while a type is selected and the text is
 * non-empty. Tapping it runs a chain: uploadPhotosThenSubmit compresses the attached images,
 * uploadPhotos uploads them one by one and collects their remote URLs in picPaths, and
 * postFeedback sends the feedback. On success it marks matching stored rows as uploaded, closes
 * the screen and opens MyFeedbackActivity. Photos are added from FeedbackAlbumActivity results and
 * removed by preview-delete events.
 */
package net.tortara.runtopia.app.user.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.common.ImgPreviewActivity;
import net.tortara.runtopia.app.common.upload.UploadApi;
import net.tortara.runtopia.app.manager.SoftKeyboardStateWatcher;
import net.tortara.runtopia.app.user.net.FeedBackApi;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.model.bean.RemoteImageBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.KeyboardUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.Feedback;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseActivityFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.widget.AutoPlusLayout;
import net.tortara.runtopia.lib.widget.FeedBackTypeLayout;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PostFeedbackActivity extends BaseActivityFragment {

    @Bind(R.id.post_feedback_container)
    public LinearLayout layoutRoot;
    @Bind(R.id.eet_feedback)
    public EmojiconEditText feedbackEditText;
    @Bind(R.id.autolayout)
    public AutoPlusLayout photoLayout;
    @Bind(R.id.fbt_layout)
    public FeedBackTypeLayout feedBackTypeLayout;
    @Bind(R.id.common__tool_bar)
    public Toolbar commonToolBar;

    /**
     * Read from the routeIdExtra extra and sent as the feedback's route id. It is 0 when the extra
     * is absent.
     */
    public long routeId; //routeId
    public int feedbackType; //反馈类型
    public int screenWidth;
    public int thumbnailSize;
    /**
     * Remote URLs of the uploaded photos, in upload order. They are joined with spaces into the
     * feedback's pic field.
     */
    public List<String> picPaths = new ArrayList<>();

    /**
     * Passed to FeedbackAlbumActivity. onActivityResult only handles results that carry this code.
     */
    public final int requestCodeAlbum = 1004;

    /**
     * Extra keys written by the start helpers below and read back in initIntent.
     */
    public static String routeIdExtra = "ROUTID";
    public static String typeExtra = "TYPE";

    /**
     * Entry point of a submit. With no attached paths it posts straight away. Otherwise it shows a
     * progress dialog and compresses every path into the app's "compress" subdirectory. Once as
     * many compressed files have arrived as there were paths, it starts the sequential upload at
     * index 0. A compression error dismisses the dialog and ends the submit.
     */
    private void uploadPhotosThenSubmit() {
        final ArrayList<String> paths = photoLayout.getPathArray();
        if (paths.size() > 0) {
            // Clearing first stops URLs left by an earlier, failed attempt from counting toward
            // the completion check in uploadPhotos or being sent again.
            picPaths.clear();
            showProgreessDialog(getResources().getString(R.string.feed_comments_loading), true);
            // Holds the compressed files in the order onSuccess delivers them. uploadPhotos
            // uploads them in that same order.
            final List<File> compressPaths = new ArrayList<>();
            Luban.with(this)
                    .load(paths)
                    .setTargetDir(FilePathConstants.getAppFileSubDir(this, "compress"))
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Returns false for empty paths, which tells Luban not to compress
                            // them.
                            return !TextUtils.isEmpty(path);
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            compressPaths.add(file);
                            // Completion is found by count. With 3 paths, the upload starts on the
                            // third onSuccess. If a compression fails, the count never reaches
                            // paths.size(), so no upload starts.
                            if (compressPaths.size() == paths.size()) {
                                uploadPhotos(compressPaths, 0);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();
                        }
                    }).launch();
        } else {
            picPaths.clear();
            postFeedback();
        }
    }

    /**
     * Uploads compressPaths[i]. On success it appends the returned URL to picPaths, then either
     * posts the feedback or calls itself with i + 1, so only one upload runs at a time. Example
     * with 2 files: file 0 uploads and picPaths has size 1, which is not 2, so file 1 uploads;
     * size becomes 2, so postFeedback runs. Any failure shows a toast, dismisses the dialog and
     * ends the chain.
     */
    private void uploadPhotos(List<File> compressPaths, int i) {
        File file = compressPaths.get(i);
        // A null or non-existent file makes the call return without uploading or moving on to the
        // next index.
        if (file != null && file.exists()) {
            UploadApi.uploadImage(file, new RespCallback<RemoteImageBean>() {
                @Override
                public void onSuccess(String requestType, RemoteImageBean remoteImageBean, String desc) {
                    // A success with no image bean is handled the same way as a failed upload.
                    if (remoteImageBean == null) {
                        ToastUtils.showToastText(PostFeedbackActivity.this, getString(R.string.modify_avatar_fail));
                        dismissProgressDialog();
                        return;
                    }
                    picPaths.add(remoteImageBean.getRaw_jpeg_picture_url());
                    // picPaths was cleared before compression began, so its size equals the number
                    // of files uploaded in this submit.
                    if (picPaths.size() == compressPaths.size()) {
                        postFeedback();
                    } else  {
                        uploadPhotos(compressPaths, i + 1);
                    }
                }

                @Override
                public void onDataError(String requestType, Object o, String desc) {
                    ToastUtils.showToastText(PostFeedbackActivity.this, getString(R.string.modify_avatar_fail));
                    dismissProgressDialog();
                }

                @Override
                public void onError(RetrofitError error) {
                    ToastUtils.showToastText(PostFeedbackActivity.this, getString(R.string.modify_avatar_fail));
                    dismissProgressDialog();
                }
            });
        }
    }



    /**
     * Builds the Feedback from the trimmed text, routeId and the type currently selected in
     * feedBackTypeLayout. pic is set only when at least one URL exists. Each URL is appended with
     * a trailing space and the result is trimmed, so ["a", "b"] becomes "a b".
     */
    private void postFeedback() {
        final Feedback feedback = new Feedback();
        feedback.setContent(feedbackEditText.getText().toString().trim());
        feedback.setRoute_id(routeId);
        feedback.setType(feedBackTypeLayout.getType());
        if (picPaths.size() != 0) {
            StringBuilder stringBuffer = new StringBuilder();
            for (int i = 0; i < picPaths.size(); i++) {
                stringBuffer.append(picPaths.get(i) + " ");
            }
            feedback.setPic(stringBuffer.toString().trim());
        }
        FeedBackApi.submitFeedback(this, feedback, new RespCallback<ResponseBody>() {
            @Override
            public void onSuccess(String requestType, ResponseBody o, String desc) {
                // Marks as uploaded every stored Feedback row whose create_time equals this
                // object's create_time. This object was built here and never saved.
                ContentValues cv = new ContentValues();
                cv.put("isUpload", 1);
                DataSupport.updateAll(Feedback.class, cv, "create_time=" + feedback.getCreate_time());
                dismissProgressDialog();
                ToastUtils.showToastFromRes(PostFeedbackActivity.this, R.string.post_feedback_success_info);
                // Finishes this screen, then opens the feedback list, passing this class's name as
                // the caller.
                PostFeedbackActivity.this.finish();
                MyFeedbackActivity.startActivity(PostFeedbackActivity.this, PostFeedbackActivity.class.getName());
            }

            @Override
            public void onDataError(String requestType, Object o, String desc) {
                ToastUtils.showToastText(PostFeedbackActivity.this, getString(R.string.modify_avatar_fail));
                dismissProgressDialog();
            }

            @Override
            public void onError(RetrofitError error) {
                ToastUtils.showToastText(PostFeedbackActivity.this, getString(R.string.modify_avatar_fail));
                dismissProgressDialog();
            }
        });
    }


    /**
     * The toolbar gets a title and a right-hand text action that starts the submit. Its left icon
     * is replaced with a close image.
     */
    private void setupActionBar() {
        initActionBar(getString(R.string.feed_back), getString(R.string.activity_post_feedback_submit_action_text), commonToolBar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPhotosThenSubmit();
            }
        });
        mcActionBar.showLeftImageRes(R.drawable.btn_close_selector);
    }

    /**
     * Enabled only when a type is selected (getType() is not -1) and the text is non-empty. The
     * text is not trimmed, so text made only of spaces still enables the action. The text colour
     * follows the enabled state. This runs at creation, on every type click and after every text
     * change.
     */
    private void updateSubmitButton() {
        boolean enableBtn = false;
        if (feedBackTypeLayout.getType() != -1) {
            if (!TextUtils.isEmpty(feedbackEditText.getText().toString())) {
                enableBtn = true;
            }
        }
        mcActionBar.getRightTxtView().setEnabled(enableBtn);
        mcActionBar.getRightTxtView().setTextColor(enableBtn ? PostFeedbackActivity.this.getResources().getColor(R.color.c2b2c33) : PostFeedbackActivity.this.getResources().getColor(R.color.c757575));
    }

    private void initEvent() {
        photoLayout.setOnLayoutListener(new AutoPlusLayout.OnLayoutListener() {
            @Override
            public void onImageClick(ImageView imageView, int position) {
                // Passes all current photo paths, the tapped index, and the thumbnail's on-screen
                // position and measured size to the preview screen.
                int[] location = new int[2];
                imageView.getLocationOnScreen(location);
                ImgPreviewActivity.startPreview(PostFeedbackActivity.this, photoLayout.getPathArray(), position, true, location[0], location[1], imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
            }

            @Override
            public void onPlusClick() {
                FeedbackAlbumActivity.startForResult(PostFeedbackActivity.this, requestCodeAlbum);
            }
        });
        feedBackTypeLayout.setOnItemClickListerner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSubmitButton();
            }
        });
        new SoftKeyboardStateWatcher(layoutRoot).addListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardSize) {

            }

            @Override
            public void onSoftKeyboardClosed() {

            }
        });
        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
    }

    /**
     * Missing extras default to route 0 and type 0. A null intent leaves both fields at their
     * initial values.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            routeId = intent.getLongExtra(routeIdExtra, 0L);
            feedbackType = intent.getIntExtra(typeExtra, 0);
        }
    }

    private void initView() {
        screenWidth = CommonUtil.getScreenWidth(this);
        thumbnailSize = getResources().getDimensionPixelSize(R.dimen.common_180);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, PostFeedbackActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only album results with result code 555 add a photo. The image path arrives in the
        // "photo_url" extra.
        if (requestCodeAlbum == requestCode) {
            if (resultCode == 555) {
                String mImgUrl = data.getStringExtra("photo_url");
                photoLayout.addImage(mImgUrl);
            }
        }
    }

    /**
     * ButterKnife.bind must run before any step that touches the bound views. updateSubmitButton
     * runs last, so the submit action starts out disabled until a type and text are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_feedback);
        ButterKnife.bind(this);
        MyApplication.getInstance();
        initIntent();
        setupActionBar();
        initView();
        initEvent();

        updateSubmitButton();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen is left.
        if (KeyboardUtil.isKeyboardActive(this)) {
            KeyboardUtil.hideKeyboard(this);
        }
    }


    /**
     * Opens the screen with a route id. The type extra is left out, so it reads as 0.
     */
    public static void startWithRouteId(Context context, long id) {
        Intent intent = new Intent(context, PostFeedbackActivity.class);
        intent.putExtra(routeIdExtra, id);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with both a route id and a type.
     */
    public static void startWithRouteIdAndType(Context context, long id, int type) {
        Intent intent = new Intent(context, PostFeedbackActivity.class);
        intent.putExtra(routeIdExtra, id);
        intent.putExtra(typeExtra, type);
        context.startActivity(intent);

    }

    /**
     * Delivered on the main thread. Removes the photo at the index that was deleted in the
     * preview.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviewDeleteEvent(ImgPreviewActivity.PreviewDeleteEvent event) {
        photoLayout.removeImageAt(event.getDeletedItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (event != null) {
            switch (event.getType()) {
                // Same dismiss, toast, finish and navigation as postFeedback's success path, but
                // without updating stored rows. Other event types are ignored.
                case 48: //反馈提交成功
                    dismissProgressDialog();
                    ToastUtils.showToastFromRes(this, R.string.post_feedback_success_info);
                    this.finish();
                    MyFeedbackActivity.startActivity(this, PostFeedbackActivity.class.getName());
                    break;
            }
        }
    }
}
