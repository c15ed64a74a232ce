/*
 * Publishes java.lang.Class objects for EJB, JDK and SQL types as interface constants, together
 * with the base name of the method-state variable used in generated code. Each Class constant
 * reads its slot in JasperConstantsClasses and loads the class by name only while that slot is
 * null, storing the result there. As a result, the trailing array of types not cloned when passing
 * by value shares the same Class objects. The Class fields are not compile-time constants, so the
 * first read of any of them initializes the interface and runs all of its initializers in textual
 * order. METHOD_STATE_VAR_NAME is a constant string, so reading it does not trigger that
 * initialization.
 */
package com.oracle.server.ejb.container.codegen;

/**
 * Shared type information which is used in many places in the compiler. This
 * allows the classes to be cached once.
 */
public interface JasperConstants {
    ///////////////////////////////////////////////
    // Predefined names for invariant expressions
    ///////////////////////////////////////////////
    /** Define the method state variable. */
    String METHOD_STATE_VAR_NAME = "methodState";

    ///////////////////////////////////////////////
    // Predefined Classes
    ///////////////////////////////////////////////
    Class javax_ejb_EJBObject_CLASS = JasperConstantsClasses.javax_ejb_EJBObject_CACHED != null ?
                                      JasperConstantsClasses.javax_ejb_EJBObject_CACHED : (JasperConstantsClasses.javax_ejb_EJBObject_CACHED = JasperConstantsClasses.classForName("javax.ejb.EJBObject"));
    /**
     * Every Class constant here follows the same pattern. The conditional reads the cache slot,
     * and when the slot is still null it loads the class and assigns the slot inside the
     * expression, whose value is then the loaded class. During interface initialization this line
     * runs before the array at the end, so the array's EJBHome entry finds the slot filled and
     * holds the same Class object.
     */
    Class javax_ejb_EJBHome_CLASS = JasperConstantsClasses.javax_ejb_EJBHome_CACHED != null ?
                                      JasperConstantsClasses.javax_ejb_EJBHome_CACHED : (JasperConstantsClasses.javax_ejb_EJBHome_CACHED = JasperConstantsClasses.classForName("javax.ejb.EJBHome"));
    /**
     * makeBeanInterfaceMethods compares a method's declaring class with this constant, by
     * identity, for local wrappers, and with javax_ejb_EJBObject_CLASS for remote ones.
     */
    Class javax_ejb_EJBLocalObject_CLASS = JasperConstantsClasses.javax_ejb_EJBLocalObject_CACHED != null ?
                                      JasperConstantsClasses.javax_ejb_EJBLocalObject_CACHED : (JasperConstantsClasses.javax_ejb_EJBLocalObject_CACHED = JasperConstantsClasses.classForName("javax.ejb.EJBLocalObject"));
    /**
     * Local counterpart of javax_ejb_EJBHome_CLASS. Unlike EJBHome, it has no entry in the array
     * of types not cloned.
     */
    Class javax_ejb_EJBLocalHome_CLASS = JasperConstantsClasses.javax_ejb_EJBLocalHome_CACHED != null ?
                                      JasperConstantsClasses.javax_ejb_EJBLocalHome_CACHED : (JasperConstantsClasses.javax_ejb_EJBLocalHome_CACHED = JasperConstantsClasses.classForName("javax.ejb.EJBLocalHome"));
    Class javax_ejb_CreateException_CLASS = JasperConstantsClasses.javax_ejb_CreateException_CACHED != null ?
                                      JasperConstantsClasses.javax_ejb_CreateException_CACHED : (JasperConstantsClasses.javax_ejb_CreateException_CACHED = JasperConstantsClasses.classForName("javax.ejb.CreateException"));
    /**
     * If this class or any other class named in the interface cannot be loaded through
     * JasperConstantsClasses, the whole interface fails to initialize and none of its Class
     * constants can be read.
     */
    Class javax_ejb_Handle_CLASS = JasperConstantsClasses.javax_ejb_Handle_CACHED != null ?
                                      JasperConstantsClasses.javax_ejb_Handle_CACHED : (JasperConstantsClasses.javax_ejb_Handle_CACHED = JasperConstantsClasses.classForName("javax.ejb.Handle"));
    Class javax_ejb_Timer_CLASS = JasperConstantsClasses.javax_ejb_Timer_CACHED != null ?
                                      JasperConstantsClasses.javax_ejb_Timer_CACHED : (JasperConstantsClasses.javax_ejb_Timer_CACHED = JasperConstantsClasses.classForName("javax.ejb.Timer"));
    Class javax_ejb_TimedObject_CLASS = JasperConstantsClasses.javax_ejb_TimedObject_CACHED != null ?
                                      JasperConstantsClasses.javax_ejb_TimedObject_CACHED : (JasperConstantsClasses.javax_ejb_TimedObject_CACHED = JasperConstantsClasses.classForName("javax.ejb.TimedObject"));
    /**
     * EJBException is the type that the local isIdentical names in its throws clause. It extends
     * RuntimeException and is therefore unchecked, unlike the RemoteException loaded next.
     */
    Class javax_ejb_EJBException_CLASS = JasperConstantsClasses.javax_ejb_EJBException_CACHED != null ?
                                      JasperConstantsClasses.javax_ejb_EJBException_CACHED : (JasperConstantsClasses.javax_ejb_EJBException_CACHED = JasperConstantsClasses.classForName("javax.ejb.EJBException"));
    /**
     * RemoteException is the type named in the throws clause of the remote isIdentical, and it is
     * a checked exception.
     */
    Class java_rmi_RemoteException_CLASS = JasperConstantsClasses.java_rmi_RemoteException_CACHED != null ?
                                      JasperConstantsClasses.java_rmi_RemoteException_CACHED : (JasperConstantsClasses.java_rmi_RemoteException_CACHED = JasperConstantsClasses.classForName("java.rmi.RemoteException"));
    /**
     * java.sql.Date and java.sql.Timestamp, loaded next, both extend java.util.Date. An identity
     * check against these three Class objects tells them apart, while
     * java_util_Date_CLASS.isAssignableFrom accepts all three.
     */
    Class java_util_Date_CLASS = JasperConstantsClasses.java_util_Date_CACHED != null ?
                                      JasperConstantsClasses.java_util_Date_CACHED : (JasperConstantsClasses.java_util_Date_CACHED = JasperConstantsClasses.classForName("java.util.Date"));
    Class java_sql_Date_CLASS = JasperConstantsClasses.java_sql_Date_CACHED != null ?
                                      JasperConstantsClasses.java_sql_Date_CACHED : (JasperConstantsClasses.java_sql_Date_CACHED = JasperConstantsClasses.classForName("java.sql.Date"));
    Class java_sql_Timestamp_CLASS = JasperConstantsClasses.java_sql_Timestamp_CACHED != null ?
                                      JasperConstantsClasses.java_sql_Timestamp_CACHED : (JasperConstantsClasses.java_sql_Timestamp_CACHED = JasperConstantsClasses.classForName("java.sql.Timestamp"));
    Class java_util_Collection_CLASS = JasperConstantsClasses.java_util_Collection_CACHED != null ?
                                      JasperConstantsClasses.java_util_Collection_CACHED : (JasperConstantsClasses.java_util_Collection_CACHED = JasperConstantsClasses.classForName("java.util.Collection"));
    Class java_util_Enumeration_CLASS = JasperConstantsClasses.java_util_Enumeration_CACHED != null ?
                                      JasperConstantsClasses.java_util_Enumeration_CACHED : (JasperConstantsClasses.java_util_Enumeration_CACHED = JasperConstantsClasses.classForName("java.util.Enumeration"));
    Class java_lang_Object_CLASS = JasperConstantsClasses.java_lang_Object_CACHED != null ?
                                      JasperConstantsClasses.java_lang_Object_CACHED : (JasperConstantsClasses.java_lang_Object_CACHED = JasperConstantsClasses.classForName("java.lang.Object"));
    /**
     * Number is the common superclass of the Integer, Float, Long, Double, Byte and Short wrappers
     * that follow, but not of Character or Boolean.
     */
    Class java_lang_Number_CLASS = JasperConstantsClasses.java_lang_Number_CACHED != null ?
                                      JasperConstantsClasses.java_lang_Number_CACHED : (JasperConstantsClasses.java_lang_Number_CACHED = JasperConstantsClasses.classForName("java.lang.Number"));
    /**
     * These are wrapper classes, not primitive types: Integer.class differs from int.class, which
     * is Integer.TYPE, so a primitive parameter type never compares equal to any of these.
     */
    Class java_lang_Integer_CLASS = JasperConstantsClasses.java_lang_Integer_CACHED != null ?
                                      JasperConstantsClasses.java_lang_Integer_CACHED : (JasperConstantsClasses.java_lang_Integer_CACHED = JasperConstantsClasses.classForName("java.lang.Integer"));
    Class java_lang_Float_CLASS = JasperConstantsClasses.java_lang_Float_CACHED != null ?
                                      JasperConstantsClasses.java_lang_Float_CACHED : (JasperConstantsClasses.java_lang_Float_CACHED = JasperConstantsClasses.classForName("java.lang.Float"));
    Class java_lang_Long_CLASS = JasperConstantsClasses.java_lang_Long_CACHED != null ?
                                      JasperConstantsClasses.java_lang_Long_CACHED : (JasperConstantsClasses.java_lang_Long_CACHED = JasperConstantsClasses.classForName("java.lang.Long"));
    Class java_lang_Double_CLASS = JasperConstantsClasses.java_lang_Double_CACHED != null ?
                                      JasperConstantsClasses.java_lang_Double_CACHED : (JasperConstantsClasses.java_lang_Double_CACHED = JasperConstantsClasses.classForName("java.lang.Double"));
    Class java_lang_Byte_CLASS = JasperConstantsClasses.java_lang_Byte_CACHED != null ?
                                      JasperConstantsClasses.java_lang_Byte_CACHED : (JasperConstantsClasses.java_lang_Byte_CACHED = JasperConstantsClasses.classForName("java.lang.Byte"));
    Class java_lang_Short_CLASS = JasperConstantsClasses.java_lang_Short_CACHED != null ?
                                      JasperConstantsClasses.java_lang_Short_CACHED : (JasperConstantsClasses.java_lang_Short_CACHED = JasperConstantsClasses.classForName("java.lang.Short"));
    Class java_lang_Character_CLASS = JasperConstantsClasses.java_lang_Character_CACHED != null ?
                                      JasperConstantsClasses.java_lang_Character_CACHED : (JasperConstantsClasses.java_lang_Character_CACHED = JasperConstantsClasses.classForName("java.lang.Character"));
    Class java_lang_Boolean_CLASS = JasperConstantsClasses.java_lang_Boolean_CACHED != null ?
                                      JasperConstantsClasses.java_lang_Boolean_CACHED : (JasperConstantsClasses.java_lang_Boolean_CACHED = JasperConstantsClasses.classForName("java.lang.Boolean"));
    /**
     * RuntimeException is also a superclass of EJBException, so isAssignableFrom on this constant
     * accepts EJBException too.
     */
    Class java_lang_RuntimeException_CLASS = JasperConstantsClasses.java_lang_RuntimeException_CACHED != null ?
                                      JasperConstantsClasses.java_lang_RuntimeException_CACHED : (JasperConstantsClasses.java_lang_RuntimeException_CACHED = JasperConstantsClasses.classForName("java.lang.RuntimeException"));
    
    // classes that are not cloned when passed by value
    Class[] DONT_CLONE_WHEN_PASSING_BY_VALUE = new Class[] {
        JasperConstantsClasses.java_lang_String_CACHED != null ? 
        JasperConstantsClasses.java_lang_String_CACHED : 
        (JasperConstantsClasses.java_lang_String_CACHED = JasperConstantsClasses.classForName("java.lang.String")),
        JasperConstantsClasses.javax_ejb_EJBObject_CACHED != null ?
        JasperConstantsClasses.javax_ejb_EJBObject_CACHED : 
        (JasperConstantsClasses.javax_ejb_EJBObject_CACHED = JasperConstantsClasses.classForName("javax.ejb.EJBObject")),
        JasperConstantsClasses.javax_ejb_EntityContext_CACHED != null ?
        JasperConstantsClasses.javax_ejb_EntityContext_CACHED : 
        (JasperConstantsClasses.javax_ejb_EntityContext_CACHED = JasperConstantsClasses.classForName("javax.ejb.EntityContext")),
        JasperConstantsClasses.javax_ejb_EJBHome_CACHED != null ?
        JasperConstantsClasses.javax_ejb_EJBHome_CACHED : 
        (JasperConstantsClasses.javax_ejb_EJBHome_CACHED = JasperConstantsClasses.classForName("javax.ejb.EJBHome")),
        JasperConstantsClasses.javax_transaction_UserTransaction_CACHED != null ?
        JasperConstantsClasses.javax_transaction_UserTransaction_CACHED : 
        (JasperConstantsClasses.javax_transaction_UserTransaction_CACHED = JasperConstantsClasses.classForName("javax.transaction.UserTransaction")),
        JasperConstantsClasses.java_util_Locale_CACHED != null ?
        JasperConstantsClasses.java_util_Locale_CACHED : 
        (JasperConstantsClasses.java_util_Locale_CACHED = JasperConstantsClasses.classForName("java.util.Locale")),
        JasperConstantsClasses.java_math_BigInteger_CACHED != null ?
        JasperConstantsClasses.java_math_BigInteger_CACHED : 
        (JasperConstantsClasses.java_math_BigInteger_CACHED = JasperConstantsClasses.classForName("java.math.BigInteger")),
        JasperConstantsClasses.javax_naming_InitialContext_CACHED != null ?
        JasperConstantsClasses.javax_naming_InitialContext_CACHED : 
        (JasperConstantsClasses.javax_naming_InitialContext_CACHED = JasperConstantsClasses.classForName("javax.naming.InitialContext")),
    };         
}
