/*
 * Package-private static cache slots, one for each class that JasperConstants publishes, each null
 * until a JasperConstants initializer loads the class and stores it, plus the loader those
 * initializers call.
 */
package com.oracle.server.ejb.container.codegen;

/**
 * Holds the lazily loaded class objects used by JasperConstants.
 */
class JasperConstantsClasses {
    /**
     * Read and written only by the JasperConstants initializers. Reading one triggers this class's
     * initialization first, so the null initializers cannot overwrite a stored value.
     */
    static Class javax_ejb_EJBObject_CACHED=null;
    static Class javax_ejb_EJBHome_CACHED=null;
    static Class javax_ejb_EJBLocalObject_CACHED = null;
    static Class javax_ejb_EJBLocalHome_CACHED = null;
    static Class javax_ejb_CreateException_CACHED = null;
    static Class javax_ejb_Handle_CACHED = null;
    static Class javax_ejb_Timer_CACHED = null;
    static Class javax_ejb_TimedObject_CACHED = null;
    static Class javax_ejb_EJBException_CACHED = null;
    static Class java_rmi_RemoteException_CACHED = null;
    static Class java_util_Date_CACHED=null;
    static Class java_sql_Date_CACHED = null;
    static Class java_sql_Timestamp_CACHED = null;
    static Class java_util_Collection_CACHED = null;
    static Class java_util_Enumeration_CACHED = null;
    static Class java_lang_Object_CACHED = null;
    static Class java_lang_Number_CACHED = null;
    static Class java_lang_Integer_CACHED = null;
    static Class java_lang_Float_CACHED = null;
    static Class java_lang_Long_CACHED = null;
    static Class java_lang_Double_CACHED = null;
    static Class java_lang_Byte_CACHED = null;
    static Class java_lang_Short_CACHED = null;
    static Class java_lang_Character_CACHED = null;
    static Class java_lang_Boolean_CACHED = null;
    static Class java_lang_RuntimeException_CACHED = null;
    static Class java_lang_String_CACHED = null;
    static Class javax_ejb_EntityContext_CACHED = null;
    static Class javax_transaction_UserTransaction_CACHED = null;
    static Class java_util_Locale_CACHED = null;
    static Class java_math_BigInteger_CACHED = null;
    static Class javax_naming_InitialContext_CACHED = null;

    /**
     * Class.forName here uses this class's defining loader and initializes the named class. A
     * ClassNotFoundException becomes a NoClassDefFoundError with the original as its cause.
     * Because that is an unchecked Error, the interface initializers need no try block, and the
     * interface's initialization fails with that same error.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
