/*
 * Supplies the Korean texts for the EJB RMI/IIOP log messages, using the same twelve keys as the
 * Japanese and Portuguese bundles. A message is chosen by its key, and its numbered slots are
 * filled from the log call's arguments. The table is created once, when the class initialises.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBIiopMessageBundle_ko extends LogMessageBundle implements EJBMessageIDs {
	/**
	 * The rows must keep each key's slot numbers as in the other locales, because one argument
	 * list is shared by every language. For example, 09002 uses {0} to {3} here too, even though
	 * the Korean word order differs.
	 */
	private static final Object[][] CONTENTS = new Object[][] {
			{ "J2EE EJB-09001", 
			"{0} 응용 프로그램과 연관된 Bean은 RMI/IIOP를 통해 사용할 수 있습니다." },
			{ "J2EE EJB-09002", 
			"{0} 응용 프로그램과 연관된 Bean은 RMI/IIOP를 통해 사용할 수 없음: GenerateIIOP 시스템 속성={1}, enableIIOP 응용 프로그램 설정={2}, IIOP용으로 구성된 server.xml={3}" },
			{ "J2EE EJB-09003", 
			"Bean {0}에 대한 CORBA 홈 참조를 생성할 수 없습니다." },
			{ "J2EE EJB-09004", 
			"{0} 홈에서 Bean에 대한 CORBA 참조를 생성할 수 없습니다." },
			{ "J2EE EJB-09005", 
			"이름 서비스 참조를 분석할 수 없음 - CORBA 응용 프로그램 컨텍스트에서 {0}에 대한 EJB 홈을 등록할 수 없습니다." },
			{ "J2EE EJB-09006", 
			"이름 서비스 참조를 분석할 수 없음 - {0} 응용 프로그램에 대한 EJB 홈의 등록을 해제할 수 없습니다." },
			{ "J2EE EJB-09007",
			"{0} 응용 프로그램의 배치를 해제하는 중 오류가 발생했습니다." },
			{ "J2EE EJB-09008",
			"POA를 생성하는 중 오류가 발생했습니다." },
			{ "J2EE EJB-09009",
			"servant 위치 지정자를 설정하는 중 오류가 발생했습니다." },
			{ "J2EE EJB-09010",
			"servant를 생성하는 중 오류가 발생했습니다." },
			{ "J2EE EJB-09011",
			"EJB 객체 ID를 읽는 중 오류가 발생했습니다." },
			{ "J2EE EJB-09012",
			"CORBA 객체 ID를 확인하는 중 오류가 발생했습니다." }
	};

	/**
	 * Returns the shared static table directly, with no copy made.
	 */
	protected Object[][] getContents() {
		return CONTENTS;
	}
}
