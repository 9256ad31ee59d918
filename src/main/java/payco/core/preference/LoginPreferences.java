/*
 * Lazily created, synchronized singleton store with encryption on. Its file name equals
 * ThirdPartyPreferences', so both share one SharedPreferences file while keeping separate caches.
 */
package payco.core.preference;

public class LoginPreferences extends PreferenceStore {

    public static LoginPreferences instance;

    public static synchronized LoginPreferences getInstance() {
        if(instance == null) {
            instance = new LoginPreferences();
        }

        return instance;
    }

    public LoginPreferences() {
        super.encrypted = true;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public String getPrefsName() {
        return "com.pridalio.android.paycologin";
    }
}
