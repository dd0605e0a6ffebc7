/*
 * Immutable getUserInfo request body that Gson serializes as Uid and Token.
 */
package cc.cc8.hopebox.model.httpmodels;

public class UserInfoReq {
    public final int Uid;
    public final String Token;

    public UserInfoReq(int uid, String token) {
        Uid = uid;
        Token = token;
    }
}
