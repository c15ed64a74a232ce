/*
 * Holds the Spanish messages for the Spain locale as a ListResourceBundle. getContents returns the
 * key and pattern table that the base class indexes, and the public constants give callers names
 * for the numeric keys.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

/**
 * For the es_ES locale, getBundle loads this class first and chains it to the "_es" bundle and
 * then the base bundle, so a key absent here is sought in those parents.
 */
public class ValidationExceptionsMessageBundle_es_ES extends ListResourceBundle
{
    public static final String MISSING_EJB_NAME = "0001";
    public static final String MISSING_EJB_CLASS = "0002";
    public static final String UNABLE_TO_LOAD_BEAN_CLASS = "0003";
    public static final String UNABLE_TO_RESOLVE_EJB_ANNOT = "0004";
    public static final String EJB_ANNOT_RESOLVES_TO_MULT = "0005";
    public static final String MIN_EXCEEDS_MAX = "0006";
    public static final String UNKNOWN_JAR_IN_MESS_DEST_LINK = "0007";
    public static final String DEST_LINK_TARGET_MISMATCH = "0008";
    public static final String UNKNOWN_DEST_LINK = "0009";
    public static final String UNKNOWN_SEC_IDENTITY = "0010";
    /**
     * Numbering jumps from "0010" to "0018". Asking for an absent key such as "0011" ends in
     * MissingResourceException when no parent bundle defines it.
     */
    public static final String UNEXPECTED_HOME_METHOD = "0018";
    public static final String STATELESS_CREATE_METHOD_ARGS = "0019";
    public static final String MUST_THROW_REMOTEEXCEPTION = "0020";
    public static final String MUST_THROW_CREATEEXCEPTION = "0021";
    public static final String MUST_RETURN_TYPE = "0022";
    public static final String MUST_HAVE_INIT_METHOD = "0023";
    public static final String MULTIPLE_INIT_METHOD = "0024";

    private static final Object[][] CONTENTS = {
        { "SPEC_SECTION", ", consulte la secci\u00f3n {0} de la especificación de {1} de EJB" },
        { "0001", "{0}: Falta ejb-name en el bean" },
        { "0002", "{0}: Falta ejb-class en el bean" },
        { "0003", "{0}: No se ha podido cargar ejb-class {1}" },
        { "0004", "{0}: No se ha podido resolver la anotación @EJB {1}" },
        { "0005", "{0}: La anotación @EJB {1} se resuelve en más de un posible bean" },
        { "0006", "{0}: El mínimo de instancias \"{1}\" no puede exceder el máximo de instancias \"{2}\"" },
        { "0007", "{0}: Se desconoce ejb-jar \"{1}\" al que se hace referencia en el enlace de destino del mensaje para la referencia \"{2}\"" },
        { "0008", "{0}: No coincide el destino del enlace de destino para <message-destination-ref> \"{1}\": El tipo del objeto de destino debe ser compatible con el tipo declarado en el descriptor de ensamblaje. El tipo de referencia es {2} pero el tipo de destino es {3}" },
        { "0009", "{0}: El enlace de destino del mensaje {1} para la referencia o MDB {2} debe coincidir con el nombre de un destino definido por un elemento <message-destination> en el descriptor de ensamblaje" },
        { "0010", "{0}: No hay ningún rol denominado \"{1}\" tal como se especifica en <security-identity>" },
        { "0018", "{0}: Método inesperado {1} en la interfaz raíz" },
        { "0019", "{0}: Los métodos de creación sin estado no pueden declarar argumentos: {1}" },
        { "0020", "{0}: El método {1} debe devolver java.rmi.RemoteException" },
        { "0021", "{0}: El método {1} debe devolver javax.ejb.CreateException" },
        { "0022", "{0}: El método {1} debe devolver el tipo {2}" },
        { "0023", "{0}: El método {1} debe tener el método de inicialización o el método ejbCreate en la clase bean" },
        { "0024", "{0}: Los beans de sesión con estado no pueden tener varios métodos de inicialización: {1}" },
    };

    /**
     * Returns the static table itself, which ListResourceBundle reads when it builds its lookup on
     * first use.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
