/*
 * Spanish text for Spain under the same eight IIOP message keys, returned to LogMessageBundle
 * through getContents.
 */
package oracle.j2ee.corba.iiop;

import oracle.j2ee.logging.IIOPMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class IIOPMessageBundle_es_ES
    extends LogMessageBundle implements IIOPMessageIDs {

    /**
     * Every row here is identical to the plain es bundle, so wording edits must be made in both
     * tables or the two Spanish locales will drift apart.
     */
    private static final Object[][] CONTENTS = {

            {"J2EE IIOP-00001",
             "No se ha podido obtener la instancia de ORB"},

            {"J2EE IIOP-00002",
             "Error al activar POA"},

            {"J2EE IIOP-00003",
             "Error al buscar POA raíz"},

            {"J2EE IIOP-08001",
             "Si utiliza una clave de cartera o un almacenamiento protegido, " +
             "el proveedor de seguridad de Oracle implementado por {0}" +
             " tiene que estar en la classpath para evitar {1}"},

            {"J2EE IIOP-09001", " {0}, {1} "},
            {"J2EE IIOP-09002", " {0} "},
            {"J2EE IIOP-09003", " {0} "},
            {"J2EE IIOP-09004", " {0} "}

    };

    /**
     * Returns the static table itself.
     */
    protected Object[][] getContents() {
        return CONTENTS;
    }

}
