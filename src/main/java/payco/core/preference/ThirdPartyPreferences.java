/*
 * Encrypted singleton store for one boolean flag under the key third_party, sharing
 * LoginPreferences' file name.
 */
package payco.core.preference;

import payco.core.log.Logger;

public class ThirdPartyPreferences extends PreferenceStore {

    public static ThirdPartyPreferences instance;

    public static synchronized ThirdPartyPreferences getInstance() {
        if(instance == null) {
            instance = new ThirdPartyPreferences();
        }

        return instance;
    }

    public ThirdPartyPreferences() {
        super.encrypted = true;
    }

    /**
     * Returns null when nothing is stored, or the cached Boolean after setThirdParty. After a load
     * from the encrypted file it parses the decrypted text case-insensitively, so "true" or "TRUE"
     * give true and any other text gives false. A decrypt that yields null also gives null.
     */
    public Boolean getThirdParty() {
        Object third_party = super.get2("third_party", (Object)null);
        if(third_party == null) {
            return null;
        } else if(third_party instanceof Boolean) {
            return ((Boolean)third_party).booleanValue();
        } else {
            try {
                return Boolean.parseBoolean(third_party.toString());
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
                return null;
            }
        }
    }

    public void setThirdParty(boolean fromThirdParty) {
        super.put2("third_party", Boolean.valueOf(fromThirdParty));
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
