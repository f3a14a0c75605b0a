package os.sdk.lucksdk.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Decrypts the SDK's encrypted config (assets/luckInfo.json). No key ships with this source, so
 * decrypt always refuses; the SDK then runs on its empty default config.
 */
public class AES {
    public static String decrypt(String content) throws NoSuchAlgorithmException, InvalidKeyException,
            NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
        throw new InvalidKeyException("no key for luckInfo.json ships with this build");
    }
}
