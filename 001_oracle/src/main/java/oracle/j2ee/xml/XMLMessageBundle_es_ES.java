/*
 * Holds the Spanish texts for Spain for the fifteen J2EE XML message keys. Each row matches the
 * generic Spanish bundle word for word, so a wording change made in one file does not appear in
 * the other. The pairs sit in a static array created when the class loads, and getContents returns
 * that array.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The es_ES suffix names Spanish as used in Spain, a narrower locale than plain es.
 */
public class XMLMessageBundle_es_ES extends LogMessageBundle implements XMLMessageIDs {
  /**
   * Each row holds the key first and the text second. The comma after the last row is legal in a
   * Java array initializer, so new rows can be added below it.
   */
  static private final Object[][] CONTENTS = {
    {"J2EE XML-00001",
     "No se ha encontrado el archivo de configuración del sistema de resolución de entidades {0}. Este error prohibirá la validación de XML"},
    {"J2EE XML-00002",
     "Se ha producido una excepción de E/S al leer {0}. Asegúrese de que este archivo se puede leer"},
    {"J2EE XML-00003",
     "Se ha utilizado el identificador público {0} para registrar la entidad en la ubicación {1}"},
    {"J2EE XML-00004",
     "Se ha utilizado el identificador de sistema {0} para registrar la entidad en la ubicación {1}"},
    {"J2EE XML-00005",
     "Se ha encontrado una excepción"},
    {"J2EE XML-00006",
     "Se ha resuelto correctamente la entidad con el identificador público {0} o el identificador de sistema {1} o la ubicación {2} "},
    {"J2EE XML-00007",
     "No se ha encontrado la entidad como archivo o dirección URL de archivo; comprobando la classpath en busca de {0}"},
    {"J2EE XML-00008",
     "Se ha encontrado la entidad correctamente como archivo o dirección URL de archivo en {0}"},
    {"J2EE XML-00009",
     "Se ha encontrado la entidad {0} en la classpath"},
    {"J2EE XML-00010",
     "No se ha encontrado la entidad {0} en la classpath"},
    {"J2EE XML-00011",
     "Se ha creado correctamente el sistema de resolución de entidades con: {0}  "},
    {"J2EE XML-00012",
     "Se ha creado correctamente el sistema de resolución de entidades con: {0}, que se ha encontrado en la classpath  "},
    {"J2EE XML-00013",
     "Al leer la configuración del sistema de resolución de entidades {0}, se ha producido la excepción de E/S {1}"},
    {"J2EE XML-00014",
     "Al leer la configuración del sistema de resolución de entidades {0}, se ha producido la excepción de SAX {1}"},
    {"J2EE XML-00015",
     "Se ha producido {0} al cerrar {1}"},
  };

  /**
   * The returned reference is the static table itself, not a fresh copy.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
