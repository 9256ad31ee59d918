/*
 * Server environments; LoginConfig and its Builder both default to ALPHA.
 */
package payco.core;

public enum EnvType {
    DEMO,
    ALPHA,
    REAL,
}
