/*
 * Emits code that wraps a variable in the box class named at construction, casting primitives to
 * the paired primitive type first and reparsing other objects from their text.
 */
package com.oracle.server.ejb.container.codegen;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.ConditionalExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;

class ConverterToBox
    extends Converter
{
  /**
   * Class names written as-is into the generated source, e.g. "Integer" paired with "int".
   */
  String boxType;
  String primitiveType;

  ConverterToBox(String boxtype, String primtype) {
    this.boxType = boxtype;
    this.primitiveType = primtype;
  }

  Expression convert(String expr, Class target)
  {
    if (target == java.lang.Boolean.TYPE) {
      // A boolean becomes 1 or 0 cast to the primitive type: with Integer and int, true emits new
      // Integer((int) 1).
      return new NewInstanceExpression
          (0, new IdentifierExpression(0, Identifier.lookup(boxType)),
           new ExpressionStack(1).push
           (new ExprExpression
            (0,
             new ConditionalExpression
             (0, new IdentifierExpression(0, Identifier.lookup(expr)),
              new CastExpression(0, new IdentifierExpression(0,
              Identifier.lookup(primitiveType)),
                                 new IntExpression(1)),
              new CastExpression(0, new IdentifierExpression(0,
              Identifier.lookup(primitiveType)),
                                 new IntExpression(0))))).toArray());

    }
    else if (target.isPrimitive()) {
      // Other primitives are cast before boxing, so a long variable with Short and short emits new
      // Short((short) expr), keeping only the low 16 bits.
      return new NewInstanceExpression
          (0, new IdentifierExpression(0, Identifier.lookup(boxType)),
           new ExpressionStack(1).push
           (new CastExpression
            (0, new IdentifierExpression(0, Identifier.lookup(primitiveType)),
             new IdentifierExpression(0, Identifier.lookup(expr)))).toArray());
    }
    else {
      // Objects already of boxType are reused through the cast; others go through toString.
      return makeStringConversion(expr, boxType, null);
    }
  }
}
