/*
 * Declares the start and destroy lifecycle calls of a push service implementation.
 */
package net.tortara.runtopia.push;

import android.content.Context;

/**
 * 推送服务接口
 */
public interface IPushService {
    void start(Context context);
    void destroy();
}
