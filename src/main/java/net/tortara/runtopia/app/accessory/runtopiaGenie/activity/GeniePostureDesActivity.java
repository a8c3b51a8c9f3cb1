/*
 * Shows a posture score passed in by the caller and offers back and play actions. Play fetches a
 * video URL and opens it, with a progress dialog shown during the request.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieVideoBean;
import net.tortara.runtopia.app.accessory.runtopiaGenie.net.GenieApi;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.util.SystemUtils;
import net.tortara.runtopia.lib.widget.GeniePostureDesView;

public class GeniePostureDesActivity extends BaseGenieActivity {

    @Bind(R.id.genie_score)
    public GeniePostureDesView scoreView;

    /**
     * The score travels as the "score" extra. onCreate reads it with a default of 0, so a missing
     * extra shows 0.
     */
    public static void openActivity(Context context,int score){
        Intent intent = new Intent(context,GeniePostureDesActivity.class);
        intent.putExtra("score",score);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genie_posture_score_des);
        ButterKnife.bind(this);
        if (getIntent() != null) {
           int score = getIntent().getIntExtra("score",0);
           scoreView.setScore(score);
        }
    }

    private void requestVideoUrl(){
        // Every callback dismisses the dialog first, so it closes on a data error, a network error
        // and success alike.
        showGenieProgressDialog("",true);
        GenieApi.getVideoUrl(2, new RespCallback<GenieVideoBean>() {
            @Override
            public void onDataError(String code, Object data, String cause) {
                dismissGenieProgressDialog();
            }

            @Override
            public void onError(RetrofitError error) {
                dismissGenieProgressDialog();
            }

            @Override
            public void onSuccess(String code, GenieVideoBean videoBean, String desc) {
                dismissGenieProgressDialog();
                String url = videoBean.getUrl();
                // A null or empty URL ends here after the dialog closes, with no message to the
                // user.
                if (TextUtils.isEmpty(url)) return;
                SystemUtils.openFileWithNetworkCheck(GeniePostureDesActivity.this,url);
            }
        });
    }

    @OnClick({R.id.iv_back,R.id.iv_play})
    public void onClick(View view){
        // Both ids reach this method from the binder's two listeners. Back closes the screen and
        // play starts the video request.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                requestVideoUrl();
                break;
        }
    }
}
