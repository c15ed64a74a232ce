/*
 * Declares an empty class with no fields, methods or supertype beyond Object.
 */
package com.dorbevel.client.ejbassembler;

public class LinkedJarsTreeNode
{
}
