/*
 * Supplies Brazilian Portuguese text for EJB deployment log messages, keyed by message ID. The
 * class holds one static table of ID and pattern pairs and exposes it through getContents, the
 * protected hook it overrides from LogMessageBundle. Nothing is computed at runtime: the table is
 * built once when the class loads, and each call returns that same array. Patterns carry indexed
 * placeholders such as {0} and {1} for the arguments a caller supplies with the message.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _pt_BR suffix follows the ResourceBundle naming pattern for Brazilian Portuguese, so
 * renaming the class would break any locale lookup that relies on that pattern. Implementing
 * EJBMessageIDs brings in no member that this class body itself uses.
 */
public class EJBDeploymentMessageBundle_pt_BR extends LogMessageBundle implements EJBMessageIDs
{

	/**
	 * Each row is a two-element array: the message ID key first, then its pattern. A caller's key
	 * must match a row key exactly, including the "J2EE EJB-" prefix and the space, or it will not
	 * be found here. Under java.text.MessageFormat rules, {n} stands for the nth argument, and a
	 * doubled apostrophe, as in ''nome'', prints one literal quote. For example, entry 03008 with
	 * arguments app, ejb, m1 and ok would read "[app:ejb] Disponibilizando o módulo m1: ok."
	 */
	private static final Object[][] CONTENTS = {
	  { "J2EE EJB-03001", "[{0}] O módulo EJB não contém beans."}
	 ,
	  { "J2EE EJB-03002", "[{0}] A definição de várias entradas do gerenciador de persistência não é suportada. O gerenciador de persistência já foi definido para {1}."}
	 ,
	  { "J2EE EJB-03003", "[{0}] Exceção ao notificar gerenciador de persistência (operação {1}): {2}."}
	 ,
	  { "J2EE EJB-03004", "[{0}] Exceção ao obter o nome da origem de dados default: {1}."}
	 ,
	  { "J2EE EJB-03005", "[{0}] O uso do nome do gerenciador de persistência não é suportado. Especifique o gerenciador de persistência usando ''nome'' <persistence-manager>."}
	 ,
	  { "J2EE EJB-03006", "O valor de 'native_cmp' está obsoleto e será removido em uma futura release. Use 'orion'."}
	 ,
	  { "J2EE EJB-03007", "[{0}] A tag {1} só é válida para beans de sessões Stateful."}
	 ,
	  { "J2EE EJB-03008", "[{0}:{1}] Disponibilizando o módulo {2}: {3}."}
	 ,
	  { "J2EE EJB-03009", "[{0}:{1}] Erro ao carregar o módulo {2}: {3}."}
	 ,
	  { "J2EE EJB-03010", "Não é possível carregar a classe do gerenciador de persistência {0}."}
	 ,
	  { "J2EE EJB-03011", "Acesso ilegal ao instanciar classe de gerenciador de persistência: {0}."}
	 ,
	  { "J2EE EJB-03012", "A classe do Gerenciador de Persistência não implementa a interface PersistenceManager: {0}."}
	 ,
	  { "J2EE EJB-03013", "[{0}] Criando home baseado em mensagens."}
	 ,
	  { "J2EE EJB-03014", "[{0}] Efetuando bind de home remoto na localização da JNDI {1}."}
	 ,
	  { "J2EE EJB-03015", "[{0}] Efetuando bind de factory de bean remoto na localização da JNDI {1}."}
	 ,
	  { "J2EE EJB-03016", "[{0}] Efetuando bind de home local na localização da JNDI: {1}."}
	 ,
	  { "J2EE EJB-03017", "[{0}] Efetuando bind de factory de bean local na localização da JNDI {1}."}
	 ,
	  { "J2EE EJB-03018", "[{0}] Cancelando bind {1}."}
	 ,
	  { "J2EE EJB-03019", "[{0}] Notificando gerenciador de persistência (operação {1})."}
	 ,
	  { "J2EE EJB-03020", "[{0}] Não é possível carregar arquivo de classe: {1}."}
	 ,
	  { "J2EE EJB-03021", "[{0}] A tag <method-params> no momento está sendo ignorada para a tag {1} porque a assinatura é bem conhecida."}
	 ,
	  { "J2EE EJB-03022", "[{0}:{1}] ejbTimeout suporta apenas tipos de transação NOTSUPPORTED e REQUIRESNEW. Definindo default para NOTSUPPORTED."}
	 ,
	  { "J2EE EJB-03023", "[{0}:{1}] Ignorando atributo de transação para método de criação de home de sessão."}
	 ,
	  { "J2EE EJB-03024", "[{0}] O uso do modo de bloqueio old_pessimistic não é suportado. O modo de bloqueio default será usado."}
	 ,
	  { "J2EE EJB-03025", "[{0}] O jar não contém beans de entidades CMP. O nó especificado <persistence-manager> será ignorado."}
	 ,
	  { "J2EE EJB-03026", "[{0}:] A propriedade de sistema ejbdeploy.batch não é mais suportada. É possível especificar um modo de compilação de batch com base na aplicação usando o atributo de compilação de batch em orion-application.xml."}
	 ,
	  { "J2EE EJB-03027", "[{0}] Erro ao disponibilizar módulo EJB: {1}"}
	 ,
	  { "J2EE EJB-03028", "[{0}] Sobreposição de gerenciador de persistência {1} selecionada. Modo de teste ativado. Não use em produção."}
	 ,
	  { "J2EE EJB-03029", "[{0}] Sobreposição de gerenciador de persistência selecionada. Ignorando configuração {1}."}
	 ,
	  { "J2EE EJB-03030", "Modo de teste Orion: Ignorando string EJQ-QL não suportada ou inválida: {0}."}
	 ,
	  { "J2EE EJB-03031", "[{0}] Modo de teste Orion: desativando localizador {1}."}
	 ,
	  { "J2EE EJB-03032", "[{0}] Modo de teste Orion: desativando método de seleção {1}."}
	 ,
	  { "J2EE EJB-03033", "[{0}] O flag USE_JAAS ficou obsoleto. Use a tag <jazn> em orion-application.xml para configurar o suporte ao JAAS."}
	 ,
	  { "J2EE EJB-03034", "[{0}] Inicializando PersistenceUnitManager."}
	 ,
	  { "J2EE EJB-03035", "[{0}] Fazendo parse do arquivo META-INF/persistence.xml da raiz de persistência {1}."}
	 ,
	  { "J2EE EJB-03036", "[{0}] Inicializando EntityManagerFactory com o nome {1} com provedor de persistência {2}."}
	 ,
	  { "J2EE EJB-03037", "[{0}] Destruindo PersistenceUnitManager."}
	 ,
	  { "J2EE EJB-03038", "[{0}] Fechando EntityManagerFactory com o nome {1}."}
	 ,
	  { "J2EE EJB-03039", "O provedor de persistência de visualização TopLink está ativo e persistence.xml não é suportado."}
	 ,
	  { "J2EE EJB-03040", "[{0}] Efetuando bind de EntityManagerFactory com o nome {1} no namespace JNDI da aplicação em {2}."}
	 ,
	  { "J2EE EJB-03041", "[{0}] A anotação @Interceptador ficou obsoleta. Use @Interceptadores."}
	 ,
	  { "J2EE EJB-03042", "[{0}] - <{1}> subtag: <{2}> não é suportada nesta release. Presuma-se que seja uma classe de componente."}
	 ,
	  { "J2EE EJB-03043", "<{0}> subtag: <{1}> não é suportada e será ignorada."}
	 ,
	  { "J2EE EJB-03044", "[{0}] - Bean {1} não encontrado. Declare o tipo de bean da sessão (Stateless ou Stateful)"}
	 ,
	  { "J2EE EJB-03045", "[{0}] - O tipo de bean foi redefinido incorretamente em {1} como {2}."}
	 ,
	  { "J2EE EJB-03046", "[{0}] - O bean da sessão não apresenta ao menos uma interface comercial definida para o acesso cliente. O bean não pode ser acessado nem usado no runtime."}
	 ,
	  { "J2EE EJB-03047", "[{0}] - O tipo de gerenciamento de transação do bean foi sobrescrito incorretamente em xml por {1}. O comportamento de runtime do bean não foi definido."}
	 ,
	  { "J2EE EJB-03049", "Redefinição de trigger de replicação de {0} para {1}."}
	};

	/**
	 * Returns the shared static array itself rather than a copy, so a change made to a row through
	 * this reference would alter the text for every instance of this bundle.
	 */
	protected Object[][] getContents() {
		return CONTENTS;
	}
}
