/*
 * Supplies names and Class objects for code generation: string constants for generated local
 * variable names and wrapper class suffixes, and Class constants resolved by name when the
 * interface is initialized. Each Class initializer tests the matching ClassLookup slot, loads the
 * class through ClassLookup.loadClass when the slot is null, and stores the result back, so a type
 * named twice is loaded once. Initializers run top to bottom on the first read of any Class field,
 * while the String fields are compile-time constants whose reads do not trigger that
 * initialization. If any named class is missing, the loader error ends initialization and the
 * interface cannot be used.
 */
package com.oracle.server.ejb.container.codegen;

/**
 * A collection of constants used in Jasper.
 */
public interface JasperConstants {

  /**
   * The name of the local variable containing the role for the
   * method to be executed.
   */
  String ROLE_VAR_NAME =  "__ROLE";

  /**
   * The name of the local variable containing the method permission for the
   * method to be executed.
   */
  String EJBPERMISSION_VAR_NAME =  "__EJBPERMISSION";

  /**
   * Name suffix of the remote bean wrapper class.
   */
  String REMOTE_BEAN_WRAPPER_SUFFIX = 
    "RemoteEntityBeanWrapper";

  /**
   * Name suffix of the local bean wrapper class.
   */
  String LOCAL_BEAN_WRAPPER_SUFFIX = 
    "LocalEntityBeanWrapper";

  /**
   * Name suffix of the remote home wrapper class.
   */
  String REMOTE_HOME_WRAPPER_SUFFIX = 
    "RemoteEntityHomeWrapper";

  /**
   * Name suffix of the local home wrapper class.
   */
  String LOCAL_HOME_WRAPPER_SUFFIX = 
    "LocalEntityHomeWrapper";

  /**
   * Worked case: on first initialization ejbObjectClass is null, so
   * loadClass("javax.ejb.EJBObject") runs, the assignment stores the result in the slot, and the
   * assignment's value becomes this constant; a later read of the slot sees non-null and reuses
   * it.
   */
  Class javax_ejb_EJBObject_CLASS = 
    (null == ClassLookup.ejbObjectClass) 
      ? (ClassLookup.ejbObjectClass = ClassLookup.loadClass("javax.ejb.EJBObject"))
      : ClassLookup.ejbObjectClass;

  Class javax_ejb_EJBHome_CLASS =
    (null == ClassLookup.ejbHomeClass) 
      ? (ClassLookup.ejbHomeClass = ClassLookup.loadClass("javax.ejb.EJBHome"))
      : ClassLookup.ejbHomeClass;

  Class javax_ejb_EJBLocalObject_CLASS =
    (null == ClassLookup.ejbLocalObjectClass) 
      ? (ClassLookup.ejbLocalObjectClass = ClassLookup.loadClass("javax.ejb.EJBLocalObject"))
      : ClassLookup.ejbLocalObjectClass;

  /**
   * Local interfaces need their own constants because EJBLocalObject and EJBLocalHome do not
   * extend EJBObject or EJBHome.
   */
  Class javax_ejb_EJBLocalHome_CLASS =
    (null == ClassLookup.ejbLocalHomeClass) 
      ? (ClassLookup.ejbLocalHomeClass = ClassLookup.loadClass("javax.ejb.EJBLocalHome"))
      : ClassLookup.ejbLocalHomeClass;

  Class javax_ejb_CreateException_CLASS =
    (null == ClassLookup.createExceptionClass) 
      ? (ClassLookup.createExceptionClass = ClassLookup.loadClass("javax.ejb.CreateException"))
      : ClassLookup.createExceptionClass;

  Class javax_ejb_Handle_CLASS =
    (null == ClassLookup.handleClass) 
      ? (ClassLookup.handleClass = ClassLookup.loadClass("javax.ejb.Handle"))
      : ClassLookup.handleClass;

  /**
   * Like every entry, this needs the named class to be visible to the class loader of ClassLookup;
   * otherwise initialization of the whole interface fails here.
   */
  Class javax_ejb_Timer_CLASS =
    (null == ClassLookup.timerClass) 
      ? (ClassLookup.timerClass = ClassLookup.loadClass("javax.ejb.Timer"))
      : ClassLookup.timerClass;

  Class javax_ejb_TimedObject_CLASS =
    (null == ClassLookup.timedObjectClass) 
      ? (ClassLookup.timedObjectClass = ClassLookup.loadClass("javax.ejb.TimedObject"))
      : ClassLookup.timedObjectClass;

  Class javax_ejb_EJBException_CLASS =
    (null == ClassLookup.ejbExceptionClass) 
      ? (ClassLookup.ejbExceptionClass = ClassLookup.loadClass("javax.ejb.EJBException"))
      : ClassLookup.ejbExceptionClass;

  Class java_rmi_RemoteException_CLASS =
    (null == ClassLookup.remoteExceptionClass) 
      ? (ClassLookup.remoteExceptionClass = ClassLookup.loadClass("java.rmi.RemoteException"))
      : ClassLookup.remoteExceptionClass;

  /**
   * java.sql.Date and java.sql.Timestamp both extend java.util.Date, so an isAssignableFrom test
   * against this constant also matches the two SQL types defined below.
   */
  Class java_util_Date_CLASS = 
    (null == ClassLookup.utilDateClass) 
      ? (ClassLookup.utilDateClass = ClassLookup.loadClass("java.util.Date"))
      : ClassLookup.utilDateClass;

  Class java_sql_Date_CLASS =
    (null == ClassLookup.sqlDateClass) 
      ? (ClassLookup.sqlDateClass = ClassLookup.loadClass("java.sql.Date"))
      : ClassLookup.sqlDateClass;

  Class java_sql_Timestamp_CLASS =
    (null == ClassLookup.sqlTimestampClass) 
      ?  (ClassLookup.sqlTimestampClass = ClassLookup.loadClass("java.sql.Timestamp"))
      : ClassLookup.sqlTimestampClass;

  Class java_util_Collection_CLASS =
    (null == ClassLookup.collectionClass) 
      ? (ClassLookup.collectionClass = ClassLookup.loadClass("java.util.Collection"))
      : ClassLookup.collectionClass;

  Class java_util_Enumeration_CLASS = 
    (null == ClassLookup.enumerationClass) 
      ? (ClassLookup.enumerationClass = ClassLookup.loadClass("java.util.Enumeration"))
      : ClassLookup.enumerationClass;

  Class java_lang_Object_CLASS =
    (null == ClassLookup.objectClass) 
      ? (ClassLookup.objectClass = ClassLookup.loadClass("java.lang.Object"))
      : ClassLookup.objectClass;

  /**
   * Converter.isNumber tests a target class against this constant with isAssignableFrom, so
   * Integer, Float, Long, Double, Byte and Short match. Character and Boolean do not, because they
   * do not extend Number, and primitive Class objects such as int.class do not match either.
   */
  Class java_lang_Number_CLASS = 
    (null == ClassLookup.numberClass) 
      ? (ClassLookup.numberClass = ClassLookup.loadClass("java.lang.Number"))
      : ClassLookup.numberClass;

  Class java_lang_Integer_CLASS =
    (null == ClassLookup.integerClass) 
      ? (ClassLookup.integerClass = ClassLookup.loadClass("java.lang.Integer"))
      : ClassLookup.integerClass;

  Class java_lang_Float_CLASS = 
    (null == ClassLookup.floatClass) 
      ? (ClassLookup.floatClass = ClassLookup.loadClass("java.lang.Float"))
      : ClassLookup.floatClass;

  Class java_lang_Long_CLASS = 
    (null == ClassLookup.longClass) 
      ? (ClassLookup.longClass = ClassLookup.loadClass("java.lang.Long"))
      : ClassLookup.longClass;

  Class java_lang_Double_CLASS =
    (null == ClassLookup.doubleClass) 
      ? (ClassLookup.doubleClass = ClassLookup.loadClass("java.lang.Double"))
      : ClassLookup.doubleClass;

  Class java_lang_Byte_CLASS = 
    (null == ClassLookup.byteClass) 
      ? (ClassLookup.byteClass = ClassLookup.loadClass("java.lang.Byte"))
      : ClassLookup.byteClass;

  Class java_lang_Short_CLASS =
    (null == ClassLookup.shortClass) 
      ? (ClassLookup.shortClass = ClassLookup.loadClass("java.lang.Short"))
      : ClassLookup.shortClass;

  Class java_lang_Character_CLASS =
    (null == ClassLookup.characterClass) 
      ? (ClassLookup.characterClass = ClassLookup.loadClass("java.lang.Character"))
      : ClassLookup.characterClass;

  Class java_lang_Boolean_CLASS =
    (null == ClassLookup.booleanClass) 
      ? (ClassLookup.booleanClass = ClassLookup.loadClass("java.lang.Boolean"))
      : ClassLookup.booleanClass;

  Class java_lang_RuntimeException_CLASS =
    (null == ClassLookup.runtimeExceptionClass) 
      ? (ClassLookup.runtimeExceptionClass = ClassLookup.loadClass("java.lang.RuntimeException"))
      : ClassLookup.runtimeExceptionClass;

  /**
   * Elements are evaluated left to right. The EJBObject and EJBHome entries find their slots
   * already filled by the constants above and reuse the same Class objects, while String,
   * EntityContext, UserTransaction, Locale, BigInteger and InitialContext are loaded here for the
   * first time. The array therefore also needs the javax.transaction and javax.naming classes to
   * be loadable.
   */
  Class[] DONT_CLONE_WHEN_PASSING_BY_VALUE =
  { ClassLookup.stringClass == null ? (ClassLookup.stringClass = ClassLookup.loadClass("java.lang.String")) : ClassLookup.stringClass,
    ClassLookup.ejbObjectClass == null ? (ClassLookup.ejbObjectClass = ClassLookup.loadClass("javax.ejb.EJBObject")) : ClassLookup.ejbObjectClass,
    ClassLookup.entityContextClass == null ? (ClassLookup.entityContextClass = ClassLookup.loadClass("javax.ejb.EntityContext")) : ClassLookup.entityContextClass,
    ClassLookup.ejbHomeClass == null ? (ClassLookup.ejbHomeClass = ClassLookup.loadClass("javax.ejb.EJBHome")) : ClassLookup.ejbHomeClass,
    ClassLookup.userTransactionClass == null ? (ClassLookup.userTransactionClass = ClassLookup.loadClass("javax.transaction.UserTransaction")) : ClassLookup.userTransactionClass,
    ClassLookup.localeClass == null ? (ClassLookup.localeClass = ClassLookup.loadClass("java.util.Locale")) : ClassLookup.localeClass,
    ClassLookup.bigIntegerClass == null ? (ClassLookup.bigIntegerClass = ClassLookup.loadClass("java.math.BigInteger")) : ClassLookup.bigIntegerClass,
    ClassLookup.initialContextClass == null ? (ClassLookup.initialContextClass = ClassLookup.loadClass("javax.naming.InitialContext")) : ClassLookup.initialContextClass
   };

}
