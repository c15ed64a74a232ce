/*
 * Provides Brazilian Portuguese patterns for EJB validation messages. getContents returns the rows
 * that ListResourceBundle indexes by key, and the constants name those keys so callers need not
 * spell out the numbers.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

/**
 * The "_pt_BR" suffix makes getBundle pick this class for Brazil, with a "_pt" bundle, if one
 * exists, and then the base bundle as parents.
 */
public class ValidationExceptionsMessageBundle_pt_BR extends ListResourceBundle
{
    /**
     * Compile-time constants like these are inlined into the classes that read them, so altering a
     * value means recompiling those classes as well.
     */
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
    public static final String UNEXPECTED_HOME_METHOD = "0018";
    public static final String STATELESS_CREATE_METHOD_ARGS = "0019";
    public static final String MUST_THROW_REMOTEEXCEPTION = "0020";
    public static final String MUST_THROW_CREATEEXCEPTION = "0021";
    public static final String MUST_RETURN_TYPE = "0022";
    public static final String MUST_HAVE_INIT_METHOD = "0023";
    public static final String MULTIPLE_INIT_METHOD = "0024";

    /**
     * Keys are compared as strings, so "0006" and "6" are different keys. Pattern "0008" takes
     * four arguments, and with Pedidos, fila, A and B it begins "Pedidos - Não correspondência de
     * alvo de link de destino com <message-destination-ref> "fila":" and ends "O tipo de
     * referência é A, mas o tipo de alvo é B".
     */
    private static final Object[][] CONTENTS = {
        { "SPEC_SECTION", ", consulte a seção {0} da especificação do EJB {1}" },
        { "0001", "{0} - Bean com nome ejb não encontrado" },
        { "0002", "{0} - Bean com classe ejb não encontrada" },
        { "0003", "{0} - Não é possível carregar classe ejb {1}" },
        { "0004", "{0} - Não é possível resolver anotação @EJB {1}" },
        { "0005", "{0} - A anotação @EJB {1} resolve para mais de um bean possível" },
        { "0006", "{0} - instâncias mínimas \"{1}\" não podem exceder instâncias máximas \"{2}\"" },
        { "0007", "{0} - ejb-jar desconhecido \"{1}\" mencionado em link de destino de mensagem para referência \"{2}\"" },
        { "0008", "{0} - Não correspondência de alvo de link de destino com <message-destination-ref> \"{1}\": O objeto-alvo deve ser de tipo compatível com o tipo declarado no descritor de montagem. O tipo de referência é {2}, mas o tipo de alvo é {3}" },
        { "0009", "{0} - link de destino de mensagem {1} para referência ou MDB {2} deve ser compatível com o nome de um destino definido por um elemento <message-destination> no descritor de montagem" },
        { "0010", "{0} - Nenhuma atribuição com o nome \"{1}\" como especificado em <security-identity>" },
        { "0018", "{0} - Método inesperado {1} na interface do home" },
        { "0019", "{0} - Métodos de criação stateless não podem declarar argumentos: {1}" },
        { "0020", "{0} - O método {1} deve gerar java.rmi.RemoteException" },
        { "0021", "{0} - O método {1} deve gerar javax.ejb.CreateException" },
        { "0022", "{0} - O método {1} deve retornar o tipo {2}" },
        { "0023", "{0} - O método {1} deve ter o método init ou o método ejbCreate na classe de bean" },
        { "0024", "{0} - Os beans de sessão stateful não podem ter vários métodos init: {1}" },
    };

    /**
     * Returns the one static table shared by every instance, which ListResourceBundle reads when
     * it first builds its lookup.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
