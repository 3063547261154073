/*
 * Sets up a DESede encrypt and decrypt cipher pair that share one key taken from the UTF-8 bytes
 * of a fixed string. The constructor checks the key length, then builds the spec, the factory, the
 * ciphers and the key. Checked crypto exceptions are wrapped in EncryptionException, which the
 * outer catch logs at SEVERE. The IllegalArgumentException for a short key is not caught and
 * propagates to the caller.
 */
package de.talvano.common.secure;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * This class sets up a DES ede Cipher pair for encryption and decryption.
 */

public class StringEncrypter {

	/**
	 * Wraps any exception thrown while setting up the Cipher.
	 */
	public static final class EncryptionException extends Exception {
		/**
		 * Keeps the original exception as the cause, so the logged stack trace shows the
		 * underlying crypto failure.
		 */
		public EncryptionException(Throwable t) {
			super(t);
		}
	}

	private static final Logger LOG = Logger.getLogger(StringEncrypter.class.getName());

	private Cipher enCrypter;
	private Cipher deCrypter;

	public StringEncrypter() {
		try {
			String encryptionKey = "PLACEHOLDER_DESEDE_KEY_CHANGE_ME_000000";
			// The check runs on the trimmed string, so any string that passes has at least 24
			// UTF-8 bytes, which is what DESedeKeySpec needs.
			if (encryptionKey.trim().length() < 24) {
				throw new IllegalArgumentException(
						"encryption key was less than 24 characters");
			}

			try {
				byte[] keyAsBytes = encryptionKey.getBytes(StandardCharsets.UTF_8);
				DESedeKeySpec keySpec = new DESedeKeySpec(keyAsBytes);
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
				enCrypter = Cipher.getInstance("DESede");
				deCrypter = Cipher.getInstance("DESede");
				// The key is generated after both ciphers are created, so a bad spec leaves both
				// fields non-null but uninitialized.
				SecretKey key = keyFactory.generateSecret(keySpec);
				enCrypter.init(Cipher.ENCRYPT_MODE, key);
				deCrypter.init(Cipher.DECRYPT_MODE, key);
			} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeySpecException e) {
				// Collapses the four checked types into one, which the outer handler catches and
				// logs.
				throw new EncryptionException(e);
			}
		} catch (EncryptionException e) {
			LOG.log(Level.SEVERE, "While initializing StringEncrypter", e);
		}
	}
}
