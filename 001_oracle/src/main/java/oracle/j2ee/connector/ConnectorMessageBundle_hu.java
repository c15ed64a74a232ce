/*
 * Supplies Hungarian templates for seven connector log IDs and passes the ID-to-template table to
 * LogMessageBundle through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_hu extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * Each row maps an ID to a template; JCA-00002 takes three arguments, so "jca/admin", "app1" and
   * "error" yield "...beállítani jca/admin helyen a következőben található erőforrás-csatoló
   * számára: app1: error".
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE JCA-00001", 
    "Nem lehet adminisztrátori objektumot létrehozni {0} helyen egy önállóan telepített erőforrás-csatoló számára: {1}" }, 
    { "J2EE JCA-00002", 
    "Nem lehet adminisztrátori objektumot beállítani {0} helyen a következőben található erőforrás-csatoló számára: {1}: {2}" }, 
    { "J2EE JCA-00003", 
    "A rendszer lezáratlan JCA-kapcsolatot észlelt." }, 
    { "J2EE JCA-00004", 
    "Szál: {0}... A JCA-kapcsolatkészlet {1} ezredmásodpercet vár kapcsolatra." }, 
    { "J2EE JCA-00005", 
    "Szál: {0}... A JCA-kapcsolatkészlet nem tud új kapcsolatot lefoglalni, mert a készlet megtelt, és letelt a szabad kapcsolatra való várakozás ideje." }, 
    { "J2EE JCA-00006", 
    "Szál: {0}... A JCA-kapcsolatkészlet lefoglalta a kapcsolatot." }, 
    { "J2EE JCA-00007", 
    "A szálkészlet minimális mérete >= {0} lehet. A rendszer automatikusan korrigálja a szálkészletek minimális és maximális méretét." } };

  /**
   * Returns the shared static array itself, so callers must not write into any of its rows.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
