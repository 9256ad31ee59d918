package payco.core;

/**
 * Each language pairs a short language code with a locale code, e.g. ENGLISH gives en and en_US.
 */
public enum LangType {
    /** 한국어(Korean) */
    KOREAN("ko", "ko_KR"),
    /** 영어(English) */
    ENGLISH("en", "en_US"),

    ;

    /**
     * Initializes new instance with specified language & locale codes.
     *
     * @param languageCode language code
     * @param localeCode locale code
     */
    LangType(String languageCode, String localeCode) {
        this.languageCode = languageCode;
        this.localeCode = localeCode;
    }

    public String languageCode;
    public String localeCode;
}
