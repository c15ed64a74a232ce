package oracle.oc4j.security;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.HashMap;

/**
 * Holds either a single signing alias with its key, or a registry
 * mapping aliases to keys.
 */
public final class SigningContext {

  private HashMap m_aliasToKeyMap;

  private SigningAlias m_singleton_alias;
  private SigningKey m_singleton_key;

  SigningContext() {
    m_aliasToKeyMap = new HashMap();
  }

  SigningContext(String contextId, String signer, byte[] signerSecret) {
    m_singleton_alias = new SigningAlias(contextId, signer);
    m_singleton_key = new SigningKey(signerSecret);
  }

  SigningContext(
    String contextId,
    String signer,
    PrivateKey privKey,
    PublicKey pubKey)
  {
    m_singleton_alias = new SigningAlias(contextId, signer);
    m_singleton_key = new SigningKey(privKey, pubKey);
  }

  /**
   * Constructs a SigningContext that holds a single signer and its
   * shared secret.
   */
  public static SigningContext create(
    String contextId,
    String signer,
    byte[] signerSecret)
    throws SignatureException
  {
    return new SigningContext(contextId, signer, signerSecret);
  }

  public static SigningContext create(
    String contextId,
    String signer,
    PrivateKey privKey,
    PublicKey pubKey
  )
    throws SignatureException
  {
    return new SigningContext(contextId, signer, privKey, pubKey);
  }

  /**
   * Registers the alias and key of 'userContext' with this one.
   */
  void registerContext(SigningContext userContext)
    throws SignatureException
  {
    registerContext(userContext.m_singleton_alias, userContext.m_singleton_key);
  }

  void registerContext(SigningAlias key, SigningKey secret)
    throws SignatureException
  {
    if (null == key || null == secret) {
      throw new SignatureException("invalid arguments");
    }
    synchronized (m_aliasToKeyMap) {
      if (m_aliasToKeyMap.containsKey(key)) {
        throw new SignatureException(
          new StringBuffer().append(key).append(" has already been registered").toString()
        );
      }
      m_aliasToKeyMap.put(key, secret);
    }
  }

  public SigningAlias getAlias() {
    return m_singleton_alias;
  }

  SigningKey getKey() { return m_singleton_key; }

  /**
   * Looks up the key registered for the alias.
   */
  SigningKey getKey(SigningAlias key) {
    synchronized (m_aliasToKeyMap) {
      return (SigningKey) m_aliasToKeyMap.get(key);
    }
  }

}
