/*
 * Holds one static Class slot per library type; each slot stays null until a JasperConstants field
 * initializer loads the type through loadClass and stores it here, so a later initializer that
 * names the same type reuses the stored object instead of loading it again.
 */
package com.oracle.server.ejb.container.codegen;

/**
 * Caches loaded classes.  The static initializers in the JasperConstants
 * interface initialize the static variables in this class.
 */
class ClassLookup {

  // ------------------------------------------------------------------- 
  // EJB interfaces and exceptions
  // ------------------------------------------------------------------- 
  static Class ejbObjectClass;
  static Class ejbHomeClass;
  static Class ejbLocalObjectClass;
  static Class ejbLocalHomeClass;
  static Class createExceptionClass;
  static Class handleClass;
  static Class timerClass;
  static Class timedObjectClass;
  static Class ejbExceptionClass;
  static Class remoteExceptionClass;

  // ------------------------------------------------------------------- 
  // Data types 
  // ------------------------------------------------------------------- 
  static Class utilDateClass;
  static Class sqlDateClass;
  static Class sqlTimestampClass;
  static Class collectionClass;
  static Class enumerationClass;
  static Class objectClass;
  // ------------------------------------------------------------------- 
  // Java primitive wrapper objects and other classes.
  // ------------------------------------------------------------------- 
  static Class numberClass;
  static Class integerClass;
  static Class floatClass;
  static Class longClass;
  static Class doubleClass;
  static Class byteClass;
  static Class shortClass;
  static Class characterClass;
  static Class booleanClass;
  static Class runtimeExceptionClass;
  /**
   * This slot and the five below it are filled only while the DONT_CLONE_WHEN_PASSING_BY_VALUE
   * array in JasperConstants is built.
   */
  static Class stringClass;
  static Class entityContextClass;
  static Class userTransactionClass;
  static Class localeClass;
  static Class bigIntegerClass;
  static Class initialContextClass;

  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      // Class.forName throws a checked exception, which a field initializer cannot throw, so it is
      // rethrown as an Error that keeps only the message; that error then aborts initialization of
      // the interface being set up.
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }
}
