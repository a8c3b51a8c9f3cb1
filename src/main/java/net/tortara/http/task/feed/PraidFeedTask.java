/*
 * Sends a praise action for one blast. The request body holds the blast id and the caller-supplied
 * value.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class PraidFeedTask extends BaseHttpTask {
    private long blastId;
    public PraidFeedTask(long blast_id,int value) {
        this.blastId = blast_id;
        try {
            mParams.put("blast_id", blast_id);
            // value is passed through unchanged; nothing here limits its range.
            mParams.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.PRAISE_FEED;
    }
}
