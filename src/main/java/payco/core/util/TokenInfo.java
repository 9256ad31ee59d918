/*
 * Immutable pair of a token string and a boolean flag.
 */
package payco.core.util;

public final class TokenInfo {
    public final String token;
    public final boolean valid;

    public TokenInfo(String token, boolean valid) {
        this.token = token;
        this.valid = valid;
    }
}
