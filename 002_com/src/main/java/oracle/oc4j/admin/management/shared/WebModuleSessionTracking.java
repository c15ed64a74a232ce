/*
 * Carries a web module's session tracking settings as a mutable bean: the no-argument constructor
 * leaves it empty, and setters fill it. Each field stays null or false until set. The cookie
 * settings are plain strings that are neither parsed nor checked here, so a caller must set each
 * value it needs before reading it.
 */
package oracle.oc4j.admin.management.shared;

import java.io.Serializable;
import java.util.List;

/**
 * The session tracking setting of a web module.
 */
public class WebModuleSessionTracking implements Serializable {

    private String useCookies_ = null;
    private String cookieMaxAge_ = null;
    private String cookieDomain_ = null;
    private String cookiePath_ = null;
    /**
     * The three booleans default to false, so an unset bean reads as not secure, with no URL
     * rewriting and no auto-join.
     */
    private boolean isSecure_ = false;
    private boolean isURLRewriting_ = false;
    private boolean autoJoinSession_ = false;
    /**
     * The list is stored as given, without a copy, so later changes to the caller's list show
     * through getSessionTrackers; as a raw List, its element type is not enforced.
     */
    private List sessionTrackers_ = null;

    public WebModuleSessionTracking() {
    }

    /**
     * @return "enabled" or "disabled"
     */
    public String getUseCookies() {
        return useCookies_;
    }

    public void setUseCookies(String useCookies) {
        useCookies_ = useCookies;
    }

    /**
     * @return the maximum age of the session cookie in seconds, as a decimal string
     */
    public String getCookieMaxAge() {
        return cookieMaxAge_;
    }

    public void setCookieMaxAge(String cookieMaxAge) {
        cookieMaxAge_ = cookieMaxAge;
    }

    public String getCookieDomain() {
        return cookieDomain_;
    }

    public void setCookieDomain(String cookieDomain) {
        cookieDomain_ = cookieDomain;
    }

    public String getCookiePath() {
        return cookiePath_;
    }

    public void setCookiePath(String cookiePath) {
        cookiePath_ = cookiePath;
    }

    public boolean getIsSecure() {
        return isSecure_;
    }

    public void setIsSecure(boolean isSecure) {
        isSecure_ = isSecure;
    }

    public boolean getIsURLRewriting() {
        return isURLRewriting_;
    }

    public void setIsURLRewriting(boolean isURLRewriting) {
        isURLRewriting_ = isURLRewriting;
    }

    public boolean getAutoJoinSession() {
        return autoJoinSession_;
    }

    public void setAutoJoinSession(boolean autoJoinSession) {
        autoJoinSession_ = autoJoinSession;
    }

    /**
     * @return the names of the session tracker servlets
     */
    public List getSessionTrackers() {
        return sessionTrackers_;
    }

    public void setSessionTrackers(List sessionTrackers) {
        sessionTrackers_ = sessionTrackers;
    }

}
