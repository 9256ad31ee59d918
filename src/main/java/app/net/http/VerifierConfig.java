/*
 * Holds no state; AllowedHostVerifier's constructor takes one and ignores it.
 */
package app.net.http;

public class VerifierConfig {
}
