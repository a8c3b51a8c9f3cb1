package net.tortara.runtopia.lib.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.lib.view.dialog.base.BaseDialog;

public class SVDownloadDialog extends BaseDialog {
    @Bind(R.id.pb_download)
    public ProgressBar progressBar;

    public View.OnClickListener clickListener;
    /**
     * Last value passed to setProgress. setUiBeforShow applies it, so progress set while hidden
     * appears once the dialog opens.
     */
    public int progress;

    public SVDownloadDialog(Context context) {
        super(context);
        widthScale(0.8f);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_sv_download, null);
        ButterKnife.bind(this,inflate);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        progressBar.setProgress(progress);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setProgress(int total,int progress){
        // Before onCreateView binds the views, the update is dropped entirely, including the
        // stored progress.
        if (progressBar == null) return;
        this.progress = progress;
        // The total is applied only while showing. A total passed while hidden is not kept; only
        // progress is.
        if (isShowing()){
            progressBar.setMax(total);
            progressBar.setProgress(progress);
        }
    }

    @OnClick(R.id.tv_dismiss)
    public void onClick(View view) {
        // The dismiss button does nothing by itself; closing is left to the listener.
        if (clickListener != null){
            clickListener.onClick(view);
        }
    }
}
