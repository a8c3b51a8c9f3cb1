/*
 * Holds the result of a sign-in: the user profile, access and refresh tokens with their type and
 * expiry, ids, limit, registration time, external binding info and a flag for a newly created
 * account. It is Serializable but not a LitePal model, so any storage is up to callers. Fields are
 * public, and every accessor passes its value through unchanged except getOnly_id.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

public class LoginUser implements Serializable {

	public UserInfo user;
	/**
	 * Tokens are stored as given, with no check for null or empty.
	 */
	public String refresh_token;
	public String only_id;
	public String access_token;
	public int expire_in;
	public String token_type;
	public int limit;
	public int user_id;
	public long registered_time;
	public UserExtBindInfo external_bind_info;
	public boolean new_created;

	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public long getRegistered_time() {
		return registered_time;
	}
	public void setRegistered_time(long registered_time) {
		this.registered_time = registered_time;
	}
	public String getToken_type() {
		return token_type;
	}

	public void setToken_type(String token_type) {
		this.token_type = token_type;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public int getExpire_in() {
		return expire_in;
	}
	public void setExpire_in(int expire_in) {
		this.expire_in = expire_in;
	}
	public UserInfo getUser() {
		return user;
	}
	public void setUser(UserInfo user) {
		this.user = user;
	}
	public String getRefresh_token() {
		return refresh_token;
	}
	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public UserExtBindInfo getExternal_bind_info() {
		return external_bind_info;
	}

	public void setExternal_bind_info(UserExtBindInfo external_bind_info) {
		this.external_bind_info = external_bind_info;
	}

	public String getOnly_id() {
		// Returns an empty string in place of null, so callers can use the value without a null
		// check; the field itself still holds null.
		return only_id==null?"":only_id;
	}

	public void setOnly_id(String only_id) {
		this.only_id = only_id;
	}

	public boolean isNew_created() {
		return new_created;
	}

	public void setNew_created(boolean new_created) {
		this.new_created = new_created;
	}
}
