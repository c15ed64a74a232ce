/*
 * Korean version of the transaction message table: the same seven IDs, J2EE EJB-08001 to 08007,
 * each paired with a Korean pattern that getContents returns as one shared static array.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBTransactionMessageBundle_ko extends LogMessageBundle implements
		EJBMessageIDs {

	/**
	 * Keys must be spelled exactly as in the other language tables, because the ID string is what
	 * links a row to its message. The 08004 row leaves the component name untranslated and carries
	 * only {0} and {1}.
	 */
	private static final Object[][] CONTENTS = new Object[][] {
			{
					"J2EE EJB-08001",
					"\ud2b8\ub79c\uc7ad\uc158\uc744 \ub864\ubc31 \ub300\uc0c1\uc73c\ub85c \ud45c\uc2dc\ud558\ub294 \uc911 \uc608\uc678 \uc0ac\ud56d \ubc1c\uc0dd: {0}" },
			{
					"J2EE EJB-08002",
					"[{0}] \ud2b8\ub79c\uc7ad\uc158\uc744 \uc885\ub8cc\ud558\ub824\uace0 \uc2dc\ub3c4\ud558\ub294 \uc911 {1} \uc2a4\ub808\ub4dc\uc5d0 \uc608\uc678 \uc0ac\ud56d \ubc1c\uc0dd: {2}" },
			{
					"J2EE EJB-08003",
					"[{0}] \ud2b8\ub79c\uc7ad\uc158\uc744 \uc7ac\uac1c\ud558\ub824\uace0 \uc2dc\ub3c4\ud558\ub294 \uc911 {1} \uc2a4\ub808\ub4dc\uc5d0 \uc608\uc678 \uc0ac\ud56d \ubc1c\uc0dd: {2}" },
			{
					"J2EE EJB-08004",
					"Thr[{0}]-ApplicationServerTransactionSynchronization. {1};" },
			{
					"J2EE EJB-08005",
					"[{0}:{1}] \ud2b8\ub79c\uc7ad\uc158\uc744 \uc7ac\uc2dc\ub3c4\ud558\ub294 \uc911({2}/{3}\ud68c \uc2dc\ub3c4)" },
			{
					"J2EE EJB-08006",
					"[{0}:{1}] \uba54\uc18c\ub4dc\ub97c \ud638\ucd9c\ud558\ub294 \uc911 \uc608\uc678 \uc0ac\ud56d \ubc1c\uc0dd: {2}" },
			{
					"J2EE EJB-08007",
					"[{0}:{1}:{2}] \ucee4\ubc0b\ub418\uc9c0 \uc54a\uc740 Bean \uad00\ub9ac \ud2b8\ub79c\uc7ad\uc158 {3}\uc744(\ub97c) \ub864\ubc31\ud558\ub294 \uc911" } };

	/**
	 * Hands back CONTENTS directly; the array is built once, when the class is initialised.
	 */
	protected Object[][] getContents() {
		return CONTENTS;
	}
}
