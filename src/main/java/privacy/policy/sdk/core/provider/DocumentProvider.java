package privacy.policy.sdk.core.provider;

/**
 * A source of documents as JSON text: the list of all documents, and one document by country and
 * language.
 */
public interface DocumentProvider {
    DocumentResult listDocuments();

    DocumentResult getDocument(String countryISOCode, String languageISOCode);
}
