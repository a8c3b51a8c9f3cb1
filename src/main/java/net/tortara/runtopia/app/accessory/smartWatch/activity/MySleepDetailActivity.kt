/*
 * Shows one day of sleep data for the device whose product id arrives in the "productId" extra.
 * onCreate sets up the toolbar and the previous and next day buttons, then calls loadSleep.
 * loadSleep hides every result view and asks AccessoryApi for the sleep data of the day held in
 * curTime. Each callback closes the progress dialog and either shows the empty placeholder or
 * passes the list to updateSleepData, which shows and fills the bar chart, the pie chart and the
 * deep, light and awake rows. curTime is the only state shared by the day buttons and each
 * request.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

import net.tortara.R
import net.tortara.runtopia.app.accessory.base.net.AccessoryApi
import net.tortara.runtopia.app.accessory.base.utils.calSleepPercent
import net.tortara.runtopia.app.accessory.base.utils.convertServerSleepData2DisplayType
import net.tortara.runtopia.app.accessory.base.utils.convertServerSleepData2SleepPieChartType
import net.tortara.runtopia.app.accessory.base.utils.getCurDayZeroTime
import net.tortara.runtopia.app.accessory.base.utils.getSleepDurationTimeStr
import net.tortara.runtopia.app.accessory.base.utils.getSleepEndTimeStr
import net.tortara.runtopia.app.accessory.base.utils.getSleepStartTimeStr
import net.tortara.runtopia.app.bodydata.ServerSleepData
import net.tortara.runtopia.app.bodydata.SleepBarChart
import net.tortara.runtopia.app.bodydata.SleepPieChart
import net.tortara.runtopia.app.bodydata.SleepResponse
import net.tortara.runtopia.lib.bluetooth.model.OdmTime
import net.tortara.runtopia.lib.net.RespCallback
import net.tortara.runtopia.lib.net.RetrofitError
import net.tortara.runtopia.lib.ui.BaseCompatActivity

class MySleepDetailActivity:BaseCompatActivity() {
    /**
     * Read lazily from the extra that start writes under the same key; it can be null if the
     * activity is launched another way, and it is passed to getSleepData unchanged.
     */
    private val productId by lazy { intent.getStringExtra("productId") }
    /**
     * Seconds, not milliseconds: loadSleep multiplies it by 1000 before formatting. It is also the
     * day parameter of every getSleepData request, so one previous-day click from a value T asks
     * for T - 86400.
     */
    var curTime = getCurDayZeroTime()
    /**
     * Each view is looked up on first use and asserted non-null with !!, so none may be touched
     * before setContentView in onCreate.
     */
    private val mCommonToolbar by lazy { findViewById<Toolbar>(R.id.mCommonToolbar)!! }
    private val pre_day by lazy { findViewById<View>(R.id.pre_day)!! }
    private val next_day by lazy { findViewById<View>(R.id.next_day)!! }
    private val source_name by lazy { findViewById<TextView>(R.id.source_name)!! }
    private val day by lazy { findViewById<TextView>(R.id.day)!! }
    private val time by lazy { findViewById<TextView>(R.id.time)!! }
    private val chart by lazy { findViewById<SleepBarChart>(R.id.chart)!! }
    private val empty_data by lazy { findViewById<View>(R.id.empty_data)!! }
    private val start_time by lazy { findViewById<TextView>(R.id.start_time)!! }
    private val end_time by lazy { findViewById<TextView>(R.id.end_time)!! }
    private val sleep_title by lazy { findViewById<View>(R.id.sleep_title)!! }
    private val sleep_chart by lazy { findViewById<SleepPieChart>(R.id.sleep_chart)!! }
    private val sleep2_layout by lazy { findViewById<View>(R.id.sleep2_layout)!! }
    private val sleep1_layout by lazy { findViewById<View>(R.id.sleep1_layout)!! }
    private val sleep0_layout by lazy { findViewById<View>(R.id.sleep0_layout)!! }
    private val sleep2_time by lazy { findViewById<TextView>(R.id.sleep2_time)!! }
    private val sleep2_percent by lazy { findViewById<TextView>(R.id.sleep2_percent)!! }
    private val sleep1_time by lazy { findViewById<TextView>(R.id.sleep1_time)!! }
    private val sleep1_percent by lazy { findViewById<TextView>(R.id.sleep1_percent)!! }
    private val sleep0_time by lazy { findViewById<TextView>(R.id.sleep0_time)!! }
    private val sleep0_percent by lazy { findViewById<TextView>(R.id.sleep0_percent)!! }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_sleep_detail)
        initActionBar(getString(R.string.sleep),mCommonToolbar)
        // curTime is in seconds; step by one day
        pre_day.setOnClickListener {
            curTime-=86400
            loadSleep()
        }
        next_day.setOnClickListener {
            curTime+=86400
            loadSleep()
        }
        source_name.text = getString(R.string.watch_f3_device_nam_2)
        // Runs once the listeners and the source label are set, so the first day is fetched and
        // shown.
        loadSleep()
    }

    private fun loadSleep(){
        // Every callback below dismisses this dialog, so each request ends with it closed.
        showProgressDialog("",true)
        day.text = OdmTime.fromMillis(curTime.toLong()*1000L).toTimeFormat()
        // Every result view, empty_data included, is hidden before each request. This keeps the
        // previous day's figures from staying on screen, and only the outcome of this request
        // becomes visible.
        time.visibility = View.INVISIBLE
        chart.visibility = View.INVISIBLE
        empty_data.visibility = View.INVISIBLE
        start_time.visibility = View.INVISIBLE
        end_time.visibility = View.INVISIBLE
        sleep_title.visibility = View.INVISIBLE

        sleep_chart.visibility = View.INVISIBLE
        sleep2_layout.visibility = View.INVISIBLE
        sleep1_layout.visibility = View.INVISIBLE
        sleep0_layout.visibility = View.INVISIBLE
        AccessoryApi.getSleepData(productId,curTime,object : RespCallback<SleepResponse>(){
            override fun onSuccess(requestType: String?, data: SleepResponse?, msg: String?) {
                dismissProgressDialog()
                // let returns the Unit from updateSleepData, which is non-null, so run is reached
                // only when data or data_list is null.
                data?.data_list?.let {
                    updateSleepData(it)
                }?:run{
                    empty_data.visibility = View.VISIBLE
                }

            }

            // A data error and a transport error give the same result as a missing list: only the
            // empty placeholder is shown.
            override fun onDataError(requestType: String?, response: Any?, errorMsg: String?) {
                dismissProgressDialog()
                empty_data.visibility = View.VISIBLE
            }

            override fun onError(error: RetrofitError?) {
                dismissProgressDialog()
                empty_data.visibility = View.VISIBLE
            }

        })
    }

    private fun updateSleepData(data: List<ServerSleepData>){
        // An empty list shows the placeholder and leaves the charts and rows hidden, just as a
        // failed request does.
        if(data.isEmpty()){
            empty_data.visibility = View.VISIBLE
            return
        }
        time.visibility = View.VISIBLE
        chart.visibility = View.VISIBLE
        start_time.visibility = View.VISIBLE
        end_time.visibility = View.VISIBLE
        sleep_title.visibility = View.VISIBLE
        sleep_chart.visibility = View.VISIBLE
        sleep2_layout.visibility = View.VISIBLE
        sleep1_layout.visibility = View.VISIBLE
        sleep0_layout.visibility = View.VISIBLE

        // Both strings are computed once and used twice: joined as the range in the header and
        // again as the labels at the ends of the bar chart.
        val startTime = getSleepStartTimeStr(data)
        val endTime = getSleepEndTimeStr(data)
        time.text = "$startTime - $endTime"

        chart.setData(convertServerSleepData2DisplayType(data))
        start_time.text = startTime
        end_time.text = endTime

        sleep_chart.setData(convertServerSleepData2SleepPieChartType(data))
        // calSleepPercent gives a total and a percentage for each stage. Each total is divided by
        // 60 before getSleepDurationTimeStr formats it; for example, a deepTotal of 5400 is passed
        // as 90.
        val percentData = calSleepPercent(data)
        // The rows map by their labels: sleep2 is deep sleep, sleep1 is light sleep and sleep0 is
        // awake.
        sleep2_time.text = getSleepDurationTimeStr(this,percentData.deepTotal/60)
        sleep2_percent.text = "${getString(R.string.sleep_status_deep_sleep)} ${percentData.deep}%"

        sleep1_time.text = getSleepDurationTimeStr(this,percentData.lightTotal/60)
        sleep1_percent.text = "${getString(R.string.sleep_status_light_sleep)} ${percentData.light}%"

        sleep0_time.text = getSleepDurationTimeStr(this,percentData.awakeTotal/60)
        sleep0_percent.text = "${getString(R.string.sleep_status_awake)} ${percentData.awake}%"

    }

    companion object{
        /**
         * Writes the id under "productId", the key that the productId property reads.
         */
        fun start(context: Context,productId:String){
            context.startActivity(Intent(context, MySleepDetailActivity::class.java).apply {
                putExtra("productId",productId)
            })
        }
    }
}
