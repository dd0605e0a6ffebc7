/*
 * Holds one language pack record filled by Gson and decodes its backslash-separated Type path into
 * enums. Type splits into segments: game at index 0, country at 1, level at 2, language at 3. Each
 * typed getter looks its segment up in a static string-to-enum map. It gives null when the segment
 * or the key is missing. toString reports these decoded values rather than the raw fields.
 */
package cc.cc8.hopebox.model.httpmodels;

import cc.cc8.hopebox.model.Enums.CountryType;
import cc.cc8.hopebox.model.Enums.GameType;
import cc.cc8.hopebox.model.Enums.TransLan;
import cc.cc8.hopebox.model.Enums.VIPLevel;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LanguageResponse {

    /**
     * Field names start with capitals because the default Gson used by the client matches JSON
     * keys to field names exactly.
     */
    private String Type;
    private Double Progress;
    private String Location;
    private Date UpDateTime;
    /**
     * Starts empty; equals and hashCode are not overridden, so the set compares records by
     * identity and keeps two records with equal fields as separate entries.
     */
    public static Set<LanguageResponse> allLanguageInfos;
    public static final String PhoneFlag = "Phone_";
    private String Content;

    static {
        allLanguageInfos = new HashSet<>(32);
    }

    /**
     * Strips one leading backslash, then splits on backslashes; "\Phone_Alice\JP\Lv3\ZHS" yields
     * Phone_Alice, JP, Lv3, ZHS, so pos 1 returns JP. A Type with no backslash left after
     * stripping returns null even for pos 0, as does a pos past the last segment.
     */
    private String getTypeSubString(int pos) {
        if (Type == null || Type.isEmpty()) return null;
        String s = Type;
        if (s.startsWith("\\")) s = s.substring(1);
        if (s.contains("\\")) {
            // The regex "\\\\" matches one literal backslash.
            String[] segments = s.split("\\\\");
            if (segments.length > pos) {
                return segments[pos];
            }
        }
        return null;
    }

    private <T> T getEnumType(int pos, final Map<String, ? extends T> map) {
        try {
            String typeInfo = getTypeSubString(pos);
            // A null segment is just an absent key here because no map holds a null key, so the
            // result is null without an exception.
            if (map.containsKey(typeInfo)) {
                return map.get(typeInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public GameType getGameType() {
        return getEnumType(0, GameDirMap);
    }

    public CountryType getCountryType() {
        return getEnumType(1, CountryDirMap);
    }

    public VIPLevel getVipLevel() {
        return getEnumType(2, LevelDirMap);
    }

    public TransLan getTransLan() {
        return getEnumType(3, TransLanDirMap);
    }

    /**
     * Keys are "Phone_" plus the enum name, e.g. "Phone_Alice"; a bare "Alice" segment does not
     * match.
     */
    public static final Map<String, GameType> GameDirMap =
            new HashMap<String, GameType>() {
                {
                    put(PhoneFlag + GameType.DestinyChild, GameType.DestinyChild);
                    put(PhoneFlag + GameType.BlackDesert, GameType.BlackDesert);
                    put(PhoneFlag + GameType.Alice, GameType.Alice);
                    put(PhoneFlag + GameType.Sknight, GameType.Sknight);
                }
            };

    /**
     * Keys equal the constant names, so the country segment must match case exactly, e.g. "Steam",
     * not "STEAM".
     */
    public static final Map<String, CountryType> CountryDirMap =
            new HashMap<String, CountryType>() {
                {
                    put(CountryType.KR.toString(), CountryType.KR);
                    put(CountryType.JP.toString(), CountryType.JP);
                    put(CountryType.I11L.toString(), CountryType.I11L);
                    put(CountryType.NA.toString(), CountryType.NA);
                    put(CountryType.SA.toString(), CountryType.SA);
                    put(CountryType.Steam.toString(), CountryType.Steam);
                    put(CountryType.TW.toString(), CountryType.TW);
                }
            };

    /**
     * Only these ten spellings resolve, so VIP_Year and VIP_FEVER are never returned by
     * getVipLevel.
     */
    public static final Map<String, VIPLevel> LevelDirMap =
            new HashMap<String, VIPLevel>() {
                {
                    put("Vip", VIPLevel.VIP);
                    put("Lv1", VIPLevel.Level1);
                    put("Lv2", VIPLevel.Level2);
                    put("Lv3", VIPLevel.Level3);
                    put("Lv4", VIPLevel.Level4);
                    put("Lv5", VIPLevel.Level5);
                    put("Lv6", VIPLevel.Level6);
                    put("Lv7", VIPLevel.Level7);
                    put("Lv8", VIPLevel.Level8);
                    put("Test", VIPLevel.Test);
                }
            };

    /**
     * The segment drops the underscore: "ENA" maps to EN_A and "ENU" to EN_U.
     */
    public static final Map<String, TransLan> TransLanDirMap =
            new HashMap<String, TransLan>() {
                {
                    put("ZHS", TransLan.ZHS);
                    put("ZHT", TransLan.ZHT);
                    put("ENA", TransLan.EN_A);
                    put("ENU", TransLan.EN_U);
                    put("FR", TransLan.FR);
                    put("DE", TransLan.DE);
                }
            };

    public String getContent() {
        return Content;
    }


    public Double getProgress() {
        return Progress;
    }

    public String getLocation() {
        return Location;
    }

    public Date getUpDateTime() {
        return UpDateTime;
    }

    public String getType() {
        return Type;
    }

    @Override
    public String toString() {
        // Re-splits Type once per getter, four times per call, and prints null for any segment
        // that did not resolve.
        return "Language=" + "Game:" + getGameType() + ",Country:" + getCountryType() + ",Level:" + getVipLevel() + ",TransLan:" + getTransLan();
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setProgress(Double progress) {
        Progress = progress;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setUpDateTime(Date upDateTime) {
        UpDateTime = upDateTime;
    }

    public void setType(String type) {
        Type = type;
    }
}
