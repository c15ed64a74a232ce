/*
 * Holds the Brazilian Portuguese RMI log messages as a static table of key and pattern pairs.
 * LogMessageBundle reaches the table by way of the getContents override.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * RMIMessageBundle_pt_BR contains the Brazilian Portuguese RMI log messages.
 *
 */

public class RMIMessageBundle_pt_BR extends LogMessageBundle implements RMIMessageIDs {
	/**
	 * Text order need not follow argument order. RMI-00002 reads "porta {1}: {2} do servidor ORMI
	 * {0}", so with server, port and error passed as arguments 0, 1 and 2, the port and error
	 * print before the server name while callers keep one argument order for all locales.
	 */
	private static final Object[][] CONTENTS = {{"J2EE RMI-00001", "Exce\u00e7\u00e3o detectada ao lan\u00e7ar o objeto quando a conex\u00e3o est\u00e1 sendo desativada: {0}"}, {"J2EE RMI-00002", "Erro ao iniciar porta {1}: {2} do servidor ORMI {0} "}, {"J2EE RMI-00003", "Nome do usu\u00e1rio ou senha inv\u00e1lida para {0} ({1}). Falha na autentica\u00e7\u00e3o."}, {"J2EE RMI-00004", "Nome do usu\u00e1rio ou senha inv\u00e1lida para {0} ({1}). Falha na autentica\u00e7\u00e3o."}, {"J2EE RMI-00005", "Permiss\u00e3o de log-in n\u00e3o concedida para {0} ({1})"}, {"J2EE RMI-00006", "N\u00e3o \u00e9 poss\u00edvel associar {0} ao valor \'\'{1}\'\': {2}"}, {"J2EE RMI-00007", "{0}, {1}"}, {"J2EE RMI-00008", "{0}"}, {"J2EE RMI-00009", "Exce\u00e7\u00e3o retornada pelo servidor remoto: {0}"}, {"J2EE RMI-01001", "Enviando uma solicita\u00e7\u00e3o RMI tunelada para {0}"}, {"J2EE RMI-01002", "Enviando uma solicita\u00e7\u00e3o RMI tunelada para {0}\n{1}"}, {"J2EE RMI-01003", "Recebida a resposta do RMI tunelada de {0}"}, {"J2EE RMI-01004", "Recebida a resposta do RMI tunelada de {0}\n{1}"}, {"J2EE RMI-01005", "Enviando autoriza\u00e7\u00e3o tunelada do RMI: {0}"}, {"J2EE RMI-01006", "N\u00e3o \u00e9 poss\u00edvel configurar o SSL Config para tunelamento: {0}"}};

  /**
   * Returns the same static array reference on every call.
   */
  protected Object[][] getContents(){
    return CONTENTS; 
  }
}
