/*
 * Emits code that yields a Boolean object from a variable, choosing by the given Class whether the
 * variable is a boolean, another primitive or an object.
 */
package com.oracle.server.ejb.container.codegen;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.ConditionalExpression;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;

class ConverterToBooleanBox
    extends Converter
{
  Expression convert(String expr, Class target)
  {
    // A boolean variable picks one of the two shared constants, so no new Boolean is allocated.
    if (target == java.lang.Boolean.TYPE) {
      return
          new ExprExpression
          (0,
           new ConditionalExpression(0,
                                     new IdentifierExpression(0,
        Identifier.lookup(expr)),
        new FieldExpression(
            0, new IdentifierExpression(0, Identifier.lookup("Boolean")),
            Identifier.lookup("TRUE")),
        new FieldExpression(0, new IdentifierExpression(0,
        Identifier.lookup("Boolean")), Identifier.lookup("FALSE"))));
    }
    else if (target.isPrimitive()) {
      // Any non-zero primitive maps to TRUE: 5 gives Boolean.TRUE and 0 gives Boolean.FALSE.
      return
          new ExprExpression
          (0,
           new ConditionalExpression(0,
                                     new EqualExpression(0,
        new IdentifierExpression(0, Identifier.lookup(expr)),
        new IntExpression(0)),
        new FieldExpression(
            0, new IdentifierExpression(0, Identifier.lookup("Boolean")),
            Identifier.lookup("FALSE")),
        new FieldExpression(0, new IdentifierExpression(0,
        Identifier.lookup("Boolean")), Identifier.lookup("TRUE"))));
    }
    else {
      // Objects either reuse an existing Boolean or are rebuilt from their text, with no unboxing
      // call afterwards.
      return makeStringConversion(expr, "Boolean", null);
    }
  }
}
