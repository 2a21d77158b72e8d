package policy.consent.sdk.core.store;

import privacy.policy.sdk.core.provider.DocumentResult;

/**
 * A store that keeps each JSON text under a key: the document list under "list", a document under
 * its country and language, such as "de_en".
 */
abstract class KeyedStore implements Store {
    private static final String LIST = "list";

    /** @return the text kept under the key, or null */
    protected abstract String read(String key);

    protected abstract void write(String key, String json);

    private static String key(String countryISOCode, String languageISOCode) {
        return countryISOCode.toLowerCase() + "_" + languageISOCode.toLowerCase();
    }

    private DocumentResult result(String key) {
        String json = read(key);
        return json != null ? new DocumentResult(true, json, null) : new DocumentResult(false, null, "Nothing stored as " + key);
    }

    @Override
    public DocumentResult listDocuments() {
        return result(LIST);
    }

    @Override
    public DocumentResult getDocument(String countryISOCode, String languageISOCode) {
        return result(key(countryISOCode, languageISOCode));
    }

    @Override
    public void putDocumentList(String json) {
        write(LIST, json);
    }

    @Override
    public void putDocument(String countryISOCode, String languageISOCode, String json) {
        write(key(countryISOCode, languageISOCode), json);
    }
}
