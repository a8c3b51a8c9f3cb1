package com.elmetra.libswipeload.materialLayout.api;

/**
 * What a refresh layout offers its header and footer.
 */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
