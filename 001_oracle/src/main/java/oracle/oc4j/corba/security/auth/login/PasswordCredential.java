package oracle.oc4j.corba.security.auth.login;

/**
 * This stores the username,password and the realm into a object.
 */


public class PasswordCredential
{
  /**
   * The username.
   */
  private String username;
  /**
   * The password.
   */
  private String password;
  /**
   * The Realm.
   */
  private String realm;
  /**
   * The Target name.
   */
  private byte[] target_name = new byte[0];


  /**
   *This constructor creates a PasswordCredential object
   * with the given parameters
   */
  public PasswordCredential(String user, String password,String realm)
  {
    // This constructor leaves target_name as the empty array, so getTargetName is non-null here.
    this.username = user;
    this.password = password;
    this.realm = realm;
  }

  /**
   *This constructor creates a PasswordCredential object
   * with the given parameters
   */
   public PasswordCredential(String user, String password,String realm, byte[] target_name)
    {
      this.username = user;
      this.password = password;
      this.realm = realm;
      // Stores the caller's array reference, which may be null. Later changes by the caller show
      // through getTargetName.
      this.target_name = target_name;
    }


  /**
   * Get the realm value.
   * @return The realm of the credential.
   */
  public String getRealm()
  {
    return realm;
  }

  /**
   * Get the username
   * @return The Username of the entity.
   */
  public String getUser()
  {
    return username;
  }

  /**
   * Get the password.
   * @return the Password associated with Credential
   */
  public String getPassword()
  {
    return password;
  }

  /**
   * Get the Target Name
   * @return the Target Name
   */
  public byte[] getTargetName()
  {
    return target_name;
  }

  /**
   * Compare this Credential to another.
   * @return true if user, password and realm match.
   */
  public boolean equals(Object o)
  {
    // Equality ignores target_name: credentials differing only in target name are equal. The other
    // object's user, password and realm must be non-null, or this throws NullPointerException.
    if (o instanceof PasswordCredential)
    {
      PasswordCredential pc = (PasswordCredential)o;
      if (pc.getUser().equals(username) &&
        pc.getPassword().equals(password) &&
      pc.getRealm().equals(this.realm))
        return true;
    }
    return false;
  }

  /**
   * Get hashcode.
   * @return Hashcode.
   */
  public int hashCode()
  {
    // Uses the same three fields as equals, so equal credentials hash alike. Any null field throws
    // NullPointerException.
    return (username.hashCode() + password.hashCode() + realm.hashCode());
  }

  /**
   * Return object as string.
   * @return The object as a string.
   */
  public String toString()
  {
    String s = "Realm="+realm;
    s += " Username="+username;
    s += " Password="+password;
    s += " TargetName = "+target_name;
    return s;
  }
}
