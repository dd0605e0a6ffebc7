/*
 * Login result that Gson builds from userLogin, carrying user id, token, clan details and a nested
 * UserInfoResponse. A static Instance slot, read and written through getInstance and setInstance,
 * lets one response be shared. It stays null until setInstance runs, so readers must allow for
 * null.
 */
package cc.cc8.hopebox.model.httpmodels;

public class UserLoginResponse {
    /**
     * Gson skips static fields, so parsing a response never touches this slot.
     */
    private static UserLoginResponse Instance;
    public static UserLoginResponse getInstance() {
        return Instance;
    }

    public static void setInstance(UserLoginResponse instance) {
        Instance = instance;
    }

    /**
     * Current has this same type, so JSON may nest a whole response inside another, and toString
     * prints it recursively.
     */
    private UserLoginResponse Current;
    private boolean Unlock;
    private Integer Uid;
    private String Token;
    private String IniFilePath;
    /**
     * The implicit no-argument constructor lets Gson run this initializer, so a reply without this
     * key reads true, while Unlock defaults to false.
     */
    private boolean OusideUsed=true;
    private String ClanName;
    private String ClanID;
    /**
     * A missing ClanMembers key reads as 0, the same as an empty clan.
     */
    private int ClanMembers;
    private String ClanLogo;
    private UserInfoResponse Info;
    private String UserName;

    public String getClanID() {
        return ClanID;
    }

    public String getClanLogo() {
        return ClanLogo;
    }

    public int getClanMembers() {
        return ClanMembers;
    }

    public String getClanName() {
        return ClanName;
    }

    public UserLoginResponse getCurrent() {
        return Current;
    }

    public UserInfoResponse getInfo() {
        return Info;
    }

    public String getIniFilePath() {
        return IniFilePath;
    }

    public String getToken() {
        return Token;
    }

    public Integer getUid() {
        return Uid;
    }

    public String getUserName() {
        return UserName;
    }

    public boolean isOusideUsed() {
        return OusideUsed;
    }

    public boolean isUnlock() {
        return Unlock;
    }

    public void setClanID(String clanID) {
        ClanID = clanID;
    }

    public void setClanLogo(String clanLogo) {
        ClanLogo = clanLogo;
    }

    public void setClanMembers(int clanMembers) {
        ClanMembers = clanMembers;
    }

    public void setClanName(String clanName) {
        ClanName = clanName;
    }

    public void setCurrent(UserLoginResponse current) {
        Current = current;
    }

    public void setInfo(UserInfoResponse info) {
        Info = info;
    }

    public void setIniFilePath(String iniFilePath) {
        IniFilePath = iniFilePath;
    }

    public void setOusideUsed(boolean ousideUsed) {
        OusideUsed = ousideUsed;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUid(Integer uid) {
        Uid = uid;
    }

    public void setUnlock(boolean unlock) {
        Unlock = unlock;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    @Override
    public String toString(){
        // Calls toString on Current and Info as well, so one line holds the nested response and
        // the full user info.
        String order="Current:"+Current+", "+"Unlock:"+Unlock+", "+"Uid:"+Uid+", "+"Token:"+Token+", "+"IniFilePath:"+IniFilePath+", "+"OusideUsed:"+OusideUsed+", "+"ClanName:"+ClanName+", "+"ClanID:"+ClanID+", "+"ClanMembers:"+ClanMembers+", "+"ClanLogo:"+ClanLogo+", "+"Info:"+Info+", "+"UserName:"+UserName;
        return order;
    }
}
