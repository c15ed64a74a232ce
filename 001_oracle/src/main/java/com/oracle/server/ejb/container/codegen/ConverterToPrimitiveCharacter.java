package com.oracle.server.ejb.container.codegen;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.ConditionalExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.InstanceOfExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.TypeExpression;

class ConverterToPrimitiveCharacter
    extends Converter
{
  Expression convert(String expr, Class target)
  {
    // Character or a subtype is unboxed directly.
    if (JasperConstants.java_lang_Character_CLASS.isAssignableFrom(target)) {
      return new MethodExpression
          (0, new IdentifierExpression(0, Identifier.lookup(expr)),
           Identifier.lookup("charValue"), new ExpressionStack(0).toArray());
    }
    else {
      // At run time a Character is unboxed; anything else is parsed as a decimal int and cast to
      // char ("C"). The cast keeps the low 16 bits, so 65601 becomes 65, and non-numeric text
      // throws NumberFormatException.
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
            new CastExpression
            (0, new TypeExpression(0, Type.tType("C")),
             new MethodExpression
             (0, new IdentifierExpression(0, Identifier.lookup("Integer")),
              Identifier.lookup("parseInt"),
              new ExpressionStack(1).push
              (new MethodExpression
               (0, new IdentifierExpression(0, Identifier.lookup(expr)),
                Identifier.lookup("toString"), new ExpressionStack(0).toArray()
        )).toArray()))));
    }
  }
}
