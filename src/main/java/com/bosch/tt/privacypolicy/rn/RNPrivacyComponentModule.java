/*
 * Exposes three consent providers (privacy policy, terms of use and activity consent) to React
 * Native JavaScript, resolving promises with converted maps and arrays and driving native views by
 * their tags. Each provider field stays null until its init method runs, so JS must call
 * initPrivacyProvider, initTermsOfUseProvider or initActivityConsentProvider before the matching
 * query, accept or load methods. View work is queued as UIBlocks that run later on the UI thread,
 * where a tag is resolved to a CountryPickerView, MetaDocumentView or FullDocumentView. Results
 * return to JS as events sent to the view's id through RCTEventEmitter. The country list and
 * selection that JS sets are stored in fields and read back by loadCountries when its block runs.
 */
package com.bosch.tt.privacypolicy.rn;

import android.util.Log;
import android.util.SparseArray;

import com.bosch.tt.privacypolicy.rn.asset.ActivityConsentLoader;
import com.bosch.tt.privacypolicy.rn.asset.PrivacyPolicyLoader;
import com.bosch.tt.privacypolicy.rn.asset.TermsOfUseLoader;
import com.bosch.tt.privacypolicy.rn.converter.ActivityConverter;
import com.bosch.tt.privacypolicy.rn.converter.CountryConverter;
import com.bosch.tt.privacypolicy.rn.converter.PolicyConverter;
import com.bosch.tt.privacypolicy.rn.ui.ViewEvent;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import app.privacy.agreement.core.document.ActivityDocument;
import app.privacy.agreement.core.document.ActivityMetaDocument;
import app.privacy.agreement.core.document.ActivityProvider;
import app.privacy.agreement.core.document.ActivityProviderBuilder;
import app.privacy.agreement.core.document.Country;
import app.privacy.agreement.core.document.CountryProvider;
import app.privacy.agreement.core.document.CountryProviderBuilder;
import app.privacy.agreement.core.document.Document;
import app.privacy.agreement.core.document.MetaDocument;
import policy.consent.sdk.core.store.DiskStore;
import policy.consent.sdk.core.store.MemoryStore;
import policy.consent.sdk.core.store.Store;
import app.ui.view.CountryPickerView;
import app.ui.view.FullDocumentView;
import app.ui.view.MetaDocumentView;

import java.util.Calendar;
import java.util.List;

public class RNPrivacyComponentModule extends ReactContextBaseJavaModule {

    private static final String TAG = RNPrivacyComponentModule.class.getSimpleName();

    /**
     * Kept to reach the JS event emitter and the UIManagerModule, and to hand to loaders and
     * builders as their context.
     */
    private final ReactApplicationContext reactContext;

    private CountryProvider privacyProvider;
    private CountryProvider termsOfUseProvider;
    private ActivityProvider activityProvider;

    private CountryPickerView.CountrySelectedListener countrySelectedListener;
    /**
     * One load listener per MetaDocumentView id, created lazily by getOnDocumentLoadListener so
     * repeated loads into the same view reuse it; the map itself is built in the constructor.
     */
    private SparseArray<MetaDocumentView.MetaDocumentListener> onDocumentLoadListeners;
    /**
     * Built only in initActivityConsentProvider, so loadActivityConsent depends on that call
     * having run first.
     */
    private SparseArray<FullDocumentView.FullDocumentListener> onActivityDocumentLoadListeners;

    /**
     * Written by setSupportedCountries and setSelectedCountry on the bridge thread and read inside
     * loadCountries' UI block, so that block sees whatever the latest calls stored before it
     * executes.
     */
    private List<Country> supportedCountries;
    private Country selectedCountry;

    private CountryConverter countryAssembler;
    private PolicyConverter documentAssembler;
    /**
     * Like the map above, set only by initActivityConsentProvider; the activity document methods
     * and listeners use it for conversion.
     */
    private ActivityConverter activityConsentAssembler;

    public RNPrivacyComponentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        onDocumentLoadListeners = new SparseArray<>();
        countryAssembler = new CountryConverter(reactContext);
        documentAssembler = new PolicyConverter();

        // Shared by every country picker: it first updates the picker that fired, then emits
        // ON_COUNTRY_SELECTED to that picker's id with the country converted to a map.
        countrySelectedListener = new CountryPickerView.CountrySelectedListener() {
            @Override
            public void onCountrySelected(CountryPickerView source, Country country) {
                source.setSelectedCountry(country);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(source.getId(), ViewEvent.ON_COUNTRY_SELECTED.toString(), countryAssembler.toMap(country));
            }
        };
    }

    @Override
    public String getName() {
        // JS looks the module up under this name in NativeModules.
        return "RNPrivacyComponent";
    }

    @ReactMethod
    public void initPrivacyProvider(String applicationName, boolean cachingEnabled) {
        // With caching on, the provider keeps consents in a DiskStore; otherwise it uses a
        // MemoryStore. Both stores get the application name. Calling this again replaces the
        // provider and drops the earlier store object.
        Store store;
        if (cachingEnabled) {
            store = new DiskStore(applicationName);
        } else {
            store = new MemoryStore(applicationName);
        }
        CountryProviderBuilder builder = new CountryProviderBuilder(reactContext, applicationName, new PrivacyPolicyLoader(reactContext));
        builder.setStore(store);
        privacyProvider = builder.build();
    }

    @ReactMethod
    public void initTermsOfUseProvider() {
        TermsOfUseLoader termsOfUseLoader = new TermsOfUseLoader(reactContext);
        // Unlike the privacy provider, this one is built with a null application name and no
        // chosen Disk or Memory store.
        CountryProviderBuilder builder = new CountryProviderBuilder(reactContext, null, termsOfUseLoader);
        // the terms of use loader also serves as the provider's store
        builder.setStore(termsOfUseLoader);
        termsOfUseProvider = builder.build();
    }

    @ReactMethod
    public void initActivityConsentProvider(final String applicationName){
        // No store is set here, so the activity provider keeps whatever store its builder supplies
        // by default. The activity converter and listener map are also created here, and calling
        // this again discards the cached listeners.
        activityProvider = new ActivityProviderBuilder(reactContext, applicationName, new ActivityConsentLoader(reactContext)).build();
        activityConsentAssembler = new ActivityConverter();
        onActivityDocumentLoadListeners = new SparseArray<>();
    }

    @ReactMethod
    public void isPrivacyPolicyAccepted(String country, Promise promise) {
        // Dereferences privacyProvider directly, so it throws if initPrivacyProvider has not run;
        // the boolean reaches JS as the promise value.
        boolean isAccepted = privacyProvider.isAccepted(country);
        promise.resolve(isAccepted);
    }

    @ReactMethod
    public void isTermsOfUseAccepted(String countryCode, Promise promise) {
        boolean isAccepted = termsOfUseProvider.isAccepted(countryCode);
        promise.resolve(isAccepted);
    }

    @ReactMethod
    public void acceptPrivacyPolicy(String key) {
        // Fire-and-forget: JS gets no promise and no confirmation that the consent was stored.
        privacyProvider.accept(key);
    }

    @ReactMethod
    public void acceptTermsOfUse(String key) {
        termsOfUseProvider.accept(key);
    }

    @ReactMethod
    public void getTimestampOfPrivacyPolicyConsent(String key, Promise promise) {
        Calendar calendar = privacyProvider.getTimestamp(key);
        // JS gets the text of Calendar.toString(), which lists the calendar's fields rather than
        // giving a formatted date, or null where no consent was given.
        promise.resolve(calendar != null ? calendar.toString() : null);
    }

    @ReactMethod
    public void getTimestampOfTermsOfUseConsent(String key, Promise promise) {
        // Same conversion as the privacy policy timestamp: toString text, or null when the
        // provider returns no calendar.
        Calendar calendar = termsOfUseProvider.getTimestamp(key);
        promise.resolve(calendar != null ? calendar.toString() : null);
    }

    @ReactMethod
    public void getPrivacyPolicyLastCheckedTimestamp(String countryCode, String languageCode, Promise promise) {
        // The last-checked time is looked up per country and language pair, unlike the consent
        // timestamp, which uses a single key.
        Calendar calendar = privacyProvider.getLastCheckedTimestamp(countryCode, languageCode);
        promise.resolve(calendar != null ? calendar.toString() : null);
    }

    @ReactMethod
    public void getTermsOfUseLastCheckedTimestamp(String countryCode, String languageCode, Promise promise) {
        Calendar calendar = termsOfUseProvider.getLastCheckedTimestamp(countryCode, languageCode);
        promise.resolve(calendar != null ? calendar.toString() : null);
    }

    @ReactMethod
    public void getAvailablePrivacyPolicyCountries(ReadableArray countries, Promise promise) {
        // The JS array becomes a Country list; the provider filters it, and the result is
        // converted back to a JS array.
        List<Country> countryList = countryAssembler.fromArray(countries);
        promise.resolve(countryAssembler.toArray(privacyProvider.getAvailableCountries(countryList)));
    }

    @ReactMethod
    public void getAvailableTermsOfUseCountries(ReadableArray countries, Promise promise) {
        List<Country> countryList = countryAssembler.fromArray(countries);
        promise.resolve(countryAssembler.toArray(termsOfUseProvider.getAvailableCountries(countryList)));
    }

    @ReactMethod
    public void getAvailablePrivacyPolicyDocuments(Promise promise) {
        getAvailableDocumentsWithProvider(privacyProvider, promise);
    }

    @ReactMethod
    public void getAvailableTermsOfUseDocuments(Promise promise) {
        getAvailableDocumentsWithProvider(termsOfUseProvider, promise);
    }

    /**
     * Shared by the privacy and terms-of-use providers. A null list is rejected with code "404",
     * while an empty list resolves as an empty array.
     */
    private void getAvailableDocumentsWithProvider(CountryProvider countryProvider, Promise promise) {
        List<MetaDocument> metaDocumentList = countryProvider.getAvailableDocuments();
        if (metaDocumentList != null) {
            promise.resolve(documentAssembler.toArray(metaDocumentList));
        } else {
            Log.w(TAG, "No available documents found!");
            promise.reject("404", "No available documents!");
        }
    }

    @ReactMethod
    public void getPrivacyPolicyDocument(String countryCode, String languageCode, Promise promise) {
        getDocumentWithProvider(privacyProvider, countryCode, languageCode, promise);
    }

    @ReactMethod
    public void getTermsOfUseDocument(String countryCode, String languageCode, Promise promise) {
        getDocumentWithProvider(termsOfUseProvider, countryCode, languageCode, promise);
    }

    /**
     * A null document rejects the promise with code "404" and logs the country and language that
     * were asked for; a found document resolves as a map.
     */
    private void getDocumentWithProvider(CountryProvider countryProvider, String countryCode, String languageCode, Promise promise) {
        Document document = countryProvider.getDocument(countryCode, languageCode);
        if (document != null) {
            promise.resolve(documentAssembler.toMap(document));
        } else {
            Log.w(TAG, "No document found for country: " + countryCode + ", language: " + languageCode);
            promise.reject("404", "No document found!");
        }
    }

    @ReactMethod
    public void isActivityConsentAccepted(String country, Promise promise) {
        boolean isAccepted = activityProvider.isAccepted(country);
        promise.resolve(isAccepted);
    }

    @ReactMethod
    public void acceptActivityConsent(String key) {
        activityProvider.accept(key);
    }

    @ReactMethod
    public void getTimestampOfActivityConsent(String key, Promise promise) {
        Calendar calendar = activityProvider.getTimestamp(key);
        promise.resolve(calendar != null ? calendar.toString() : null);
    }

    @ReactMethod
    public void getActivityConsentLastCheckedTimestamp(String countryCode, String languageCode, Promise promise) {
        Calendar calendar = activityProvider.getLastCheckedTimestamp(countryCode, languageCode);
        promise.resolve(calendar != null ? calendar.toString() : null);
    }


    @ReactMethod
    public void getAvailableActivityConsentCountries(ReadableArray countries, Promise promise) {
        List<Country> countryList = countryAssembler.fromArray(countries);
        promise.resolve(countryAssembler.toArray(activityProvider.getAvailableCountries(countryList)));
    }

    @ReactMethod
    public void getAvailableActivityConsentDocuments(Promise promise) {
        // Converted with the activity converter rather than documentAssembler; as with the other
        // providers, only null triggers the "404" rejection.
        List metaDocumentList = activityProvider.getAvailableDocuments();
        if (metaDocumentList != null) {
            promise.resolve(activityConsentAssembler.toArray(metaDocumentList));
        } else {
            Log.w(TAG, "No available documents found!");
            promise.reject("404", "No available documents!");
        }
    }

    @ReactMethod
    public void getActivityConsentDocument(String countryCode, String languageCode, Promise promise) {
        // The cast lets a null result through unchanged, so the null check below still decides
        // between resolving and rejecting.
        ActivityMetaDocument document = (ActivityMetaDocument) activityProvider.getDocument(countryCode, languageCode);
        if (document != null) {
            promise.resolve(activityConsentAssembler.toMap(document));
        } else {
            Log.w(TAG, "No activity consent found for country: " + countryCode + ", language: " + languageCode);
            promise.reject("404", "No activity consent found!");
        }
    }

    @ReactMethod
    public void setSupportedCountries(final ReadableArray countryArray, final int viewTag) {
        // Parsed now on the bridge thread. The UI block applies this call's list, even when a later
        // call replaces the field before the block runs.
        final List<Country> countries = countryAssembler.fromArray(countryArray);
        supportedCountries = countries;
        // The view lookup has to happen on the UI thread, so the work is queued as a block instead
        // of touching the view here.
        final UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    CountryPickerView countryPickerView = (CountryPickerView) nativeViewHierarchyManager.resolveView(viewTag);
                    // The picker gets the shared listener again on each call, so selections on it
                    // emit ON_COUNTRY_SELECTED whether or not loadCountries ran first.
                    countryPickerView.setCountrySelectedListener(countrySelectedListener);
                    countryPickerView.setCountries(countries);
                    Log.d(TAG, "setSupportedCountries method got called with " + countries.size() + " countries.");
                } catch (IllegalViewOperationException e) {
                    // A tag that does not resolve is only logged; JS receives no error because
                    // this method has no promise.
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    @ReactMethod
    public void setSelectedCountry(final ReadableMap selectedCountryMap, final int viewTag){
        // Like supportedCountries, the block applies this call's country, not what the field holds
        // when it executes.
        final Country country = countryAssembler.fromMap(selectedCountryMap);
        selectedCountry = country;
        final UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    CountryPickerView countryPickerView = (CountryPickerView) nativeViewHierarchyManager.resolveView(viewTag);
                    countryPickerView.setSelectedCountry(country);
                    Log.d(TAG, "setSelectedCountry method got called with " + country.toString());
                } catch (IllegalViewOperationException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    @ReactMethod
    public void loadCountries(final int componentTag) {
        // Unlike the setters, this block captures no values: it reads privacyProvider,
        // supportedCountries and selectedCountry when it executes. The picker is therefore always
        // loaded from the privacy provider, never from the terms-of-use provider.
        final UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    CountryPickerView countryPickerView = (CountryPickerView) nativeViewHierarchyManager.resolveView(componentTag);
                    countryPickerView.loadCountries(privacyProvider , supportedCountries , selectedCountry, countrySelectedListener);
                    Log.d(TAG, "loadCountries method got called");
                } catch (IllegalViewOperationException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    @ReactMethod
    public void loadPrivacyPolicy(final ReadableMap countryMap, final int componentTag) {
        loadDocumentWithProvider(privacyProvider, countryMap, componentTag);
    }

    @ReactMethod
    public void loadTermsOfUse(final ReadableMap countryMap, final int componentTag) {
        loadDocumentWithProvider(termsOfUseProvider, countryMap, componentTag);
    }

    /**
     * Shared by the privacy and terms-of-use loads. The country map is converted inside the block,
     * on the UI thread, not when the bridge call arrives.
     */
    private void loadDocumentWithProvider(final CountryProvider provider, final ReadableMap countryMap, final int componentTag) {
        final UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    final Country selectedCountry = countryAssembler.fromMap(countryMap);
                    MetaDocumentView view = (MetaDocumentView) nativeViewHierarchyManager.resolveView(componentTag);
                    // Passes only the country's code and language to the provider, along with the
                    // view's cached listener, which later emits ON_DOCUMENT_LOADED.
                    view.loadDocument(provider, selectedCountry.getCode(), selectedCountry.getLanguage(), getOnDocumentLoadListener(view));
                } catch (IllegalViewOperationException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    @ReactMethod
    public void loadActivityConsent(final ReadableMap countryMap, final int componentTag) {
        final UIManagerModule uiManagerModule = reactContext.getNativeModule(UIManagerModule.class);
        uiManagerModule.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    // Resolves a FullDocumentView rather than a MetaDocumentView and loads it from
                    // activityProvider, so initActivityConsentProvider must have run.
                    final Country country = countryAssembler.fromMap(countryMap);
                    final FullDocumentView view = (FullDocumentView) nativeViewHierarchyManager.resolveView(componentTag);
                    view.loadDocument(activityProvider, country.getCode(), country.getLanguage(), getOnActivityDocumentLoadListener(view));
                } catch (IllegalViewOperationException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Returns the cached listener for the view's id and creates one only on the first request. For
     * example, the first load into view id 12 stores a listener, and a second load into id 12
     * returns that same object. Because the listener captures the view it was created with, it
     * keeps sending events to the id of that view.
     */
    private MetaDocumentView.MetaDocumentListener getOnDocumentLoadListener(final MetaDocumentView view) {
        if (onDocumentLoadListeners.get(view.getId()) == null) {
            MetaDocumentView.MetaDocumentListener listener = new MetaDocumentView.MetaDocumentListener() {
                @Override
                public void onDocumentLoaded(Document document) {
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), ViewEvent.ON_DOCUMENT_LOADED.toString(), documentAssembler.toMap(document));
                }
            };
            onDocumentLoadListeners.put(view.getId(), listener);
        }
        return onDocumentLoadListeners.get(view.getId());
    }

    /**
     * Same per-id caching as getOnDocumentLoadListener, but it fills
     * onActivityDocumentLoadListeners and converts with activityConsentAssembler, both of which
     * exist only after initActivityConsentProvider.
     */
    private FullDocumentView.FullDocumentListener getOnActivityDocumentLoadListener(final FullDocumentView view) {
        if (onActivityDocumentLoadListeners.get(view.getId()) == null) {
            final FullDocumentView.FullDocumentListener listener = new FullDocumentView.FullDocumentListener() {
                @Override
                public void onDocumentLoaded(ActivityDocument activityDocument) {
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), ViewEvent.ON_DOCUMENT_LOADED.toString(), activityConsentAssembler.toMap(activityDocument));
                }
            };
            onActivityDocumentLoadListeners.put(view.getId(), listener);
        }
        return onActivityDocumentLoadListeners.get(view.getId());
    }
}
