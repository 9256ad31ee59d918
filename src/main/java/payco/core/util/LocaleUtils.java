/*
 * Looks up a string resource in a given language. It switches the context's Resources to that
 * language's locale, reads the string, then switches back to the previous locale and layout
 * direction.
 */
package payco.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

import payco.core.LangType;

public class LocaleUtils {

    public static String getLocalizedString(Context context, LangType langType, int stringResourceId) {
        String string = "";
        Resources resources = context.getResources();
        // A copy of the current configuration, so systemLocale keeps the locale in force before
        // the switch.
        Configuration newConf = new Configuration(resources.getConfiguration());
        Locale systemLocale = newConf.locale;

        Locale locale = new Locale(langType.languageCode);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        newConf.setLocale(locale);
        newConf.setLayoutDirection(locale);
        // updateConfiguration changes the context's shared Resources, so any other reader of them
        // before the restore below sees the temporary locale.
        context.getResources().updateConfiguration(newConf, dm);
        string = resources.getString(stringResourceId);
        dm = context.getResources().getDisplayMetrics();
        newConf.setLocale(systemLocale);
        newConf.setLayoutDirection(systemLocale);
        context.getResources().updateConfiguration(newConf, dm);

        return string;
    }
}
