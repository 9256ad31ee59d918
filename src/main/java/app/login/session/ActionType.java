package app.login.session;

/**
 * Enumeration of a request type depending on action of the Login button
 */
public enum ActionType {
    /** When you press the login button to login */
    LOGIN,
    /** When press the join button */
    JOIN,
    /** When press the service usage agreement button */
    SERVICE_AGREEMENT,
    /**
     * The trailing semicolon ends the constant list; add new actions above it.
     */
    ;

}
