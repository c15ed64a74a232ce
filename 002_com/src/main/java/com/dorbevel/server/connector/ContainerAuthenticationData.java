/*
 * Holds the authentication data kept with a managed connection: a login context, a subject and a
 * user info string, all set only within the package.
 */
package com.dorbevel.server.connector;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

public class ContainerAuthenticationData {
    
    private String m_oc4jUserInfo;
    /**
     * ConnectionContext logs this out when the connection is closed or reports an error.
     */
    private LoginContext m_loginContext;
    /**
     * ConnectionContext.matchCredentials compares this with equals; a null subject matches only a
     * null requested subject.
     */
    private Subject m_subject;
    
    public LoginContext getLoginContext() {
        return m_loginContext;
    }

    void setLoginContext(LoginContext context) {
        m_loginContext = context;
    }

    public Subject getSubject() {
        return m_subject;
    }

    void setSubject(Subject subject) {
        m_subject = subject;
    }

    public String getOc4jUserInfo() {
        return m_oc4jUserInfo;
    }

    void setOc4jUserInfo(String loginUserName) {
        m_oc4jUserInfo = loginUserName;
    }

}
