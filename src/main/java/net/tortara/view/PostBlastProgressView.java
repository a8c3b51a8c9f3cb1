/*
 * Shows the upload progress of a new post and, after a failure, a retry label and a delete button.
 * initViewData hides the view, fills progress and message and installs the upload callback and
 * both click handlers; startUpload stores the feed and switches to the uploading state, and
 * showFailedState switches to the failed one. A retry uploads the stored feed again through
 * FeedManager with the same callback, so initViewData and startUpload must both run before one.
 * The state methods change only child views; the view itself keeps the visibility last set on it.
 */
package net.tortara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.manager.FeedManager;
import net.tortara.modle.FeedDetail;
import net.tortara.modle.FeedDetailDB;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

public class PostBlastProgressView extends RelativeLayout {

    private Context context;

    private RelativeLayout outerLayout;

    private MyProgress progressBar;

    private TextView failText;

    private ImageButton deleteButton;

    private ICallBack callback;

    private FeedDetailDB feedDetail;

    public PostBlastProgressView(Context context) {
        super(context);
        init(context);
    }

    public PostBlastProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostBlastProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layout_post_new_blast_progress, this);
        outerLayout = (RelativeLayout) findViewById(R.id.mRlFragmentActivityProgressLayout);
        progressBar = (MyProgress) findViewById(R.id.mPbPostProgress);
        failText = (TextView) findViewById(R.id.mTvPostBlastFailText);
        deleteButton = (ImageButton) findViewById(R.id.mIbPostBlastFailToDelete);
        Logger.debug("postView", "mOuter=" + outerLayout);
    }

    public void setProgress(int newProgress){
        progressBar.setProgress(newProgress);
    }

    /**
     * A null or empty message keeps whatever text failText already has.
     */
    public void setFailText(String text){
        if (text != null && text.length() > 0){
            failText.setText(text);
        }
    }

    /**
     * Progress bar shown, fail label and delete button hidden; showFailedState reverses these
     * three, and both keep outerLayout visible.
     */
    private void showUploading(int progress){
        outerLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        setProgress(progress);
        failText.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
    }

    public void startUpload(int progress, FeedDetailDB feed){
        this.feedDetail = feed;
        showUploading(progress);
    }

    public void showFailedState(){
        // Re-enabled here because a retry tap disables the label; without this a retry after a
        // second failure could not be started.
        failText.setEnabled(true);
        outerLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        failText.setVisibility(VISIBLE);
        deleteButton.setVisibility(VISIBLE);
    }

    public void initViewData(ICallBack callback, int progress, String failMessage){
        Logger.debug("postView", " initViewDatas mOuter=" + outerLayout);
        setVisibility(GONE);
        outerLayout.setVisibility(VISIBLE);
        setProgress(progress);
        setFailText(failMessage);
        // With no callback given, a default one hides the view and shows a success toast on
        // success, and switches to the failed state on either kind of error; a supplied callback
        // replaces all of that.
        if (callback == null){
            this.callback = new ICallBack() {
                @Override
                public <T> void onSuccess(T response, String msgCode) {
                    setVisibility(GONE);
                    ToastUtils.showToastRes(context, R.string.post_new_blast_success);
                }

                @Override
                public void onError(VolleyError error) {
                    showFailedState();
                }

                @Override
                public <T> void onDataError(T response, String msgCode) {
                    showFailedState();
                }
            };
        }else{
            this.callback = callback;
        }

        failText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the label blocks repeated taps from starting parallel uploads until
                // showFailedState enables it again.
                failText.setEnabled(false);
                showUploading(0);
                // The field is named explicitly because the parameter callback shadows it and may
                // be null, while the field always holds the default or supplied callback.
                FeedManager.uploadBlast(context, feedDetail, PostBlastProgressView.this.callback, new FeedManager.UploadProgressCallback() {
                    @Override
                    public void onProgress(int progress) {
                        setProgress(progress);
                    }
                });
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("view", "取消progress view");
                // Only hides the view; the stored feed and callback stay.
                setVisibility(GONE);
            }
        });
    }

    public FeedDetail getData() {
        FeedDetail feedDetail = FeedManager.toFeedDetail(this.feedDetail, null);
        return feedDetail;
    }

}
