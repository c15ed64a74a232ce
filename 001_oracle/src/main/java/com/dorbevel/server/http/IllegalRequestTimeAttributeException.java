/*
 * JSP compilation error for an illegal request-time attribute; the superclass receives -1.
 */
package com.dorbevel.server.http;

public class IllegalRequestTimeAttributeException extends JSPCompilationException
{
  public IllegalRequestTimeAttributeException (String message, JSPPageCompilation compilation)
  {
    super (message, compilation, -1);
  }
}
