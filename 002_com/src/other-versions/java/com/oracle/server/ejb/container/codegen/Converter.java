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

/**
 * Subclasses supply convert; the two helpers below are shared by them.
 */
abstract class Converter {

  /**
   * Builds the expression that converts a variable to the given class.
   *
   * @param varName The name of the Java variable
   * @param targetClass Class of value
   * 
   * @return The conversion expression
   */
  abstract Expression convert(String varName, Class targetClass);

  /**
   * Builds (varName instanceof T ? (T) varName : new T(varName.toString())), with T as targetClassName. The
   * else branch only compiles if T has a constructor taking a String.
   */
  Expression makeStringConversion(String varName, String targetClassName, 
                                         String methodName) {
    Expression conversionExpr =
      new ExprExpression (0, 
        new ConditionalExpression(0, 
          new ExprExpression(0, 
            new InstanceOfExpression(0, 
              new IdentifierExpression(0, Identifier.lookup(varName)), 
              new IdentifierExpression(0, Identifier.lookup(targetClassName)))), 
          new CastExpression(0, 
            new IdentifierExpression(0, Identifier.lookup(targetClassName)), 
            new IdentifierExpression(0, Identifier.lookup(varName))), 
          new NewInstanceExpression(0, 
            new IdentifierExpression(0, Identifier.lookup(targetClassName)), 
            new ExpressionStack(1) 
              .push(new MethodExpression(0,
                     new IdentifierExpression(0, Identifier.lookup(varName)),
                     Identifier.lookup("toString"),
                     new ExpressionStack(0).toArray()))
                     .toArray())
            )
          );

    // A non-null methodName appends a no-argument call to the whole conditional. For example,
    // "intValue" gives (...).intValue(). A null methodName returns the conditional unchanged.
    if (null != methodName) {
      conversionExpr =
        new MethodExpression (0, new ExprExpression(0, conversionExpr), 
                              Identifier.lookup(methodName),
                              new ExpressionStack(0).toArray());
    }
    return conversionExpr;
  }

  /**
   * This is true for Number and any subclass, such as Integer. It is false for primitive classes
   * like int.class.
   */
  boolean isNumber(Class targetClass) {
    return JasperConstants.java_lang_Number_CLASS.isAssignableFrom(targetClass);
  }
}
