/*
 * Adds the consent text to the metadata that ActivityMetaDocument keeps: the seven other
 * constructor values pass straight to the superclass, and getText hands back the text exactly as
 * given.
 */
package app.privacy.agreement.core.document;

/**
 * An activity consent document with its text.
 */
public class ActivityDocument extends ActivityMetaDocument implements BaseDocument {
    private final String text;

    public ActivityDocument(String activityId, int revision, String name, String country, String language,
                            String validFrom, String timestamp, String text) {
        super(activityId, revision, name, country, language, validFrom, timestamp);
        this.text = text;
    }

    /**
     * Answers BaseDocument with the stored text, which is null if null was passed in.
     */
    @Override
    public String getText() {
        return text;
    }
}
