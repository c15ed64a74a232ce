/*
 * Supplies the Japanese texts for the EJB RMI/IIOP log messages as key/text rows. The keys run
 * from "J2EE EJB-09001" to "J2EE EJB-09012" and match the other locale variants of this bundle, so
 * one key picks the same message in every language. The class-name suffix marks the locale,
 * following the resource-bundle naming pattern.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBIiopMessageBundle_ja extends LogMessageBundle implements EJBMessageIDs {
	/**
	 * Each row is {key, text}. The numbered slots {0} to {3} take the log arguments by index, so
	 * 09002 needs four arguments and 09008 to 09012 need none.
	 */
	private static final Object[][] CONTENTS = new Object[][] {
			{ "J2EE EJB-09001", 
			"アプリケーション{0}に関連付けられているBeanは、RMI/IIOP経由で使用できます" },
			{ "J2EE EJB-09002", 
			"アプリケーション{0}に関連付けられているBeanは、RMI/IIOP経由では使用できません。GenerateIIOPシ\u30b9テム・プ\u30edパティ={1}、enableIIOPアプリケーション設定={2}、IIOP用に構成されたserver.xml ={3}" },
			{ "J2EE EJB-09003", 
			"Bean {0}のCORBAホーム参照を作成できません" },
			{ "J2EE EJB-09004", 
			"ホーム{0}からのBeanのCORBA参照を作成できません" },
			{ "J2EE EJB-09005", 
			"ネーム・サービス参照を解決できません - {0}のEJBホームをCORBAアプリケーション・コンテキストに登録できません" },
			{ "J2EE EJB-09006", 
			"ネーム・サービス参照を解決できません - アプリケーション{0}のEJBホームを登録解除できません" },
			{ "J2EE EJB-09007",
			"アプリケーション{0}のアンデプロイ中にエラーが発生しました" },
			{ "J2EE EJB-09008",
			"POAの作成中にエラーが発生しました" },
			{ "J2EE EJB-09009",
			"サーバント・ロケータの設定中にエラーが発生しました" },
			{ "J2EE EJB-09010",
			"サーバントの作成中にエラーが発生しました" },
			{ "J2EE EJB-09011",
			"EJBオブジェクトIDの読取り中にエラーが発生しました" },
			{ "J2EE EJB-09012",
			"CORBAオブジェクトIDのチェック中にエラーが発生しました" }
	};

	/**
	 * Hands back the static table itself rather than a copy, so writing into the result would
	 * change the text for every later lookup.
	 */
	protected Object[][] getContents() {
		return CONTENTS;
	}
}
