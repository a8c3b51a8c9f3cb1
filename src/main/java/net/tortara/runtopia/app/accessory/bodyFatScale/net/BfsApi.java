/*
 * Turns body-fat readings into REST calls through the Retrofit interface BfsServer and hands each
 * call to BaseApi.doCall along with the caller's callback and a path string. postBfsResult does
 * more than forward data. It derives fat mass, lean body weight, skeletal muscle rate and
 * subcutaneous fat rate from the weight and fat rate. It then sends most values multiplied by ten
 * as a JSON body. The other three methods only pass IDs, a page number or the stored unit
 * preference to their endpoints.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.net;

import java.math.BigDecimal;

import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsHistoryListBean;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsPostResult;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsResultBean;
import net.tortara.runtopia.app.accessory.bodyFatScale.utils.ScalesDataUtils;
import net.tortara.runtopia.lib.bluetooth.model.bfs.ScalesReturnInfo;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BfsApi extends BaseApi {

    /**
     * Built once when the class loads and shared by every method below.
     */
    public static final BfsServer apiService = getApiService(BfsServer.class);


    /**
     * The caller must supply a non-null sex and a nonzero rweight: a zero weight makes the
     * BigDecimal division throw ArithmeticException, which is not caught here.
     */
    public static void postBfsResult(ScalesReturnInfo scalesReturnInfo, RespCallback<BfsPostResult> cb) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Most ratios and masses are sent multiplied by ten, e.g. BMI 22.5 goes out as 225.0.
            // Metabolism, physical age, uvi, body score and weight are sent as they are.
            jsonObject.put("bmi", scalesReturnInfo.rbmi * 10);
            jsonObject.put("bone_mass", scalesReturnInfo.rbone * 10.0f);//*10
            jsonObject.put("fat_rate", scalesReturnInfo.rbodyfatRate * 10.0f);//*10
            jsonObject.put("water_rate", scalesReturnInfo.rbodywater * 10.0f);//*10
            jsonObject.put("metabolism", scalesReturnInfo.rbmr);
            jsonObject.put("muscle_mass", scalesReturnInfo.rmuscle * 10.0f);//*10
            jsonObject.put("physical_age", scalesReturnInfo.bodyAge);
            jsonObject.put("product_id", "COD_BFS01");
            jsonObject.put("proteins", scalesReturnInfo.htProteinPercentage * 10);//*10
            jsonObject.put("uvi", scalesReturnInfo.rvisceralfat);//不处理
            jsonObject.put("body_score", scalesReturnInfo.bodyScore);//不处理
            // Fat mass in kg is the fat percentage of the weight, rounded to two decimals, e.g.
            // 20.0% of 70 kg gives 14.0, which is sent as 140.0.
            float fatMass = ScalesDataUtils.keep1Point2(scalesReturnInfo.rbodyfatRate * scalesReturnInfo.rweight / 100.0f);
            jsonObject.put("fat_mass", fatMass * 10.0f); //body fat weight
            // The lean weight is the remainder, e.g. 70 − 14 = 56, which is sent as 560.0.
            float lbw = scalesReturnInfo.rweight - fatMass;
            jsonObject.put("lean_body_weight", lbw * 10.0f);//*10
            BigDecimal skeletalMuscleRate;
            // Only "1" selects the 0.56 factor; every other value uses 0.54. Example: 56 × 0.56 /
            // 70 = 0.448, which rounds to 0.45 at two places, becomes 45 after ×100 and is sent as
            // 450. Because rounding happens before the ×100, the rate always lands on a whole
            // percent.
            if (scalesReturnInfo.sex.equals("1")) {
                //男性
                skeletalMuscleRate = new BigDecimal(lbw)
                        .multiply(new BigDecimal(0.56))
                        .divide(new BigDecimal(scalesReturnInfo.rweight), 2, BigDecimal.ROUND_HALF_UP)
                        .multiply(new BigDecimal(100));
            } else {
                //女性
                skeletalMuscleRate = new BigDecimal(lbw)
                        .multiply(new BigDecimal(0.54))
                        .divide(new BigDecimal(scalesReturnInfo.rweight), 2, BigDecimal.ROUND_HALF_UP)
                        .multiply(new BigDecimal(100));
            }
            jsonObject.put("skeletal_muscle_rate", skeletalMuscleRate.floatValue() * 10.0f);
            jsonObject.put("weight", scalesReturnInfo.rweight);
            // Two thirds is rounded to 0.67 before it multiplies the fat rate, so a fat rate of
            // 20.0 gives 13.40, which is sent as 134.0.
            BigDecimal rateFat = new BigDecimal(2).divide(new BigDecimal(3), 2, BigDecimal.ROUND_HALF_UP)
                    .multiply(new BigDecimal(scalesReturnInfo.rbodyfatRate)).setScale(2, BigDecimal.ROUND_HALF_UP);
            jsonObject.put("subcutaneous_fat_rate", rateFat.floatValue() * 10.0f);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Logger.error("hero", "  上传的身体数据 " + jsonObject.toString());
            doCall(apiService.postBfsResult(requestBody), cb, "api/body_fat_scale", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getBfsHistory(int pageNum, RespCallback<BfsHistoryListBean> cb) {
        // The page size is fixed at ten, and pageNum goes out unchanged as page_num.
        doCall(apiService.getBfsHistory(pageNum, 10), cb, "api/body_fat_scale", false);

    }

    public static void getSingleBfsResult(String resultId, RespCallback<BfsResultBean> cb) {
        // The unit preference is read at the moment of each call and sent as unit_type.
        int unitType = CommonUtil.getUnitPreference(MyApplication.getInstance());
        // The same ID fills both the path segment and the id query parameter.
        doCall(apiService.getSingleBfsResult(resultId, resultId, unitType), cb, "api/body_fat_scale/id/get", false);
    }


    public static void deleteSingleBfsHistory(String id, RespCallback<ResponseBody> cb) {
        // The ID is duplicated the same way, and the callback receives the raw ResponseBody
        // instead of a Resp wrapper.
        doCall(apiService.deleteSingleBfsHistory(id, id), cb, "api/body_fat_scale/id/delete", false);
    }
}
