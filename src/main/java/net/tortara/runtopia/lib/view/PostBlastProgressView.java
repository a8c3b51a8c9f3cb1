/*
 * A banner that tracks the upload of a pending feed post. uploadFeed stores the post and shows the
 * progress bar, and setProgress moves the bar. The upload reports back through the callback chosen
 * in bind: success hides the banner, and failure swaps the bar for a retry text and a delete
 * button. Tapping the retry text re-sends the stored post through FeedManager with the same
 * callback and feeds progress back into the bar, so bind and uploadFeed must both have run before
 * a retry.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import net.tortara.R;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FeedDetailDB;

public class PostBlastProgressView extends RelativeLayout {
    public Context context;
    public RelativeLayout outerLayout;
    public MyProgress progressBar;
    public TextView failText;
    public ImageButton deleteButton;
    /**
     * Set by uploadFeed; both the retry and getData read it.
     */
    public FeedDetailDB pendingFeed;
    /**
     * Either the caller's callback or the default one from bind. The retry reuses it, so the
     * result of a re-sent post arrives in the same place.
     */
    public ICallBack callBack;

    public PostBlastProgressView(Context context) {
        super(context);
        initViews(context);
    }

    public PostBlastProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PostBlastProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        this.context = context;
        // 把xml文件里定义的view一次性加入当前View内部，
        // 无须每个view单独加入，并设参数，实现代码复用
        LayoutInflater.from(context).inflate(R.layout.layout_post_new_blast_progress, this);
        outerLayout = (RelativeLayout) this.findViewById(R.id.mRlFragmentActivityProgressLayout);
        progressBar = (MyProgress) this.findViewById(R.id.mPbPostProgress);
        failText = (TextView) this.findViewById(R.id.mTvPostBlastFailText);
        deleteButton = (ImageButton) this.findViewById(R.id.mIbPostBlastFailToDelete);
        Logger.debug("postView", "mOuter=" + outerLayout);
    }

    /**
     * Leaves the whole view hidden while it prepares the inner layout, progress and fail text, so
     * callers must show the view themselves. Calling bind again replaces the callback and both
     * click listeners.
     */
    public void bind(ICallBack callBack, int progress, final String failText) {
        Logger.debug("postView", " initViewDatas mOuter=" + outerLayout);
        this.setVisibility(GONE);
        outerLayout.setVisibility(VISIBLE);
        setProgress(progress);
        setFailText(failText);

        // With no callback given, a default one hides the banner and shows a toast on success, and
        // shows the failure state on either kind of error.
        if (callBack == null) {
            this.callBack = new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String response) {
                    PostBlastProgressView.this.setVisibility(GONE);
                    ToastUtils.showResourceToast(context, R.string.post_new_blast_success);
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    showFailure();
                }

                @Override
                public void onError(VolleyError error) {
                    showFailure();
                }
            };
        } else {
            this.callBack = callBack;
        }

        this.failText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot start several uploads; showFailure enables it
                // again.
                PostBlastProgressView.this.failText.setEnabled(false);
                // The bar restarts at 0 before the new upload reports any progress.
                showUploading(0);
                FeedManager.uploadPicsThenPost(context, pendingFeed, PostBlastProgressView.this.callBack, new FeedManager.UploadProgressCallback() {
                    @Override
                    public void onProgress(int progress) {
                        PostBlastProgressView.this.setProgress(progress);
                    }
                });
            }
        });

        this.deleteButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                Logger.debug("view", "取消progress view");
                // Deleting only hides the banner; pendingFeed is kept.
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示上传中的进度
     */
    private void showUploading(int progress) {

        // The uploading and failure states exclude each other. This shows the bar and hides the
        // retry text and delete button, and showFailure does the reverse.
        outerLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        setProgress(progress);
        failText.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
    }

    public void showFailure() {
        failText.setEnabled(true);
        outerLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        failText.setVisibility(VISIBLE);
        deleteButton.setVisibility(VISIBLE);
    }

    public FeedDetail getData() {
        // Converts the stored post, so the result reflects whichever post uploadFeed set last.
        return FeedManager.toFeedDetail(pendingFeed, null);
    }

    public void setFailText(String text) {
        // Null or empty text keeps the text the layout already shows.
        if (text != null && text.length() > 0) failText.setText(text);

    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void uploadFeed(int progress, final FeedDetailDB pendingFeed) {
        // The post must be stored here before a retry tap, because the retry re-sends this object.
        this.pendingFeed = pendingFeed;
        showUploading(progress);
    }
}
