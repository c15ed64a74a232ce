/*
 * Swedish texts for the annotation-parsing messages. Each key that AnnotationParsingMessages logs,
 * DEP-01001 to DEP-01009, is paired with a text whose {0}, {1} and {2} take the parameters that
 * class passes, in the same order. The _sv suffix is the ResourceBundle locale-variant form of the
 * bundle name that class gives its logger.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class AnnotationParsingMessageBundle_sv extends LogMessageBundle implements DeploymentMessageIDs{
	private static final Object CONTENTS[][] = {

			{"J2EE DEP-01001" , "Starta tolkning av modulen {0} f\u00f6r kommentarer."},
			{"J2EE DEP-01002" , "Granskning av klassen {0} f\u00f6r kommentarer."},
			{"J2EE DEP-01003" , "Hittade klass med kommentarer: {0}."},
			{"J2EE DEP-01004" , "Tolkar kommentarer i klassen: {0} kommentarer f\u00f6r {1}."},
			{"J2EE DEP-01005" , "Tolkar kommentarer i klassen: {0}."},
			{"J2EE DEP-01006" , "Tolkar kommentarer p\u00e5 klassniv\u00e5: {0}."},
			{"J2EE DEP-01007" , "Tolkar kommentaren {0} f\u00f6r f\u00e4ltet {1}."},
			{"J2EE DEP-01008" , "Tolkar kommentaren {0} f\u00f6r metoden {1}."},
			{"J2EE DEP-01009" , "Attributet {0} i kommentaren {1} som deklarerats f\u00f6r klassen {2} st\u00f6ds inte och ignoreras."},

	};

	/**
	 * Return the array of message pairs for this 
	 * bundle.
	 */
	protected Object[][] getContents () {
		return CONTENTS;
	}
}
