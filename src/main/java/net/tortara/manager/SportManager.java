/*
 * Stores sports diary entries in a local LitePal table keyed by start_time and uploads them to the
 * server. uploadDiary decides whether a picture must be uploaded first; if so, it writes the
 * returned image URLs into the matching rows before calling uploadDiaryNote. uploadDiaryNote sends
 * the note fields. On success it marks matching rows isUpload=1 and broadcasts the entry's
 * start_time.
 */
package net.tortara.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.sport.SportsNoteUploadTask;
import net.tortara.modle.SportsDairy;
import net.tortara.util.CommonUtil;

import org.litepal.crud.DataSupport;

public class SportManager {

    /**
     * Sends the diary fields and both image paths in one request. uploadPath carries the large
     * image and drawablePath the small one. When offline it returns silently.
     */
    private static void uploadDiaryNote(String uploadPath, final String drawablePath, final Context mContext, final SportsDairy diary) {
        if(NetUtil.isNetworkConnected(mContext)) {
            new SportsNoteUploadTask(diary.getStart_time(), diary.getPlace(), diary.getMood(), diary.getNote(), diary.getWeather(),
                    uploadPath,drawablePath , diary.getTemperature()).doJsonRequest(1, mContext, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    /**
                     * 更新本地
                     */
                    List<SportsDairy> list = DataSupport.where("start_time=?", diary.getStart_time()).find(SportsDairy.class);
                    // Only rows that still exist are marked. updateAll changes every row sharing
                    // this start_time, so duplicate rows are all marked uploaded.
                    if (list != null && list.size() > 0) {
                        ContentValues values = new ContentValues();
                        values.put("isUpload", 1);
                        DataSupport.updateAll(SportsDairy.class, values, "start_time=?", diary.getStart_time());
                    }
                    // The broadcast goes out even when no local row matched, with start_time
                    // identifying which entry finished.
                    Intent mIntent = new Intent("net.blast.app.upload.gps.note.success");
                    mIntent.putExtra("start_time",diary.getStart_time());
                    mContext.sendBroadcast(mIntent);
                }

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public <T> void onDataError(T data, String msg) {

                }
            });
        }
    }

    /**
     * 上传运动笔记
     */
    public static void uploadDiary(final SportsDairy diary, final Context mContext) {
        // Returns before any work when the network check fails.
        if(!NetUtil.isNetworkConnectedOrToast(mContext)){
            return;
        }
        if(diary.getPic_jpeg() != null && diary.getPic_jpeg().trim().length() > 0) {
            // A second connectivity check; if it fails here, nothing is uploaded at all.
            if(NetUtil.isNetworkConnected(mContext)) {
                if (!diary.getPic_jpeg().startsWith("http")) {
                    new UpLoadImageManager().uploadFilePath(diary.getPic_jpeg(), CommonUtil.getScreenWidth(mContext), false, new UpLoadImageManager.IPictureCallBack() {
                        @Override
                        public void onSuccess(String picJPGLarge, String picJPG) {
                            // Replaces the local path with the uploaded URLs in the database. If
                            // those URLs begin with "http", a later retry takes the direct branch
                            // instead of uploading the picture again.
                            List<SportsDairy> list = DataSupport.where("start_time=?", diary.getStart_time()).find(SportsDairy.class);
                            if (list != null && list.size() > 0) {
                                ContentValues values = new ContentValues();
                                values.put("pic_jpeg", picJPGLarge);
                                values.put("pic_jpeg_small", picJPG);
                                DataSupport.updateAll(SportsDairy.class, values, "start_time=?", diary.getStart_time());
                            }
                            // The in-memory diary still holds the local path, so the new URLs are
                            // passed explicitly rather than read from it.
                            uploadDiaryNote(picJPGLarge, picJPG, mContext, diary);
                        }

                        @Override
                        public void onError(String msg) {

                        }
                    });
                } else {
                    uploadDiaryNote(diary.getPic_jpeg(), diary.getPic_jpeg_small(), mContext, diary);
                }
            }
        } else {
            uploadDiaryNote(null, null, mContext, diary);
        }
    }

    /**
     * Upsert by start_time. An existing row gets the editable fields, including weather and
     * temperature, while start_time itself is not rewritten. Otherwise the object is saved as a
     * new row.
     */
    public static void saveOrUpdateDiary(SportsDairy gpsDiary){
        List<SportsDairy> list = DataSupport.where("start_time=?",gpsDiary.getStart_time()).find(SportsDairy.class);
        if (list != null && list.size() > 0 && list.get(0)!=null) {
            ContentValues values = new ContentValues();
            values.put("mood", gpsDiary.getMood());
            values.put("place", gpsDiary.getPlace());
            values.put("isUpload", gpsDiary.getIsUpload());
            values.put("note", gpsDiary.getNote());
            values.put("pic_jpeg", gpsDiary.getPic_jpeg());
            values.put("pic_jpeg_small", gpsDiary.getPic_jpeg_small());
            values.put("weather", gpsDiary.getWeather());
            values.put("temperature", gpsDiary.getTemperature());
            DataSupport.updateAll(SportsDairy.class, values, "start_time=?", gpsDiary.getStart_time());
        }else {
            gpsDiary.save();
        }
    }

    /**
     * Same upsert, but an existing row keeps its weather and temperature. A new row is still saved
     * with the whole object, including those two fields.
     */
    public static void saveOrUpdateDiaryBasic(SportsDairy gpsDiary){
        List<SportsDairy> list = DataSupport.where("start_time=?",gpsDiary.getStart_time()).find(SportsDairy.class);
        if (list != null && list.size() > 0 && list.get(0)!=null) {
            ContentValues values = new ContentValues();
            values.put("mood", gpsDiary.getMood());
            values.put("place", gpsDiary.getPlace());
            values.put("isUpload", gpsDiary.getIsUpload());
            values.put("note", gpsDiary.getNote());
            values.put("pic_jpeg", gpsDiary.getPic_jpeg());
            values.put("pic_jpeg_small", gpsDiary.getPic_jpeg_small());
            DataSupport.updateAll(SportsDairy.class, values, "start_time=?", gpsDiary.getStart_time());
        }else {
            gpsDiary.save();
        }
    }

    /***
     * 获得同步模式
     */
    public static int getSyncMode(boolean isSync){
        // Maps true to 5 and false to 1.
        return isSync?5:1;
    }
}
