/*
 * Serializable pairing of a context id and a signer name, used as the map key under which signing
 * keys are registered. Equality and hash cover both strings.
 */
package oracle.oc4j.security;

import java.io.Serializable;

class SigningAlias
  implements Serializable
{

  private String m_contextId;
  private String m_signer;

  SigningAlias(String contextId, String signer) {
    // Null inputs become empty strings, so equals never dereferences null, and ("", s) equals
    // (null, s).
    m_contextId = null == contextId ? "" : contextId;
    m_signer = null == signer ? "" : signer;
  }

  public String getContextId() {
    return m_contextId;
  }

  public String getSigner() {
    return m_signer;
  }

  public int hashCode() { 
    // The hash is contextId hash times 10 plus signer hash, with int overflow wrapping; for ("",
    // s) it is just s.hashCode().
    int hashCode = null == m_contextId ? 0 : m_contextId.hashCode() * 10;
    hashCode += null == m_signer ? 0 : m_signer.hashCode();
    return hashCode;
  }

  public boolean equals(Object _another) {
    if (! (_another instanceof SigningAlias)) return false;
    SigningAlias another = (SigningAlias) _another;
    return (
      m_contextId.equals(another.m_contextId) &&
      m_signer.equals(another.m_signer)
    );
  }

  public String toString() {
    return new StringBuffer(getClass().toString())
      .append("(")
      .append("contextId=")
      .append(m_contextId)
      .append(",signer=")
      .append(m_signer)
      .append(")")
      .toString();
  }

}
