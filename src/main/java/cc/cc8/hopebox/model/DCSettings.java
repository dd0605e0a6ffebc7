/*
 * Entity for one DCSETTINGS row. It holds a nullable Long id used as the primary key, plus voice
 * and lang strings. DCSettingsDao reads and writes it through the constructor and setters.
 */
package cc.cc8.hopebox.model;

public class DCSettings {
    private Long id;
    private String voice;
    private String lang;

    public DCSettings(Long id, String voice, String lang) {
        this.id = id;
        this.voice = voice;
        this.lang = lang;
    }
    /**
     * Leaves every field null; an entity built this way gets its id only on insert, through
     * DCSettingsDao.updateKeyAfterInsert.
     */
    public DCSettings() {
        super();
    }
    public Long getId() {
        return id;
    }
    public String getLang() {
        return lang;
    }
    public String getVoice() {
        return voice;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
    public void setVoice(String voice) {
        this.voice = voice;
    }
}
