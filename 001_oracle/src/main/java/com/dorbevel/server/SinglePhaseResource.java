/*
 * Declares an empty marker interface; implementers gain no methods.
 */
package com.dorbevel.server;

public interface SinglePhaseResource {}
