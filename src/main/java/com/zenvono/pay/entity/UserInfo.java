/*
 * Builds a user from a JSON reply string, holds local state on the object, and writes it back with
 * toJson under the same keys. A round trip through toJson and fromJson restores every field except
 * the role. Several getters read the same field: username backs getUserName, getUid and
 * getAccount, token backs getSessionId, and type backs three getters. The sub-account fields
 * change what getUsername and getCurrentSonUid report.
 */
package com.zenvono.pay.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The logged-in user: the data object of the login, register, guest, token and oauth replies,
 * plus the local state (login state, cached role, chosen sub-account). The login name is one
 * datum read as user name, uid and account; getUsername is the name the game plays under, the
 * chosen sub-account's number where one is chosen. The token is also the session id.
 */
public class UserInfo implements Serializable {

    /**
     * The fixed version id keeps Java deserialization of a stored instance working across builds
     * while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String ucid;
    public String username;
    public String name;
    public String nickname;
    public String token;
    private String password;
    private int type;
    public String phone;
    private String email;
    private String bindAccount;
    private String realName;
    private String idCard;
    public boolean realNameVerified;
    private boolean facebookBound;
    private boolean googleBound;
    private int state;
    /**
     * fromJson never reads this field and toJson never writes it. It is kept only on the object
     * and in Java serialization, since RoleInfo is Serializable.
     */
    private RoleInfo role;
    /**
     * Null means no sub-account is chosen, and both sub-account getters fall back to the main
     * account in that case.
     */
    private String currentSonUid;
    private String currentSonNumber;

    /** Returns null when the text is not a JSON object. */
    public static UserInfo fromJson(String json) {
        // A null input returns null without attempting to parse.
        if (json == null) {
            return null;
        }
        try {
            // The constructor throws JSONException for text that is not a JSON object, and the
            // catch turns that into null.
            JSONObject o = new JSONObject(json);
            UserInfo user = new UserInfo();
            user.userId = o.optString("user_id");
            user.ucid = o.optString("ucid");
            user.username = o.optString("username");
            user.name = o.optString("name");
            user.nickname = o.optString("nickname");
            user.token = o.optString("token");
            user.password = o.optString("password");
            user.type = o.optInt("type");
            user.phone = o.optString("phone");
            user.email = o.optString("email");
            user.bindAccount = o.optString("bind_account");
            user.realName = o.optString("real_name");
            user.idCard = o.optString("id_card");
            // optBoolean accepts true or false and the strings "true" or "false". A missing key,
            // or any other value such as 1, gives false.
            user.realNameVerified = o.optBoolean("is_real_name");
            user.facebookBound = o.optBoolean("fb_bind");
            user.googleBound = o.optBoolean("google_bind");
            user.state = o.optInt("state");
            // The explicit null default keeps a missing key as null rather than an empty string,
            // so a user with no sub-account still reads as the main account.
            user.currentSonUid = o.optString("son_uid", null);
            user.currentSonNumber = o.optString("son_number", null);
            return user;
        } catch (JSONException e) {
            return null;
        }
    }

    public static UserInfo parse(String json) {
        return fromJson(json);
    }

    public static UserInfo parseJson(String json) {
        return fromJson(json);
    }

    /** The same keys fromJson reads, plus the password and login state kept on the device. */
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        // JSONObject.put with a null value leaves the key out, so unset string fields are absent
        // from the output and come back as empty strings after fromJson.
        o.put("user_id", userId);
        o.put("ucid", ucid);
        o.put("username", username);
        o.put("name", name);
        o.put("nickname", nickname);
        o.put("token", token);
        o.put("password", password);
        o.put("type", type);
        o.put("phone", phone);
        o.put("email", email);
        o.put("bind_account", bindAccount);
        o.put("real_name", realName);
        o.put("id_card", idCard);
        o.put("is_real_name", realNameVerified);
        o.put("fb_bind", facebookBound);
        o.put("google_bind", googleBound);
        o.put("state", state);
        // A null sub-account is left out of the output, and fromJson's null default restores it as
        // null, keeping the no-sub-account state.
        o.put("son_uid", currentSonUid);
        o.put("son_number", currentSonNumber);
        return o;
    }

    public String getUserId() {
        return userId;
    }

    public String getUcid() {
        return ucid;
    }

    public String getUsername() {
        // Example: with username "abc" and sub-account number "s01" chosen, this returns "s01";
        // with no sub-account it returns "abc". getUserName always returns the main name.
        return currentSonNumber != null ? currentSonNumber : username;
    }

    public String getUserName() {
        return username;
    }

    public String getUid() {
        return username;
    }

    public String getAccount() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getAccountName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    public String getSessionId() {
        return token;
    }

    public String getPassword() {
        return password;
    }

    /** 1 = newly registered, 2 = login. */
    public int getType() {
        return type;
    }

    public int getUserType() {
        return type;
    }

    public int getLoginType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBindAccount() {
        return bindAccount;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdNumber(String idNumber) {
        // Writes the same field as setIdCard.
        this.idCard = idNumber;
    }

    public boolean isRealName() {
        return realNameVerified;
    }

    public void setRealNameVerified(boolean realNameVerified) {
        this.realNameVerified = realNameVerified;
    }

    public boolean isFacebookBound() {
        return facebookBound;
    }

    public void setFacebookBound(boolean facebookBound) {
        this.facebookBound = facebookBound;
    }

    public boolean isGoogleBound() {
        return googleBound;
    }

    public void setGoogleBound(boolean googleBound) {
        this.googleBound = googleBound;
    }

    /** 1 = logged in, 0 = logged out. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLoginState(int state) {
        // Writes the same field as setState.
        this.state = state;
    }

    public RoleInfo getRole() {
        return role;
    }

    public RoleInfo getRoleInfo() {
        return role;
    }

    public void setRole(RoleInfo role) {
        this.role = role;
    }

    /** The uid of the sub-account in use; the main account's own id until one is switched to. */
    public String getCurrentSonUid() {
        // Example: with userId "100" and no sub-account it returns "100"; after
        // switchSonAccount("205", "s01") it returns "205".
        return currentSonUid != null ? currentSonUid : userId;
    }

    public void switchSonAccount(String sonUid, String number) {
        // Setting both fields together keeps the name and the uid pointing at the same
        // sub-account. Passing two nulls returns both getters to the main account's values.
        this.currentSonUid = sonUid;
        this.currentSonNumber = number;
    }

    @Override
    public String toString() {
        // The token, password and identity fields are left out of this text.
        return "UserInfo{userId=" + userId + ", username=" + username + ", name=" + name
                + ", nickname=" + nickname + ", type=" + type + ", state=" + state + "}";
    }
}
