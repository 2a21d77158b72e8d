package app.privacy.agreement.core.document;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.document.json.DocumentJsonParser;
import app.privacy.agreement.core.R;
import app.privacy.storage.KeyValueStore;
import app.privacy.storage.PrefsStorage;
import policy.consent.sdk.core.store.Store;
import privacy.policy.sdk.core.provider.DocumentResult;

/**
 * Reads the documents of one type through its loader and keeps what it read in its store, which
 * answers when the loader fails. Consents and the times documents were read persist per document
 * type, which the loader's class names.
 *
 * @param <M> the document list's entries
 * @param <D> the documents with their text
 */
public abstract class StoredDocumentProvider<M extends DocumentItem, D extends BaseDocument> implements DocumentProvider {
    private static final String TAG = StoredDocumentProvider.class.getSimpleName();

    private final Context context;
    private final privacy.policy.sdk.core.provider.DocumentProvider loader;
    private final Store store;
    private final DocumentJsonParser parser;
    private final KeyValueStore storage;
    private final String type;

    StoredDocumentProvider(Context context, privacy.policy.sdk.core.provider.DocumentProvider loader, Store store,
                           DocumentJsonParser parser) {
        this.context = context;
        this.loader = loader;
        this.store = store;
        this.parser = parser;
        storage = new PrefsStorage(context);
        type = loader.getClass().getSimpleName();
    }

    /**
     * @return the documents, or null when neither the loader nor the store has a list
     */
    @SuppressWarnings("unchecked")
    public List<M> getAvailableDocuments() {
        DocumentResult result = loader.listDocuments();
        if (result.isSuccess()) {
            store.putDocumentList(result.getData());
        } else {
            Log.w(TAG, result.getError());
            result = store.listDocuments();
        }
        return result.isSuccess() ? (List<M>) parser.parseDocumentList(result.getData()) : null;
    }

    /**
     * @return the document, or null when neither the loader nor the store has one that parses
     */
    @Override
    @SuppressWarnings("unchecked")
    public D getDocument(String countryCode, String languageCode) {
        DocumentResult result = loader.getDocument(countryCode, languageCode);
        if (result.isSuccess()) {
            store.putDocument(countryCode, languageCode, result.getData());
        } else {
            Log.w(TAG, result.getError());
            result = store.getDocument(countryCode, languageCode);
        }
        D document = result.isSuccess() ? (D) parser.parseDocument(result.getData()) : null;
        if (document != null) {
            storage.put(key("checked", countryCode + "_" + languageCode), String.valueOf(System.currentTimeMillis()));
        }
        return document;
    }

    /**
     * @return those of the countries that a document is available for, in their language
     */
    public List<Country> getAvailableCountries(List<Country> countries) {
        List<M> documents = getAvailableDocuments();
        List<Country> available = new ArrayList<>();
        for (Country country : countries) {
            for (M document : documents != null ? documents : new ArrayList<M>()) {
                if (document != null && document.getCountry().equalsIgnoreCase(country.getCode())
                        && document.getLanguage().equalsIgnoreCase(country.getLanguage())) {
                    available.add(country);
                    break;
                }
            }
        }
        return available;
    }

    /**
     * @return with a filter, its available countries; without, the countries of the available documents
     */
    public List<Country> getCountries(List<Country> countryFilter) {
        if (countryFilter != null) {
            return getAvailableCountries(countryFilter);
        }
        List<M> documents = getAvailableDocuments();
        List<Country> countries = new ArrayList<>();
        for (M document : documents != null ? documents : new ArrayList<M>()) {
            if (document != null) {
                String code = document.getCountry();
                int flag = context.getResources().getIdentifier("flag_" + code.toLowerCase(Locale.ROOT), "drawable",
                        context.getPackageName());
                countries.add(new Country(flag != 0 ? flag : R.drawable.flag_de,
                        new Locale("", code).getDisplayCountry(), code, document.getLanguage()));
            }
        }
        return countries;
    }

    public void accept(String key) {
        storage.put(key("accepted", key), String.valueOf(System.currentTimeMillis()));
    }

    public boolean isAccepted(String key) {
        return storage.get(key("accepted", key)) != null;
    }

    /**
     * @return when the consent was given, or null when it never was
     */
    public Calendar getTimestamp(String key) {
        return calendar(storage.get(key("accepted", key)));
    }

    /**
     * @return when the document for the country and language was last read, or null when it never was
     */
    public Calendar getLastCheckedTimestamp(String countryCode, String languageCode) {
        return calendar(storage.get(key("checked", countryCode + "_" + languageCode)));
    }

    private String key(String kind, String key) {
        return type + "." + kind + "." + key.toLowerCase();
    }

    private static Calendar calendar(String millis) {
        if (millis == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(millis));
        return calendar;
    }
}
