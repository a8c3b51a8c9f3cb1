/*
 * A QR scanning screen for accessories, opened for a result through start(), which passes a
 * product type that decides whether the watch toolbar title and watch scan labels are shown. The
 * startQrScan and pauseQrScan overrides keep scanStarted in step, so onDestroy only pauses a scan
 * that is still running. Scanned text that matches a watch URL prefix stops the scan and is
 * returned to the caller under the "url" extra with RESULT_OK before the screen closes.
 */
package net.tortara.runtopia.app.accessory.base.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.Toolbar
import net.tortara.R
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils
import net.tortara.runtopia.app.accessory.base.utils.WatchUtils
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.BaseQrShoeActivity
import net.tortara.runtopia.lib.common.util.ToastUtils

/**
 * 配件扫描二维码界面
 */
class AccessoryQRActivity : BaseQrShoeActivity() {
    /**
     * True from startQrScan until pauseQrScan; it is set before the base start runs, so it stays
     * true even if that start returns false.
     */
    @JvmField
    var scanStarted = false

    companion object {
        const val REQ_CODE_ONLY_SCAN = 241
        const val PRODUCT_TYPE = "PRODUCT_TYPE"

        @JvmStatic
        fun  start(context : Activity,productType : Int){
            // On API level 18 or lower only a toast is shown and nothing is launched.
            if (Build.VERSION.SDK_INT <= 18) {
                ToastUtils.showResourceToast(context,R.string.phone_version_to_low)
            } else {
                val intent = Intent()
                intent.setClass(context, AccessoryQRActivity::class.java)
                intent.putExtra(PRODUCT_TYPE,productType)
                // The caller matches REQ_CODE_ONLY_SCAN in its result callback to read the "url"
                // extra.
                context.startActivityForResult(intent, REQ_CODE_ONLY_SCAN)
            }
        }
    }

    @JvmField
    var productType = 170

    override fun bleAvailableByInit() {
    }

    private fun init4watch() {
        viewfinderView.setLabelText(getString(R.string.runtopia_watch_qr_tip_title))
        viewfinderView.setLabelTextTip(getString(R.string.runtopia_watch_qr_tip_desc))
    }

    private fun initToolBar() {
        val mToolbar = findViewById<View>(R.id.watch_qr_toolbar) as Toolbar
        if(AccessoryUtils.belongRuntopiaWatch(productType)){
            initActionBar(getString(R.string.connect_watch),"",mToolbar,null);
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent.getExtras() != null) {
            // getIntExtra falls back to the current value, so a missing key keeps the default
            // product type.
            productType = getIntent().getIntExtra(PRODUCT_TYPE, productType)
        }
        initToolBar()
        if(AccessoryUtils.belongRuntopiaWatch(productType)){
            init4watch()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(scanStarted){
            pauseQrScan()
        }
    }

    override fun pauseQrScan() {
        super.pauseQrScan()
        scanStarted = false
    }

    override fun startQrScan(): Boolean {
        scanStarted = true
        return super.startQrScan()
    }

    /**
     * 处理扫描的结果
     */
    override fun handleParseResult(content: String?) {
        if (content == null || content!!.length == 0) return
        if (WatchUtils.isWatchUrl(content)) {
            // Pausing first clears scanStarted, so onDestroy after finish does not pause again;
            // content that is not a watch URL leaves the scan state unchanged.
            pauseQrScan()
            onScanResult(content)
        }
    }

    /**
     * 返回扫描结果并关闭页面
     */
    private fun onScanResult(url : String?) {
        if (!TextUtils.isEmpty(url)) {
            // The URL goes into this activity's own launching intent, so the caller gets its
            // original extras back plus "url".
            intent.putExtra("url", url)
            setResult(Activity.RESULT_OK, intent)
        }
        // An empty URL skips setResult, so the caller sees the default cancelled result.
        finish()
    }
}
