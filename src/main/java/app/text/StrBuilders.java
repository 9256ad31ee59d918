/*
 * Static string helpers: a StringBuilder seeded with a string, plain concatenation, and the
 * current text length of an EditText.
 */
package app.text;

import android.widget.EditText;

/**
 * Small string helpers.
 */
public class StrBuilders {

    public static StringBuilder create(String s) {
        return new StringBuilder().append(s);
    }

    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    public static int getTextLength(EditText editText) {
        return editText.getText().length();
    }
}
