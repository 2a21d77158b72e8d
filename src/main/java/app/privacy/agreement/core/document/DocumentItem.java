package app.privacy.agreement.core.document;

/**
 * An entry of a document list: the country and language a document is for.
 */
public interface DocumentItem {
    String getCountry();

    String getLanguage();
}
