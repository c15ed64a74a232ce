package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class RMIMessageBundle_hu extends LogMessageBundle implements RMIMessageIDs
{

  /**
   * Public no-argument constructor, letting the bundle be created by class name; it sets no state.
   */
  public RMIMessageBundle_hu()
  {
  }

  protected Object[][] getContents()
  {
    // Returns the one static array on every call, not a copy.
    return CONTENTS;
  }

  /**
   * Keys and placeholder numbers match the other languages, so Hungarian word order can move {0}
   * without changing what callers pass.
   */
  private static final Object CONTENTS[][] = { 
    {
    "J2EE RMI-00001", 
    "Hiba történt, amikor a program a kapcsolat bontásakor megpróbálta feloldani az objektumot: {0}"
    }, {
    "J2EE RMI-00002", 
    "Hiba történt a(z) {0} ORMI-kiszolgáló és {1} port indításakor: {2}"
    }, {
    "J2EE RMI-00003", 
    "Érvénytelen felhasználónév és jelszó a következőhöz: {0} ({1}). A hitelesítés sikertelen."
    }, {
    "J2EE RMI-00004", 
    "Érvénytelen felhasználónév és jelszó a következőhöz: {0} ({1}). A hitelesítés sikertelen."
    }, {
    "J2EE RMI-00005", 
    "Nincs megadva a bejelentkezési engedély a következőhöz: {0} ({1})"
    }, {
    "J2EE RMI-00006", 
    "{0} nem rendelhető a következő értékhez: ''{1}'': {2}"
    }, {
    "J2EE RMI-00007", 
    "{0}, {1}"
    }, {
    "J2EE RMI-00008", 
    "{0}"
    }, {
    "J2EE RMI-00009", 
    "A távoli kiszolgáló kivételt adott vissza: {0}"
    }, {
    "J2EE RMI-01001", 
    "Áthidalt RMI-kérés küldése {0} részére"
    }, {
    "J2EE RMI-01002", 
    "Áthidalt RMI-kérés küldése {0} részére\n{1}"
    }, {
    "J2EE RMI-01003", 
    "Áthidalt RMI-válasz érkezett {0} részéről"
    }, {
    "J2EE RMI-01004", 
    "Áthidalt RMI-válasz érkezett {0} részéről\n{1}"
    }, {
    "J2EE RMI-01005", 
    "Áthidalt RMI-engedélyezés küldése: {0}"
    }, {
    "J2EE RMI-01006", 
    "Nem állítható be az SSL-konfiguráció az áthidaláshoz: {0}"
    }
  };
}
