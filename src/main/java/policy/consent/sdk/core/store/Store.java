package policy.consent.sdk.core.store;

import privacy.policy.sdk.core.provider.DocumentProvider;

/**
 * Keeps the documents that a provider has read, and gives them back when its loader fails. A
 * loader that can be read at any time serves as a store that keeps nothing.
 */
public interface Store extends DocumentProvider {
    default void putDocumentList(String json) {
    }

    default void putDocument(String countryISOCode, String languageISOCode, String json) {
    }
}
