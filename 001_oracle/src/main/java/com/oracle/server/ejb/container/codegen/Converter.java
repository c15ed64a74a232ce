/*
 * Builds unevaluated expression trees that convert a named variable into another form; each
 * subclass picks a tree shape in convert from the Class it receives, using the shared helpers
 * here.
 */
package com.oracle.server.ejb.container.codegen;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.ConditionalExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.InstanceOfExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;

abstract class Converter
{

  abstract Expression convert(String expr, Class target);

  Expression makeStringConversion(String expr, String parserClass,
      String valuemethod)
  {
    // Emits (expr instanceof P ? (P) expr : new P(expr.toString())); with P = Integer, an Integer
    // is reused and anything else is rebuilt from its text.
    Expression res = new ExprExpression
        (0,new ConditionalExpression
         (0,new ExprExpression
          (0,new InstanceOfExpression
           (0,new IdentifierExpression(0,Identifier.lookup(expr)),
            new IdentifierExpression(0,Identifier.lookup(parserClass)))),
          new CastExpression
          (0, new IdentifierExpression(0, Identifier.lookup(parserClass)),
           new IdentifierExpression(0, Identifier.lookup(expr))),
          new NewInstanceExpression
          (0,new IdentifierExpression(0,Identifier.lookup(parserClass)),
           new ExpressionStack(1).push
           (new MethodExpression
                (0, new IdentifierExpression(0, Identifier.lookup(expr)),
                 Identifier.lookup("toString"), new ExpressionStack(0).
                 toArray())).toArray())));
    // Optional unboxing call on the parenthesized result, e.g. .intValue(); a null valuemethod
    // leaves the object as it is.
    if (null != valuemethod) {
      res =
          new MethodExpression(0,new ExprExpression(0, res),
                               Identifier.lookup(valuemethod),
                               new ExpressionStack(0).toArray());
    }
    return res;
  }

  /**
   * True for the java_lang_Boolean_CLASS constant and any Number subtype; primitive classes such
   * as int give false, as isAssignableFrom does not box.
   */
  boolean isNumber(Class target)
  {
    if (target == JasperConstants.java_lang_Boolean_CLASS) {
      return true;
    }
    else {
      return JasperConstants.java_lang_Number_CLASS.isAssignableFrom(target);
    }
  }
}
