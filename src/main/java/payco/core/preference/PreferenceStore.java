/*
 * Key-value store over an Android SharedPreferences file, with an in-memory cache in front of it
 * and optional encryption of stored values. Subclasses supply the file name and mode. put2 writes
 * through to disk when autoSave is set and always updates the cache; get2 answers from the cache
 * and fills it from the file on a miss. With encryption on, non-null values are written as
 * strings, encrypted when the cipher succeeds, so a Boolean or Integer comes back from disk as
 * decrypted text and callers must convert it.
 */
package payco.core.preference;

import android.content.SharedPreferences;

import payco.core.log.Logger;
import app.login.session.SessionManager;
import payco.core.util.CryptoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class PreferenceStore {

    public static final String TAG;

    public boolean autoSave = true;

    public boolean encrypted = false;

    public Map<String, Object> cache;

    /**
     * Records each entry get2 loads from the file, along with its decrypted value.
     */
    public Map<String, Object> changed;

    /**
     * Both shown subclasses override this and getPrefsName, since the base class names no file of
     * its own.
     */
    public int getMode() {
        throw null;
    }

    public String getPrefsName() {
        throw null;
    }

    public Object get2(String key, Object defaultValue) {
        if(!this.getCache().containsKey(key)) {
            SharedPreferences prefs = this.getPreferences();
            if(prefs.contains(key)) {
                // A miss on a key that exists in the file loads every entry not yet cached, in one
                // pass, rather than just the requested key.
                Iterator<? extends Map.Entry<String, ?>> iterator = prefs.getAll().entrySet().iterator();

                while(true) {
                    Map.Entry<String, ?> entry;
                    do {
                        if(!iterator.hasNext()) {
                            if(this.getCache().containsKey(key)) {
                                return this.getCache().get(key);
                            }

                            return defaultValue;
                        }

                        entry = iterator.next();
                    } while(this.getCache().containsKey(entry.getKey()));

                    Object value = entry.getValue();
                    // Nulls and empty strings are cached unchanged. Otherwise the cached value is
                    // whatever decrypt returns, which may be null.
                    if(this.encrypted && value != null && value.toString().length() > 0) {
                        String s = value.toString();
                        value = s;

                        try {
                            value = CryptoUtils.decrypt(s);
                        } catch (Exception e) {
                            Logger.error(TAG, e.getMessage(), e);
                        }
                    }

                    this.getCache().put(entry.getKey(), value);
                    if(this.changed == null) {
                        this.changed = new HashMap();
                    }

                    this.changed.put(entry.getKey(), value);
                }
            }
        }

        // Reached on a cache hit or when the file lacks the key; in the latter case defaultValue
        // is returned.
        if(this.getCache().containsKey(key)) {
            return this.getCache().get(key);
        }

        return defaultValue;
    }

    public SharedPreferences getPreferences() {
        Objects.requireNonNull(SessionManager.getInstance());
        return SessionManager.context.getSharedPreferences(this.getPrefsName(), this.getMode());
    }

    public void put2(String key, Object value) {
        // With autoSave off, the value lives only in this object's cache.
        if(this.autoSave) {
            SharedPreferences.Editor editor = this.getPreferences().edit();
            String stringValue;
            // A null value takes the else branch and is never encrypted.
            if(this.encrypted && value != null) {
                stringValue = value.toString();

                try {
                    stringValue = CryptoUtils.encrypt(stringValue);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage(), e);
                }

                this.putValue(editor, key, stringValue);
            } else {
                this.putValue(editor, key, value);
            }

            // apply writes to disk asynchronously, so this returns before the file is updated.
            editor.apply();
        }

        // The cache keeps the original object, not the encrypted string, so get2 returns for
        // example the Boolean put here for as long as this object lives.
        this.getCache().put(key, value);
    }

    public Map<String, Object> getCache() {
        if(this.cache == null) {
            this.cache = new HashMap();
        }

        return this.cache;
    }

    /**
     * Uses the typed editor method for Integer, Boolean, Long and Float, and stores any other
     * non-null object as its toString text.
     */
    public final void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if(value instanceof Integer) {
            editor.putInt(key, ((Integer)value).intValue());
        } else if(value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean)value).booleanValue());
        } else if(value instanceof Long) {
            editor.putLong(key, ((Long)value).longValue());
        } else if(value instanceof Float) {
            editor.putFloat(key, ((Float)value).floatValue());
        } else if(value != null) {
            editor.putString(key, value.toString());
        } else {
            // SharedPreferences treats putting a null string as removing the key.
            editor.putString(key, (String)null);
        }

    }

    static {
        TAG = "a";
    }
}
