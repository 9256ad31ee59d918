package app.login.session;

/**
 * Enumeration of a request code depending on the caller type
 */
public enum RequestCode {
    /** Login */
    LOGIN(0, 100),
    /** Join */
    JOIN(1, 101),
    /** Service usage agreement */
    AGREEMENT(2, 102),
    /** Web view logout */
    VIEW_LOGOUT(3, 103),
    /** One time code login */
    ONETIME(4, 1000),
    ;

    /** Initialization value */
    public final int index;
    /** Initialization code value */
    public final int code;

    /**
     * Constructor
     * @param index initialization value
     * @param code initialization code value
     */
    RequestCode(final int index, final int code) {
        this.index = index;
        this.code = code;
    }

    /**
     * Retrieve actual request code
     * @return int request code value (index offset by 41750)
     */
    public int getRequestCode() {
        // Offset by 41750, e.g. LOGIN gives 41750 and ONETIME gives 41754; the code field plays no
        // part.
        return index + 41750;
    }
}
