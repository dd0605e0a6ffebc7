/*
 * Login request body for userLogin. The constructor sets user name, password and sid, and Token
 * stays null unless setToken is called. Default Gson omits null fields, so an unset Token is
 * absent from the JSON.
 */
package cc.cc8.hopebox.model.httpmodels;

public class UserLoginReq {
    private String Password;
    private String Sid;
    private String UserName;
    private String Token;

    public UserLoginReq(String userName, String password, String sid) {
        UserName = userName;
        Password = password;
        Sid = sid;
    }

    public String getPassword() {
        return Password;
    }

    public String getSid() {
        return Sid;
    }

    public String getToken() {
        return Token;
    }

    public String getUserName() {
        return UserName;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setSid(String sid) {
        Sid = sid;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
