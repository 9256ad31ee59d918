/*
 * Encrypts and decrypts strings under an AES key derived from a password. encrypt draws a random
 * 8-byte salt and a block-sized IV, derives the key through deriveKey, and returns ciphertext, IV
 * and salt as unpadded Base64 joined by "]". decrypt splits that string, decodes the three parts
 * and derives the same key from the stored salt, so both calls need the same password and
 * transformation string.
 */
package app.crypto;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PasswordCipher {

    public static String decrypt(char[] password, String encrypedText, String transformation) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        String decryptedText = null;

        // A null or empty password or text returns null rather than throwing; other failures
        // surface as the declared exceptions.
        if (password == null || password.length == 0 || encrypedText == null || encrypedText.length() == 0) {
            return null;
        }

        // Base64 text never contains "]", so the split yields encrypt's parts in order:
        // ciphertext, IV, salt. Any parts after the third are ignored.
        String[] fields = encrypedText.split("]");

        if (fields == null || fields.length < 3) {
            return null;
        }

        byte[] cipherBytes = Base64.decode(fields[0], Base64.DEFAULT);
        byte[] ivBytes = Base64.decode(fields[1], Base64.DEFAULT);
        byte[] saltBytes = Base64.decode(fields[2], Base64.DEFAULT);

        //derive key
        SecretKey key = deriveKey(password, saltBytes);

        Cipher cipher = Cipher.getInstance(transformation);
        IvParameterSpec ivParams = new IvParameterSpec(ivBytes);
        // A different transformation or password from the one used by encrypt gives a different
        // key or mode, which shows up as an exception or as wrong text.
        cipher.init(Cipher.DECRYPT_MODE, key, ivParams);
        byte[] decryptedTextBytes = cipher.doFinal(cipherBytes);
        decryptedText = new String(decryptedTextBytes, "UTF-8");

        return decryptedText;
    }

    @SuppressLint("TrulyRandom")
    public static String encrypt(char[] password, String plainText, String transformation) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String base64EncryptedText = null;

        if (password == null || password.length == 0 || plainText == null || plainText.length() == 0) {
            return null;
        }

        SecureRandom random = new SecureRandom();

        //generate a random salt
        byte[] salt = new byte[8];
        random.nextBytes(salt);

        //generate a key from the password and salt
        SecretKey key = deriveKey(password, salt);

        //encrypt
        Cipher cipher = Cipher.getInstance(transformation);
        // The IV is one cipher block long, e.g. 16 bytes for AES, so the transformation must name
        // a mode that accepts an IV.
        byte[] iv = new byte[cipher.getBlockSize()];
        random.nextBytes(iv);
        IvParameterSpec ivParams = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);

        byte[] cipherBytes = cipher.doFinal(plainText.getBytes("UTF-8"));

        // Flags 3 are NO_PADDING|NO_WRAP, giving one line with no "=": for AES the 16-byte IV
        // becomes 22 characters and the 8-byte salt 11.
        base64EncryptedText = Base64.encodeToString(cipherBytes, 3)+"]"+Base64.encodeToString(iv, 3)+"]"+Base64.encodeToString(salt, 3);

        return base64EncryptedText;
    }

    /**
     * Runs PBKDF2 for 1000 iterations to 128 bits, a 16-byte AES-128 key. Returns null for an
     * empty password, a null or empty salt, or a factory failure. A null password throws before
     * the try.
     */
    public static SecretKey deriveKey(char[] password, byte[] salt) {

        if (password.length == 0 || salt == null || salt.length == 0) {
            return null;
        }

        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit");
            KeySpec keySpec = new PBEKeySpec(password, salt, 1000, 128);

            try {
                return new SecretKeySpec(factory.generateSecret(keySpec).getEncoded(), "AES");
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }
}
