/*
 * Builder for a paged list request. create() and the chained setters record the url, page number,
 * page size and optional Long extras, and one of the two put methods then copies them into mParams
 * from BaseHttpTask. The put methods read the fields at call time, so the setters must run first.
 * The two put methods differ only in key names: page_num/page_size versus pagenum/pagesize.
 */
package net.tortara.runtopia.lib.http;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SimplePageListTask extends BaseHttpTask {
    public String url;
    public int pageSize;
    public int pageNum;
    public HashMap<String,Long> extraParams;

    public static SimplePageListTask create(){
        return new SimplePageListTask();
    }

    @Override
    public String getUrl() {
        return url;
    }

    public SimplePageListTask setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Writes nothing unless pageNum >= 0, pageSize > 0 and mParams exists. pageSize starts at 0,
     * so skipping setPageSize skips every key. With pageNum 1, pageSize 20 and extras {uid=7}, the
     * params gain page_num 1, page_size 20 and uid 7.
     */
    public SimplePageListTask putPageNumAndSizeParams(){
        if(this.pageNum>=0 && this.pageSize>0 && mParams!=null){
            try {
                mParams.put("page_num", pageNum);
                mParams.put("page_size",pageSize);
                // Extras go in after the page keys, so an extra with the same key replaces the
                // page value. A null Long removes its key from the JSONObject. A JSONException is
                // swallowed, and keys already written stay.
                if(extraParams!=null){
                    Iterator<Map.Entry<String,Long>> iterator = extraParams.entrySet().iterator();
                    while(iterator.hasNext()) {
                        Map.Entry<String,Long> entry = iterator.next();
                        mParams.put(entry.getKey(),entry.getValue());
                    }
                }

            } catch (JSONException e) {
            }
        }
        return this;
    }

    public SimplePageListTask putPagenumAndPagesizeParams(){
        if(this.pageNum>=0 && this.pageSize>0 && mParams!=null){
            try {
                mParams.put("pagenum", pageNum);
                mParams.put("pagesize",pageSize);
                if(extraParams!=null){
                    Iterator<Map.Entry<String,Long>> iterator = extraParams.entrySet().iterator();
                    while(iterator.hasNext()) {
                        Map.Entry<String,Long> entry = iterator.next();
                        mParams.put(entry.getKey(),entry.getValue());
                    }
                }

            } catch (JSONException e) {
            }
        }
        return this;
    }

    public SimplePageListTask setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SimplePageListTask setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }


    public SimplePageListTask setExtraParams(HashMap<String, Long> extraParams) {
        this.extraParams = extraParams;
        return this;
    }
}
