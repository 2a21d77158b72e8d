package app.privacy.agreement.core.document;

/**
 * Gives the document views the document to show.
 */
public interface DocumentProvider {
    /**
     * @return the document for the country and language, or null when there is none
     */
    BaseDocument getDocument(String id, String language);
}
