/*
 * Unchecked exception that holds only a message, with no cause.
 */
package com.oracle.server.ejb.container.codegen;

public class CodeGenException
    extends RuntimeException
{
  public CodeGenException(String message) {
    super(message);
  }
}
