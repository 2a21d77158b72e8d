/*
 * Holds a document's list-entry fields, fixed at construction and read through getters; Document
 * adds the text on top, and getCountry and getLanguage let StoredDocumentProvider match entries
 * against a Country's code and language.
 */
package app.privacy.agreement.core.document;

/**
 * A privacy policy or terms of use document without its text.
 */
public class MetaDocument implements DocumentItem {
    private final String id;
    private final String country;
    private final String language;
    /**
     * validFrom and createdOn are kept as the strings given; nothing here parses or compares them.
     */
    private final String validFrom;
    private final String createdOn;

    public MetaDocument(String id, String country, String language, String validFrom, String createdOn) {
        this.id = id;
        this.country = country;
        this.language = language;
        this.validFrom = validFrom;
        this.createdOn = createdOn;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getCreatedOn() {
        return createdOn;
    }
}
