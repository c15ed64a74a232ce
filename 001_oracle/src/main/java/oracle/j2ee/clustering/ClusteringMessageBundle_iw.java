/*
 * Supplies the Hebrew text of the clustering log messages as a fixed table of key and pattern
 * pairs. The private table leaves the class only through getContents, which the LogMessageBundle
 * base calls.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_iw extends LogMessageBundle implements ClusteringMessageIDs 
{
	/**
	 * Each row pairs a message id with its pattern. The eighteen ids match those in the other
	 * language bundles. Placeholders are filled by index, so {0}:{1} in 00001 takes the first two
	 * arguments even in right-to-left text.
	 */
	private static final Object[][] CONTENTS = {        
         {"J2EE CLSTR-00001", "שגיאה בהשגת רשימת שרתים מ-OPMN במארח {0}:{1}. בדוק ש-OPMN אכן רץ."},
         {"J2EE CLSTR-00002", "נתגלה חריג"},
         {"J2EE CLSTR-00003", "תצורת אשכול: {0}"},
         {"J2EE CLSTR-00004", "שירות קיבוץ לאשכול {0} הופעל ליישום {1} - שכפול של מצב מאופשר בערוץ {2} באמצעות הפרוטוקול {3} ב-{4}:{5}"},
         {"J2EE CLSTR-00005", "מושב קיבוץ לאשכול של HTTP נוצר עם הזיהוי = {0}"},
         {"J2EE CLSTR-00006", "מושב קיבוץ לאשכול של EJB נוצר עם הזיהוי = {0}"},
         {"J2EE CLSTR-00007", "מושב קיבוץ לאשכול מתעדכן נוצר עם הזיהוי = {0}"},
         {"J2EE CLSTR-00008", "מושב קיבוץ לאשכול של HTTP {0} עודכן"},
         {"J2EE CLSTR-00009", "מושב קיבוץ לאשכול של EJB {0} עודכן"},
         {"J2EE CLSTR-00010", "אירע failover של מושב HTTP עבור זיהוי {0}"},
         {"J2EE CLSTR-00011", "אירע failover של מושב EJB עבור זיהוי {0}"},
         {"J2EE CLSTR-00012", "מבטל תקפות של מושב HTTP {0}"},
         {"J2EE CLSTR-00013", "מבטל תקפות/מסיר מושב EJB {0}"},
         {"J2EE CLSTR-00014", "מעדכן מושב {0} למסד נתונים"},
         {"J2EE CLSTR-00015", "מאחזר מושב {0} ממסד נתונים"},
         {"J2EE CLSTR-00016", "נמצאו עמיתי ORMI באשכול: {0}"},
         {"J2EE CLSTR-00017", "נמצאו עמיתי ORMI מאובטח באשכול: {0}"},
         {"J2EE CLSTR-00022", "שירות קיבוץ לאשכול {0} הופעל ליישום {1} - שכפול של מצב מאופשר בשם מקור הנתונים {2} באמצעות הפרוטוקול {3}"},
	};

	/**
	 * Returns the static array itself, not a copy.
	 */
	protected Object[][] getContents()
	{
		return CONTENTS;
	}
}
