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
    /** Last total passed to setProgress, or null if none was given yet. */
    private Integer total;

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
        if (total != null) progressBar.setMax(total);
        progressBar.setProgress(progress);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setProgress(int total,int progress){
        // Total and progress are kept even before onCreateView binds the views.
        this.progress = progress;
        this.total = total;
        if (progressBar == null) return;
        // The values are applied here only while showing; otherwise setUiBeforShow applies them.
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
