/*
 * Brazilian Portuguese text for the seven EJB transaction log messages, held in a static
 * key-to-pattern table that getContents returns unchanged.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBTransactionMessageBundle_pt_BR extends LogMessageBundle
		implements EJBMessageIDs {

	/**
	 * The accented characters here are written directly rather than as escapes, so the source must
	 * be compiled with an encoding that keeps them. In 08005, {2} and {3} give the attempt number
	 * and the total number of attempts.
	 */
	private static final Object[][] CONTENTS = new Object[][] {
			{
					"J2EE EJB-08001",
					"Exceção ao marcar transação para rollback: {0}" },
			{
					"J2EE EJB-08002",
					"[{0}] thread {1} encontrou uma exceção ao tentar finalizar a transação: {2}" },
			{
					"J2EE EJB-08003",
					"[{0}] thread {1} encontrou uma exceção ao tentar retomar a transação: {2}" },
			{
					"J2EE EJB-08004",
					"Thr[{0}]-ApplicationServerTransactionSynchronization. {1});" },
			{
					"J2EE EJB-08005",
					"[{0}:{1}] repetindo transação (tentativa {2} de {3})" },
			{
					"J2EE EJB-08006",
					"[{0}:{1}] exceção ao chamar método: {2}" },
			{
					"J2EE EJB-08007",
					"[{0}:{1}:{2}] Fazendo rollback de transação gerenciada por bean sem commit {3}" } };

	protected Object[][] getContents() {
		return CONTENTS;
	}
}
