/*
 * Stores the link between the user and an external account as a LitePal entity: external user id,
 * source name, access token and refresh token, each a plain string with a getter and setter. No
 * field is checked or derived, and each setter stores exactly what it is given, including null.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class UserExtBindInfo extends DataSupport implements Serializable {

    public String external_user_id;
    /**
     * Kept separate from token, so replacing one leaves the other as it was.
     */
    public String refreshtoken;
    public String source;
    public String token;


    public String getExternal_user_id() {
        return external_user_id;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public String getSource() {
        return source;
    }

    public String getToken() {
        return token;
    }

    public void setExternal_user_id(String external_user_id) {
        this.external_user_id = external_user_id;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
