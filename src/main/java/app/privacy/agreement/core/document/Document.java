package app.privacy.agreement.core.document;

/**
 * A privacy policy or terms of use document with its text.
 */
public class Document extends MetaDocument implements BaseDocument {
    private final String text;

    public Document(String id, String country, String language, String text, String validFrom, String createdOn) {
        super(id, country, language, validFrom, createdOn);
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }
}
