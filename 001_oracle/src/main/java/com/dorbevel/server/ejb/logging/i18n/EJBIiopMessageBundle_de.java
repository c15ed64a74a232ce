/*
 * Supplies the German texts for the EJB IIOP log messages J2EE EJB-09001 to 09012 as one static
 * key/text table returned by getContents; the keys and placeholder numbers match the base
 * EJBIiopMessageBundle row for row.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 *  de EJB IIOP Messages
 */
public class EJBIiopMessageBundle_de extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * The umlauts are literal characters rather than Unicode escapes, so the source must be compiled
   * with the encoding it was saved in, or these texts change. Long texts are joined with +, which
   * adds no separator, so each break keeps its space inside a literal, as at the end of the first
   * part of 09005.
   */
  private static final Object[][] CONTENTS = new Object[][]
  {
    { "J2EE EJB-09001", "Der Anwendung {0} zugeordnete Beans sind über RMI/IIOP verfügbar" },
    { "J2EE EJB-09002", "Der Anwenddung {0} zugeordnete Beans sind nicht über RMI/IIOP verfügbar: GenerateIIOP-Systemeigenschaft={1}, "
      + "enableIIOP-Anwendungseinstellung={2}, server.xml konfiguriert für IIOP={3}" },
    { "J2EE EJB-09003", "Referenz des Corba-Standardverzeichnisses für Bean {0} kann nicht erstellt werden" },
    { "J2EE EJB-09004", "Corba-Referenz für Bean kann nicht aus Standardverzeichnis {0} erstellt werden" },
    { "J2EE EJB-09005", "Referenz für Namens-Service kann nicht aufgelöst werden - EJB-Standardverzeichnis für {0} kann "
      + "im CORBA-Anwendungskontext nicht registriert werden" },
    { "J2EE EJB-09006", "Referenz für Namens-Service kann nicht aufgelöst werden - "
      + "Registrierung der EJB-Standardverzeichnisse kann für " 
      + " Anwendung {0} nicht aufgehoben werden" },
    { "J2EE EJB-09007", "Fehler beim Rückgängigmachen des Deployments von Anwendung {0}" },
    { "J2EE EJB-09008", "Fehler beim Erstellen von POA" },
    { "J2EE EJB-09009", "Fehler beim Festlegen des Servant-Positionsanzeigers" },
    { "J2EE EJB-09010", "Fehler beim Erstellen von Servant" },
    { "J2EE EJB-09011", "Fehler beim Lesen der EJB-Objekt-ID" },
    { "J2EE EJB-09012", "Fehler beim Prüfen der CORBA-Objektidentität" },
  
  };
  
  public EJBIiopMessageBundle_de() {
    super();
  }
  
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
