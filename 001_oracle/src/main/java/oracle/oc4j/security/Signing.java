package oracle.oc4j.security;

import com.dorbevel.util.Base64Utils;

import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

import javax.crypto.Mac;

/**
 * Signs and verifies data.  Keys are looked up from a
 * {@link SigningContext} or a registered {@link SigningAlias}.
 * Symmetric keys are used with HMAC-MD5, asymmetric keys with DSA.
 *
 * @see oracle.oc4j.security.SigningContext
 * @see oracle.oc4j.security.SigningAlias
 * @see oracle.oc4j.security.SigningKey
 */

public final class Signing
{

  /** Message Authentication Code Algorithm: HMAC-MD5 */
  static final String MAC_ALGO = "HmacMD5";

  /** Signature algorithm used for asymmetric keys. */
  static final String SIG_ALGO = "DSA";

  /** Size of (DSA) signing key. */
  static final int SIG_BITS = 1024;

  /**
   * Singleton instance!
   */
  private static final Signing s_singleton = new Signing(null);

  /**
   * Registry of signing aliases and their keys.
   */
  private SigningContext m_context;

  // Singleton! No direct instantiation!
  Signing(SigningContext context) {
    m_context = null == context ? new SigningContext() : context;
  }

  // employed when there is a problem with our crypto stuff
  private SignatureException error(Exception e) {
    if (e instanceof SignatureException) return (SignatureException) e;
    SignatureException se = new SignatureException(e.getMessage());
    se.initCause(e);
    return se;
  }

  /**
   * Signing singleton.
   *
   * @return the <code>Signing</code> singleton
   */
  public static Signing getInstance() {
    OC4JSecurity.assertIsSafe(); // only secure code can sign
    return s_singleton;
  }

  /**
   * Discards all registered contexts.
   */
  void resetContext() { m_context = new SigningContext(); }

  public void registerContext(SigningContext context)
    throws SignatureException
  {
    m_context.registerContext(context);
  }

  /**
   * Returns a signing operator for the key of the given context.
   *
   * @param context the SigningContext of the caller, used to locate the key
   * @param nonce value that is signed before any other data
   * @return a non-null operator for the provided arguments.
   * @exception SignatureException if no key is known for the context or
   * if the key is invalid
   */
  public SigningOperator getSigningOperator(SigningContext context, long nonce)
    throws SignatureException
  {
    SigningKey key = getKey(context);
    SigningOperator op = null == key ? null : getSigningOperator(key, nonce);
    if (null == op) op = getSigningOperator(getAlias(context), nonce);
    return op;
  }

  /**
   * Returns a signing operator for the key registered under the alias.
   */
  public SigningOperator getSigningOperator(SigningAlias alias, long nonce)
    throws SignatureException
  {
    return getSigningOperator(findKey(alias), nonce);
  }

  /**
   * Returns a signing operator for the key, already primed with the
   * nonce.
   */
  public SigningOperator getSigningOperator(SigningKey key, long nonce)
    throws SignatureException
  {
    if (null == key) throw new SignatureException("unknown context");
    try {
      if (key.isSymmetric()) {
        return new SymmetricSigningOperator(key, nonce);
      } else {
        return new ASymmetricSigningOperator(key, nonce);
      }
    } catch (Exception e) {
      throw error(e);
    }
  }

  public VerifyOperator getVerifyOperator(SigningContext context, long nonce)
    throws SignatureException
  {
    SigningKey key = getKey(context);
    VerifyOperator op = null == key ? null : getVerifyOperator(key, nonce);
    if (null == op) op = getVerifyOperator(getAlias(context), nonce);
    return op;
  }

  /**
   * Obtain a handle to a verifier configured to access the provided
   * context.
   */
  public VerifyOperator getVerifyOperator(SigningAlias alias, long nonce)
    throws SignatureException
  {
    return getVerifyOperator(findKey(alias), nonce);
  }

  /**
   * signature verification.
   */
  public VerifyOperator getVerifyOperator(SigningKey key, long nonce)
    throws SignatureException
  {
    if (null == key) throw new SignatureException("unknown context");
    try {
      if (key.isSymmetric()) {
        return new SymmetricVerifyOperator(key, nonce);
      } else {
        return new ASymmetricVerifyOperator(key, nonce);
      }
    } catch (Exception e) {
      throw error(e);
    }
  }

  private SigningAlias getAlias(SigningContext context) {
    return (null == context ? null : context.getAlias());
  }

  private SigningKey getKey(SigningContext context)
    throws SignatureException
  {
    return null == context ? null : context.getKey();
  }

  private SigningKey findKey(SigningAlias alias)
    throws SignatureException
  {
    return null == alias ? null : m_context.getKey(alias);
  }

  /**
   * Signs with a MAC over a symmetric key.
   */
  static class SymmetricSigningOperator
    implements SigningOperator
  {

    private Mac    m_mac;
    private String m_hash;

    SymmetricSigningOperator(SigningKey secret, long nonce)
      throws Exception
    {
      m_mac = Mac.getInstance(MAC_ALGO);
      m_mac.init(secret.getSecretKey());
      update(String.valueOf(nonce).getBytes());
    }

    public void update(Object input)
      throws SignatureException
    {
      update(null == input ? null : input.toString().getBytes());
    }

    public void update(byte[] input)
      throws SignatureException
    {
      if (null == input || input.length <= 0) return;
      synchronized (m_mac) {
        if (null != m_hash) {
          throw new SignatureException(
            "update prohibited after signature generated"
          );
        }
        m_mac.update(input);
      }
    }

    public String getSignature()
      throws SignatureException
    {
      if (null == m_hash) {
        synchronized (m_mac) {
          if (null == m_hash) {
            m_hash = new String(Base64Utils.encode(m_mac.doFinal()));
          }
        }
      }
      return m_hash;
    }

  }

  static final class SymmetricVerifyOperator
    extends SymmetricSigningOperator
    implements VerifyOperator
  {
    SymmetricVerifyOperator(SigningKey secret, long nonce)
      throws Exception
    {
      super(secret, nonce);
    }

    public boolean verify(String signature)
      throws SignatureException
    {
      String expected = getSignature();
      if (null == signature) return false;
      return MessageDigest.isEqual(expected.getBytes(), signature.getBytes());
    }

  }

  static class ASymmetricSigningOperator
    implements SigningOperator
  {

    protected Signature m_signature;

    private String m_signatureStr;

    ASymmetricSigningOperator() {
    }

    ASymmetricSigningOperator(SigningKey secret, long nonce)
      throws Exception
    {
      m_signature = Signature.getInstance(SIG_ALGO);
      m_signature.initSign((PrivateKey) secret.getSecretKey());
      update(String.valueOf(nonce).getBytes());
    }

    public void update(Object input)
      throws SignatureException
    {
      update(null == input ? null : input.toString().getBytes());
    }

    public void update(byte[] input)
      throws SignatureException
    {

      if (null == input || input.length <= 0) return;

      synchronized (m_signature) {
        if (null != m_signatureStr) {
          throw new SignatureException(
            "update prohibited after signature generated"
          );
        }
        m_signature.update(input);
      }
    }

    public String getSignature()
      throws SignatureException
    {
      if (null == m_signatureStr) {
        synchronized (m_signature) {
          if (null == m_signatureStr) {
            m_signatureStr =
              new String(Base64Utils.encode(m_signature.sign()));
          }
        }
      }
      return m_signatureStr;
    }

  }

  static final class ASymmetricVerifyOperator
    extends ASymmetricSigningOperator
    implements VerifyOperator
  {

    ASymmetricVerifyOperator(SigningKey secret, long nonce)
      throws Exception
    {
      m_signature = Signature.getInstance(SIG_ALGO);
      m_signature.initVerify(secret.getPublicKey());
      update(String.valueOf(nonce).getBytes());
    }

    public boolean verify(String signature)
      throws SignatureException
    {
      byte[] raw = null == signature ? null : Base64Utils.decode(signature.toCharArray());
      return m_signature.verify(raw);
    }

  }

  /**
   * Signature Verifier.
   */
  public static interface VerifyOperator
    extends Operator
  {
    public boolean verify(String signature) throws SignatureException;
  }

  /**
   * Signature Generator
   */
  public static interface SigningOperator
    extends Operator {
    public String getSignature() throws SignatureException;
  }

  /**
   * Convenience collection of data update methods
   */
  public static interface Operator {

    /**
     * contribute data to be included in signature.
     */
    public void update(Object input) throws SignatureException;

    /**
     * Contributes data to a signing operation.
     */
    public void update(byte[] input)
      throws SignatureException;

  }

} // Signing class
