/*
 * Supplies the Japanese text for seven EJB transaction log messages, J2EE EJB-08001 to 08007, as a
 * fixed two-column table that getContents returns. The same seven keys appear in the Korean,
 * Brazilian Portuguese and both Chinese tables, with the same placeholder numbers in each row.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBTransactionMessageBundle_ja extends LogMessageBundle implements
		EJBMessageIDs {

	/**
	 * Each row is a key and a pattern: the key is the message ID string, and each {n} marker in
	 * the pattern stands for an argument by index. For example, 08005 uses {0} through {3}, and
	 * 08007 also uses four.
	 */
	private static final Object[][] CONTENTS = new Object[][] {
			{
					"J2EE EJB-08001",
					"\u30ed\u30fc\u30eb\u30d0\u30c3\u30af\u306e\u305f\u3081\u30c8\u30e9\u30f3\u30b6\u30af\u30b7\u30e7\u30f3\u3092\u30de\u30fc\u30ad\u30f3\u30b0\u3059\u308b\u969b\u306b\u4f8b\u5916\u304c\u767a\u751f\u3057\u307e\u3057\u305f: {0}" },
			{
					"J2EE EJB-08002",
					"[{0}]\u30c8\u30e9\u30f3\u30b6\u30af\u30b7\u30e7\u30f3\u3092\u7d42\u4e86\u4e2d\u306b\u30b9\u30ec\u30c3\u30c9{1}\u3067\u4f8b\u5916\u304c\u767a\u751f\u3057\u307e\u3057\u305f: {2}" },
			{
					"J2EE EJB-08003",
					"[{0}]\u30c8\u30e9\u30f3\u30b6\u30af\u30b7\u30e7\u30f3\u3092\u518d\u958b\u4e2d\u306b\u30b9\u30ec\u30c3\u30c9{1}\u3067\u4f8b\u5916\u304c\u767a\u751f\u3057\u307e\u3057\u305f: {2}" },
			{
					"J2EE EJB-08004",
					"Thr[{0}]-ApplicationServerTransactionSynchronization\u3002{1});" },
			{
					"J2EE EJB-08005",
					"[{0}:{1}]\u30c8\u30e9\u30f3\u30b6\u30af\u30b7\u30e7\u30f3\u3092\u518d\u8a66\u884c\u4e2d\u3067\u3059({2}/{3}\u8a66\u884c)" },
			{
					"J2EE EJB-08006",
					"[{0}:{1}]\u30e1\u30bd\u30c3\u30c9\u3092\u8d77\u52d5\u4e2d\u306b\u4f8b\u5916\u304c\u767a\u751f\u3057\u307e\u3057\u305f: {2}" },
			{
					"J2EE EJB-08007",
					"[{0}:{1}:{2}]\u30b3\u30df\u30c3\u30c8\u3055\u308c\u3066\u3044\u306a\u3044Bean\u7ba1\u7406\u306e\u30c8\u30e9\u30f3\u30b6\u30af\u30b7\u30e7\u30f3{3}\u3092\u30ed\u30fc\u30eb\u30d0\u30c3\u30af\u4e2d\u3067\u3059" } };

	/**
	 * Returns the static table itself, not a copy, so every caller shares one array and must not
	 * change its rows.
	 */
	protected Object[][] getContents() {
		return CONTENTS;
	}
}
