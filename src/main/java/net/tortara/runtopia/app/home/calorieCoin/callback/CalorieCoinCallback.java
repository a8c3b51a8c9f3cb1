package net.tortara.runtopia.app.home.calorieCoin.callback;

/**
 * @describe 跳转回调接口
 */
public interface CalorieCoinCallback {
    // 点击获取spc
    void clickGetSpc();
    // 点击去广告页
    void clickAds();
}
