/*
 * Debug screen whose button clicks go through onViewClick to small helpers. Each helper pokes one
 * subsystem: paging through stored history by type, resetting preference flags, sharing a medal
 * link or archiving sport data. Most results only go to the log. The S3 upload helper instead
 * appends success or failure rows to infoList, which onCreate hands to a TestS3Adapter on the
 * recycler view, and posts each append through the shared handler. The paging helpers keep their
 * cursors in public string fields, so repeated clicks continue from where the last click stopped.
 */
package net.tortara.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieManager;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.ShoesParseHelper;
import net.tortara.runtopia.app.cache.SportSharePreUtils;
import net.tortara.runtopia.app.me.net.UserApi;
import net.tortara.runtopia.app.sports.net.SportApi;
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.sports.service.SportBaseDataManager;
import net.tortara.runtopia.lib.common.bean.MedalShareBean;
import net.tortara.runtopia.lib.common.util.ArrayUtil;
import net.tortara.runtopia.lib.common.util.ColorUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MapUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareInfo;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.GpsS3Auth;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.crud.DataSupport;

/**
 * 测试按钮和数据分析页面
 */
public class CommonTestActivity extends BaseCompatActivity {

    @Bind(R.id.upload_s3_file)
    public Button uploadS3Button;
    @Bind(R.id.zip_file)
    public Button zipButton;
    @Bind(R.id.color_list)
    public RecyclerView colorList;

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, CommonTestActivity.class);
        context.startActivity(intent);
    }

    /**
     * These are the rows of the upload log; each callback adds a row here and then notifies
     * s3Adapter of that exact position.
     */
    public List<TestS3Adapter.InfoBean> infoList = new ArrayList<>();
    public TestS3Adapter s3Adapter;
    /**
     * The handler is created when the activity is constructed, so it runs on that thread's looper.
     * Network callbacks use it to move list and adapter changes onto that thread.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before ButterKnife.bind, because the binder finds its
        // views in it and fails on the first required view that is missing.
        setContentView(R.layout.activity_common_test);
        ButterKnife.bind(this);
        // The list is vertical and not reversed, so appended rows land at the bottom, which is
        // where the callbacks scroll to.
        colorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        s3Adapter = new TestS3Adapter();
        s3Adapter.setData(infoList);
        colorList.setAdapter(s3Adapter);

        // Fills ten bytes with the values 1 to 10 and logs ShoesParseHelper.CalCrc next to
        // ArrayUtil.getCrc32 over the same range, so the two results can be compared.
        byte[] newByte = new byte[10];
        for (int i = 0; i < 10; i++) {
            newByte[i] = (byte) (i + 1);
        }
        Logger.error("hero", "   计算crc的结果 " + ShoesParseHelper.CalCrc(newByte,10,0));

        Logger.error("hero", "   java自带 计算crc的结果 " + ArrayUtil.getCrc32(newByte, 0, 10));
    }

    @OnClick({R.id.upload_s3_file, R.id.zip_file, R.id.test_sport_data, R.id.test_s3_1, R.id.test_s3_2, R.id.test_3, R.id.test_4, R.id.color_count,R.id.test_5})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.test_sport_data:
                resetSportData();
                break;
            case R.id.test_s3_1:
                loadHistoryType2();
                break;
            case R.id.test_s3_2:
                loadHistoryType1();
                break;
            case R.id.test_4:
                shareMedal();
                break;
            // Despite the id, this case uploads nothing; it only sets both SportSharePreUtils
            // sport data flags to false.
            case R.id.upload_s3_file:
                SportSharePreUtils.getInstance(MyApplication.getInstance()).setHaveUpdateSportData(false);
                SportSharePreUtils.getInstance(MyApplication.getInstance()).setHaveClearSportData(false);
                break;
            case R.id.test_3:
                clearGenie();
                break;
            case R.id.zip_file:
                runZipTest();
                break;
            case R.id.color_count:
                queryHistoryInRange();

                break;
        }
    }

    private void clearGenie() {
        GenieManager.getInstance().clearGenieData();
    }

    /**
     * 测试按照时间范围来查找数据
     */
    private void queryHistoryInRange() {
        // Queries run records between the two range fields, then moves rangeEndTime to the start
        // time of the last returned record, so the next click searches a window that ends there.
        // An empty result leaves the window unchanged.
        Logger.error("hero", "  时间范围 " + rangeStartTime + "  " + rangeEndTime);
        List<HistoryList> allHistory = HistoryManager.queryByDateRange(rangeStartTime, rangeEndTime, HistoryManager.TYPE_RUN, false);
        if (allHistory.size() > 0) {
            rangeEndTime = allHistory.get(allHistory.size() - 1).getStart_time();
        }
    }

    /**
     * 查询跑步的历史记录
     */
    public String lastStartTimeType0 = "";

    /**
     * Pages through type 0 history with a cursor. An empty cursor is first seeded with the start
     * time of the newest type 0 row (start_time descending, first match), and the method returns
     * if there is none. queryPage then reads from the cursor, and the cursor moves to the last
     * row's start time, so each click advances one page. A null or empty page leaves the cursor
     * where it was.
     */
    private void loadHistoryType0() {
        if (TextUtils.isEmpty(lastStartTimeType0)) {
            HistoryList firstList = DataSupport.where("type = ?", String.valueOf(0)).order("start_time desc").findFirst(HistoryList.class);
            if (firstList == null) {
                return;
            }
            lastStartTimeType0 = firstList.getStart_time();
        }
        Logger.error("hero", " 确定开始查询的位置 " + lastStartTimeType0);
        List<HistoryList> allHistory = HistoryManager.queryPage(lastStartTimeType0, HistoryManager.TYPE_RUN, false);
        if (allHistory != null && allHistory.size() > 0) {
            HistoryList lastList = allHistory.get(allHistory.size() - 1);
            lastStartTimeType0 = lastList.getStart_time();
        }
    }

    /**
     * 查询骑行历史记录
     */
    public String lastStartTimeType1 = "";

    /**
     * Uses the same cursor scheme as the type 0 loader, seeded from type 1 rows and kept in
     * lastStartTimeType1; the test_s3_2 button reaches it.
     */
    private void loadHistoryType1() {
        if (TextUtils.isEmpty(lastStartTimeType1)) {
            HistoryList firstList = DataSupport.where("type = ?", String.valueOf(1)).order("start_time desc").findFirst(HistoryList.class);
            if (firstList == null) {
                return;
            }
            lastStartTimeType1 = firstList.getStart_time();
        }
        Logger.error("hero", " 确定开始查询的位置 " + lastStartTimeType1);
        List<HistoryList> allHistory = HistoryManager.queryPage(lastStartTimeType1, HistoryManager.TYPE_RIDING, false);
        if (allHistory != null && allHistory.size() > 0) {
            HistoryList lastList = allHistory.get(allHistory.size() - 1);
            lastStartTimeType1 = lastList.getStart_time();
        }
    }

    /**
     * 查询类型为2的历史记录
     */
    public String lastStartTimeType2 = "";
    /**
     * Uses the same cursor scheme, seeded from type 2 rows and kept in its own field; the
     * test_s3_1 button reaches it.
     */
    private void loadHistoryType2() {
        if (TextUtils.isEmpty(lastStartTimeType2)) {
            HistoryList firstList = DataSupport.where("type = ?", String.valueOf(2)).order("start_time desc").findFirst(HistoryList.class);
            if (firstList == null) {
                return;
            }
            lastStartTimeType2 = firstList.getStart_time();
        }
        Logger.error("hero", " 确定开始查询的位置 " + lastStartTimeType2);
        List<HistoryList> allHistory = HistoryManager.queryPage(lastStartTimeType2, HistoryManager.TYPE_RIDING, false);
        if (allHistory != null && allHistory.size() > 0) {
            HistoryList lastList = allHistory.get(allHistory.size() - 1);
            lastStartTimeType2 = lastList.getStart_time();
        }
    }

    /**
     * 测试bugly错误日志上传
     */
    private void crashForBugly() {
        // Always throws, and nothing here catches the exception.
        throw new RuntimeException(" bugly 日志上传测试哟～～");
    }

    /**
     * This is the query window for queryHistoryInRange; only the end moves at runtime.
     */
    public String rangeStartTime = "2019-05-22T19:09:24+0800";
    public String rangeEndTime = "2019-07-02T19:09:24+0800";

    /**
     * 测试数据库中无效数据现象
     */
    private void logValidHistory() {
        // Finds the rows whose start_time is greater than the fixed timestamp and logs each row's
        // start time, total length and user id; if there are none it logs one message.
        String sLastShoes = "" + MyApplication.getUserId();
        String startTime = "2019-05-21T15:15:27+0800";
        List<HistoryList> allHistory = DataSupport.where("start_time > ?", startTime).find(HistoryList.class);
        if (allHistory != null && allHistory.size() > 0) {
            Logger.error("hero", "  好像查询到了有效的数据哟  " + allHistory.size());
            for (HistoryList historyList : allHistory) {
                Logger.error("hero", "  查询出来的结果哟 " + historyList.getStart_time() + "  " + historyList.getTotal_length() + "  " + historyList.getUserId());
            }
        } else {
            Logger.error("hero", "  sql 语句异常  ");
        }
    }

    /**
     * 直接分享奖章的链接，用来做测试
     */
    private void shareMedal() {
        // Requests the share link. Only a successful response does anything: it closes the
        // progress dialog and shares, using the returned URL as the image and the title and link
        // text from string resources. Both error callbacks are empty, so a failed request leaves
        // the screen as it was.
        UserApi.getShareLink(new RespCallback<MedalShareBean>() {
            @Override
            public void onSuccess(String tag, MedalShareBean medalLinkBean, String successMessage) {
                dismissProgressDialog();
                ShareInfo info = new ShareInfo();
                info.imageUrl = medalLinkBean.getShare_url();
                info.content = "";
                info.title = getResources().getString(R.string.medal_share_title);
                info.url = getResources().getString(R.string.medal_share_content);
                ShareHelper.share(CommonTestActivity.this, info);
            }

            @Override
            public void onError(RetrofitError error) {

            }

            @Override
            public void onDataError(String tag, Object error, String errorMessage) {

            }
        });
    }

    private void resetSportData() {
        SportBaseDataManager.getInstance().incrementalUpdateByType(-1, true);
    }

    private void runZipTest() {
        ZipArchiveTest.archiveSportData();
    }

    /***
     * 展示所有配速的颜色提示
     */
    private void showPaceColors() {
        // Maps paces 210 to 720 in steps of 10, which is 52 values, through paceToScale and
        // hsvIndexToColor into color ints. It then puts a new TestColorAdapter on colorList in
        // place of the upload log adapter.
        TestColorAdapter colorAdapter = new TestColorAdapter();
        List<Integer> paceColors = new ArrayList<>();
        for (int pace = 210; pace <= 720; pace += 10) {
            int hsvIndex = MapUtil.paceToScale(pace);
            Logger.error("hero", "  配速对应的颜色 " + pace + "  " + hsvIndex);
            int hsvColor = ColorUtil.hsvIndexToColor(hsvIndex);
            paceColors.add(hsvColor);
        }
        colorList.setAdapter(colorAdapter);
        colorAdapter.setData(paceColors);
    }

    /**
     * 清除本地的历史数据
     */
    private void clearLocalData() {
        // Deletes every HistoryList row and logs the count along with the elapsed milliseconds.
        long startClearTime = System.currentTimeMillis();
        int count = DataSupport.deleteAll(HistoryList.class);
        long endClearTime = System.currentTimeMillis();
        Logger.error("SportBaseDataManager", "  清除本地所有数据  " + count + "  耗时 ==" + (endClearTime - startClearTime));
    }

    private void uploadTimes(int times) {
        for (int i = 0; i < times; i++) {
            // Each attempt carries its index into its row text, so rows can be told apart whatever
            // order their callbacks finish in.
            uploadGpsToS3(i);
        }
    }

    /**
     * Parses a JSON array from the file into GpsPoints, stamps each point with startTime and
     * upload flag 1, and keeps a field-by-field copy of it. The copies go to getKmMarkLatLngs, and
     * the result is logged. If FileUtil returns an empty string, nothing is parsed; a body that is
     * not an array throws JSONException to the caller.
     */
    private void parseGpsFile(final String startTime, File file) throws JSONException {
        String json = FileUtil.readFileToString(file);
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        if (!TextUtils.isEmpty(json)) {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            GpsPoints lastpoint = null;
            List<GpsPoints> gpsPointsList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                GpsPoints gpsPoints = gson.fromJson(array.get(i).toString(), GpsPoints.class);
                gpsPoints.setStart_time(startTime);
                gpsPoints.setIsUpload(1);
                // This identity hash only labels the parsed object in the log line.
                String address = "@" + Integer.toHexString(gpsPoints.hashCode());
                if (i > 0) {
                    // From the second point on, pace is the millisecond gap between this point's
                    // timestamp and the previous one's, divided by this point's distance. For
                    // example, a 5000 ms gap with a distance of 10 gives 500. lastpoint is the
                    // previous copy, whose timestamp equals its source's.
                    gpsPoints.setPace((CommonUtil.parseIsoDateToMillis(gpsPoints.getTime_stamp()) - CommonUtil.parseIsoDateToMillis(lastpoint.getTime_stamp()))
                            / gpsPoints.getDistance());
                }
                GpsPoints gpsPointCopy = new GpsPoints();
                gpsPointCopy.setStart_time(gpsPoints.getStart_time());
                gpsPointCopy.setLatitude(gpsPoints.getLatitude());
                gpsPointCopy.setLongitude(gpsPoints.getLongitude());
                gpsPointCopy.setElevation(gpsPoints.getElevation());
                gpsPointCopy.setDistance(gpsPoints.getDistance());
                gpsPointCopy.setTime_stamp(gpsPoints.getTime_stamp());
                gpsPointCopy.setDurationTime(gpsPoints.getDurationTime());
                gpsPointCopy.setPace(gpsPoints.getPace());
                gpsPointCopy.setStone_type(gpsPoints.getStone_type());
                gpsPointCopy.setStone_index(gpsPoints.getStone_index());
                gpsPointCopy.setKmStone(gpsPoints.getKmStone());
                gpsPointCopy.setKmStoneIndex(gpsPoints.getKmStoneIndex());
                gpsPointCopy.toDistance = gpsPoints.toDistance;
                gpsPointCopy.setnIndex(gpsPoints.getnIndex());
                gpsPointCopy.setIsUpload(gpsPoints.getIsUpload());
                gpsPointCopy.setPause(gpsPoints.getPause());
                gpsPointCopy.setTag(gpsPoints.getTag());
                gpsPointCopy.total_use_time = gpsPoints.total_use_time;
                gpsPointCopy.utc_time = gpsPoints.utc_time;
                // The copy, not the parsed object, becomes lastpoint and is the one added to the
                // list.
                lastpoint = gpsPointCopy;
                Logger.error("hero", "  解析出来的点位数据 保存结果  address：" + address + " " + gpsPointCopy);
                gpsPointsList.add(gpsPointCopy);
            }
            Logger.error("hero", "计算出来的公里牌  " + GoogleGpsManager.getKmMarkLatLngs(this, gpsPointsList));
        }
    }

    /**
     * 从文件中加载轨迹点
     */
    private void loadGpsJson() {
        // Parses gps.json under the storage root with the literal start time "123"; a JSON error
        // is printed and otherwise dropped.
        String gpsPath = FilePathConstants.getBlastStorageRoot() + File.separator + "gps.json";
        File gpsFile = new File(gpsPath);
        try {
            parseGpsFile("123", gpsFile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传gps到 S3
     */
    private void uploadGpsToS3(final int count) {
        // Chains two requests: first the S3 signature, then, if agps.gps exists in the external
        // watch directory, an upload of that file with the returned sign. Every upload outcome
        // becomes a row labelled with count: type 2 on success, type 1 from either error callback.
        // A failed signature request adds no row, and a missing file is only logged.
        SportApi.getGpsS3Auth(new RespCallback<GpsS3Auth>() {
            @Override
            public void onSuccess(String tag, final GpsS3Auth gpsS3Auth, String successMessage) {
                Logger.error("hero", "  s3 认证的结果 " + gpsS3Auth.sign.sign_nature);
                String gpsFilePath = FilePathConstants.getExternalSubDir("watch");
                File gpsFile = new File(gpsFilePath, "agps.gps");
                if (gpsFile.exists()) {
                    SportApi.uploadFileToS3(gpsS3Auth.sign, gpsFile, new RespCallback<String>() {
                        @Override
                        public void onSuccess(String tag, String s, String successMessage) {
                            final TestS3Adapter.InfoBean infoBean = new TestS3Adapter.InfoBean();
                            infoBean.type = 2;
                            infoBean.text = "上传成功 count：" + count;
                            // Adding the row, notifying the last index and scrolling run together
                            // on the handler's thread. Appending first makes size minus one the
                            // new row's position.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    infoList.add(infoBean);
                                    s3Adapter.notifyItemInserted(infoList.size() - 1);
                                    colorList.scrollToPosition(infoList.size() - 1);
                                }
                            });
                        }

                        @Override
                        public void onError(RetrofitError error) {
                            // This matches the success path except for type 1 and the error text.
                            final TestS3Adapter.InfoBean infoBean = new TestS3Adapter.InfoBean();
                            infoBean.type = 1;
                            infoBean.text = "上传失败 count：" + count + " response: " + error.toString();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    infoList.add(infoBean);
                                    s3Adapter.notifyItemInserted(infoList.size() - 1);
                                    colorList.scrollToPosition(infoList.size() - 1);
                                }
                            });
                        }

                        @Override
                        public void onDataError(String tag, Object error, String errorMessage) {
                            final TestS3Adapter.InfoBean infoBean = new TestS3Adapter.InfoBean();
                            infoBean.type = 1;
                            infoBean.text = "上传失败 count：" + count + " response: " + error;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    infoList.add(infoBean);
                                    s3Adapter.notifyItemInserted(infoList.size() - 1);
                                    colorList.scrollToPosition(infoList.size() - 1);
                                }
                            });
                        }
                    });
                } else {
                    Logger.error("hero", "  上传失败  文件不存在 ");
                }
            }

            @Override
            public void onError(RetrofitError error) {

            }

            @Override
            public void onDataError(String tag, Object error, String errorMessage) {

            }
        });
    }
}
