/*
 * Supplies the Brazilian Portuguese texts for the EJB RMI/IIOP log messages, keyed "J2EE
 * EJB-09001" to "J2EE EJB-09012" like the other locale variants. The texts describe whether beans
 * are exposed over RMI/IIOP, CORBA reference and name-service registration failures, and errors
 * while setting up POAs, servants and object IDs. The table is read through getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBIiopMessageBundle_pt_BR extends LogMessageBundle implements EJBMessageIDs {
	/**
	 * Keys must match the other locales exactly: a row with a misspelled key would simply never be
	 * looked up. For 09002, the arguments are the application name, the GenerateIIOP value, the
	 * enableIIOP setting and the server.xml IIOP flag, in that order.
	 */
	private static final Object[][] CONTENTS = new Object[][] {
			{ "J2EE EJB-09001", 
			"Os beans associados à aplicação {0} estão disponíveis via RMI/IIOP" },
			{ "J2EE EJB-09002", 
			"Os beans associados à aplicação{0} não ficarão disponíveis via RMI/IIOP: Propriedade do sistema GenerateIIOP={1}, definição da aplicação enableIIOP={2}, server.xml configurado para IIOP={3}" },
			{ "J2EE EJB-09003", 
			"Não foi possível criar a Corba Home Reference para o bean {0}" },
			{ "J2EE EJB-09004", 
			"Não foi possível criar a Corba Reference para o bean do home {0}" },
			{ "J2EE EJB-09005", 
			"Não foi possível resolver a referência do Serviço de Nome - não é possível registrar o home do EJB para {0} no contexto da aplicação CORBA" },
			{ "J2EE EJB-09006", 
			"Não foi possível resolver a referência de Nome do Serviço - não é possível cancelar o registro de homes do EJB para a aplicação {0}" },
			{ "J2EE EJB-09007", 
			"Erro ao indisponibilizar a aplicação {0}" },
			{ "J2EE EJB-09008", 
			"Erro ao criar POA"},
			{ "J2EE EJB-09009", 
			"Erro ao definir o localizador de servente"},
			{ "J2EE EJB-09010", 
			"Erro ao criar servente"},
			{ "J2EE EJB-09011", 
			"Erro ao ler o ID de objeto EJB"},
			{ "J2EE EJB-09012", 
			"Erro ao verificar a identidade do objeto CORBA"}
	};

	/**
	 * Returns the single static table, shared by all instances of this bundle.
	 */
	protected Object[][] getContents() {
		return CONTENTS;
	}
}
