/*
 * Screen for writing and submitting one feedback message with at most one attached photo. The
 * photo path is kept in the application's shared string list: onCreate empties it,
 * onActivityResult copies the photo picked in the album screen into the image cache and stores the
 * copy's path as the only entry, and onResume draws that photo or a placeholder. The toolbar
 * submit action is enabled only while the text has non-blank content. Submitting saves the text
 * with the first path or null, then opens the feedback list. An emoji tool shares the text field
 * and is closed before Back leaves the screen.
 */
package net.tortara.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.tortara.R;
import net.tortara.manager.FeedbackManager;
import net.tortara.ui.BaseFragment;
import net.tortara.ui.MyApplication;
import net.tortara.ui.ShowImageActivity;
import net.tortara.ui.camera.util.ImageUtil;
import net.tortara.ui.history.SoftKeyboardStateWatcher;
import net.tortara.util.CommonUtil;
import net.tortara.util.FilePathConstants;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.common.CustomEmojiToolView;

public class PostFeedbackActivity extends BaseFragment {
    private static final String logTag = PostFeedbackActivity.class.getName();
    private ImageView photoView;
    private TextView imageDescText;
    private EmojiconEditText feedbackInput;
    private Toolbar toolbar;
    private int imageHeight;
    private int imageWidth;
    private File tempImageFile;
    private TextView editTipsText;
    /**
     * Request code for the album screen; onActivityResult acts only on this code together with
     * result code 555.
     */
    private final int photoRequestCode = 1004;

    @Override
    protected void onResume() {
        super.onResume();
        // The list is filled only through showImagePath, so a non-empty list means a photo is
        // attached. The first path is decoded scaled to the screen width and the common_180
        // height.
        ArrayList<String> imagesList = MyApplication.getStringList();
        if (imagesList != null && imagesList.size() > 0) {
            photoView.setImageDrawable(null);
            photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            Bitmap mBitmap = ImageUtil.decodeScaledBitmap(null, imagesList.get(0), imageWidth, imageHeight);
            // A file that cannot be decoded falls back to the take-photo placeholder.
            if (mBitmap == null) {
                photoView.setImageResource(R.drawable.feedback_take_photo_selector);
            } else {
                photoView.setImageBitmap(mBitmap);
            }
        } else {
            photoView.setImageResource(R.drawable.feedback_take_photo_selector);
            // Without a photo, the placeholder is shown as a common_80 square and the image hint
            // text is made visible.
            int dimensionPixelSize = this.getResources().getDimensionPixelSize(R.dimen.common_80);
            photoView.setLayoutParams(new LinearLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize));
            imageDescText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_feedback);
        // Clears any path left from an earlier visit so a new form starts without a photo.
        MyApplication.clearStringList();
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBarWithText(getString(R.string.feed_back), getString(R.string.activity_post_feedback_submit_action_text),
                toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> strImagesList = MyApplication.getStringList();
                        // Only the first stored path is sent; a null or empty list submits the
                        // text alone.
                        if (strImagesList == null || strImagesList.size() <= 0) {
                            FeedbackManager.saveFeedback(PostFeedbackActivity.this, feedbackInput.getText().toString(), null);
                        } else {
                            FeedbackManager.saveFeedback(PostFeedbackActivity.this, feedbackInput.getText().toString(), strImagesList.get(0));
                        }
                        ToastUtils.showToastRes(PostFeedbackActivity.this, R.string.post_feedback_success_info);


                        // The feedback list is opened right after this screen finishes, with this
                        // class name passed as its source.
                        finish();
                        MyFeedbackActivity.startFromSource(PostFeedbackActivity.this, PostFeedbackActivity.class.getName());
                    }
                }
        );

        editTipsText = (TextView) findViewById(R.id.mTvEditTips);
        // Starts with submit disabled because the field is empty at creation. This call needs
        // editTipsText and the toolbar to be set first.
        applyLocale();
        initViews();
    }

    /**
     * Disables and greys the toolbar's right text action and shows the edit tips. The text watcher
     * switches between this and createLoadingDialog.
     */
    private void applyLocale() {

        commonActionBar.getRightTxtView().setEnabled(false);
        commonActionBar.getRightTxtView().setTextColor(getResources().getColor(R.color.c757575));
        editTipsText.setVisibility(View.VISIBLE);
    }

    /**
     * Re-enables the submit action in the title colour and hides the tips.
     */
    private void createLoadingDialog() {
        commonActionBar.getRightTxtView().setEnabled(true);
        commonActionBar.getRightTxtView().setTextColor(getResources().getColor(R.color.mColorTitle));
        editTipsText.setVisibility(View.GONE);
    }

    private void initViews() {
        // Decoding bounds for the preview: full screen width by the common_180 height.
        imageWidth = CommonUtil.getScreenWidth((Context) this);
        imageHeight = this.getResources().getDimensionPixelSize(R.dimen.common_180);
        feedbackInput = (EmojiconEditText) findViewById(R.id.mEtInputFeedback);
        photoView = (ImageView) findViewById(R.id.mIvFeedbackPicPost);
        imageDescText = (TextView) findViewById(R.id.mTvImageDesc);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no photo yet, a tap opens the album for a result; with one, it opens the
                // full-screen viewer.
                if (MyApplication.getStringList() == null || MyApplication.getStringList().size() == 0) {
                    FeedbackAlbumActivity.start(PostFeedbackActivity.this,photoRequestCode);
                } else {
                    // The thumbnail's on-screen position and measured size are passed to the
                    // viewer along with all stored paths.
                    int point[] = new int[2]; //获取图片在屏幕中的位置
                    photoView.getLocationOnScreen(point);
                    ArrayList<String> list = MyApplication.getStringList();
                    if (list != null && list.size() > 0) {
                        String[] arrImg = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            String si = list.get(i);
                            arrImg[i] = si;
                        }
                        ShowImageActivity.start2(PostFeedbackActivity.this, arrImg, true, point[0], point[1], photoView.getMeasuredWidth(), photoView.getMeasuredHeight());
                    }
                }

                // Any tap on the photo also closes an open emoji tool.
                if(emojiToolbar.isShown()){
                    emojiToolbar.hideTool();
                }
            }
        });
        initEmojiToolbar();
        new SoftKeyboardStateWatcher(findViewById(R.id.post_feedback_container)).addListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                // When the keyboard closes, the emoji tool is hidden unless the emotion button's
                // tag is 1. The tag must hold an Integer for this cast.
                if ((Integer) emojiToolbar.emotionButton.getTag() != 1) {
                    emojiToolbar.hideTool();
                }
            }
        });
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text disables submit: "  " trims to length 0, while "
                // a" enables it.
                if (feedbackInput.getText() == null || feedbackInput.getText().toString().trim().length() == 0) {
                    applyLocale();
                } else {
                    createLoadingDialog();
                }
            }
        });
    }

    private void initEmojiToolbar() {
        emojiToolbar = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        // Tag and location buttons are hidden, and the fragment the view supplies is added into
        // the emojicons container.
        emojiToolbar.setTagBtVisibility(View.GONE);
        emojiToolbar.setLocateBtVisibility(View.GONE);
        emojiToolbar.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment fragment) {
                getSupportFragmentManager().beginTransaction().add(R.id.emojicons, fragment).commit();
            }
        });
        emojiToolbar.setEmojiEditText(feedbackInput);
        emojiToolbar.setBackKeyToGoneToolView(true);
        emojiToolbar.initEmojiView(1000);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji tool and leaves the screen only when none is shown.
        if(emojiToolbar.isShown()) {
            emojiToolbar.hideTool();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(logTag, "onActivityResult>>>requestCode:" + requestCode + ",resultCode>>>>" + resultCode + ",data=" + data);
        // Only a result with code 555 from the album request is read for its photo_url extra.
        if(photoRequestCode == requestCode && resultCode == 555) {
            String url = data.getStringExtra("photo_url");
            Logger.log(logTag, "pic url=" + url);
            try {
                File image = new File(url);
                // The photo is copied under its own file name into the image cache, creating the
                // cache folder when absent, so the stored path points at the copy.
                tempImageFile = new File(FilePathConstants.getImageCacheDir(), image.getName());
                if(!tempImageFile.getParentFile().exists()) {
                    tempImageFile.getParentFile().mkdirs();
                }
                tempImageFile.createNewFile();
                FilePathConstants.copyFile(image, tempImageFile, true);
                String tempImageUrl = tempImageFile.getPath();
                if (tempImageUrl != null) {
                    Logger.d(logTag, "tempImageUrl=" + tempImageUrl);
                    imageDescText.setVisibility(View.GONE);
                    showImagePath(tempImageUrl);
                }
                Logger.d(logTag, "tempImageUrl  2=" + tempImageUrl);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.d(logTag, "CATCH>>" + e.getLocalizedMessage());
            }
        }
    }

    private void onImageResult(int requestCode, int resultCode, Intent data) {
    }

    private void showImagePath(String path) {
        // Clearing first keeps at most one path in the list, replacing any earlier photo.
        MyApplication.clearStringList();
        MyApplication.addStringToList(path, 1);
    }
}
