/*
 * Holds the fixed metadata of one activity consent document: an id, a revision number, a name, a
 * country, a language, a start of validity and a timestamp, each set once in the constructor and
 * read through getters.
 */
package app.privacy.agreement.core.document;

/**
 * An activity consent document without its text.
 */
public class ActivityMetaDocument implements DocumentItem {
    private final String activityId;
    private final int revision;
    private final String name;
    private final String country;
    private final String language;
    private final String validFrom;
    /**
     * Every field is final and unchecked, so any value, null included, is kept as given and the
     * object never changes after construction.
     */
    private final String timestamp;

    public ActivityMetaDocument(String activityId, int revision, String name, String country, String language,
                                String validFrom, String timestamp) {
        this.activityId = activityId;
        this.revision = revision;
        this.name = name;
        this.country = country;
        this.language = language;
        this.validFrom = validFrom;
        this.timestamp = timestamp;
    }

    public String getActivityId() {
        return activityId;
    }

    public int getRevision() {
        return revision;
    }

    public String getName() {
        return name;
    }

    /**
     * Country and language answer DocumentItem; the other getters belong to this class alone.
     */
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

    public String getTimestamp() {
        return timestamp;
    }
}
