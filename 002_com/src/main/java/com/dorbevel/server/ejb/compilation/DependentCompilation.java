/*
 * Specialises the CMP object compilation for a Dependent: it passes the label "Dependent" and the
 * descriptor to the superclass and keeps the descriptor in its own field. appendFields adds
 * nothing to the source.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.ejb.deployment.Dependent;
import com.dorbevel.util.ByteString;

import java.util.List;

public class DependentCompilation
  extends CMPObjectCompilation
{
  protected Dependent dependent;

  public DependentCompilation(Compilation compilation, Dependent dependent, Class base, DatabaseSchema ds)
    throws CompilationException
  {
    super("Dependent", compilation, dependent, base, ds);
    this.dependent = dependent;
  }

  public static void appendFields(ByteString source, List fields)
  {
  }
}
