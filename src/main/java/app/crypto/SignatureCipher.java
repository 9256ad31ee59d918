/*
 * Derives a value from this app's signing certificate. sha256Signature hashes the first signature
 * the package manager reports for the package. encryptedSignature AES-encrypts that digest with
 * the digest itself as key and returns Base64 text. The package manager is reached through the
 * context on SessionManager's instance, which must be set before either call.
 */
package app.crypto;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import app.login.session.SessionManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SignatureCipher {
    public final byte[] sha256Signature() {
        byte[] certBase64SHA256 = null;

        try {
            PackageInfo info = SessionManager.getInstance().context.getPackageManager().getPackageInfo(
                    SessionManager.getInstance().context.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] signatures = info.signatures;
            // Only the first signature is hashed; with none, null is returned.
            if (signatures.length > 0) {

                Signature signature = signatures[0];

                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(signature.toByteArray());
                // SHA-256 gives 32 bytes, so the key built from it is AES-256.
                certBase64SHA256 = md.digest();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return certBase64SHA256;
    }

    // encrypt apk signature
    public String encryptedSignature() {
        String beEncrypted;
        try {

            byte[] signature = sha256Signature();

            // encrypt
            byte[] enbeEncryptedBase64 = null;
            beEncrypted = null;
            // With no digest the method returns null, not the fixed fallback string.
            if (signature != null) {
                try {
                    byte[] beEncryptedBytes = new SecretKeySpec(signature, "AES").getEncoded();

                    SecretKeySpec skeySpecAES = new SecretKeySpec(signature, "AES");
                    // 암호화
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpecAES, (AlgorithmParameterSpec) null);
                    enbeEncryptedBase64 = cipher.doFinal(beEncryptedBytes);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // The 32 digest bytes pad to 48 cipher bytes, which flag 0 (DEFAULT) encodes as 64
                // padded characters plus a line break.
                beEncrypted = Base64.encodeToString(enbeEncryptedBase64, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception reaching this outer catch returns this fixed string instead of null.
            beEncrypted = "vp!3dnjfdl17dlf@zh#";
        }
        return beEncrypted;
    }
}
