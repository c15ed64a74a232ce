/*
 * Builds a web site from switch-value arguments and creates it through the site administrator. The
 * constructor turns the remaining arguments into a map and fills in defaults for host, port and
 * virtual hosts. It also rejects a secure site that lacks keystore or storepass. doIt then refuses
 * a host:port or a display name that is already in use, and only then calls createSite.
 */
package com.dorbevel.client.orion;

import java.util.List;
import java.util.Map;

public class AddSiteCommand extends SiteAdminCommandBase {
    private String  _host;
    private int     _port;
    private String  _virtualHost;
    private boolean _secure;
    private String  _displayName;
    private Map     _params;

    public AddSiteCommand(List args) throws AdminCommandException {
        super(args);

        // parseInput consumes every remaining argument in the list. Its keys are the switch names
        // without the leading dash, and ports already arrive as Integer.
        _params = AdminCommandUtils.parseInput(args);
        if (_params.containsKey(HOST)) {
            _host = (String) _params.get(HOST);
        } else {
            _host = ALLHOST;
        }

        if (_params.containsKey(SECURE) &&
            "true".equalsIgnoreCase((String) _params.get(SECURE)))
        {
            _secure = true;
        } else {
            _secure = false;
        }

        if (_params.containsKey(PORT)) {
            _port = ((Integer) _params.get(PORT)).intValue();
        } else {
            // With no -port, the default follows -secure: "-secure true" alone gives 443, and
            // anything else gives 80.
            _port = _secure ? DEFAULT_SECURE_PORT : DEFAULT_PORT;
        }

        if (_params.containsKey(VIRTUAL_HOSTS)) {
            _virtualHost = (String) _params.get(VIRTUAL_HOSTS);
        } else {
            _virtualHost = "";
        }
        // This stays null when -display-name is absent, which makes doIt skip the display-name
        // check.
        _displayName = (String) _params.get(DISPLAY_NAME);

        // A secure site needs both switches, and missing either fails with code 4 before anything
        // reaches the server.
        if ( (_secure) &&
             ( (!_params.containsKey(KEYSTORE)) ||
               (!_params.containsKey(STOREPASS)) ) )
        {
            throw new AdminCommandException(
                "Missing keystore and storepass for a secure website",
                4 );
        }
    }

    protected void doIt() throws AdminCommandException {
        try {
            // first, check whether the site already exists
            if (_httpServerAdmin.getSiteByHP(_host, _port) != null) {
                throw new AdminCommandException
                    ("The site (" + _host + ":" + _port + ") already exists", 
                     5);
            }

            if (_displayName != null) {
                boolean exist = checkSiteExist(_displayName);
                if (exist) {
                    throw new AdminCommandException
                        ("The display name (" 
                         + _displayName + ") already used.", 
                         6);
                }
            }

            // Switches that were not given are passed as null, because Map.get returns null for
            // absent keys; the last two arguments are fixed strings.
            _httpServerAdmin.createSite(_displayName, _host, _port,
                                        _virtualHost, 
                                        (String) _params.get(PROVIDER),
                                        (String) _params.get(FACTORY),
                                        (String) _params.get(KEYSTORE),
                                        (String) _params.get(STOREPASS),
                                        (String) _params.get(NEEDS_CLIENT_AUTH),
                                        "default",
                                        "defaultWebApp");
        } catch (AdminCommandException ace) {
            // silently rethrow
            throw (AdminCommandException) ace.fillInStackTrace();
        } catch (Exception e) {
            // Any other failure, from the lookups or from createSite, is wrapped with code 7.
            // AdminCommandException is caught first so that codes 5 and 6 keep their own values.
            throw new AdminCommandException(e, "Unable to add site: "
                                            + e.getMessage(), 
                                            7);
        }
    }
}
