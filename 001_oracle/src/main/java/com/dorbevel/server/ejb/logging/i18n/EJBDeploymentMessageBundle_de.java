package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Extends LogMessageBundle directly, not the default deployment bundle, so no rows are inherited.
 * This table holds its own row for each key of the default table, and a key added there needs its
 * own German row added here.
 */
public class EJBDeploymentMessageBundle_de
	extends LogMessageBundle
	implements EJBMessageIDs
{

	/**
	 * Quotes inside messages are written as \" rather than apostrophes. Double quotes have no
	 * special meaning in MessageFormat-style patterns, so "Name" in 03005 prints with its quotes
	 * and the {0} before it is still replaced. Long rows are split with +, and the space between
	 * the pieces sits at the start or end of one piece. In 03021, for example, "ignoriert," + "
	 * da" needs the leading space, and dropping it would run the two words together. In 03022 the
	 * first piece ends with ". " so that the second sentence starts after a space.
	 */
	private static final Object CONTENTS[][] = {
	 { "J2EE EJB-03001", "[{0}] EJB-Modul enth\u00E4lt keine Beans." }, 
	 { "J2EE EJB-03002", "[{0}] Die Definition mehrerer Persistence Manager-Eintr\u00E4ge wird nicht unterst\u00FCtzt. Persistence Manager wurde bereits auf {1} festgelegt." }, 
	 { "J2EE EJB-03003", "[{0}] Beim Benachrichtigen von Persistence Manager ist eine Exception aufgetreten (Vorgang {1}): {2}." }, 
	 { "J2EE EJB-03004", "[{0}] Beim Abrufen des Standard-Datenquellennamens ist eine Exception aufgetreten: {1}." }, 
	 { "J2EE EJB-03005", "[{0}] Verwendung von pm-name wird nicht unterst\u00FCtzt. Geben Sie stattdessen die pm-Verwendung mit <persistence-manager> \"Name\" an." }, 
	 { "J2EE EJB-03006", "Wert von \"native_cmp\" wird verworfen und wird aus zuk\u00FCnftigen Releases entfernt. Verwenden Sie stattdessen \"orion\"." }, 
	 { "J2EE EJB-03007", "[{0}] {1} Tag ist nur g\u00FCltig f\u00FCr Session Beans mit dem Status \"Stateful\"." }, 
	 { "J2EE EJB-03008", "[{0}:{1}] Modul {2} wird bereitgestellt: {3}." }, 
	 { "J2EE EJB-03009", "[{0}:{1}] Fehler beim Laden von Modul {2}: {3}." }, 
	 { "J2EE EJB-03010", "Persistence Manager-Klasse {0} kann nicht geladen werden." }, 
	 { "J2EE EJB-03011", "Unzul\u00E4ssiger Zugriff beim Instanziieren von Persistence Manager-Klasse: {0}." }, 
	 { "J2EE EJB-03012", "Die PM-Klasse implementiert nicht die PersistenceManager-Schnittstelle: {0}." }, 
	 { "J2EE EJB-03013", "[{0}] Message-driven-Standardverzeichnis wird erstellt." }, 
	 { "J2EE EJB-03014", "[{0}] Remote-Standardverzeichnis wird an JNDI-Speicherort {1} gebunden." }, 
	 { "J2EE EJB-03015", "[{0}] Remote-Bean Factory wird an JNDI-Speicherort {1} gebunden." }, 
	 { "J2EE EJB-03016", "[{0}] Lokales Standardverzeichnis wird an JNDI-Speicherort {1} gebunden." }, 
	 { "J2EE EJB-03017", "[{0}] Lokale Bean Factory wird an JNDI-Speicherort {1} gebunden." }, 
	 { "J2EE EJB-03018", "[{0}] Bindung von {1} wird aufgehoben." }, 
	 { "J2EE EJB-03019", "[{0}] Persistence Manager wird benachrichtigt (Vorgang {1})." }, 
	 { "J2EE EJB-03020", "[{0}] Klassendatei kann nicht geladen werden: {1}." }, 
	 { "J2EE EJB-03021", "[{0}] Der <method-params>-Tag  wird f\u00FCr den {1}-Tag  ignoriert," +
" da die Signatur bekannt ist." }, 
	 { "J2EE EJB-03022", "[{0}:{1}] ejbTimeout unterst\u00FCtzt nur die Transaktionstypen NOTSUPPORTED und REQUIRESNEW. " +
"Es erfolgt das Zur\u00FCcksetzen auf den Standard NOTSUPPORTED." }, 
	 { "J2EE EJB-03023", "[{0}:{1}] Transaktionsattribute f\u00FCr create-Methode des Session-Standardverzeichnisses werden ignoriert." }, 
	 { "J2EE EJB-03024", "[{0}] Die Verwendung des Sperrmodus old_pessimistic wird nicht unterst\u00FCtzt. Es wird stattdessen der Standardsperrmodus verwendet." }, 
	 { "J2EE EJB-03025", "[{0}] Das JAR enth\u00E4lt keine CMP-Entity Beans. " +
"Der angegebene <persistence-manager>-Knoten wird ignoriert." }, 
	 { "J2EE EJB-03026", "[{0}:] Die Systemeigenschaft ejbdeploy.batch wird nicht mehr unterst\u00FCtzt. " +
"Mit dem Batch-Kompilierungsattribut in orion-application.xml k\u00F6nnen Sie einen " +
"Batch-Kompilierungsmodus f\u00FCr jede Anwendung einzeln angeben." }, 
	 { "J2EE EJB-03027", "[{0}] Beim Bereitstellen des EJB-Moduls ist ein Fehler aufgetreten: {1}" }, 
	 { "J2EE EJB-03028", "[{0}] Persistence Manager Override {1} gew\u00E4hlt. Testmodus aktiviert. Nicht f\u00FCr Produktion verwenden." }, 
	 { "J2EE EJB-03029", "[{0}] Persistence Manager Override gew\u00E4hlt. {1}-Konfiguration wird ignoriert." }, 
	 { "J2EE EJB-03030", "Orion-Testmodus: Nicht unterst\u00FCtzte oder ung\u00FCltige EJQ-QL-Zeichenfolge wird ignoriert: {0}." }, 
	 { "J2EE EJB-03031", "[{0}] Orion-Testmodus: Finder {1} wird deaktiviert." }, 
	 { "J2EE EJB-03032", "[{0}] Orion-Testmodus: select-Methode {1} wird deaktiviert." }, 
	 { "J2EE EJB-03033", "[{0}] Das USE_JAAS-Flag wurde verworfen. Um die JAAS-Unterst\u00FCtzung zu konfigurieren, verwenden Sie das <jazn>-Tag" +
" in orion-application.xml." }, 
	 { "J2EE EJB-03034", "[{0}] PersistenceUnitManager wird initialisiert." }, 
	 { "J2EE EJB-03035", "[{0}] Datei META-INF/persistence.xml wird von Persistence Root {1} geparst." }, 
	 { "J2EE EJB-03036", "[{0}] EntityManagerFactory {1} wird mit Persistence Provider {2} initialisiert." }, 
	 { "J2EE EJB-03037", "[{0}] PersistenceUnitManager wird gel\u00F6scht." }, 
	 { "J2EE EJB-03038", "[{0}] EntityManagerFactory {1} wird geschlossen." }, 
	 { "J2EE EJB-03039", "Persistence Provider f\u00FCr TopLink-Vorschau ist aktiviert, und persistence.xml wird nicht unterst\u00FCtzt." }, 
	 { "J2EE EJB-03040", "[{0}] EntityManagerFactory {1} wird im JNDI-Namespace der Anwendung bei {2} gebunden." }, 
	 { "J2EE EJB-03041", "[{0}] Annotation @Interceptor wurde verworfen. Verwenden Sie stattdessen @Interceptors." }, 
	 { "J2EE EJB-03042", "[{0}] - <{1}> Subtag <{2}> wird in diesem Release nicht unterst\u00FCtzt. Es wird davon ausgegangen," +
" dass es sich dabei um eine Komponentenklasse handelt." }, 
	 { "J2EE EJB-03043", "<{0}> Subtag <{1}> wird nicht unterst\u00FCtzt und wird ignoriert." }, 
	 { "J2EE EJB-03044", "[{0}] - In Bean {1} wurde der Session Bean-Typ (\"Stateless\" oder \"Stateful\") nicht deklariert" }, 
	 { "J2EE EJB-03045", "[{0}] - Der Bean-Typ wurde in {1} f\u00E4lschlicherweise als {2} neu definiert." }, 
	 { "J2EE EJB-03046", "[{0}] - F\u00FCr das Session Bean muss mindestens ein Gesch\u00E4fts-Interface f\u00FCr den Client-Zugriff definiert werden. Es ist nicht m\u00F6glich, zur Laufzeit auf das Bean zuzugreifen und es zu nutzen." }, 
	 { "J2EE EJB-03047", "[{0}] - Der Transaktionsverwaltungstyp des Beans wurde in der XML f\u00E4lschlicherweise mit {1} au\u00DFer Kraft gesetzt. Das Laufzeitverhalten des Beans ist deshalb nicht definiert." }, 
	 { "J2EE EJB-03049", "Replikations-Trigger zur\u00FCckgesetzt von {0} auf {1}." }, 
	};

	/**
	 * Returns the static array itself rather than a copy. It is filled once, when the class is
	 * initialized, and every caller reads that same table.
	 */
	protected Object[][] getContents()
	{
		return CONTENTS;
	}
}
