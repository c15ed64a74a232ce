/*
 * Answers two questions about a character-encoding name: whether it appears in a fixed list of
 * names, and which name to use in its place. Both public methods reject null with a
 * NullPointerException, then upper-case the input with the US locale so that case does not affect
 * the result. The membership check searches one tilde-delimited string constant rather than a
 * collection, so the list can be edited by adding or removing "~name" segments. The two methods
 * share no mutable state and can be called in any order or concurrently. A command-line entry
 * point runs both methods on one argument.
 */
package oracle.oc4j.util;

import java.util.Locale;

/**
 * All members are static, and the class has no fields other than two constant strings, so callers
 * use the methods directly and no instance is needed.
 */
public class IANAUtil {

  /**
   * List of IANA encodings.
   */
  private static final String IANA = 
    "~ISO-8859-1~UTF-8~ISO-8859-2~ISO-8859-3~ISO-8859-4~ISO-8859-5~ISO-8859-6~ISO-8859-6-E~ISO-8859-6-I~ISO-8859-7~ISO-8859-8" +
    "~ISO-8859-8-E~ISO-8859-8-I~ISO-8859-9~US-ASCII~UTF-16~UTF-16BE~UTF-16LE~UTF-32~UTF-32BE~UTF-32LE~UTF-7~Shift_JIS~ASCII" +
    "~Big5~Big5-HKSCS~GB18030~GB2312~GBK~TIS-620~GB_2312-80~KOI8-E~korean~KS_C_5601-1989~KSC_5601~MS936~EUC-KR~KOI8-R~KOI8-U" +
    "~KS_C_5601-1987~windows-936~windows-1250~windows-1251~windows-1252~windows-1253~windows-1254~windows-1255~windows-1256" +
    "~windows-1257~windows-1258~ISO-2022-CN~ISO-2022-CN-EXT~ISO-2022-JP~ISO-2022-JP-2~ISO-2022-KR~ISO-8859-10~ISO-8859-13" +
    "~ISO-8859-14~ISO-8859-15~ISO-8859-16~EUC-JP~ISO_8859-1~ISO_8859-10:1992~ISO_8859-14~ISO_8859-14:1998~ISO_8859-15" +
    "~ISO_8859-16~ISO_8859-16:2001~ISO_8859-2~ISO_8859-3~ISO_8859-4~ISO_8859-5~ISO_8859-6~ISO_8859-7~ISO_8859-8" +
    "~ISO_8859-9~ISO_8859-1:1987~ISO_8859-2:1987~ISO_8859-3:1988~ISO_8859-4:1988~ISO_8859-5:1988~ISO_8859-6:1987" +
    "~ISO_8859-6-E~ISO_8859-6-I~ISO_8859-7:1987~ISO_8859-8:1988~ISO_8859-8-E~ISO_8859-8-I~ISO_8859-9:1989" +
    "~ISO_8859-supp~ISO-10646-J-1~ISO-10646-UCS-2~ISO-10646-UCS-4~ISO-10646-UCS-Basic~ISO-10646-Unicode-Latin1" +
    "~ISO-10646-UTF-1~ISO-8859-1-Windows-3.0-Latin-1~ISO-8859-1-Windows-3.1-Latin-1~ISO-8859-2-Windows-Latin-2" +
    "~ISO-8859-9-Windows-Latin-5~ISO_9036~ISO-10646~ISO5427Cyrillic1981~ISO646-CA~ISO646-CA2~ISO646-CN~ISO646-CU" +
    "~ISO646-DE~ISO646-DK~ISO646-ES~ISO646-ES2~ISO646-FI~ISO646-FR~ISO646-FR1~ISO646-GB~ISO646-HU~ISO646-IT~ISO646-JP" +
    "~ISO646-JP-OCR-B~ISO646-KR~ISO646-NO~ISO646-NO2~ISO646-PT~ISO646-PT2~ISO646-SE~ISO646-SE2~ISO646-US~ISO646-YU~Ami1251" +
    "~Ami-1251~Amiga1251~437~850~851~852~855~857~860~861~862~863~865~866~869~904~ANSI_X3.4-1986~arabic~arabic7~ASMO-708" +
    "~ca~CCSID00858~CCSID00924~CCSID01140~CCSID01141~CCSID01142~CCSID01143~CCSID01144~CCSID01145~CCSID01146~CCSID01147" +
    "~CCSID01148~CCSID01149~chinese~cn~CP00858~CP00924~CP01140~CP01141~CP01142~CP01143~CP01144~CP01145~CP01146~CP01147" +
    "~CP01148~CP01149~cp037~cp038~CP1026~CP154~CP273~CP274~cp275~CP278~CP280~cp281~CP284~CP285~cp290~cp297~cp367~cp420" +
    "~cp423~cp424~cp437~CP500~cp775~CP819~cp850~cp851~cp852~cp855~cp857~cp860~cp861~cp862~cp863~cp864~cp865~cp866~CP868" +
    "~cp869~CP870~CP871~cp880~cp891~cp903~cp904~CP905~CP918~CP936~cp-ar~cp-gr~cp-is~CSA_T500-1983~csa7-1~csa7-2" +
    "~csAdobeStandardEncoding~csASCII~csBig5~csBOCU-1~csCESU-8~csDECMCS~csDKUS~csEBCDICATDEA~csEBCDICCAFR~csEBCDICDKNO" +
    "~csEBCDICDKNOA~csEBCDICES~csEBCDICESA~csEBCDICESS~csEBCDICFISE~csEBCDICFISEA~csEBCDICFR~csEBCDICIT" +
    "~csEBCDICPT~csEBCDICUK~csEBCDICUS~csEUCFixWidJapanese~csEUCKR~csEUCPkdFmtJapanese" +
    "~csGB2312~csHalfWidthKatakana~csHPDesktop~csHPLegal~csHPMath8~csHPPiFont~csHPPSMath" +
    "~csHPRoman8~csIBBM904~csIBM037~csIBM038~csIBM1026~csIBM273~csIBM274~csIBM275~csIBM277~csIBM278" +
    "~csIBM280~csIBM281~csIBM284~csIBM285~csIBM290~csIBM297~csIBM420~csIBM423~csIBM424~csIBM500" +
    "~csIBM851~csIBM855~csIBM857~csIBM860~csIBM861~csIBM863~csIBM864~csIBM865~csIBM866~csIBM868" +
    "~csIBM869~csIBM870~csIBM871~csIBM880~csIBM891~csIBM903~csIBM905~csIBM918~csIBMEBCDICATDE" +
    "~csIBMSymbols~csIBMThai~csINVARIANT~csISO102T617bit~csISO10367Box~csISO103T618bit" +
    "~csISO10646UTF1~csISO10Swedish~csISO111ECMACyrillic~csISO11SwedishForNames" +
    "~csISO121Canadian1~csISO122Canadian2~csISO123CSAZ24341985gr~csISO128T101G2" +
    "~csISO139CSN369103~csISO13JISC6220jp~csISO141JUSIB1002~csISO143IECP271~csISO146Serbian" +
    "~csISO147Macedonian~csISO14JISC6220ro~csISO150~csISO150GreekCCITT~csISO151Cuba" +
    "~csISO153GOST1976874~csISO158Lap~csISO159JISX02121990~csISO15Italian~csISO16Portuguese" +
    "~csISO17Spanish~csISO18Greek7Old~csISO19LatinGreek~csISO2022JP~csISO2022JP2" +
    "~csISO2022KR~csISO2033~csISO21German~csISO25French~csISO27LatinGreek1~csISO2IntlRefVersion" +
    "~csISO42JISC62261978~csISO47BSViewdata~csISO49INIS~csISO4UnitedKingdom~csISO50INIS8" +
    "~csISO51INISCyrillic~csISO5427Cyrillic~csISO5428Greek~csISO57GB1988~csISO58GB231280" +
    "~csISO60DanishNorwegian~csISO60Norwegian1~csISO61Norwegian2~csISO646basic1983~csISO646Danish" +
    "~csISO6937Add~csISO69French~csISO70VideotexSupp1~csISO84Portuguese2~csISO85Spanish2" +
    "~csISO86Hungarian~csISO87JISX0208~csISO88596E~csISO88596I~csISO88598E~csISO88598I" +
    "~csISO8859Supp~csISO88Greek7~csISO89ASMO449~csISO90~csISO91JISC62291984a~csISO92JISC62991984b" +
    "~csISO93JIS62291984badd~csISO94JIS62291984hand~csISO95JIS62291984handadd~csISO96JISC62291984kana" +
    "~csISO99NAPLPS~csISOLatin1~csISOLatin2~csISOLatin3~csISOLatin4~csISOLatin5~csISOLatin6" +
    "~csISOLatinArabic~csISOLatinCyrillic~csISOLatinGreek~csISOLatinHebrew~csISOTextComm~csJISEncoding" +
    "~csKOI8R~csKSC56011987~csKSC5636~csMacintosh~csMicrosoftPublishing~csMnem~csMnemonic~csNATSDANO" +
    "~csNATSDANOADD~csNATSSEFI~csNATSSEFIADD~csPC775Baltic~csPC850Multilingual~csPC862LatinHebrew" +
    "~csPC8CodePage437~csPC8DanishNorwegian~csPC8Turkish~csPCp852~csPTCP154~csShiftJIS~csUCS4" +
    "~csUnicode~csUnicode11~csUnicode11UTF7~csUnicodeASCII~csUnicodeIBM1261~csUnicodeIBM1264" +
    "~csUnicodeIBM1265~csUnicodeIBM1268~csUnicodeIBM1276~csUnicodeLatin1~csUnknown8BiT~csUSDK" +
    "~csVenturaInternational~csVenturaMath~csVenturaUS~csVIQR~csVISCII~csWindows30Latin1~csWindows31J" +
    "~csWindows31Latin1~csWindows31Latin2~csWindows31Latin5~cuba~cyrillic~Cyrillic-Asian~de~dec~dk~DS2089~e13b" +
    "~EBCDIC-BE~EBCDIC-BR~ebcdic-cp-ar1~ebcdic-cp-ar2~ebcdic-cp-be~ebcdic-cp-ca~ebcdic-cp-ch~EBCDIC-CP-DK" +
    "~ebcdic-cp-es~ebcdic-cp-fi~ebcdic-cp-fr~ebcdic-cp-gb~ebcdic-cp-gr~ebcdic-cp-he~ebcdic-cp-is~ebcdic-cp-it" +
    "~ebcdic-cp-nl~EBCDIC-CP-NO~ebcdic-cp-roece~ebcdic-cp-se~ebcdic-cp-tr~ebcdic-cp-us~ebcdic-cp-wt~ebcdic-cp-yu" +
    "~EBCDIC-Cyrillic~ebcdic-de-273+euro~ebcdic-dk-277+euro~ebcdic-es-284+euro~ebcdic-fi-278+euro~ebcdic-fr-297+euro" +
    "~ebcdic-gb-285+euro~EBCDIC-INT~ebcdic-international-500+euro~ebcdic-is-871+euro~ebcdic-it-280+euro~EBCDIC-JP-E" +
    "~EBCDIC-JP-kana~ebcdic-Latin9--euro~ebcdic-no-277+euro~ebcdic-se-278+euro~ebcdic-us-37+euro~ECMA-114~ECMA-118~ELOT_928" +
    "~FI~fr~gb~greek~greek8~hebrew~hu~IBM-1047~IBM367~IBM819~irv~ISO_646.irv:1991~iso-celtic~iso-ir-10~iso-ir-100" +
    "~iso-ir-101~iso-ir-102~iso-ir-103~iso-ir-109~iso-ir-11~iso-ir-110~iso-ir-111~iso-ir-121~iso-ir-122~iso-ir-123" +
    "~iso-ir-126~iso-ir-127~iso-ir-128~iso-ir-13~iso-ir-138~iso-ir-139~iso-ir-14~iso-ir-141~iso-ir-142~iso-ir-143" +
    "~iso-ir-144~iso-ir-146~iso-ir-147~iso-ir-148~iso-ir-149~iso-ir-15~iso-ir-150~iso-ir-151~iso-ir-152~iso-ir-153" +
    "~iso-ir-154~iso-ir-155~iso-ir-157~iso-ir-158~iso-ir-159~iso-ir-16~iso-ir-17~iso-ir-18~iso-ir-19~iso-ir-199" +
    "~iso-ir-2~iso-ir-21~iso-ir-226~iso-ir-25~iso-ir-27~iso-ir-37~iso-ir-4~iso-ir-42~iso-ir-47~iso-ir-49~iso-ir-50" +
    "~iso-ir-51~iso-ir-54~iso-ir-55~iso-ir-57~iso-ir-58~iso-ir-6~iso-ir-60~iso-ir-61~iso-ir-69~iso-ir-70~iso-ir-8-1" +
    "~iso-ir-8-2~iso-ir-84~iso-ir-85~iso-ir-86~iso-ir-87~iso-ir-88~iso-ir-89~iso-ir-91~iso-ir-9-1~iso-ir-92~iso-ir-9-2" +
    "~iso-ir-93~iso-ir-94~iso-ir-95~iso-ir-96~iso-ir-98~iso-ir-99~JIS_C6220-1969~JIS_X0208-1983~jp~jp-ocr-a~jp-ocr-b~jp-ocr-b-add" +
    "~jp-ocr-hand~jp-ocr-hand-add~js~katakana~l1~l10~l2~l3~l4~l5~l6~l8~lap~latin1~latin10~latin1-2-5~latin2" +
    "~latin3~latin4~latin5~latin6~latin8~Latin-9~mac~macedonian~MS_Kanji~NAPLPS~no~no2~PC-Multilingual-850+euro~PT154~r8~ref~roman8~se" +
    "~se2~serbian~ST_SEV_358-88~T.61~uk~us~X0201~x0201-7~x0208~x0212~yu~Amiga-1251~KOI7-switched" +
    "~OSD_EBCDIC_DF03_IRV~OSD_EBCDIC_DF04_1~OSD_EBCDIC_DF04_15~Adobe-Standard-Encoding~Adobe-Symbol-Encoding" +
    "~ANSI_X3.110-1983~ANSI_X3.4-1968~ASMO_449~BOCU-1~BS_4730~BS_viewdata~CESU-8~CSA_Z243.4-1985-1" +
    "~CSA_Z243.4-1985-2~CSA_Z243.4-1985-gr~CSN_369103~DEC-MCS~DIN_66003~dk-us~DS_2089~EBCDIC-AT-DE~EBCDIC-AT-DE-A" +
    "~EBCDIC-CA-FR~EBCDIC-DK-NO~EBCDIC-DK-NO-A~EBCDIC-ES~EBCDIC-ES-A~EBCDIC-ES-S~EBCDIC-FI-SE~EBCDIC-FI-SE-A" +
    "~EBCDIC-FR~EBCDIC-IT~EBCDIC-PT~EBCDIC-UK~EBCDIC-US~ECMA-cyrillic~ES~ES2~Extended_UNIX_Code_Fixed_Width_for_Japanese" +
    "~Extended_UNIX_Code_Packed_Format_for_Japanese~GB_1988-80~GOST_19768-74~greek7~greek7-old~greek-ccitt~HP-DeskTop" +
    "~HP-Legal~HP-Math8~HP-Pi-font~hp-roman8~HZ-GB-2312~IBM00858~IBM00924~IBM01140~IBM01141~IBM01142~IBM01143~IBM01144" +
    "~IBM01145~IBM01146~IBM01147~IBM01148~IBM01149~IBM037~IBM038~IBM1026~IBM1047~IBM273~IBM274~IBM275~IBM277~IBM278" +
    "~IBM280~IBM281~IBM284~IBM285~IBM290~IBM297~IBM420~IBM423~IBM424~IBM437~IBM500~IBM775~IBM850~IBM851~IBM852~IBM855" +
    "~IBM857~IBM860~IBM861~IBM862~IBM863~IBM864~IBM865~IBM866~IBM868~IBM869~IBM870~IBM871~IBM880~IBM891~IBM903~IBM904" +
    "~IBM905~IBM918~IBM-Symbols~IBM-Thai~IEC_P27-1~INIS~INIS-8~INIS-cyrillic~INVARIANT~ISO_10367-box~ISO_2033-1983" +
    "~ISO_5427~ISO_5427:1981~ISO_5428:1980~ISO_646.basic:1983~ISO_646.irv:1983~ISO_6937-2-25~ISO_6937-2-add" +
    "~iso-ir-90~ISO-Unicode-IBM-1261~ISO-Unicode-IBM-1264~ISO-Unicode-IBM-1265~ISO-Unicode-IBM-1268~ISO-Unicode-IBM-1276~IT" +
    "~JIS_C6220-1969-jp~JIS_C6220-1969-ro~JIS_C6226-1978~JIS_C6226-1983~JIS_C6229-1984-a~JIS_C6229-1984-b" +
    "~JIS_C6229-1984-b-add~JIS_C6229-1984-hand~JIS_C6229-1984-hand-add~JIS_C6229-1984-kana~JIS_Encoding~JIS_X0201" +
    "~JIS_X0212-1990~JUS_I.B1.002~JUS_I.B1.003-mac~JUS_I.B1.003-serb~KSC5636~latin-greek~Latin-greek-1~latin-lap~macintosh" +
    "~Microsoft-Publishing~MNEM~MNEMONIC~MSZ_7795.3~NATS-DANO~NATS-DANO-ADD~NATS-SEFI~NATS-SEFI-ADD~NC_NC00-10:81~NF_Z_62-010" +
    "~NF_Z_62-010_(1973)~NS_4551-1~NS_4551-2~PC8-Danish-Norwegian~PC8-Turkish~PT~PT2~PTCP154~SCSU~SEN_850200_B~SEN_850200_C" +
    "~T.101-G2~T.61-7bit~T.61-8bit~UNICODE-1-1~UNICODE-1-1-UTF-7~UNKNOWN-8BIT~us-dk~Ventura-International~Ventura-Math" +
    "~Ventura-US~videotex-suppl~VIQR~VISCII~Windows-31J~";

  /**
   * Delimiter used to separate encoding strings in IANA.
   */
  private static final String DELIMITER = "~";

  /**
   * Does this encoding name exist in the list of IANA encodings?  Note that
   * this method is not case sensitive, so "iso-8859-1" is the same as
   * "ISO-8859-1".
   */
  public static boolean isValid(String encoding) throws
    NullPointerException { 
    
    // Null is rejected up front with an explicit exception, so callers get the same failure here
    // as in aliasName rather than one raised later inside the string operations.
    if (encoding == null) {
      // The exception carries no message; callers who catch it can tell from the stack trace only
      // that the encoding argument was null.
      throw new NullPointerException();
    }
    String newEncoding = encoding.toUpperCase(Locale.US);

    // both sides upper-cased so mixed-case list entries match too
    if (IANA.toUpperCase(Locale.US).indexOf(DELIMITER+newEncoding+DELIMITER) == -1) {
      // The search wraps the candidate in the delimiter on both sides, and the constant both
      // begins and ends with "~", so only a whole entry matches. For example, "utf-8" becomes
      // "~UTF-8~" and is found, giving true. "8859-1" becomes "~8859-1~", and although "8859-1~"
      // occurs inside "~ISO-8859-1~", it is not preceded by "~", so indexOf returns -1 and the
      // method returns false.
      return false;
    }
    // This is reached only when indexOf found the wrapped name at some position of zero or more. A
    // name that appears more than once in the list, such as one listed under two spellings that
    // differ only in case, still simply yields true.
    return true;
  }

  /**
   * Determine what the aliased name for a stated encoding is.  TIS-620 is
   * mapped to TIS620; any other encoding is returned as it was passed in.
   * <p>
   * Note that this method is not case sensitive, so "tis-620" is
   * the same as "TIS-620".
   */
  public static String aliasName (String encoding) throws NullPointerException {
    // This is the same null rule as in isValid. Without it, the toUpperCase call below would fail
    // anyway, but from inside the string call rather than with an explicit throw.
    if (encoding == null) {
      // The exception carries no message, matching the behaviour of isValid.
      throw new NullPointerException();
    }
    // The upper-cased copy is used only for the comparison below and is never returned. Locale.US
    // keeps the comparison independent of the default locale, as in isValid.
    String newEncoding = encoding.toUpperCase(Locale.US);

    // Only one name is remapped, and the match is exact after upper-casing. For example, "Tis-620"
    // matches, but "TIS620", "TIS 620" or " TIS-620" with surrounding spaces do not match and fall
    // through to the else branch unchanged.
    if (newEncoding.equals("TIS-620")) {
      // The replacement is a fixed literal, so every spelling of the matched name, whatever its
      // case, maps to this same value.
      return "TIS620";
    }
    else {
      // The caller's original string is returned, not the upper-cased copy, so the input's case is
      // preserved. For example, "utf-8" comes back as "utf-8". Because no lookup is done here,
      // this branch also returns names that isValid would reject.
      return encoding;
    }
  }

  /**
   * Prints whether the first argument is valid and its alias name.
   */
  public static void main (String[] junk) throws Exception {
    // Only the first argument is read, and it is read without a length check, so running with no
    // arguments throws ArrayIndexOutOfBoundsException before anything is printed. Extra arguments
    // are ignored. A command-line argument is never null, so the null checks in both methods
    // cannot fire from here.
    System.out.println(isValid(junk[0]));
    // This prints on a second line, after the validity result. Because aliasName does not consult
    // the list, it prints a name even when the line above printed false.
    System.out.println(aliasName(junk[0]));
  }
}
