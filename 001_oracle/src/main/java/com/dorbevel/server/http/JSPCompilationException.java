/*
 * Checked exception for a JSP compilation failure that carries the compilation and a position. The
 * no-argument constructor leaves the compilation null and the position 0.
 */
package com.dorbevel.server.http;

public class JSPCompilationException extends Exception
{
  private JSPPageCompilation compilation;
  private int position;

  public JSPCompilationException(String name, JSPPageCompilation compilation, int position )
  {
    super(name);
    this.compilation = compilation;
    this.position = position;
  }

  public JSPCompilationException()
  {
  }

  public JSPPageCompilation getCompilation()
  {
    return compilation;
  }

  public int getPosition()
  {
    return position;
  }
}
