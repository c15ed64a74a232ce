/*
 * Declares a class with no members, so instances carry no state.
 */
package com.dorbevel.client.clientassembler;

public class ManifestTreeNode {

}
