package app.privacy.agreement.core.document;

/**
 * A country that documents are offered for, in the language its documents are read in.
 */
public class Country {
    private final int flagRes;
    private final String name;
    private final String code;
    private final String language;

    public Country(int flagRes, String name, String code, String language) {
        this.flagRes = flagRes;
        this.name = name;
        this.code = code;
        this.language = language;
    }

    /** The drawable resource id of the country's flag. */
    public int getFlagRes() {
        return flagRes;
    }

    public String getName() {
        return name;
    }

    /** The ISO code of the country. */
    public String getCode() {
        return code;
    }

    public String getLanguage() {
        return language;
    }
}
