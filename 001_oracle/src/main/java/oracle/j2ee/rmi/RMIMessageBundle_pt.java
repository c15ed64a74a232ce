/*
 * Supplies the Portuguese text for the RMI log messages as a fixed static table of key and pattern
 * pairs. The LogMessageBundle superclass obtains the table through the getContents override, and
 * instances keep no state of their own.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * RMIMessageBundle_pt contains the Portuguese RMI log messages.
 *
 */

public class RMIMessageBundle_pt extends LogMessageBundle implements RMIMessageIDs {
	/**
	 * Each row is {key, pattern}, and the fifteen keys match those of the other locale bundles one
	 * to one. {0}, {1} and {2} take arguments by position, so a translation may move them but must
	 * keep what each index means.
	 */
	private static final Object[][] CONTENTS = {{"J2EE RMI-00001", "Foi detectada uma excep\u00e7\u00e3o na liberta\u00e7\u00e3o do objecto durante o encerramento da liga\u00e7\u00e3o: {0}"}, {"J2EE RMI-00002", "Erro na inicializa\u00e7\u00e3o do servidor de ORMI {0} na porta {1}: {2}"}, {"J2EE RMI-00003", "Nome de utilizador ou senha inv\u00e1lida para {0} ({1}). Falha na autentica\u00e7\u00e3o."}, {"J2EE RMI-00004", "Nome de utilizador ou senha inv\u00e1lida para {0} ({1}). Falha na autentica\u00e7\u00e3o."}, {"J2EE RMI-00005", "A permiss\u00e3o de entrada em sess\u00e3o n\u00e3o foi concedida a {0} ({1})"}, {"J2EE RMI-00006", "Incapaz de associar {0} com o valor \'\'{1}\'\': {2}"}, {"J2EE RMI-00007", "{0}, {1}"}, {"J2EE RMI-00008", "{0}"}, {"J2EE RMI-00009", "Excep\u00e7\u00e3o devolvida pelo servidor remoto: {0}"}, {"J2EE RMI-01001", "A enviar um pedido de RMI por t\u00fanel para {0}"}, {"J2EE RMI-01002", "A enviar um pedido de RMI por t\u00fanel para {0}\n{1}"}, {"J2EE RMI-01003", "Foi recebida uma resposta de RMI por t\u00fanel de {0}"}, {"J2EE RMI-01004", "Foi recebida uma resposta de RMI por t\u00fanel de {0}\n{1}"}, {"J2EE RMI-01005", "A enviar autoriza\u00e7\u00e3o de RMI por t\u00fanel: {0}"}, {"J2EE RMI-01006", "Incapaz de definir a Configura\u00e7\u00e3o de SSL para t\u00faneis: {0}"}};

  /**
   * Hands back the shared static array, not a copy, so every instance and every caller sees the
   * same table.
   */
  protected Object[][] getContents(){
    return CONTENTS; 
  }
}
