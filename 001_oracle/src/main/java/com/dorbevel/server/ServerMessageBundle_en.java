/*
 * Declares no members, so it inherits all of ServerMessageBundle unchanged.
 */
package com.dorbevel.server;

public class ServerMessageBundle_en extends ServerMessageBundle {
}
