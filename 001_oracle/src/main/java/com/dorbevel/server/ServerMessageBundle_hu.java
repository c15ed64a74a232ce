/*
 * Supplies the Hungarian wording of the server's log and error messages, each keyed by a string of
 * the form "J2EE OJR-" followed by five digits. One static two-dimensional array holds every key
 * and its text, and the single overridden method, getContents, hands that array to
 * LogMessageBundle. The texts cover server startup and shutdown, class loaders, thread pools, the
 * task manager, JMS, RMI and HTTP servers, data sources, connection pools, MBeans and application
 * lifecycle. No instance state exists, so every instance of the class returns the same table.
 */
package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Inherits its behaviour from LogMessageBundle and declares ServerMessageIDs, but the shown body
 * uses no member of either type and only supplies the message table. To add or change a Hungarian
 * message, edit the pairs in CONTENTS; no constructor or other override is needed in this class.
 */
public class ServerMessageBundle_hu extends LogMessageBundle implements
		ServerMessageIDs {
	/**
	 * Each inner array is a two-element pair: the message key first, then its text. Placeholders
	 * {0}, {1}, {2} follow java.text.MessageFormat syntax, where the number is the argument
	 * position, not the order of appearance, and a doubled '' stands for one literal quote, so
	 * ''pre init'' prints as 'pre init'. Example: OJR-00007 with arguments ("shop", "/store")
	 * reads "Nem található a(z) /store környezetgyökérhez hozzáadandó shop alkalmazás", because
	 * {1} comes before {0} in the Hungarian word order. OJR-00117 and OJR-00108 use {0} twice, so
	 * one argument fills both places.
	 */
	private static final Object[][] CONTENTS = { { "J2EE OJR-00001",
			"Hiányzik a -ports parancssori beállítás értéke." }, {
			"J2EE OJR-00002",
			"Érvénytelen a -ports parancssori beállítás: {0}" }, {
			"J2EE OJR-00003",
			"A következő DMS nem inicializálható: {0}" }, {
			"J2EE OJR-00004", "Webhelyhiba: {0}" }, { "J2EE OJR-00005",
			"Nem található a következő alkalmazás: {0}" }, {
			"J2EE OJR-00006",
			"Nem lehet írni a következő webhely-konfigurációs fájlba: {0}" }, {
			"J2EE OJR-00007",
			"Nem található a(z) {1} környezetgyökérhez hozzáadandó {0} alkalmazás" }, {
			"J2EE OJR-00008",
			"Sikertelen a globális tld-gyorsítótár felépítése a következő helyen: {0}" }, {
			"J2EE OJR-00010",
			"Hiba történt a következő HTTP-kiszolgáló indításakor: {0}" }, {
			"J2EE OJR-00009",
			"Hiba történt az OC4J-kiszolgáló indításakor. A kiszolgáló kilép." }, {
			"J2EE OJR-00011",
			"Hiba történt a következő JMS-kiszolgáló indításakor: {0}" }, {
			"J2EE OJR-00012",
			"Hiba történt a következő RMI-kiszolgáló indításakor: {0}" }, {
			"J2EE OJR-00013",
			"Kivétel történt a telepített alkalmazás inicializálásakor: {0}. {1}" }, {
			"J2EE OJR-00014",
			"Kivétel történt a következő XAResource kiszolgáló inicializálásakor: {0}. Emiatt minden olyan tranzakció, amelyet más OC4J-folyamat terjesztett el ezen a kiszolgálón, sikertelen lesz. Ha az OC4J-folyamatok között nem történt terjesztés, ez a figyelmeztetés figyelmen kívül hagyható." }, {
			"J2EE OJR-00015",
			"A server.xml fájlban lévő check-for-Updates attribútumcsoport vagy a 'checkForUpdates' rendszertulajdonság értéke 'none'. Nem kerül sor módosításra." }, {
			"J2EE OJR-00016",
			"A server.xml fájlban lévő check-for-Updates attribútumcsoport vagy a 'checkForUpdates' rendszertulajdonság értéke érvénytelen. Mivel a kiszolgáló IAS módban üzemel, az 'adminClientOnly' alapérték lép érvénybe" }, {
			"J2EE OJR-00017",
			"A server.xml fájlban lévő check-for-Updates attribútumcsoport vagy a 'checkForUpdates' rendszertulajdonság értéke érvénytelen. Mivel a kiszolgáló önálló módban üzemel, az alapértelmezésű 'all' mód lép érvénybe" }, {
			"J2EE OJR-00018",
			"Kivétel történt az alkalmazáskiszolgáló konfigurációjának módosításakor: {0}" }, {
			"J2EE OJR-00019",
			"A(z) {0} alkalmazás már definiálva van. A server.xml fájl ismétlődő alkalmazásdefiníciót tartalmaz. A rendszer figyelmen kívül hagyja..." }, {
			"J2EE OJR-00020",
			"A tárolószolgáltatás engedélyezett. A tárolószolgáltatás-kezelő indítása." }, {
			"J2EE OJR-00021", "A következő tárolószolgáltatás indítása: {0}." }, {
			"J2EE OJR-00022", "A tárolószolgáltatás-kezelő elindult." }, {
			"J2EE OJR-00023",
			"A JAVACACHE engedélyezett. A Java-gyorsítótár indítása." }, {
			"J2EE OJR-00024", "A Java-gyorsítótár elindult." }, {
			"J2EE OJR-00025",
			"A JAVACACHE nem áll rendelkezésre (ClassNotFound): {0}." }, {
			"J2EE OJR-00026", "Nem indítható a JAVACACHE: {0}" }, {
			"J2EE OJR-00027",
			"A ''pre init'' meghívása a következő kiszolgálókiterjesztés-szolgáltató számára: {0}." }, {
			"J2EE OJR-00028",
			"A ''post init'' meghívása a következő kiszolgálókiterjesztés-szolgáltató számára: {0}." }, {
			"J2EE OJR-00029",
			"Bemeneti-kimeneti kivétel (IOException) történt az automatikus telepítési könyvtár beállításakor. {0}." }, {
			"J2EE OJR-00030",
			"A függvénytár osztálybetöltőjének inicializálása \n" }, {
			"J2EE OJR-00031",
			"A függvénytár {0} osztálybetöltőjének inicializálása \n" }, {
			"J2EE OJR-00032",
			"A megosztott függvénytár betöltőinek inicializálása." }, {
			"J2EE OJR-00033",
			"A megosztott {0} függvénytár inicializálása. " }, { "J2EE OJR-00034",
			"A JMS-kiszolgáló indítása" }, { "J2EE OJR-00035",
			"A JMS-kiszolgáló elindult." }, { "J2EE OJR-00036",
			"Az RMI-kiszolgáló indítása" }, { "J2EE OJR-00037",
			"Az RMI-kiszolgáló elindult." }, { "J2EE OJR-00038",
			"Az RMI-kiszolgáló készen áll" }, { "J2EE OJR-00039",
			"A telepítés előtti indítási osztály végrehajtása: {0}" }, {
			"J2EE OJR-00040",
			"Kivétel történt a telepítés előtti indítási osztály végrehajtásakor. {0}. Az OC4J-kiszolgáló leáll" }, {
			"J2EE OJR-00041",
			"A telepítés utáni indítási osztály végrehajtása: {0}" }, {
			"J2EE OJR-00042",
			"Kivétel történt a telepítés utáni indítási osztály végrehajtásakor. {0}. Az OC4J-kiszolgáló leáll" }, {
			"J2EE OJR-00043", "A rendszerhez tartozó MBeans regisztrálva" }, {
			"J2EE OJR-00044", "A HTTP-kiszolgáló indítása" }, {
			"J2EE OJR-00045", "A HTTP-kiszolgáló elindult" }, {
			"J2EE OJR-00046", "A feladatkezelő elindult" }, {
			"J2EE OJR-00047",
			"Az alkalmazáskiszolgáló szálkészletének inicializálása" }, {
			"J2EE OJR-00048", "{0} inicializálása" }, { "J2EE OJR-00049",
			"Egy készletre épülő forgatókönyv. A kapcsolatok és a rendszer szálkészlete azonos." }, {
			"J2EE OJR-00050", "A szálkészlet inicializálása befejeződött" }, {
			"J2EE OJR-00051",
			"Biztonsági kivétel történt a systemOut vagy a systemErr újbóli hozzárendelésekor. {0}" }, {
			"J2EE OJR-00052",
			"Kivétel történt a leállítási hurok JVM-hez történő hozzáadásakor. {0}" }, {
			"J2EE OJR-00053",
			"Az alkalmazáskiszolgáló (ApplicationServer) indítása {0} másodpercen belül." }, {
			"J2EE OJR-00054",
			"A kiszolgáló osztálybetöltőinek megsemmisítése" }, {
			"J2EE OJR-00055", "Bezárult a megosztott függvénytár betöltője: {0}" }, {
			"J2EE OJR-00056", "Bezárult a függvénytár osztálybetöltője: {0}" }, {
			"J2EE OJR-00057",
			"Az osztálybetöltők megsemmisítése befejeződött." }, {
			"J2EE OJR-00058", "A tranzakciókezelő indítása" }, {
			"J2EE OJR-00059", "A tranzakciókezelő elindult" }, {
			"J2EE OJR-00060",
			"A feladatkezelő jelenleg nem hajt végre egyetlen feladatot sem" }, {
			"J2EE OJR-00061",
			"A feladatkezelő jelenleg a következő feladatot hajtja végre: {0}." }, {
			"J2EE OJR-00062",
			"A következő feladat végrehajtása befejeződött: {0}" }, {
			"J2EE OJR-00063", "A tárolószolgáltatás leállítása: {0}" }, {
			"J2EE OJR-00064",
			"Az OC4J-kiszolgáló leállításának megkezdése" }, {
			"J2EE OJR-00065", "Az OC4J-kiszolgáló CTRL-C utasítást kapott" }, {
			"J2EE OJR-00066", "Az RMI-kiszolgáló leállítása." }, {
			"J2EE OJR-00067",
			"Az RMI-kiszolgáló megsemmisítésének megkezdése" }, {
			"J2EE OJR-00068", "Az RMI-kiszolgáló megsemmisítése befejeződött" }, {
			"J2EE OJR-00069",
			"A HTTP-kiszolgáló megsemmisítésének megkezdése" }, {
			"J2EE OJR-00070", "A HTTP-kiszolgáló megsemmisítése befejeződött" }, {
			"J2EE OJR-00071",
			"A JMS-kiszolgáló megsemmisítésének megkezdése" }, {
			"J2EE OJR-00072", "A JMS-kiszolgáló megsemmisítésének befejeződött" }, {
			"J2EE OJR-00073", "A feladatkezelő leállítása" }, {
			"J2EE OJR-00074", "A feladatkezelő leállt" }, {
			"J2EE OJR-00075", "A tárolószolgáltatások leállítása" }, {
			"J2EE OJR-00076", "A tárolószolgáltatások leálltak" }, {
			"J2EE OJR-00077",
			"A ''pre destroy'' meghívása a következő kiszolgálókiterjesztés-szolgáltatóhoz: {0}" }, {
			"J2EE OJR-00078",
			"A ''post destroy'' meghívása a következő kiszolgálókiterjesztés-szolgáltatóhoz: {0}" }, {
			"J2EE OJR-00079", "A tranzakciókezelő leállítása" }, {
			"J2EE OJR-00080", "Az IIOP-kiszolgáló leállításának megkezdése" }, {
			"J2EE OJR-00081", "Az IIOP-kiszolgáló leállítása befejeződött" }, {
			"J2EE OJR-00082", "Az OC4J-kiszolgáló leállítása befejeződött" }, {
			"J2EE OJR-00083", "A kiszolgáló szálkészletének megsemmisítése" }, {
			"J2EE OJR-00084",
			"A kiszolgáló szálkészletének megsemmisítése befejeződött" }, {
			"J2EE OJR-00085", "{0} megsemmisítése" }, {
			"J2EE OJR-00086", "A konfigurált osztályok leállítása: {0}" }, {
			"J2EE OJR-00087",
			"Az OC4J-kiszolgáló inicializálásának indítása" }, {
			"J2EE OJR-00088",
			"Az OC4J-kiszolgáló inicializálása befejeződött" }, {
			"J2EE OJR-00000", "Kivétel történt:" }, {
			"J2EE OJR-00100",
			"Kivétel történt {0} létrehozásakor. Már létezik ''{1}'' nevű adatforrás." }, {
			"J2EE OJR-00101",
			"Kivétel történt {0} létrehozásakor. ''{1}'' hely már használatban van." }, {
			"J2EE OJR-00102",
			"Elnevezési kivétel történt {0} hozzárendelésekor a következő helyen: {1}. Kivétel: {2}." }, {
			"J2EE OJR-00103",
			"Kivétel történt az mbean létrehozásakor ''{0}'' számára. Kivétel: {1}." }, {
			"J2EE OJR-00104",
			"Kivétel történt egy kezelt adatforrás inicializálásakor. Nem található az adatforrás ''{0}'' nevű kapcsolatkészlete." }, {
			"J2EE OJR-00105",
			"Kivétel történt a kezelt adatforrás ConnectorPropertySet adatainak létrehozásakor. Kivétel: {0} " }, {
			"J2EE OJR-00106",
			"Nem hozható létre a kapcsolatkészlet. ''{0}'' nevű kapcsolatkészlet már létezik." }, {
			"J2EE OJR-00107",
			"Kivétel történt a kapcsolatkészlet létrehozásakor. Kivétel: {0}" }, {
			"J2EE OJR-00108",
			"Kivétel történt {0} adatforrás másolásakor. ''{1}'' nem létező {0} adatforrás." }, {
			"J2EE OJR-00109",
			"Kivétel történt a(z) {0} adatforrás beolvasásakor a JNDI-ből. Kivétel: {1}." }, {
			"J2EE OJR-00110",
			"Kivétel történt az adatforrás átnevezésekor. A név nem lehet üres." }, {
			"J2EE OJR-00111",
			"Kivétel történt az adatforrás átnevezésekor. Az új név nem lehet üres." }, {
			"J2EE OJR-00112",
			"Kivétel történt az adatforrás átnevezésekor. ''{0}'' nevű adatforrás már létezik." }, {
			"J2EE OJR-00113",
			"Nem lehet beolvasni az adatforrás konfigurációját ''{0}'' számára." }, {
			"J2EE OJR-00114",
			"Kivétel történt egy adatforrás kapcsolatkészletének eltávolításakor. Nem található ''{0}'' nevű, adatforráshoz tartozó kapcsolatkészlet." }, {
			"J2EE OJR-00115",
			"A kapcsolatkészlet eltávolítása előtt törölni kell minden olyan kezelt adatforrást, amely ezt a kapcsolatkészletet használja. " }, {
			"J2EE OJR-00116",
			"Kivétel történt egy adatforrás kapcsolatkészletének eltávolításakor. Kivétel: {0}" }, {
			"J2EE OJR-00117",
			"Kivétel történt {0} eltávolításakor. ''{1}'' nem egy létező {0}." }, {
			"J2EE OJR-00118",
			"A következő helyen lévő objektum nem a javax.sql.DataSource példánya: ''{0}''. Az objektum a(z) ''{1}'' egy példánya." }, {
			"J2EE OJR-00119",
			"Kivétel történt ''{0}'' eltávolításakor. Elnevezési kivétel történt a(z) ''{1}'' JNDI -hely keresésekor. Kivétel: {2}" }, {
			"J2EE OJR-00120",
			"Nem másolható az adatforrás kapcsolatkészlete. ''{0}'' kapcsolatkészlet nem létezik." }, {
			"J2EE OJR-00121",
			"Kivétel történt a(z) ''{0}'' nevű adatforrás kapcsolójában lévő kapcsolódási szolgáltatás törlésekor. Kivétel: {1}" }, {
			"J2EE OJR-00122", "{0} nem hozható létre." }, {
			"J2EE OJR-00123", "{0} nem távolítható el." }, { "J2EE OJR-00124",
			"{0} nem másolható." }, { "J2EE OJR-00125", "{0} nem nevezhető át." }, {
			"J2EE OJR-00126",
			"Kivétel történt a(z) ''{1}'' nevű {0} mbean regisztrálásakor. Kivétel: {2}" }, {
			"J2EE OJR-00127",
			"Kivétel történt a(z) ''{1}'' nevű {0} mbean regisztrációjának törlésekor. Kivétel: {2}" }, {
			"J2EE OJR-00128",
			"Nem távolítható el a kezelt adatforráshoz tartozó mbean. Nem található kezelt kapcsolódási szolgáltatás a(z) ''{0}'' nevű adatforráshoz." }, {
			"J2EE OJR-00129",
			"Kivétel történt az adatforrások megőrzésekor. Kivétel: {0}." }, {
			"J2EE OJR-00200", "A következő alkalmazás indítása: {0}" }, {
			"J2EE OJR-00201", "A következő alkalmazás elindult: {0}\n" }, {
			"J2EE OJR-00202", "A következő alkalmazás megsemmisítése: {0}" }, {
			"J2EE OJR-00203",
			"A következő alkalmazás megsemmisítése befejeződött: {0}" }, {
			"J2EE OJR-00204", "A következő osztálybetöltő inicializálva: {0}" }, {
			"J2EE OJR-00206",
			"A következő erőforrás-szolgáltató inicializálása: {0}" }, {
			"J2EE OJR-00205", "Az erőforrás-szolgáltatók inicializálva" }, {
			"J2EE OJR-00207", "Az EJB-tároló inicializálása" }, {
			"J2EE OJR-00208", "Az EJB-tároló inicializálva" }, { "J2EE OJR-00209",
			"A kapcsolók inicializálása" }, { "J2EE OJR-00210",
			"A következő kapcsoló inicializálása: {0}" }, {
			"J2EE OJR-00211", "Az adatforrások inicializálása" }, {
			"J2EE OJR-00212", "A következő adatforrás inicializálása: {0}" }, {
			"J2EE OJR-00213", "Az alkalmazásügyfelek inicializálása" }, {
			"J2EE OJR-00214", "{0} osztálybetöltő jóváhagyása" }, {
			"J2EE OJR-00215",
			"A szálhoz tartozó osztálybetöltő: {0}. A rendszer visszaállítja a következőre: {1}" }, {
			"J2EE OJR-00216",
			"Már futó alkalmazás indítására történt kîsérlet." }, {
			"J2EE OJR-00217",
			"A(z) {1} alkalmazás {0} összetevőjének állapota ''sikertelen''." }, {
			"J2EE OJR-00218",
			"Nem indítható el a következő alkalmazás: {0}" }, {
			"J2EE OJR-00219",
			"Nem regisztrálható biztonságszolgáltató MBean {0} részére:" }, {
			"J2EE OJR-00220", "Az alkalmazáshoz nincs felhasználókezelő definiálva." }, {
			"J2EE OJR-00221",
			"Az alkalmazás felhasználókezelője nem a szükséges típusú." } };

	/**
	 * Overrides the hook through which LogMessageBundle gets its key/text pairs; it is protected,
	 * so only subclasses and classes in the same package can call it directly. It does no work of
	 * its own and cannot fail or return null, since CONTENTS is assigned once when the class is
	 * initialised.
	 */
	protected Object[][] getContents() {
		// Returns the shared static array itself rather than a copy, so every call and every
		// instance sees the same object; any caller that writes into it changes the messages for
		// all later lookups.
		return CONTENTS;
	}
}
