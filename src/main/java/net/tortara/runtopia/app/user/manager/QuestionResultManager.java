/*
 * Fetches the questionnaire result from SettingApi and, when the server returns one, stamps it
 * with the caller's user id and saves it locally. Data errors and request errors are ignored, so
 * nothing is stored.
 */
package net.tortara.runtopia.app.user.manager;

import net.tortara.runtopia.app.user.net.SettingApi;
import net.tortara.runtopia.lib.model.usersetting.QuestionInfoBean;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

public class QuestionResultManager {

    public static void loadQuestionInfo(final long userId) {
        SettingApi.getQuestionnaireResult(new RespCallback<QuestionInfoBean>() {
            @Override
            public void onSuccess(String requestType, QuestionInfoBean o, String msg) {
                if(o != null){
                    o.setUserId(userId);
                    o.save();
                }
            }

            @Override
            public void onDataError(String requestType, Object o, String msg) {

            }

            @Override
            public void onError(RetrofitError error) {

            }
        });
    }
}
