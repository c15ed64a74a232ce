/*
 * Holds the German texts for the EJB interceptor tracing messages, keyed 100001 to 100009 like the
 * base English bundle. The same argument array fills either language. The table is exposed through
 * getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBInterceptorMessageBundle_de extends LogMessageBundle implements EJBMessageIDs {
	/**
	 * Keys and slot numbers must match the base bundle exactly. The German word order moves the
	 * slots around, but {0} stays the bean, {1} the method and {2} the interceptors or binding
	 * definition. For example, 100007 places {2} before {1} and {0} in the sentence, yet it still
	 * takes the same arguments.
	 */
	private static final Object[][] CONTENTS = new Object[][] {
			{ "J2EE EJB-100001", 
			"Beginnen Sie mit dem Abrufen der Benutzer-Interceptors für Methode: {1} von Bean: {0}."},
			{ "J2EE EJB-100002", 
			"Die Benutzer-Interceptors für Methode: {1} von Bean: {0} enthalten Standard-Interceptors {2}."},
			{ "J2EE EJB-100003", 
			"Die Benutzer-Interceptors für Methode: {1} von Bean: {0} enthalten Klassen-Interceptors {2}."},
			{ "J2EE EJB-100004", 
			"Die Benutzer-Interceptors für Methode: {1} von Bean: {0} enthalten Methoden-Interceptors {2}."},
			{ "J2EE EJB-100005", 
			"Das Abrufen von Benutzer-Interceptors für Methode: {1} von Bean: {0} ist abgeschlossen."},
			{ "J2EE EJB-100006", 
			"Beginnen Sie mit dem Erstellen eines Binding-Objekts des Laufzeit-Interceptors für Methode: {1} von Bean: {0}."},
			{ "J2EE EJB-100007", 
			"Fügen Sie die Binding-Definition: {2} dem Binding-Objekt des Laufzeit-Interceptors der Methode: {1} von Bean: {0} hinzu."},
			{ "J2EE EJB-100008", 
			"Setzen Sie das Binding-Objekt des Laufzeit-Interceptors der Methode: {1} von Bean: {0} mit der Binding-Definition: {2} außer Kraft."},
			{ "J2EE EJB-100009", 
			"Das Erstellen eines Binding-Objekts des Laufzeit-Interceptors für Methode: {1} von Bean: {0} ist abgeschlossen."}
	};

	/**
	 * Returns this class's own static table, which replaces the inherited English one for the
	 * German locale.
	 */
	protected Object[][] getContents() {
		return CONTENTS;
	}
}
