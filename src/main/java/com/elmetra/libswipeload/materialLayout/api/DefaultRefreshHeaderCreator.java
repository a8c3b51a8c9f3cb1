/*
 * Factory that returns a non-null RefreshHeader for a given Context and RefreshLayout.
 */
package com.elmetra.libswipeload.materialLayout.api;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 默认刷新样式创建器
 */

public interface DefaultRefreshHeaderCreator {
    @NonNull
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
