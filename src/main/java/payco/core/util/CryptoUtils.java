/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding through PasswordCipher, using characters
 * of SignatureCipher's signature as the password. Both methods lock on the PasswordCipher class,
 * so calls made through them never overlap across threads.
 */
package payco.core.util;

import app.crypto.PasswordCipher;
import app.crypto.SignatureCipher;
import payco.core.log.Logger;

public class CryptoUtils {

    public static final String TAG;

    public static String decrypt(String txt) {
        try {
            String txt2;
            synchronized (PasswordCipher.class) {
                try {
                    txt2 = PasswordCipher.decrypt(new SignatureCipher().encryptedSignature().toCharArray(), txt, "AES/CBC/PKCS5Padding");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failing cipher call prints its stack trace and yields null, so callers
                    // such as PreferenceStore may get null instead of text.
                    txt2 = null;
                }
            }
            return txt2;
        } catch(Exception e2) {
            Logger.error(TAG, e2.getMessage(), e2);
            // This outer handler logs the error and returns the input text unchanged.
            return txt;
        }
    }

    public static String encrypt(String txt) {
        try {
            String txt2;
            synchronized (PasswordCipher.class) {
                try {
                    txt2 = PasswordCipher.encrypt(new SignatureCipher().encryptedSignature().toCharArray(), txt, "AES/CBC/PKCS5Padding");
                } catch (Exception e) {
                    e.printStackTrace();
                    txt2 = null;
                }
            }
            return txt2;
        } catch(Exception e2) {
            // Same handling as in decrypt: the error is logged and the plain input comes back.
            Logger.error(TAG, e2.getMessage(), e2);
            return txt;
        }
    }

    static {
        TAG = "h";
    }
}
