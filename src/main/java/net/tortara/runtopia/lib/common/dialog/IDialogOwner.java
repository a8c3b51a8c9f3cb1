package net.tortara.runtopia.lib.common.dialog;

/**
 * Owner for {@link android.app.Dialog} or DialogFragment
 * Support protocol for show ProgressDialog or other Dialog while in sub component
 */
public interface IDialogOwner {

    void showProgressDialog(String msg, boolean cancel);

    /**
     * Counterpart of showProgressDialog; hides the dialog shown through it.
     */
    void dismissProgressDialog();
}
