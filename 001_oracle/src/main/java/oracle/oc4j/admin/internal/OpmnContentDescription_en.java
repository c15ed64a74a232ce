package oracle.oc4j.admin.internal;

/**
 * A resource bundle for localizing the contents of a opmn xml file
 * in English language.
 */

public class OpmnContentDescription_en extends OpmnContentDescription
{
}
