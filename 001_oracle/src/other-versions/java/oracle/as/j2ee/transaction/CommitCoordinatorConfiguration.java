package oracle.as.j2ee.transaction;

import org.w3c.dom.Node;

/**
 * Represents an abstract base class for a commit-coordinator:  a database,
 * the file system, or a last-resource
 */
public abstract class CommitCoordinatorConfiguration {
    /**
     * The empty defaults keep the comparison in equals from meeting null, unless a setter or
     * subclass stores null.
     */
    protected String m_location = "";
    protected String m_userName = "";
    protected String m_password = "";
    
    protected CommitCoordinatorConfiguration() {
    }

    /**
     * For example, "database" for the in-database coordinator.
     */
    public abstract String getCommitCoordinatorType();
    public abstract String getLogTypeString();
    
    /**
     * Sets the location.
     *
     * @param value The location to use.
     */
    public void setLocation(String value) {
        m_location = value;
    }

   /**
     * Gets the location value as a string.
     *
     * @return The location value.
     */
    public String getLocation() {
        return m_location;
    }
    
    /**
     * Sets the user name.
     *
     * @param value The name of the user.
     */
    public void setUserName(String value) {
        m_userName = value;
    }

    /**
     * Gets the user name as a string.
     *
     * @return The name of the user.
     */
    public String getUserName() {
        return m_userName;
    }

    /**
     * Sets the password.
     *
     * @param value The password.
     */
    public void setPassword(String value) {
        m_password = value;
    }

    /**
     * Gets the password as a string.
     *
     * @return The password.
     */
    public String getPassword() {
        return m_password;
    }
    
    /**
     * Compares the two arguments field by field and ignores this instance. Because the signature
     * differs, it does not override Object.equals. A null field in compareToObj throws
     * NullPointerException.
     */
    boolean equals(CommitCoordinatorConfiguration compareToObj, CommitCoordinatorConfiguration currentConfig) {
        boolean bEquals = false;
        if (compareToObj.getCommitCoordinatorType().equals(currentConfig.getCommitCoordinatorType()) &&
           compareToObj.getLocation().equals(currentConfig.getLocation()) &&
           compareToObj.getLogTypeString().equals(currentConfig.getLogTypeString()) &&
           compareToObj.getPassword().equals(currentConfig.getPassword()) &&
           compareToObj.getUserName().equals(currentConfig.getUserName()))
            bEquals = true;

        return bEquals;
    }
    
    /**
     * The node is ignored here; each subclass parses its own elements.
     */
    public CommitCoordinatorConfiguration(Node root) {
    }

}
