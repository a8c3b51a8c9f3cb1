/*
 * Uploads a note for an activity: start_time, stored raw without encoding, and both picture
 * strings are always sent, while optional fields are left out when given a negative number or
 * null.
 */
package net.tortara.runtopia.lib.http.task.sport;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class SportsNoteUploadTask extends BaseHttpTask {

    public SportsNoteUploadTask(String startTime, int mood, String note, String jpeg, String jpegSmall) {

        try {

            // A negative mood omits the key; e.g. mood -1 sends no mood, while mood 0 sends mood
            // 0.
            if (mood >= 0) {
                mParams.put("mood", mood);
            }
            if (note != null) {
                mParams.put("note", note);
            }
            mParams.put("start_time", startTime);
            mParams.put("pic_jpeg", jpeg);
            mParams.put("pic_jpeg_small", jpegSmall);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public SportsNoteUploadTask(String startTime, int place, int mood, String note, String weather,
                                String jpeg, String jpegSmall, int temperature) {

        try {
            // place and mood are skipped when negative and note and weather when null, but
            // temperature has no such check and is always sent.
            if (place >= 0) {
                mParams.put("place", place);
            }
            if (mood >= 0) {
                mParams.put("mood", mood);
            }
            if (note != null) {
                mParams.put("note", note);
            }
            mParams.put("start_time", startTime);
            mParams.put("temperature", temperature);
            if (weather != null) {
                mParams.put("weather", weather);
            }
            mParams.put("pic_jpeg", jpeg);
            mParams.put("pic_jpeg_small", jpegSmall);


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public String getUrl() {
        return ServerUrl.SPORTS_NOTE_UPLOAD;
    }

}
