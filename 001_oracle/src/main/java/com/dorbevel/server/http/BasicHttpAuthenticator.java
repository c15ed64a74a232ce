/*
 * Reads Basic credentials from the Authorization header into a PasswordAuthentication. It answers
 * a rejected request with 401 and a Basic challenge for the configured realm, or with 403.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.Base64Utils;

import java.io.IOException;
import java.net.PasswordAuthentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The Basic HTTP password authenticator.
 *
 */
public class BasicHttpAuthenticator implements HttpAuthenticator {

    protected String realm = "Unknown";

    public BasicHttpAuthenticator() {
    }

    public String getAuthType() {
        return "Basic";
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    /**
     * Returns null when the header is missing, has no space after a non-empty scheme, names
     * another scheme, fails Base64 decoding, or decodes to bytes with no ':'. The split is at the
     * first colon: decoded bytes "ann:x1" give username "ann" and the two-character password "x1",
     * and "ann:" gives an empty password.
     */
    public PasswordAuthentication getAuthentication(HttpServletRequest request) {
        String authorization = request.getHeader("AUTHORIZATION");
        if(authorization == null)
            return null;

        int separatorIndex = authorization.indexOf(' ');
        if(separatorIndex > 0) {
            String t_code = authorization.substring(0, separatorIndex);

            if (t_code.equalsIgnoreCase("Basic")) {
                byte[] data;
                try {
                    data = Base64Utils.decode(authorization.substring(separatorIndex + 1, authorization.length()).toCharArray());
                } catch (IllegalArgumentException e) {
                    // credentials are not valid Base64
                    return null;
                }

                // The username is built with the platform default charset, while each password
                // byte is widened directly to a char from 0 to 255.
                for(int i = 0; i < data.length; i++)
                    if(data[i] == ':') {
                        String username = new String(data, 0, i);
                        // ++i moves i past the colon, so the array holds the data.length - i bytes
                        // that follow it.
                        char[] password = new char[data.length - ++i];
                        for(int x = 0; x < data.length - i; x++)
                            password[x] = (char)(data[i + x] & 0xff);

                        return new PasswordAuthentication(username, password);
                    }
            }
        }
        return null;
    }


    public void reject(HttpServletRequest request, HttpServletResponse response, int reason) throws IOException {
        // Reason 1 gives 401 with the WWW-Authenticate challenge; any other value gives 403.
        if (reason == 1) {
            response.setHeader("WWW-Authenticate", "Basic realm=\"" + realm + '"');
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
        } else
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
    }
}
