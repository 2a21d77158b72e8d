/*
 * Drives the privacy component's bridge module and its native views through ExampleHost, which
 * takes one text line per call and writes one text line per outcome into `out`. Each call to `run`
 * first loads RNPrivacyPackage and initialises the three providers, then clears the output, so a
 * test sees only the lines its own script produced. The tests check the resolve, reject and event
 * lines for each document type, the country selector and the document views. The last two tests
 * build a CountryProvider directly on the local Loader to check the disk store fallback and a
 * document that cannot be parsed.
 */
package com.bosch.tt.privacypolicy.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.privacy.agreement.core.R;
import app.privacy.agreement.core.document.CountryProvider;
import app.privacy.agreement.core.document.CountryProviderBuilder;
import host.ExampleHost;
import policy.consent.sdk.core.store.DiskStore;
import privacy.policy.sdk.core.provider.DocumentProvider;
import privacy.policy.sdk.core.provider.DocumentResult;

/** RNPrivacyComponent and its views, reached through RNPrivacyPackage as the host reaches them. */
@RunWith(RobolectricTestRunner.class)
public class RNPrivacyComponentTest {
    /**
     * Prefix of every module call in a host line, as in "RNPrivacyComponent.getTermsOfUseDocument
     * [...]".
     */
    private static final String M = "RNPrivacyComponent.";
    /**
     * Germany/en has a document for each type and France/fr has none, so France yields a 404
     * rejection and is dropped from country lists.
     */
    private static final String GERMANY = "{\"name\": \"Germany\", \"code\": \"DE\", \"language\": \"en\"}";
    private static final String FRANCE = "{\"name\": \"France\", \"code\": \"FR\", \"language\": \"fr\"}";
    private final List<String> out = new ArrayList<>();
    private final ExampleHost host = new ExampleHost(out::add);

    /**
     * The setup lines run again on every call. The returned list is `out` itself, not a copy, so
     * the next call to run clears it, and a caller must read it before running again.
     */
    private List<String> run(String... lines) throws InterruptedException {
        host.run(List.of("use " + RNPrivacyPackage.class.getName(), M + "initPrivacyProvider [\"Test\", false]",
                M + "initTermsOfUseProvider", M + "initActivityConsentProvider [\"Test\"]"));
        out.clear();
        host.run(List.of(lines));
        return out;
    }

    @Test
    public void eachTypeServesItsDocumentsAndKeepsItsConsentsApart() throws Exception {
        // Each row holds, in order: the document-list suffix, the single-document suffix, the
        // country-list suffix, the accepted check, the accept call, the consent timestamp, the
        // last-checked timestamp and the JSON field that the document's output begins with.
        String[][] types = {
                {"PrivacyPolicyDocuments", "PrivacyPolicyDocument", "PrivacyPolicyCountries", "isPrivacyPolicyAccepted",
                        "acceptPrivacyPolicy", "getTimestampOfPrivacyPolicyConsent", "getPrivacyPolicyLastCheckedTimestamp",
                        "\"id\":\"privacy-policy-de-en-1\""},
                {"TermsOfUseDocuments", "TermsOfUseDocument", "TermsOfUseCountries", "isTermsOfUseAccepted",
                        "acceptTermsOfUse", "getTimestampOfTermsOfUseConsent", "getTermsOfUseLastCheckedTimestamp",
                        "\"id\":\"terms-of-use-de-en-1\""},
                {"ActivityConsentDocuments", "ActivityConsentDocument", "ActivityConsentCountries", "isActivityConsentAccepted",
                        "acceptActivityConsent", "getTimestampOfActivityConsent", "getActivityConsentLastCheckedTimestamp",
                        "\"activityId\":\"activity-tracking\""}};
        // The types run one after the other in one app: each one's consent starts out not given.
        for (String[] type : types) {
            // This script has ten calls but gives nine lines, because the accept call prints
            // nothing. Index 6 is therefore the second accepted check, and indexes 7 and 8 are the
            // two timestamps.
            List<String> lines = run(M + "getAvailable" + type[0], M + "get" + type[1] + " [\"DE\", \"en\"]",
                    M + "get" + type[1] + " [\"FR\", \"fr\"]",
                    M + "getAvailable" + type[2] + " [[" + GERMANY + ", " + FRANCE + "]]",
                    M + type[3] + " [\"DE\"]", M + type[5] + " [\"DE\"]", M + type[4] + " [\"DE\"]",
                    M + type[3] + " [\"DE\"]", M + type[5] + " [\"DE\"]", M + type[6] + " [\"DE\", \"en\"]");
            assertEquals(lines.toString(), 9, lines.size());
            assertTrue(lines.get(0), lines.get(0).startsWith("resolve " + M + "getAvailable" + type[0] + " [{" + type[7]));
            assertTrue(lines.get(1), lines.get(1).startsWith("resolve " + M + "get" + type[1] + " {" + type[7]));
            assertTrue(lines.get(2), lines.get(2).startsWith("reject " + M + "get" + type[1] + " 404 "));
            // Only Germany comes back, and the country gains a "flagRes" of "flag_de" in front of
            // the fields it was sent with.
            assertEquals("resolve " + M + "getAvailable" + type[2]
                    + " [{\"flagRes\":\"flag_de\",\"name\":\"Germany\",\"code\":\"DE\",\"language\":\"en\"}]", lines.get(3));
            assertEquals("resolve " + M + type[3] + " false", lines.get(4));
            // No consent given yet: no timestamp.
            assertEquals("resolve " + M + type[5] + " null", lines.get(5));
            assertEquals("resolve " + M + type[3] + " true", lines.get(6));
            // Once consent is given, the timestamps come back as calendars printed with their
            // toString.
            assertTrue(lines.get(7), lines.get(7).contains("GregorianCalendar[time="));
            assertTrue(lines.get(8), lines.get(8).contains("GregorianCalendar[time="));
        }
    }

    @Test
    public void countrySelectorListsTheCountriesWithADocumentAndSendsTheTouchedOne() throws Exception {
        // Rows are only listed for countries with a document, so Germany fills the one row between
        // 0 and 48. A touch at y 72 therefore hits no row, and only the touch at y 24 selects a
        // country.
        List<String> lines = run("view 11 RNCountrySelector",
                M + "setSupportedCountries [[" + GERMANY + ", " + FRANCE + "], 11]",
                M + "setSelectedCountry [" + GERMANY + ", 11]", M + "loadCountries [11]",
                // Rows are 48 dp high: the second row would be France, which has no document.
                "touch 11 down 100 72", "touch 11 up 100 72", "touch 11 down 100 24", "touch 11 up 100 24");
        assertEquals(List.of("event receiveEvent 11 \"ON_COUNTRY_SELECTED\" "
                + "{\"flagRes\":\"flag_de\",\"name\":\"Germany\",\"code\":\"DE\",\"language\":\"en\"}"), lines);
    }

    /** The bridge's calls for two selectors can come before the UI blocks of either run. */
    @Test
    public void twoCountrySelectorsSetOneAfterTheOtherKeepTheirOwnCountries() throws Exception {
        run("view 21 RNCountrySelector", "view 22 RNCountrySelector");
        // The module is taken from the host's private "modules" map so that its four calls run one
        // after the other, with no UI block running between them.
        RNPrivacyComponentModule module = (RNPrivacyComponentModule)
                ((Map<?, ?>) ReflectionHelpers.getField(host, "modules")).get("RNPrivacyComponent");
        Map<String, Object> germany = Map.of("name", "Germany", "code", "DE", "language", "en");
        Map<String, Object> france = Map.of("name", "France", "code", "FR", "language", "fr");
        module.setSupportedCountries(Arguments.makeNativeArray(List.of(germany, france)), 21);
        // Selector 22 gets only France, so selector 21's list would show France first if this call
        // overwrote selector 21's countries.
        module.setSupportedCountries(Arguments.makeNativeArray(List.of(france)), 22);
        module.setSelectedCountry(Arguments.makeNativeMap(germany), 21);
        module.setSelectedCountry(Arguments.makeNativeMap(france), 22);
        // An empty script lets the host run the UI blocks queued by the four calls above.
        host.run(List.of());
        Activity activity = ReflectionHelpers.getField(host, "activity");
        int highlight = activity.getColor(R.color.highlighter_blue);
        // The first cell of each selector must show that selector's own selected country in the
        // highlight colour.
        TextView first = activity.findViewById(21).findViewById(R.id.country_cell_name_tv);
        assertEquals("Germany", first.getText().toString());
        assertEquals(highlight, first.getCurrentTextColor());
        first = activity.findViewById(22).findViewById(R.id.country_cell_name_tv);
        assertEquals("France", first.getText().toString());
        assertEquals(highlight, first.getCurrentTextColor());
    }

    @Test
    public void documentViewsLoadTheirDocument() throws Exception {
        // Views 12 and 14 get a css prop and view 13 gets none. Each load call names the view it
        // fills by its tag.
        List<String> lines = run("view 12 RNTTPrivacyComponent {\"css\": \"h1 { color: red; }\"}",
                M + "loadPrivacyPolicy [" + GERMANY + ", 12]",
                "view 13 RNTTPrivacyComponent", M + "loadTermsOfUse [" + GERMANY + ", 13]",
                "view 14 RNTTActivityComponent {\"css\": \"p { margin: 0; }\"}",
                M + "loadActivityConsent [" + GERMANY + ", 14]");
        // The six lines give three output lines, one ON_DOCUMENT_LOADED event per view, in the
        // order the documents were loaded.
        assertEquals(lines.toString(), 3, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("event receiveEvent 12 \"ON_DOCUMENT_LOADED\" {\"id\":\"privacy-policy-de-en-1\""));
        assertTrue(lines.get(1), lines.get(1).startsWith("event receiveEvent 13 \"ON_DOCUMENT_LOADED\" {\"id\":\"terms-of-use-de-en-1\""));
        assertTrue(lines.get(2), lines.get(2).startsWith("event receiveEvent 14 \"ON_DOCUMENT_LOADED\" {\"activityId\":\"activity-tracking\""));
    }

    /** A loader that serves one document until it goes down. */
    private static final class Loader implements DocumentProvider {
        private final String document;
        /**
         * Set by the test. From then on, both methods return a failed result with null data and
         * the message "down".
         */
        boolean down;

        Loader(String document) {
            this.document = document;
        }

        @Override
        public DocumentResult listDocuments() {
            // The list is a JSON array that holds the single document.
            return down ? new DocumentResult(false, null, "down") : new DocumentResult(true, "[" + document + "]", null);
        }

        @Override
        public DocumentResult getDocument(String country, String language) {
            // Country and language are ignored, so while the loader is up, any pair gets the same
            // document.
            return down ? new DocumentResult(false, null, "down") : new DocumentResult(true, document, null);
        }
    }

    @Test
    public void whenTheLoaderFailsTheDiskStoreAnswersEvenInANewProvider() {
        Loader loader = new Loader("{\"id\": \"p1\", \"country\": \"DE\", \"language\": \"en\", \"text\": \"<p>Hi</p>\","
                + " \"validFrom\": \"2024-01-01\", \"createdOn\": \"2023-12-01\"}");
        // The nanoTime suffix gives the store a name that no earlier run has used, so nothing is
        // read from an older store.
        String applicationName = "StoreTest" + System.nanoTime();
        CountryProvider provider = new CountryProviderBuilder(RuntimeEnvironment.getApplication(), applicationName, loader)
                .setStore(new DiskStore(applicationName)).build();
        // These two calls are where the first provider gets the document and list from the loader.
        // The restarted provider depends on them having written both to the disk store.
        assertNotNull(provider.getDocument("DE", "en"));
        assertEquals(1, provider.getAvailableDocuments().size());

        loader.down = true;
        // This is a new provider over a new DiskStore with the same name. With the loader down, it
        // can only answer from what the first one stored.
        CountryProvider restarted = new CountryProviderBuilder(RuntimeEnvironment.getApplication(), applicationName, loader)
                .setStore(new DiskStore(applicationName)).build();
        assertEquals("<p>Hi</p>", restarted.getDocument("DE", "en").getText());
        assertEquals("p1", restarted.getAvailableDocuments().get(0).getId());
        // Only DE/en was ever stored, so FR/fr has no document.
        assertNull(restarted.getDocument("FR", "fr"));
    }

    @Test
    public void aDocumentThatDoesNotParseIsNoDocumentAndIsNotCountedAsRead() {
        // The served document has only an id and a country. It yields no document, and it sets no
        // last-checked timestamp either.
        CountryProvider provider = new CountryProviderBuilder(RuntimeEnvironment.getApplication(), "Test",
                new Loader("{\"id\": \"p1\", \"country\": \"DE\"}")).build();
        assertNull(provider.getDocument("DE", "en"));
        assertNull(provider.getLastCheckedTimestamp("DE", "en"));
    }
}
