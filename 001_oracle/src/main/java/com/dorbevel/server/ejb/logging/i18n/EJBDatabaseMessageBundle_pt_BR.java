/*
 * Brazilian Portuguese text for the three database EJB log keys, kept as key/message rows that
 * getContents hands to the LogMessageBundle base.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBDatabaseMessageBundle_pt_BR
	extends LogMessageBundle
	implements EJBMessageIDs
{

	/**
	 * Each row is {key, pattern}. The {n} indexes must match the arguments the caller passes for
	 * that key.
	 */
	private static final Object CONTENTS[][] = {
	 { "J2EE EJB-04001", "[{0}:{1}:{2}] Exce\u00E7\u00E3o gerada {3} ao tentar obter o tipo de origem de dados. Definindo default para sele\u00E7\u00E3o." }, 
	 { "J2EE EJB-04002", "Erro ao limpar batch na instru\u00E7\u00E3o: {0}." }, 
	 { "J2EE EJB-04003", "Conex\u00E3o n\u00E3o encerrada detectada: {0}." }, 
	};

	protected Object[][] getContents()
	{
		return CONTENTS;
	}
}
