/*
 * Supplies Turkish-language text for server log and error messages as a fixed table of key/message
 * pairs, which the LogMessageBundle base class receives through getContents. Each key is "J2EE
 * OJR-" plus a five-digit number. Each message is a template whose {0}, {1} and {2} markers are
 * filled from the arguments given by the code that logs it. The 000xx keys mostly cover server
 * startup and shutdown steps, the 001xx keys data sources and connection pools, and the 002xx keys
 * application startup. The table is built once when the class loads and is shared by every lookup.
 */
package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _tr suffix follows the java.util.ResourceBundle naming scheme for the Turkish locale, so if
 * this class is loaded through that mechanism, a Turkish-locale request for the base bundle name
 * resolves here. The class keeps no state beyond CONTENTS. A new message needs a row whose key
 * string exactly matches the one the logging code uses; otherwise that lookup will not find it.
 */
public class ServerMessageBundle_tr extends LogMessageBundle
    implements ServerMessageIDs
{
  /**
   * Each row is {key, message}, and no key appears twice. The rows are not in numeric order:
   * OJR-00010 comes before OJR-00009, OJR-00206 before OJR-00205, and OJR-00000 after OJR-00088.
   * The numbering also skips 00089 to 00099 and 00130 to 00199. Long messages are split with +,
   * but the compiler joins them into single constants. Arguments are bound by index, not by
   * position in the text, so in OJR-00102 "{1} konumundaki {0}" shows the second argument first.
   * Whitespace is part of the output: OJR-00030, OJR-00031 and OJR-00201 end in "\n", and
   * OJR-00045 starts with a space.
   */
  static final private Object[][] CONTENTS = {
    { "J2EE OJR-00001",
      "Eksik -ports komut sat\u0131r\u0131 se\u00e7enek de\u011feri." },
    { "J2EE OJR-00002",
      "Ge\u00e7ersiz -ports komut sat\u0131r\u0131 se\u00e7ene\u011fi: " +
      "{0}" },
    { "J2EE OJR-00003", "DMS ba\u015flat\u0131lam\u0131yor: {0}" },
    { "J2EE OJR-00004", "Web sitesi hatas\u0131: {0}" },
    { "J2EE OJR-00005", "Uygulama bulunamad\u0131: {0} " },
    { "J2EE OJR-00006",
      "Web sitesi konfig\u00fcrasyon dosyas\u0131na yaz\u0131l" +
      "amad\u0131: {0} " },
    { "J2EE OJR-00007",
      "{0} uygulamas\u0131 {1} i\u00e7erik k\u00f6k\u00fcn\u00fc eklemek" +
      " \u00fczere bulunamad\u0131" },
    { "J2EE OJR-00008",
      "Belirtilen konumda genel tld \u00f6nbelle\u011fi yarat\u0131lamad\u0131: " +
      "{0}" },

      { "J2EE OJR-00010", 
        "HTTP sunucusu ba\u015flat\u0131l\u0131rken istisna olu\u015ftu: {0}" },
      { "J2EE OJR-00009", 
        "OC4J sunucusu ba\u015flat\u0131l\u0131rken istisna olu\u015ftu. Sunucudan \u00e7\u0131k\u0131l\u0131yor." },
      { "J2EE OJR-00011", 
        "JMS sunucusu ba\u015flat\u0131l\u0131rken istisna olu\u015ftu: {0}" },
      { "J2EE OJR-00012", 
        "RMI sunucusu ba\u015flat\u0131l\u0131rken istisna olu\u015ftu: {0}" },
      { "J2EE OJR-00013", 
        "Da\u011f\u0131t\u0131lan uygulama ba\u015flat\u0131l\u0131rken istisna olu\u015ftu: {0}. {1}" },
      { "J2EE OJR-00014", 
        "Sunucu XAResource ba\u015flat\u0131l\u0131rken istisna olu\u015ftu: {0}. Bu, ba\u015fka OC4J i\u015fleminden bu sunucuya " +
        "yay\u0131lan t\u00fcm i\u015flemlerin ba\u015far\u0131s\u0131z olmas\u0131na neden " +
        "olacak. OC4J i\u015flemleri aras\u0131nda yay\u0131lan i\u015flem yoksa, bu uyar\u0131 yoksay\u0131labilir." },
      { "J2EE OJR-00015", 
        "check-for-Updates \u00f6zelli\u011fi server.xml''de ayarlanm\u0131\u015f veya 'checkForUpdates' sistemi niteli\u011fi " +
        "'none' olarak ayarlanm\u0131\u015f. G\u00fcncelleme yap\u0131lmayacak!" },
      { "J2EE OJR-00016", 
        "check-for-Updates \u00f6zelli\u011fi server.xml''de ayarlanm\u0131\u015f veya 'checkForUpdates' sistemi niteli\u011fi " +
        "ge\u00e7ersiz bir de\u011fere ayarlanm\u0131\u015f. Sunucu IAS modunda \u00e7al\u0131\u015ft\u0131\u011f\u0131ndan 'adminClientOnly' modu \u00f6nde\u011fer olarak al\u0131n\u0131yor" },
      { "J2EE OJR-00017", 
        "check-for-Updates \u00f6zelli\u011fi server.xml''de ayarlanm\u0131\u015f veya 'checkForUpdates' sistemi niteli\u011fi " +
        "ge\u00e7ersiz bir de\u011fere ayarlanm\u0131\u015f. Sunucu ba\u011f\u0131ms\u0131z modda \u00e7al\u0131\u015ft\u0131\u011f\u0131ndan 'all' modu \u00f6nde\u011fer olarak al\u0131n\u0131yor" },
      { "J2EE OJR-00018", 
        "{0} uygulama sunucusu konfig\u00fcrasyonu g\u00fcncellenirken istisna olu\u015ftu" },
      { "J2EE OJR-00019", 
        "{0} uygulamas\u0131 zaten tan\u0131mlanm\u0131\u015f. server.xml''de tekrarlanan uygulama tan\u0131m\u0131 bulundu. " +
        "Yoksay\u0131l\u0131yor..." },
      { "J2EE OJR-00020", 
        "Kapsay\u0131c\u0131 Hizmeti etkin. Kapsay\u0131c\u0131 Hizmeti idarecisi ba\u015flat\u0131l\u0131yor." },
      { "J2EE OJR-00021", 
        "{0} kapsay\u0131c\u0131 hizmeti ba\u015flat\u0131l\u0131yor." },
      { "J2EE OJR-00022", 
        "Kapsay\u0131c\u0131 Hizmeti idarecisi ba\u015flat\u0131ld\u0131." },
      { "J2EE OJR-00023", 
        "JAVACACHE etkin. Java \u00d6nbelle\u011fi ba\u015flat\u0131l\u0131yor." },
      { "J2EE OJR-00024", 
        "Java \u00d6nbelle\u011fi ba\u015flat\u0131ld\u0131." },
      { "J2EE OJR-00025", 
        "JAVACACHE kullan\u0131lam\u0131yor (ClassNotFound) {0}." },
      { "J2EE OJR-00026", 
        "JAVACACHE {0} ba\u015flat\u0131lamad\u0131" },
      { "J2EE OJR-00027", 
        "Sunucu uzant\u0131s\u0131 sa\u011flay\u0131c\u0131s\u0131 i\u00e7in \u00f6n ba\u015flatma \u00e7a\u011fr\u0131l\u0131yor: {0}." },
      { "J2EE OJR-00028", 
        "Sunucu uzant\u0131s\u0131 sa\u011flay\u0131c\u0131s\u0131 i\u00e7in son ba\u015flatma \u00e7a\u011fr\u0131l\u0131yor: {0}." },
      { "J2EE OJR-00029", 
        "Otomatik da\u011f\u0131t\u0131m dizini ayarlan\u0131rken G/\u00c7 \u0130stisnas\u0131 yakaland\u0131. {0}." },
      { "J2EE OJR-00030", 
        "Kitapl\u0131k s\u0131n\u0131f y\u00fckleyici ba\u015flat\u0131l\u0131yor \n" },
      { "J2EE OJR-00031", 
        "Kitapl\u0131k s\u0131n\u0131f y\u00fckleyici {0} ba\u015flat\u0131l\u0131yor \n" },
      { "J2EE OJR-00032", 
        "Payla\u015f\u0131lan kitapl\u0131k y\u00fckleyicileri ba\u015flat\u0131l\u0131yor." },
      { "J2EE OJR-00033", 
        "Payla\u015f\u0131lan kitapl\u0131k {0} ba\u015flat\u0131l\u0131yor. " },
      { "J2EE OJR-00034", 
        "JMS sunucusu ba\u015flat\u0131l\u0131yor" },
      { "J2EE OJR-00035", 
        "JMS sunucusu ba\u015flat\u0131ld\u0131." },
      { "J2EE OJR-00036", 
        "RMI sunucusu ba\u015flat\u0131l\u0131yor" },
      { "J2EE OJR-00037", 
        "RMI sunucusu ba\u015flat\u0131ld\u0131" },
      { "J2EE OJR-00038", 
        "RMI sunucusu haz\u0131r" },
      { "J2EE OJR-00039", 
        "\u00d6n da\u011f\u0131t\u0131m ba\u015flatma s\u0131n\u0131f\u0131 y\u00fcr\u00fct\u00fcl\u00fcyor: {0}" },
      { "J2EE OJR-00040", 
        "\u00d6n Da\u011f\u0131t\u0131m ba\u015flatma s\u0131n\u0131flar\u0131 y\u00fcr\u00fct\u00fcl\u00fcrken istisna olu\u015ftu. {0}. OC4J sunucusu durduruluyor" },
      { "J2EE OJR-00041", 
        "Son da\u011f\u0131t\u0131m ba\u015flatma s\u0131n\u0131f\u0131 y\u00fcr\u00fct\u00fcl\u00fcyor: {0}" },
      { "J2EE OJR-00042", 
        "Son Da\u011f\u0131t\u0131m ba\u015flatma s\u0131n\u0131flar\u0131 y\u00fcr\u00fct\u00fcl\u00fcrken istisna olu\u015ftu. {0}. OC4J sunucusu durduruluyor" },
      { "J2EE OJR-00043", 
        "Sistem MBeans kaydedildi" },
      { "J2EE OJR-00044", 
        "Http sunucusu ba\u015flat\u0131l\u0131yor" },
      { "J2EE OJR-00045", 
        " Http sunucusu ba\u015flat\u0131ld\u0131" },
      { "J2EE OJR-00046", 
        "G\u00f6rev \u0130darecisi ba\u015flat\u0131ld\u0131" },
      { "J2EE OJR-00047", 
        "Uygulama sunucusu thread havuzlar\u0131 ba\u015flat\u0131l\u0131yor" },
      { "J2EE OJR-00048", 
        "{0} ba\u015flat\u0131l\u0131yor" },
      { "J2EE OJR-00049", 
        "Tek havuz senaryosu. Ba\u011flant\u0131 thread havuzu, sistem thread havuzu ile ayn\u0131" },
      { "J2EE OJR-00050", 
        "Thread havuzu ba\u015flatma tamamland\u0131" },
      { "J2EE OJR-00051", 
        "systemOut ve/veya systemErr yeniden atan\u0131rken g\u00fcvenlik istisnas\u0131 olu\u015ftu. {0}" },
      { "J2EE OJR-00052", 
        "JVM''ye kapatma yard\u0131mc\u0131 program\u0131 eklenirken istisna olu\u015ftu. {0}" },
      { "J2EE OJR-00053", 
        "ApplicationServer {0} saniye sonra ba\u015flat\u0131l\u0131yor." },
      { "J2EE OJR-00054", 
        "Sunucunun s\u0131n\u0131f y\u00fckleyicileri ortadan kald\u0131r\u0131l\u0131yor" },
      { "J2EE OJR-00055", 
        "Payla\u015f\u0131lan kitapl\u0131k y\u00fckleyici kapat\u0131ld\u0131: {0}" },
      { "J2EE OJR-00056", 
        "S\u0131n\u0131f kitapl\u0131k y\u00fckleyicisi kapat\u0131ld\u0131: {0}" },
      { "J2EE OJR-00057", 
        "S\u0131n\u0131f y\u00fckleyicileri ortadan kald\u0131rma i\u015flemi tamamland\u0131." },
      { "J2EE OJR-00058", 
        "Hareket idarecisi ba\u015flat\u0131l\u0131yor" },
      { "J2EE OJR-00059", 
        "Hareket \u0130darecisi ba\u015flat\u0131ld\u0131" },
      { "J2EE OJR-00060", 
        "G\u00f6rev \u0130darecisi \u015fu anda g\u00f6rev y\u00fcr\u00fctm\u00fcyor" },
      { "J2EE OJR-00061", 
        "G\u00f6rev \u0130darecisi \u015fu anda {0} g\u00f6revini y\u00fcr\u00fct\u00fcyor." },
      { "J2EE OJR-00062", 
        "{0} g\u00f6revini y\u00fcr\u00fctme tamamland\u0131" },
      { "J2EE OJR-00063", 
        "Kapsay\u0131c\u0131 hizmeti durduruluyor: {0}" },
      { "J2EE OJR-00064", 
        "OC4J sunucusu kapatma ba\u015flat\u0131l\u0131yor" },
      { "J2EE OJR-00065", 
        "OC4J sunucusu CTRL-C ald\u0131" },
      { "J2EE OJR-00066", 
        "RMI sunucusu durduruluyor." },
      { "J2EE OJR-00067", 
        "RMI sunucusunu ortadan kald\u0131rma i\u015flemi ba\u015flat\u0131l\u0131yor" },
      { "J2EE OJR-00068", 
        "RMI sunucusu ortadan kald\u0131rma i\u015flemi tamamland\u0131" },
      { "J2EE OJR-00069", 
        "HTTP sunucusunu ortadan kald\u0131rma i\u015flemi ba\u015flat\u0131l\u0131yor" },
      { "J2EE OJR-00070", 
        "HTTP sunucusu ortadan kald\u0131rma i\u015flemi tamamland\u0131" },
      { "J2EE OJR-00071", 
        "JMS sunucusunu ortadan kald\u0131rma i\u015flemi ba\u015flat\u0131l\u0131yor" },
      { "J2EE OJR-00072", 
        "JMS sunucusu ortadan kald\u0131rma i\u015flemi tamamland\u0131" },
      { "J2EE OJR-00073", 
        "G\u00f6rev idarecisi durduruluyor" },
      { "J2EE OJR-00074", 
        "G\u00f6rev \u0130darecisi durduruldu" },
      { "J2EE OJR-00075", 
        "Kapsay\u0131c\u0131 hizmetleri durduruluyor" },
      { "J2EE OJR-00076", 
        "Kapsay\u0131c\u0131 hizmetleri durduruldu" },
      { "J2EE OJR-00077", 
        "Sunucu uzant\u0131s\u0131 sa\u011flay\u0131c\u0131s\u0131 i\u00e7in \u00f6n ortadan kald\u0131rma i\u015flemi \u00e7a\u011fr\u0131l\u0131yor: {0}" },
      { "J2EE OJR-00078", 
        "Sunucu uzant\u0131s\u0131 sa\u011flay\u0131c\u0131s\u0131 i\u00e7in son ortadan kald\u0131rma i\u015flemi \u00e7a\u011fr\u0131l\u0131yor: {0}" },
      { "J2EE OJR-00079", 
        "Hareket idarecisi kapat\u0131l\u0131yor" },
      { "J2EE OJR-00080", 
        "IIOP sunucusunu kapatma ba\u015flat\u0131l\u0131yor" },
      { "J2EE OJR-00081", 
        "IIOP sunucusunu kapatma tamamland\u0131" },
      { "J2EE OJR-00082", 
        "OC4J sunucusunu kapatma tamamland\u0131" },
      { "J2EE OJR-00083", 
        "Sunucu thread havuzlar\u0131 ortadan kald\u0131r\u0131l\u0131yor" },
      { "J2EE OJR-00084", 
        "Sunucu thread havuzlar\u0131n\u0131 ortadan kald\u0131rma tamamland\u0131" },
      { "J2EE OJR-00085", 
        "{0} ortadan kald\u0131r\u0131l\u0131yor" },
      { "J2EE OJR-00086", 
        "Konfig\u00fcrasyon tan\u0131mlanm\u0131\u015f s\u0131n\u0131flar kapat\u0131l\u0131yor: {0}" },
      { "J2EE OJR-00087", 
        "OC4J sunucusu ba\u015flat\u0131l\u0131yor" },
      { "J2EE OJR-00088", 
        "OC4J sunucusunu ba\u015flatma tamamland\u0131" },

      { "J2EE OJR-00000", 
        "\u0130stisnayla kar\u015f\u0131la\u015f\u0131ld\u0131:" },

    { "J2EE OJR-00100",
      "{0} yarat\u0131l\u0131rken istisna olu\u015ftu. ''{1}'' adl\u0131 bir veri " +
      "kayna\u011f\u0131 zaten var." },
    { "J2EE OJR-00101",
      "{0} yarat\u0131l\u0131rken istisna olu\u015ftu. ''{1}'' konumu zaten " +
      "kullan\u0131l\u0131yor." },
    { "J2EE OJR-00102",
      "{1} konumundaki {0} ba\u011flamas\u0131 adland\u0131r\u0131l\u0131" +
      "rken \u0130stisna olu\u015ftu. \u0130stisna: {2}." },
    { "J2EE OJR-00103",
      "''{0}'' i\u00e7in mbean yarat\u0131l\u0131rken istisna olu\u015ft" +
      "u. \u0130stisna: {1}." },
    { "J2EE OJR-00104",
      "\u0130dare edilen veri kayna\u011f\u0131 Ba\u015flat\u0131l" +
      "\u0131rken istisna olu\u015ftu. ''{0}'' adl\u0131 veri kayna\u011f\u0131" +
      " ba\u011flant\u0131 havuzu bulunamad\u0131." },
    { "J2EE OJR-00105",
      "\u0130dare Edilen DataSource ConnectorPropertySet yarat\u0131l\u0131" +
      "rken istisna olu\u015ftu. \u0130stisna: {0} " },
    { "J2EE OJR-00106",
      "Ba\u011flant\u0131 havuzu yarat\u0131lamad\u0131. ''{0}'' adl\u0131" +
      " bir ba\u011flant\u0131 havuzu zaten var. " },
    { "J2EE OJR-00107",
      "Ba\u011flant\u0131 havuzu yarat\u0131lamad\u0131. \u0130stisna: {0}" },
    { "J2EE OJR-00108",
      "{0} veri kayna\u011f\u0131 kopyalan\u0131rken istisna olu\u015ftu." +
      " ''{1}'' veri kayna\u011f\u0131 mevcut bir {0} veri kayna\u011f\u0131" +
      " de\u011fil." },
    { "J2EE OJR-00109",
      "{0} veri kayna\u011f\u0131 JNDI konumundan al\u0131namad\u0131. " +
      "\u0130stisna: {1}." },
    { "J2EE OJR-00110",
      "Veri kayna\u011f\u0131 yeniden adland\u0131r\u0131l\u0131rken istis" +
      "na olu\u015ftu. Ad bo\u015f olamaz." },
    { "J2EE OJR-00111",
      "Veri kayna\u011f\u0131 yeniden adland\u0131r\u0131l\u0131rken istis" +
      "na olu\u015ftu. Yeni ad bo\u015f olamaz." },
    { "J2EE OJR-00112",
      "Veri kayna\u011f\u0131 yeniden adland\u0131r\u0131l\u0131rken istisna" +
      " olu\u015ftu. ''{0}'' adl\u0131 bir veri kayna\u011f\u0131 zaten var." },
    { "J2EE OJR-00113",
      "''{0}'' i\u00e7in veri kayna\u011f\u0131 konfig\u00fcrasyonu al\u0131" +
      "namad\u0131." },
    { "J2EE OJR-00114",
      "Veri kayna\u011f\u0131 kaynak havuzu kald\u0131r\u0131l\u0131rken istisna " +
      "olu\u015ftu. ''{0}'' adl\u0131 veri kayna\u011f\u0131 ba\u011flant\u0131 " +
      "havuzu bulunamad\u0131." },
    { "J2EE OJR-00115",
      "Bu veri havuzunun kald\u0131r\u0131labilmesi i\u00e7in, \u00f6nce " +
      "bu veri havuzunu kullanan t\u00fcm idare edilen veri kaynaklar\u0131 " +
      "kald\u0131r\u0131lmal\u0131d\u0131r." },
    { "J2EE OJR-00116",
      "Veri kayna\u011f\u0131 ba\u011flant\u0131 havuzu kald\u0131r\u0131l\u0131" +
      "rken istisna olu\u015ftu. \u0130stisna: {0}" },
    { "J2EE OJR-00117",
      "{0} kald\u0131r\u0131l\u0131rken istisna olu\u015ftu. ''{1}'', mev" +
      "cut bir {0} de\u011fil." },
    { "J2EE OJR-00118",
      "''{0}'' konumundaki nesne javax.sql.DataSource an\u0131 de\u011fil. " +
      "Bu bir ''{1}'' an\u0131." },
    { "J2EE OJR-00119",
      "''{0}'' kald\u0131r\u0131l\u0131rken istisna olu\u015ftu. ''{1}'' JN" +
      "DI konumu aran\u0131rken Adland\u0131rma \u0130stisnas\u0131 olu\u015f" +
      "tu. \u0130stisna: {2}" },
    { "J2EE OJR-00120",
      "Veri kayna\u011f\u0131 ba\u011flant\u0131 havuzu kopyalanamaz. " +
      "''{0}'' ba\u011flant\u0131 havuzu mevcut de\u011fil." },
    { "J2EE OJR-00121",
      "Ba\u011flant\u0131 \u00fcreticisi, ''{0}'' adl\u0131 veri kayna\u011f\u0131" +
      " i\u00e7in veri kayna\u011f\u0131 ba\u011flay\u0131c\u0131dan kald\u0131r" +
      "\u0131l\u0131rken istisna olu\u015ftu. \u0130stisna: {1}" },
    { "J2EE OJR-00122", "{0} yarat\u0131lam\u0131yor." },
    { "J2EE OJR-00123", "{0} kald\u0131r\u0131lam\u0131yor." },
    { "J2EE OJR-00124", "{0} kopyalanam\u0131yor." },
    { "J2EE OJR-00125", "{0} yeniden adland\u0131r\u0131lam\u0131yor." },
    { "J2EE OJR-00126",
      "{0} mbean ''{1}'' kaydedilirken istisna olu\u015ftu. \u0130stisna: " +
      "{2}" },
    { "J2EE OJR-00127",
      "{0} mbean ''{1}'' kayd\u0131 iptal edilirken istisna olu\u015ftu. \u0130stisna: " +
      "{2}" },
    { "J2EE OJR-00128",
      "\u0130dare edilen veri kayna\u011f\u0131 mbean kald\u0131r\u0131" +
      "lamad\u0131. ''{0}'' adl\u0131 veri kayna\u011f\u0131 i\u00e7in idare " +
      "edilen ba\u011flant\u0131 \u00fcreticisi bulunamad\u0131." },
    { "J2EE OJR-00129",
      "Veri kaynaklar\u0131 s\u00fcrd\u00fcr\u00fcl\u00fcrken istisna olu\u015f" +
      "tu. \u0130stisna: {0}." },
    { "J2EE OJR-00200", 
        "Uygulama ba\u015flat\u0131l\u0131yor: {0}" },
    { "J2EE OJR-00201", 
        "{0} uygulamas\u0131 ba\u015flat\u0131ld\u0131 \n" },
    { "J2EE OJR-00202", 
        "Uygulamas\u0131 ortadan kald\u0131r\u0131l\u0131yor: {0}" },
    { "J2EE OJR-00203", 
        "{0} uygulamas\u0131n\u0131 ortadan kald\u0131rma tamamland\u0131" },
    { "J2EE OJR-00204", 
        "{0} S\u0131n\u0131f Y\u00fckleyici ba\u015flat\u0131ld\u0131" },
    { "J2EE OJR-00206", 
        "Kaynak sa\u011flay\u0131c\u0131 ba\u015flat\u0131l\u0131yor: {0}" },
    { "J2EE OJR-00205", 
        "Kaynak sa\u011flay\u0131c\u0131lar ba\u015flat\u0131ld\u0131" },
    { "J2EE OJR-00207", 
        "EJB Kapsay\u0131c\u0131 ba\u015flat\u0131l\u0131yor" },
    { "J2EE OJR-00208", 
        "EJB Kapsay\u0131c\u0131 ba\u015flat\u0131ld\u0131" },
    { "J2EE OJR-00209", 
        "Ba\u011flay\u0131c\u0131lar ba\u015flat\u0131l\u0131yor" },
    { "J2EE OJR-00210", 
        "Ba\u011flay\u0131c\u0131 ba\u015flat\u0131l\u0131yor: {0}" },
    { "J2EE OJR-00211", 
        "Veri kaynaklar\u0131 ba\u015flat\u0131l\u0131yor" },
    { "J2EE OJR-00212", 
        "Veri kayna\u011f\u0131 ba\u015flat\u0131l\u0131yor: {0}" },
    { "J2EE OJR-00213", 
        "Uygulama istemcileri ba\u015flat\u0131l\u0131yor" },
    { "J2EE OJR-00214", 
        "{0} s\u0131n\u0131f y\u00fckleyicisi kaydediliyor" },
    { "J2EE OJR-00215", 
        "Bu thread ile ili\u015fkilendirilen s\u0131n\u0131f y\u00fckleyici: {0}. {1} olarak s\u0131f\u0131rlan\u0131yor" },
    { "J2EE OJR-00216", 
        "Zaten \u00e7al\u0131\u015fmakta olan bir uygulama ba\u015flat\u0131l\u0131yor." },
    { "J2EE OJR-00217", 
        "{0} uygulama bile\u015feni uygulamada: {1} BA\u015eARISIZ durumunda." },	
    { "J2EE OJR-00218", 
        "Uygulama ba\u015flat\u0131lamad\u0131: {0}" },
    { "J2EE OJR-00219", 
        "{0} i\u00e7in g\u00fcvenlik sa\u011flay\u0131c\u0131 MBean kaydedilemedi:" },
    { "J2EE OJR-00220", 
        "Bu uygulama i\u00e7in Kullan\u0131c\u0131 \u0130darecisi tan\u0131ml\u0131 de\u011fil." },
    { "J2EE OJR-00221", 
        "Bu uygulama i\u00e7in Kullan\u0131c\u0131 \u0130darecisi gerekli t\u00fcrde de\u011fil" },    

  };

  /**
   * Under java.text.MessageFormat rules a lone single quote starts literal text, so messages write
   * '' for one apostrophe. For example, "server.xml''de" renders as server.xml'de, and "''{1}''"
   * in OJR-00100 wraps the second argument in single quotes while still substituting it. This
   * method returns the same static array on every call, not a copy. Whoever receives it must treat
   * the rows as read-only, because a change would alter the text of that message for every later
   * lookup.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
