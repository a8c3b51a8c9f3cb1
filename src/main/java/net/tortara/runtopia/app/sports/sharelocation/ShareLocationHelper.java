/*
 * Shares the runner's live location by text message. It gets a share record from the server once,
 * keeps it in memory and as JSON in preferences, and reuses it until it is cleared. state moves to
 * loading while a request runs, to success once a record is held, and back to idle on failure;
 * loadShareBean and shareLocation return at once while loading. Those two entry points read
 * preferences first and fall back to fetchShareBean or requestShareLocation. Both requests cast
 * the caller's context to SportsMainActivity to show and dismiss a progress dialog, so they must
 * be called from that activity.
 */
package net.tortara.runtopia.app.sports.sharelocation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import net.tortara.R;
import net.tortara.runtopia.app.login.OpenScreen.JsonUtil;
import net.tortara.runtopia.app.sports.net.SportApi;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.app.sports.sharelocation.bean.ShareStartBean;
import net.tortara.runtopia.app.sports.sharelocation.task.StartLocationShareTask;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

public class ShareLocationHelper {
    public static final int STATE_IDLE = 3;
    public static final String SHARE_BEAN_KEY = "share_location_bean";
    public static final int STATE_LOADING=2;
    public static final int STATE_SUCCESS=1;
    public Context context;
    public SharePreUtil prefs;
    public int state=STATE_IDLE;
    /**
     * Filled from the share record on success, and zero when no record is held.
     */
    public long sharingId=0;
    public ShareStartBean shareBean;
    public static ShareLocationHelper instance;
    public ShareLocationHelper(Context context) {

        this.context=context;
        prefs = SharePreUtil.getInstance(context);
    }

    public static ShareLocationHelper getInstance(Context context){
        if(instance==null){
            synchronized (ShareLocationHelper.class){
                if(instance==null){
                    // The application context is kept so the single instance does not hold on to
                    // an activity.
                    instance=new ShareLocationHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    public void reset(){
        // Only drops the static reference, so the next getInstance builds a new helper while the
        // saved JSON stays in preferences.
        instance=null;
    }

    public void restoreState(){
        // Loads any saved record, then the block below throws it away along with any record in
        // memory, so after this call the helper is idle and nothing is saved.
        String savedJson = prefs.getStr(SHARE_BEAN_KEY);
        if(!TextUtils.isEmpty(savedJson)){
            shareBean = JsonUtil.fromJson2(savedJson, ShareStartBean.class);
            state=STATE_SUCCESS;
        }
        //重置已保存的分享状态
        if(shareBean!=null&&state==STATE_SUCCESS){
            sharingId=0;
            state=STATE_IDLE;
            prefs.setStr2(SHARE_BEAN_KEY,"");
            shareBean=null;
        }
    }
    public void fetchShareBean(final Context context, final OnShareBeanLoadSuccess listener){
        state=STATE_LOADING;
        ((SportsMainActivity)context).showProgreessDialog("",false);
        // Saving the new record's JSON lets later loadShareBean or shareLocation calls reuse it
        // without another request.
        SportApi.postSportShares(new RespCallback<ShareStartBean>() {
            @Override
            public void onSuccess(String s, ShareStartBean data, String msg) {
                state=STATE_SUCCESS;
                shareBean=data;
                sharingId=shareBean.getLocation_sharing_id();
                String json = JsonUtil.toJson2(shareBean);
                prefs.setStr2(SHARE_BEAN_KEY,json);
                ((SportsMainActivity) context).dismissProgressDialog();
                if(listener!=null){
                    listener.onLoadSuccess();
                }
            }

            @Override
            public void onDataError(String s, Object data, String msg) {
                // Data errors and network errors end the same way: the state goes back to idle,
                // the dialog closes and the listener is told of the failure.
                state=STATE_IDLE;
                ((SportsMainActivity) context).dismissProgressDialog();
                if(listener!=null){
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onError(RetrofitError error) {
                state=STATE_IDLE;
                ((SportsMainActivity) context).dismissProgressDialog();
                if(listener!=null){
                    listener.onLoadFailed();
                }
            }
        });
    }
    public void loadShareBean(Context context,OnShareBeanLoadSuccess l){
        if(state==STATE_LOADING){
            return;
        }
        // A record in preferences replaces the one in memory; if there is none, the record in
        // memory is used, and the server is asked only when neither exists.
        String savedJson = prefs.getStr(SHARE_BEAN_KEY);
        if(!TextUtils.isEmpty(savedJson)){
            shareBean = JsonUtil.fromJson2(savedJson, ShareStartBean.class);
            state=STATE_SUCCESS;
        }
        if(shareBean==null){
            fetchShareBean(context,l);
        }else if(l!=null){
            l.onLoadSuccess();
        }
    }
    public void sendShareSms(Context activity, ShareStartBean shareBean){
        // The strings come from the helper's application context, while the caller's context
        // starts the activity; the sharing URL is formatted into the subtitle.
        StringBuffer msg = new StringBuffer()
                .append(context.getString(R.string.share_location_title))
                .append(String.format(context.getString(R.string.share_location_sub_title),
                        shareBean.getLocation_sharing_url()));

        Intent it=new Intent(Intent.ACTION_VIEW);
        it.putExtra("sms_body",msg.toString());
        // ACTION_VIEW with this SMS MIME type and the sms_body extra opens the messaging app's
        // compose screen with the text filled in.
        it.setType("vnd.android-dir/mms-sms");
        activity.startActivity(it);
    }

    /**
     * 分享位置
     * @param context
     */
    public void requestShareLocation(final Context context) {
        state=STATE_LOADING;
        ((SportsMainActivity)context).showProgreessDialog("",false);

        // Unlike fetchShareBean, this path uses StartLocationShareTask and goes straight on to
        // compose the SMS when it succeeds; it tells no listener.
        new StartLocationShareTask().doJsonRequest(1, MyApplication.getInstance(), ShareStartBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String msg) {
                state=STATE_SUCCESS;
                shareBean = (ShareStartBean) t;
                sharingId= shareBean.getLocation_sharing_id();
                String json = JsonUtil.toJson2(shareBean);
                // The record is saved before the SMS is sent, so a later shareLocation reuses the
                // same link.
                prefs.setStr2(SHARE_BEAN_KEY,json);
                sendShareSms(context,shareBean);
                ((SportsMainActivity) context).dismissProgressDialog();
            }

            @Override
            public <T> void onDataError(T t, String msg) {
                state=STATE_IDLE;
                ((SportsMainActivity) context).dismissProgressDialog();
            }

            @Override
            public void onError(VolleyError error) {
                state=STATE_IDLE;
                ((SportsMainActivity) context).dismissProgressDialog();
            }

        });
    }
    public void shareLocation(Context context) {
        if(state==STATE_LOADING){
            return;
        }
        String savedJson = prefs.getStr(SHARE_BEAN_KEY);
        if(!TextUtils.isEmpty(savedJson)){
            shareBean = JsonUtil.fromJson2(savedJson, ShareStartBean.class);
            state=STATE_SUCCESS;
        }
        // Reusing the held record means repeated shares send the same link; otherwise a new record
        // is requested, and that request sends the SMS itself.
        if(shareBean!=null){
            sendShareSms(context,shareBean);
        }else{
            requestShareLocation(context);
        }
    }
    public ShareStartBean getShareBean(){
        return shareBean;
    }
    /**
     * Neither method is called when loadShareBean returns early because a request is already
     * running.
     */
    public interface OnShareBeanLoadSuccess{
        void onLoadSuccess();
        void onLoadFailed();
    }
}
