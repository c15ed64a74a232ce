/*
 * Emits code that yields a primitive char from a variable, unboxing directly when its Class is
 * Character or a subtype and otherwise deciding at run time.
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
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.MethodExpression;

/**
 * Has no fields, so one instance can serve every conversion to char.
 */
class ConverterToPrimitiveCharacter
    extends Converter
{
  /**
   * Only char is produced; target steers the choice, and on the text path an empty string makes
   * the generated charAt(0) throw StringIndexOutOfBoundsException at run time, while a null
   * variable throws NullPointerException from toString.
   */
  Expression convert(String expr, Class target)
  {
    // The static check lets the generated code skip the instanceof test and call charValue()
    // without a cast.
    if (JasperConstants.java_lang_Character_CLASS.isAssignableFrom(target)) {
      return new MethodExpression
          (0, new IdentifierExpression(0, Identifier.lookup(expr)),
           Identifier.lookup("charValue"), new ExpressionStack(0).toArray());
    }
    else {
      // At run time a Character is unboxed; anything else gives the first character of its text,
      // so "x" becomes 'x' and "7" becomes '7'.
      return new ExprExpression
          (0,new ConditionalExpression
           (0,new InstanceOfExpression
            (0,new IdentifierExpression(0,Identifier.lookup(expr)),
             new IdentifierExpression(0,Identifier.lookup("Character"))),
            new MethodExpression
            (0, new ExprExpression
             (0, new CastExpression
              (0, new IdentifierExpression(0, Identifier.lookup("Character")),
               new IdentifierExpression(0, Identifier.lookup(expr)))),
             Identifier.lookup("charValue"), new ExpressionStack(0).toArray()),
            new MethodExpression
            (0, new MethodExpression
             (0, new IdentifierExpression(0, Identifier.lookup(expr)),
              Identifier.lookup("toString"), new ExpressionStack(0).toArray()),
             Identifier.lookup("charAt"),
             new ExpressionStack(1).push(new IntExpression(0)).toArray())));
    }
  }
}
