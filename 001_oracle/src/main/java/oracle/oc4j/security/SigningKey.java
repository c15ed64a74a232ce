/*
 * Holds either an HMAC secret or a private/public key pair. Whether a public key is present
 * decides which kind of operator Signing builds.
 */
package oracle.oc4j.security;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.spec.SecretKeySpec;

class SigningKey {

  private Key m_secretKey;
  private PublicKey m_publicKey;

  SigningKey(byte[] secret) {
    // a secret must be given
    if (null == secret || secret.length <= 0) {
      throw new IllegalArgumentException("no secret given");
    }
    // Raw bytes are bound to the MAC algorithm named in Signing.
    m_secretKey =
      new SecretKeySpec(
        secret,
        Signing.MAC_ALGO
      );
  }

  SigningKey(PrivateKey privKey, PublicKey pubKey) {
    m_secretKey = privKey;
    m_publicKey = pubKey;
  }

  Key getSecretKey() {
    return m_secretKey;
  }

  public PublicKey getPublicKey() {
    return m_publicKey;
  }

  /**
   * A pair built with a null public key also counts as symmetric.
   */
  public boolean isSymmetric() {
    return null == getPublicKey();
  }

}
