/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.dorbevel.client.earassembler;

public class EnterpriseArchiveUse {
}
