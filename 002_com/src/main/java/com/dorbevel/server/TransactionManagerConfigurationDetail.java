/*
 * Holds the transaction manager's configuration as plain strings: coordinator type, log type and
 * location, user name, password, transaction timeout and retry count. Values come in through the
 * constructor or the setters and are returned unchanged. Nothing here parses or checks them, so
 * the timeout and retry count stay text until a caller converts them.
 */
package com.dorbevel.server;

public class TransactionManagerConfigurationDetail {

  private String m_coordinatorType;
  private String m_logType;
  private String m_logLocation;
  private String m_userName;
  private String m_password;
  /**
   * Kept as text, so an empty or non-numeric value is not detected here.
   */
  private String m_txTimeout;
  private String m_retryCount;

  /**
   * The retry count comes before the timeout in the argument list, the reverse of the field order,
   * and callers must pass them that way.
   */
  public TransactionManagerConfigurationDetail(String thisCoordinatorType,
                                               String thisLogType,
                                               String thisLogLocation,
                                               String thisUserName,
                                               String thisPassword,
                                               String thisRetryCount,
                                               String thisTxTimeout) {

      m_coordinatorType = thisCoordinatorType;
      m_logType = thisLogType;
      m_logLocation = thisLogLocation;
      m_userName = thisUserName;
      m_password = thisPassword;
      m_retryCount = thisRetryCount;
      m_txTimeout = thisTxTimeout;
    }

   public String getCoordinatorType() {
      return m_coordinatorType;
   }

   public void setCoordinatorType(String theCoordinatorType) {
     m_coordinatorType = theCoordinatorType;
   }

   public String getLogType() {
     return m_logType;
   }

   public void setLogType(String theLogType) {
      m_logType = theLogType;
   }

   public String getLogLocation() {
     return m_logLocation;
   }

   public void setLogLocation(String theLogLocation) {
     m_logLocation = theLogLocation;
   }

   public String getUserName() {
     return m_userName;
   }

   public void setUserName(String theUserName) {
     m_userName = theUserName;
   }

   public String getPassword() {
     return m_password;
   }

   public void setPassword(String thePassword) {
     m_password = thePassword;
   }

   public String getTxTimeout() {
     return m_txTimeout;
   }

   public void setTxTimeout(String theTxTimeout) {
     m_txTimeout = theTxTimeout;
   }

   public String getRetryCount() {
     return m_retryCount;
   }

   public void setRetryCount(String theRetryCount) {
     m_retryCount = theRetryCount;
  }
}
