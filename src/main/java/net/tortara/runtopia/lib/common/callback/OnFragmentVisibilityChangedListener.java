package net.tortara.runtopia.lib.common.callback;

public interface OnFragmentVisibilityChangedListener {
    /**
     * Called after the Fragment switch position
     *
     * @param isVisibleToUser true - The Fragment is shown to user
     *                        false - The Fragment is hidden
     */
    void onFragmentVisibilityChanged(boolean isVisibleToUser);
}
