/*
 * Emits code that turns a variable into a primitive by calling the value method named at
 * construction.
 */
package com.oracle.server.ejb.container.codegen;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;

class ConverterToPrimitive
    extends Converter
{
  String parserClass;
  String valueMethod;

  ConverterToPrimitive(String parserClass, String valueMethod) {
    this.parserClass = parserClass;
    this.valueMethod = valueMethod;
  }

  Expression convert(String expr, Class target)
  {
    // Number subtypes, and the Boolean constant class, get a direct call such as expr.intValue();
    // everything else is first reused or reparsed as parserClass.
    if (isNumber(target)) {
      return new MethodExpression
          (0, new IdentifierExpression(0, Identifier.lookup(expr)),
           Identifier.lookup(valueMethod), new ExpressionStack(0).toArray());
    }
    return makeStringConversion(expr, parserClass, valueMethod);
  }
}
