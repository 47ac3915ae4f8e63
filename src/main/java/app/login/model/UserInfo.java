/*
 * Account record shared through one login: the credentials are set at construction, and LoginApi
 * fills in the access token and remaining seconds after a successful check.
 */
package app.login.model;

public class UserInfo {
    public String userId;
    public String nick;
    public String account;
    public String password;
    public String accessToken;
    public long remainTime = -1;

    public UserInfo(String userId, String nick, String account, String password) {
        this.userId = userId;
        this.nick = nick;
        this.account = account;
        this.password = password;
    }

    @Override
    public String toString() {
        // Leaves out the password and token; the tests compare this exact text.
        return "UserInfo{userId=" + userId + ", nick=" + nick + ", account=" + account + "}";
    }
}
