/*
 * Describes one game: names, image and download URLs, package and start activity names, a progress
 * value and a translator name. Init turns TranslatorName into a Translator through reflection,
 * loading that simple class name from the cc.cc8.hopebox.model.translators package. getTranslator
 * returns null until Init succeeds or setTranslator is called.
 */
package cc.cc8.hopebox.model;

public class GameInfo{

    private String Name, EnName, BackImageUrl, PackageName;
    private String DownloadUrl;
    private String StartActivityName;
    private float Progress;
    private String TranslatorName;
    private Translator Translator;

    public Translator getTranslator(){
        return Translator;
    }

    /**
     * Returns false and leaves Translator unchanged when the name is null or when loading,
     * instantiating or casting fails. For example, TranslatorName "Foo" loads
     * cc.cc8.hopebox.model.translators.Foo.
     */
    public boolean Init(){
        if(TranslatorName != null){
            try {
                Class<?> TranslatorClass = Class.forName("cc.cc8.hopebox.model.translators." + TranslatorName);
                // newInstance needs an accessible no-argument constructor. A class that is not a
                // Translator throws ClassCastException, which the catch turns into false.
                Translator = (Translator) TranslatorClass.newInstance();
                return true;
            } catch (Exception ex) {
                return false;
            }
        }else{
            return false;
        }
    }

    public String getBackImageUrl() {
        return BackImageUrl;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public String getEnName() {
        return EnName;
    }

    public String getName() {
        return Name;
    }

    public String getPackageName() {
        return PackageName;
    }

    public float getProgress() {
        return Progress;
    }

    public String getStartActivityName() {
        return StartActivityName;
    }

    public String getTranslatorName() {
        return TranslatorName;
    }

    public void setBackImageUrl(String backImageUrl) {
        BackImageUrl = backImageUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public void setEnName(String enName) {
        EnName = enName;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public void setProgress(float progress) {
        Progress = progress;
    }

    public void setStartActivityName(String startActivityName) {
        StartActivityName = startActivityName;
    }

    public void setTranslator(Translator translator) {
        Translator = translator;
    }

    public void setTranslatorName(String translatorName) {
        TranslatorName = translatorName;
    }
}
