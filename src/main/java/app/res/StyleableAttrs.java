/*
 * Holds one constant array of two integer ids, exposed as a public static final field.
 */
package app.res;

public final class StyleableAttrs {
    public static final int[] ids = {2130968959, 2130969464};
}
