/*
 * Builds a DESede secret key from the UTF-8 bytes of a fixed string and sets up two ciphers with
 * it, one for encrypting and one for decrypting, in the constructor. Checked setup failures are
 * logged at SEVERE rather than thrown.
 */
package de.talvano.common.secure;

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

import org.apache.commons.codec.binary.StringUtils;

public class IntEncrypter {

	private static final Logger LOG = Logger.getLogger(IntEncrypter.class.getName());

	@SuppressWarnings("unused")
	private Cipher enCrypter;
	@SuppressWarnings("unused")
	private Cipher deCrypter;

	public IntEncrypter() {
		try {
			// DESedeKeySpec reads the first 24 bytes of the array, and a shorter array throws
			// InvalidKeyException, which the catch below logs.
			DESedeKeySpec keySpec = new DESedeKeySpec(StringUtils.getBytesUtf8("PLACEHOLDER_DESEDE_KEY_CHANGE_ME_000000"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey key = keyFactory.generateSecret(keySpec);
			enCrypter = Cipher.getInstance("DESede");
			enCrypter.init(Cipher.ENCRYPT_MODE, key);
			deCrypter = Cipher.getInstance("DESede");
			deCrypter.init(Cipher.DECRYPT_MODE, key);
		} catch (InvalidKeyException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException e) {
			// A failure partway through leaves the remaining cipher fields unset or uninitialized,
			// and no exception reaches the caller.
			LOG.log(Level.SEVERE, "While initializing IntEncrypter", e);
		}
	}

}
