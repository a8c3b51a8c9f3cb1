/*
 * Single-method callback, taking no arguments and returning nothing, run when a button is clicked.
 */
package net.tortara.runtopia.lib.view.dialog.base;

public interface OnBtnClickL {
    void onBtnClick();
}
