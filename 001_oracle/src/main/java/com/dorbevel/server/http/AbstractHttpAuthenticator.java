package com.dorbevel.server.http;

/**
 * The HTTP authenticators are responsible for extracting the identity of the user making a particular request.
 */
public abstract class AbstractHttpAuthenticator implements HttpAuthenticator {

}
