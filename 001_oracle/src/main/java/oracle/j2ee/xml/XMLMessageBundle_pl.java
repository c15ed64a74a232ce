/*
 * Provides Polish message text for XML entity resolution events, as rows of ID and template. The
 * messages run from a missing resolver configuration file to an exception while closing a
 * resource.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Follows the same shape as the other locale classes: a constant table and an override of
 * getContents.
 */
public class XMLMessageBundle_pl extends LogMessageBundle
  implements XMLMessageIDs
{
  /**
   * Templates use positional {n} arguments. XML-00003 and XML-00004 take the identifier as {0} and
   * the entity location as {1}, and XML-00015 takes the exception as {0} and the resource as {1}.
   * Polish grammar may move a placeholder within the sentence, but its index must stay tied to the
   * same argument.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE XML-00001", 
      "Nie znaleziono konfiguracyjnego pliku {0} rozstrzygacza encji. Ten błąd uniemożliwi weryfikację XML" }, 
    { "J2EE XML-00002", 
      "Wystąpił wyjątek we-wy podczas odczytywania {0}. Proszę spowodować, aby ten plik był możliwy do odczytu" }, 
    { "J2EE XML-00003", "Użyto publiczny id {0} do zarejestrowania encji w lokalizacji {1}" }, 
    { "J2EE XML-00004", "Użyto systemowy id {0} do zarejestrowania encji w lokalizacji {1}" }, 
    { "J2EE XML-00005", "Napotkano wyjątek" },
    
    { "J2EE XML-00006", "Pomyślnie rozstrzygnięto encję, używając publicznego id {0}, systemowego id {1} albo lokalizacji {2} " },
    

    { "J2EE XML-00007", "Encja nie została znaleziona ani jako plik, ani jako URL pliku; obecnie jest sprawdzana ścieżka classpath pod kątem {0}" }, 
    
    { "J2EE XML-00008", "Encja została pomyślnie znaleziona jako plik albo jako URL pliku w {0}" }, 
    
    { "J2EE XML-00009", "Encja {0} została znaleziona w ścieżce classpath" } , 
   
    { "J2EE XML-00010", "Encja {0} nie została znaleziona w ścieżce classpath" } , 
    
    
    { "J2EE XML-00011", "Pomyślnie utworzono rozstrzygacz encji, używając: {0}  " }, 

   
    { "J2EE XML-00012", "Pomyślnie utworzono rozstrzygacz encji, używając {0} znalezionego w ścieżce classpath  " }, 
    { "J2EE XML-00013", "W wyniku odczytu entity-resolver-config {0} wystąpił wyjątek we-wy {1}" }, 

    { "J2EE XML-00014", "W wyniku odczytu entity-resolver-config {0} wystąpił wyjątek SAX {1}" },
    { "J2EE XML-00015", "{0} spowodował zamknięcie {1}" } };

  /**
   * Returns the class's single static table without copying it.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
