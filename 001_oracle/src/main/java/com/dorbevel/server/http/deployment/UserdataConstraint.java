/*
 * Carries no state or behaviour beyond a public no-argument constructor.
 */
package com.dorbevel.server.http.deployment;

public class UserdataConstraint {
    public UserdataConstraint() {
    }
}
