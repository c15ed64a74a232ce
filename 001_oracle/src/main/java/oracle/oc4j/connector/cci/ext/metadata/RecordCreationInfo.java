package oracle.oc4j.connector.cci.ext.metadata;

import java.lang.reflect.Method;
import java.util.Locale;

import oracle.oc4j.connector.cci.ext.metadata.wizard.WizardController;

/**
 * This is the interface that represents objects that contains record creation information and 
 * stores that information in a factory class.
 */
public interface RecordCreationInfo
{
  /**
   * This is to indicate the RecordMetaData returning method does not have any dynamic
   * record information like business domain on JavaBean.
   */
  public static final int CREATION_TYPE_METHOD_ONLY = 1;

  /**
   * This is to indicate the RecordMetaData returning method needs to have JavaBean
   * input paramter in the format of DesignTime-JavaBean. Because the RecordMetaData
   * shall include datatype range/pattern, mandatory, default value, valid values
   * on every elements on that JavaB.
   */
  public static final int CREATION_TYPE_DT_JB = CREATION_TYPE_METHOD_ONLY << 1;

  /**
   * Create a record object and invoke getRecordCreationInfo() 
   * from the record instance to obtain everything. If the record creation
   * needs a wizard, the record shall override its getRecordCreationMetaData()
   * to return the instance of a subinterface of RecordCreationMetaData. 
   */
  public static final int CREATION_TYPE_WIZARD = 3;
  
  /**
   * Return a Java language description of this record creation method. 
   * @param locale requested Locale for the description
   * @return the description or null if there is none
   * @see Locale
   */
  public String getRecordCreationDescription(Locale locale);

  public Method getCreationMethod();

  public String[] getCreationMethodArgumentDescription(Locale locale);

  /**
   * The creation type is 1, 2 (1 << 1) or 3. The value 3 equals the bitwise OR of the first two,
   * so a bit-mask test for either of them also matches CREATION_TYPE_WIZARD. Compare these values
   * with ==.
   */
  public int getCreationType();

  public Class getJavaBeanClassForFactory();

  public WizardController createRecordCreationWizard();
}
