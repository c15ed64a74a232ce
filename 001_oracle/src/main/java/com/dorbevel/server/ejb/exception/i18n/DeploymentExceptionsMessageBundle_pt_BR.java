/*
 * Maps numeric deployment-error codes to pt_BR message templates through ListResourceBundle. Each
 * public constant names a code string from "1000" to "1038", and CONTENTS pairs every one of those
 * codes with a template. ResourceBundle.getBundle creates the class through its public no-argument
 * constructor when this locale is requested. The first key lookup then calls getContents to load
 * the pairs into the bundle's internal map. Every template opens with a bracketed {0} slot,
 * followed by text whose further {n} slots are filled from caller-supplied arguments.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

/**
 * The class name is the bundle's base name plus the _pt_BR suffix, which is how ResourceBundle
 * lookup finds it for that locale, so renaming the class or moving its package stops it from being
 * found.
 */
public class DeploymentExceptionsMessageBundle_pt_BR extends ListResourceBundle {

    /**
     * Keys are Strings, as ListResourceBundle requires, and run consecutively. A new message takes
     * the next free code and needs both a constant here and a row in CONTENTS. The zh_CN class
     * declares the same names with the same codes, so the two classes must change together.
     */
    public static final String EXCEPTION_PARSING_XML="1000";
    public static final String UNKNOWN_XML_TAG="1001";
    /**
     * Same wording as UNKNOWN_XML_TAG plus a {3} slot naming the one subtag that is allowed, so
     * callers of this code pass four arguments instead of three.
     */
    public static final String UNKNOWN_XML_TAG2="1002";
    public static final String UNKNOWN_XML_VALUE="1003";
    public static final String UNKNOWN_XML_ATTRIBUTE="1004";
    public static final String MULTIPLE_PUS_WITH_SAME_NAME="1005";
    public static final String UNKNOWN_PERSITENCE_UNIT="1006";
    public static final String MISSING_PERSITENCE_UNIT_NAME="1007";
    public static final String EXCEPTION_CREATING_PU_ROOT="1008";
    public static final String EXCEPTION_CREATING_ENTITY_JAR="1009";
    public static final String UNABLE_TO_RESOLVE_DATASOURCE="1010";
    public static final String EXCEPTION_BINDING_PU="1011";
    public static final String EXCEPTION_CREATING_EMF="1012";
    public static final String EXCEPTION_BINDING_EMF="1013";
    public static final String EXCEPTION_TRANSFORMING_CLASS="1014";
    public static final String DUPLICATE_INTERCEPTOR="1015";
    public static final String MISSING_AROUND_INVK_OR_CLLBCK="1016";
    /**
     * Example: arguments ("X", "session", "ejb-name") give "[X] - <session> subtag: <ejb-name> não
     * pode ser definida várias vezes.".
     */
    public static final String DUPLICATE_TAG="1017";
    /**
     * Its template prints {2} before {1}, so arguments ("X", "session", "ejb-class") give "[X] -
     * Tag <ejb-class> não encontrada ou nula em <session>". Arguments are bound by index, not by
     * where their slot sits in the text.
     */
    public static final String MISSING_OR_NULL_TAG="1018";
    public static final String MISSING_BINDING_EJB_NAME="1019";
    public static final String MULTIPLE_DFLT_INTCPTR_BNDNGS="1020";
    public static final String MULTIPLE_CLASS_INTCPTR_BNDNGS="1021";
    public static final String MISSING_INTERCEPTOR_CLASS="1022";
    public static final String ERR_INSTANTIATING_INTERCEPTOR="1023";
    public static final String MISSING_INTERCEPTOR_METHOD="1024";
    /**
     * Its template writes ''*'' so that, under MessageFormat quoting rules, the output shows '*'
     * in single quotes rather than dropping the quotes.
     */
    public static final String INVALID_BINDING_EJB_NAME="1025";
    public static final String DEFAULT_BINDING_WITH_METHOD="1026";
    public static final String INVALID_LIFECYCLE_CLLBCK_NAME="1027";
    public static final String MISSING_INTERCEPTOR_DEF="1028";
    public static final String DUPLICATE_INTERCEPTOR_CLLBACK="1029";
	public static final String INTERCEPTOR_CLASS_NOT_DEFINED = "1030";
    public static final String EXCEPTION_GET_DOCUMENT_ROOT= "1031";
	/**
	 * Its template uses the same doubled quotes around its two allowed values and takes only the
	 * {0} and {1} slots.
	 */
	public static final String ILLEGAL_INTERCEPTORY_TYPE = "1032";
	public static final String ILLEGAL_TAG_WITH_INTCPR_ORDER= "1033";
	public static final String EXCEPTION_INSTANTIATE_DM = "1034";
	public static final String EXCEPTION_GETTING_PU_ROOTS = "1035";
	public static final String ERR_STATIC_FINAL_INTERCEPTOR_METHOD = "1036";
	public static final String INVALID_CALLBACK_CLASS = "1037";
	/**
	 * Last code in the sequence. With codes 1000 through 1038 the class declares 39 constants, and
	 * each is used exactly once as a key in CONTENTS.
	 */
	public static final String OVERRIDDEN_CALLBACK_METHOD = "1038";	
	

    /**
     * Rows are {key, template} pairs. ListResourceBundle copies them into a hash map on first
     * lookup; there a null key or value throws NullPointerException, and a repeated key keeps the
     * later row. Templates joined with + are compile-time constants, so joining them costs nothing
     * at run time. The {n} slots and doubled '' follow java.text.MessageFormat pattern syntax,
     * where '' stands for one literal quote and a lone ' would start a quoted section.
     */
    private static final Object[][] CONTENTS = {
        {
            EXCEPTION_PARSING_XML,
            "[{0}] - Exceção ao carregar/fazer parse do arquivo xml: {1}"
        },
        {
            UNKNOWN_XML_TAG,
            "[{0}] - Subtag <{1}> desconhecida: {2}."
        },
        {
            UNKNOWN_XML_TAG2,
            "[{0}] - Subtag <{1}> desconhecida: {2}. "+
            "Somente <{3}> é válida."
        },
        {
            UNKNOWN_XML_VALUE,
            "[{0}] - Valor {1} desconhecido: {2}. "+
            "Somente {3} é válido."
        },
        {
            UNKNOWN_XML_ATTRIBUTE,
            "[{0}] - Atributo <{1}> desconhecido: {2}."
        },
        {
            MULTIPLE_PUS_WITH_SAME_NAME,
            "[{0}] - Várias unidades de persistência com o nome \"{1}\""+
            " definidas no mesmo escopo."
        },
        {
            UNKNOWN_PERSITENCE_UNIT,
            "[{0}] - Unidade de persistência desconhecida com o nome \"{1}\"."
        },
        {
            MISSING_PERSITENCE_UNIT_NAME,
            "[{0}] - Nome de unidade de persistência não encontrado."+
            " Só é possível usar nome de unidade default se uma única"+
            " unidade de persistência for definida."
        },
        {
            EXCEPTION_CREATING_PU_ROOT,
            "[{0}] - Exceção ao criar URL para raiz de persistência: {1}"
        },
        {
            EXCEPTION_CREATING_ENTITY_JAR,
            "[{0}] - Exceção ao criar URL para arquivo jar de entidade: {1} "+
            "na raiz de persistência: {2}"
        },
        {
            UNABLE_TO_RESOLVE_DATASOURCE,
            "[{0}] - Não é possível resolver origem de dados: {1}"
        },{
			EXCEPTION_BINDING_PU,
			"[{0}] - Exceção ao efetuar bind de unidade de persistência: {1} "+
			"em EJBContext com o nome {2}."
		},
		{
			EXCEPTION_CREATING_EMF,
			"[{0}] - Exceção ao criar EntityManagerFactory usando a classe "+
			"PersistenceProvider {1} para a unidade de persistência {2}."
		},
		{
			EXCEPTION_BINDING_EMF,
			"[{0}] - Exceção ao efetuar bind de EntityManagerFactory para {1} "+
			"no namespace da jndi da aplicação."
		},
		{
			EXCEPTION_TRANSFORMING_CLASS,
			"[{0}] - Exceção ao transformar a classe de entidade {1} usando "+
			"o classloader {2}."
		},
		{
			DUPLICATE_INTERCEPTOR,
			"[{0}] - Definição de interceptador duplicada no arquivo ejb-jar.xml "+
			"para {1}."
		},
		{
			MISSING_AROUND_INVK_OR_CLLBCK,
			"[{0}] - Nenhum <around-invoke> nem callbacks de ciclo de vida foram "+
			"especificados para o interceptador {1}."
		},
		{
			DUPLICATE_TAG,
			"[{0}] - <{1}> subtag: <{2}> não pode ser definida várias vezes."
		},
		{
			MISSING_OR_NULL_TAG,
			"[{0}] - Tag <{2}> não encontrada ou nula em <{1}>"
		},
		{
			MISSING_BINDING_EJB_NAME,
			"[{0}] - <ejb-name> não encontrado ou nulo para uma das tags <interceptor-binding>."
		},
		{
			MULTIPLE_DFLT_INTCPTR_BNDNGS,
			"[{0}] - Vários binds de interceptador default definidos. Somente "+
			"1 é permitido."
		},
		{
			MULTIPLE_CLASS_INTCPTR_BNDNGS,
			"[{0}] - Vários binds de interceptador de classe definidos para {1}. "+
			"Somente 1 é permitido por <ejb-name>."
		},
		{
			MISSING_INTERCEPTOR_CLASS,
			"[{0}] - Não foi possível localizar a classe de interceptador {1}."
		},
		{
			ERR_INSTANTIATING_INTERCEPTOR,
			"[{0}] - Não foi possível instanciar a classe de interceptador {1}."
		},
		{
			MISSING_INTERCEPTOR_METHOD,
			"[{0}] - O método {2} na classe de interceptador {1} "+
			"(ou uma de suas superclasses) não existe ou não possui o "+
			"tipo de argumento esperado: {3}."
		},
		{
			INVALID_BINDING_EJB_NAME,
			"[{0}] - <ejb-name> inválido {1} para uma das tags "+
			"<interceptor-binding>. Caso contenha o curinga ''*'', "+
			"não poderá conter outros caracteres"
		},
		{
			DEFAULT_BINDING_WITH_METHOD,
			"[{0}] - O bind do interceptador default (nome ejb == *) "+
			"não pode ter uma tag <method>."
		},
		{
			INVALID_LIFECYCLE_CLLBCK_NAME,
			"[{0}] - Um método de callback de ciclo de vida do "+
			"EJB 2.1 ({2}), se usado com qualquer callback de ciclo de vida "+
			"na hierarquia do bean, deve ser anotado com @{1} ou "+
			"declarado como callback em xml."
		},
		{
			MISSING_INTERCEPTOR_DEF,
			"[{0}] - Um dos binds de interceptador deste bean "+
			"faz referência a um interceptador indefinido {1}."
		},
		{
			DUPLICATE_INTERCEPTOR_CLLBACK,
			"[{0}] Não é possível declarar o callback do interceptador {1} mais "+
			"de uma vez ({2} e {3}) na mesma classe: {4}."
		},
		{
			INTERCEPTOR_CLASS_NOT_DEFINED,
			"[{0}] - Uma das definições do <interceptor> não tem uma "+
			"<interceptor-class> definida."
		},
		{
			EXCEPTION_GET_DOCUMENT_ROOT,
			"[{0}] - Exceção ao obter raiz de documento: {1}"
		},
		{
			ILLEGAL_INTERCEPTORY_TYPE,
			"[{0}] - Valor de tipo de interceptador ilegal: {1}. "+
			"Deve ser ''bean'' (default) ou ''limite único''."
		},
		{
			ILLEGAL_TAG_WITH_INTCPR_ORDER,
			"[{0}] - Você não tem permissão para usar a subtag de bind de interceptador: "+
			"{1} quando a ordem de interceptador for usada."
		},
		{
			EXCEPTION_INSTANTIATE_DM,
			"[{0}] - Exceção ao instanciar gerenciador de dependência para classe "+
			"de interceptador {1}."
		},
		{
			EXCEPTION_GETTING_PU_ROOTS,
			"[{0}] - Exceção ao obter raízes de unidades de persistência: {1}"
		},
		{
			ERR_STATIC_FINAL_INTERCEPTOR_METHOD,
			"[{0}] - O método de interceptador {1} na classe de interceptador {2} "+
			"não deve ser declarado como final nem estático."
		},
		{
			INVALID_CALLBACK_CLASS,
			"[{0}] - A classe callback {2} definida para o callback {3} não corresponde "+
			"à classe de interceptador {1} ou a nenhuma de suas superclasses."
		},
		{
			OVERRIDDEN_CALLBACK_METHOD,
			"[{0}] - No descritor de disponibilização ejb-jar.xml, o método de "+
			"callback do interceptador de ciclo de vida {1} definido na "+
			"classe {2} não está visível porque foi sobrescrito na classe {3}."
		}
    };

    /**
     * Must stay public and take no arguments so that ResourceBundle.getBundle can instantiate the
     * class reflectively. The explicit super() call adds nothing beyond what the compiler would
     * insert.
     */
    public DeploymentExceptionsMessageBundle_pt_BR() {
        super();
    }
    

    /**
     * Returns the shared static array itself, not a copy. ListResourceBundle calls this once per
     * bundle instance, the first time any key is looked up, and caches the resulting map. Later
     * edits to the array would therefore not reach an already-loaded bundle.
     */
    protected Object[][] getContents() {
        return CONTENTS;
    }
}
