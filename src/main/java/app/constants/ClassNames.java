/*
 * Holds a single string constant, which the static initializer assigns when the class loads.
 */
package app.constants;

public final class ClassNames {

    public static final String CLASS_NAME;

    static {
        CLASS_NAME = "i.i.b.a.a.b";
    }
}
