/*
 * Account record that Gson fills from a getUserInfo reply; UserLoginResponse also carries one as
 * its Info field. Getters and setters expose every field unchanged, and toString joins them all as
 * name:value pairs. Gson matches JSON keys to these capitalized field names exactly. A key that
 * differs in case leaves its field at the default.
 */
package cc.cc8.hopebox.model.httpmodels;

public class UserInfoResponse {
    /**
     * Boxed fields stay null when the JSON omits them, so callers unboxing Uid or Group must check
     * for null first.
     */
    private Integer Uid;
    private String Name;
    private String Password;
    private String Email;
    private String Avatar;
    private Integer Group;
    private String Extcredits;
    private String Code;
    /**
     * Primitive ints default to 0 when absent, so a missing Status cannot be told apart from a
     * real 0.
     */
    private int Status;
    private int Status1;
    private int Status2;
    private Double Jointime;
    private Double Exptime;

    @Override
    public String toString() {
        // Concatenation prints "null" for unset boxed fields and 0 for unset ints, e.g.
        // "Uid:null,...,Status:0".
        return "Uid:" + Uid + "," + "Name:" + Name + "," + "Password:" + Password + "," + "Email:" + Email + "," +
                "Avatar:" + Avatar + "," + "Group:" + Group + "," + "Extcredits:" + Extcredits + "," + "Code:" + Code + "," + "Status:" + Status + "," + "Status1:" + Status1 + "," + "Status2:" + Status2 + "," + "JoinTime:" + Jointime + "," + "Exptime:" + Exptime;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getCode() {
        return Code;
    }

    public String getEmail() {
        return Email;
    }

    public Double getExptime() {
        return Exptime;
    }

    public String getExtcredits() {
        return Extcredits;
    }

    public Integer getGroup() {
        return Group;
    }

    public Double getJointime() {
        return Jointime;
    }

    public String getName() {
        return Name;
    }

    public String getPassword() {
        return Password;
    }

    public int getStatus() {
        return Status;
    }

    public int getStatus1() {
        return Status1;
    }

    public int getStatus2() {
        return Status2;
    }

    public Integer getUid() {
        return Uid;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setExptime(Double exptime) {
        Exptime = exptime;
    }

    public void setExtcredits(String extcredits) {
        Extcredits = extcredits;
    }

    public void setGroup(Integer group) {
        Group = group;
    }

    public void setJointime(Double jointime) {
        Jointime = jointime;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setStatus1(int status1) {
        Status1 = status1;
    }

    public void setStatus2(int status2) {
        Status2 = status2;
    }

    public void setUid(Integer uid) {
        Uid = uid;
    }
}
