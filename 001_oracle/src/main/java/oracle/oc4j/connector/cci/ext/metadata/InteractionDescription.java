package oracle.oc4j.connector.cci.ext.metadata;

import java.util.Locale;

import oracle.oc4j.connector.cci.ext.metadata.wizard.WizardController;

/**
 * ComponentDescription is a representation holder of complex feature. This implies the
 * interaction feature would be a timed interaction doing something of an interested
 * piece of work. Moreover, ComponmentDescription creates mandatory WizardController
 * helping EATS to build XML InteractionSpec instance with the help of this WizardController.
 * The client usage of the ComponentDescription is:
 * <ol>
 *  <li> EATS verifies the InteractionSpec instance is a kind of the XML document - 
 *    SpecDOM with support of ComponentInfo and its interfaces
 *  </li>
 *  <li> It is up to the client that a WizardController instance is needed during design time.
 *    The method <i>createInteractionSpecWizard</i> and <i>getInteractionSpecClass</i>
 *     can be used.
 *  </li>
 *  <li> After creating a configurable InteractionSpec instance,
 *   this instance can be stored as an XML document
 *  </li>
 *  <li> This InteractionSpec instance can be used during iAPT
 *  </ol>
 * 
 * @see ResourceAdapterMetaData
 * @see InteractionSpec
 * @see Interaction
 */

public interface InteractionDescription {
  
  /**
   * Bitmask for "Supports ExecuteMethod return OutputRecord"
   */
  public final static int SUPPORT_RETURN_OUTPUT_RECORD = 1;
  
  /**
   * Bitmask for "Supports ExecuteMethod with passed-in OutputRecord"
   */
  public final static int SUPPORT_PASSIN_OUTPUT_RECORD = 1<<1;
  
  /**
   * Bitmask for "Supports both ExecuteMethods"
   */
  public final static int SUPPORT_BOTH_EXECUTE = (1<<2) - 1; 
  
  /**
   * Return value for "Uses Execute Method returning Output Record type"
   */
   public final static int USE_RETURN_OUTPUT_RECORD = 1;
  
  /**
   * Return value for "Use Execute Method with Output Record as a passed-in parameter"
   */
  public final static int USE_PASSIN_OUTPUT_RECORD = 2; 

  /**
   * Return value to describe the OperationType corresponding 
   * to {@link javax.resource.cci.Interaction#getOperationType}
   */
  public static final int OP_TYPE_READ_ONLY = 1;
  
  /**
   * Return value to describe the OperationType corresponding 
   * to {@link javax.resource.cci.Interaction#getOperationType}
   */
  public static final int OP_TYPE_WRITE = 2;
  
  /**
   * Returns the programmatic name of this feature. Names must be unique within
   * the set for a connection.
   * @return Name of the item.
   */
  public String getName();

  /**
   * Get the Class object of the InteractionSpec Java bean. This Java bean and all
   * of it associated Java bean must be configurable through a configuration Wizard.
   * @return Class if there is an InteractionSpec JavaBean
   *  or null for none configurable interaction specification
   */
  public Class getInteractionSpecClass();
  
  /**
   * Get the execute methods that this Interaction supports. ExecuteMethods may be
   * an integer of SUPPORT_RETURN_OUTPUT_RECORD, SUPPORT_PASSIN_OUTPUT_RECORD or
   * SUPPORT_BOTH_EXECUTE.
   * @return an integer indicating what execute methods are supported by this interaction
   */
  public int getSupportedExecuteMethods();
  
  /**
   * Get the execute methods that this Interaction uses. ExecuteMethods may be either
   * USE_RETURN_OUTPUT_RECORD or USE_PASSIN_OUTPUT_RECORD.
   * @return an integer indicating what execute method is used by this interaction
   */
  public int getUsageExecuteMethod();
  
  /**
   * Creates a configuration wizard for the InteractionSpec Java bean.
   * @see #getInteractionSpecClass()
   * @return WizardController if the bean type is simple property bean or 
   *  null if no InteractionSpec bean associated.
   */
  public WizardController createInteractionSpecWizard();

  /**
   * Returns a the MetaData of the input Record associated with this interaction. 
   * The returned MetaData represents the format, the associated InteractionSpec
   * must use to configure its information.
   * @return MetaData of the input Record or null 
   *  if there is no input record accepted by the interaction
   */
  public RecordMetaData getInputRecordMetaData();

  /**
   * Returns the MetaData of the output Record associated with this interaction. 
   * The returned MetaData represents the format, the associated InteractionSpec
   * must use to configure its information.
   * @return MetaData of the output Record or null 
   *  if there is no output record accepted by the interaction
   */
  public RecordMetaData getOutputRecordMetaData();
  
  /**
   * Returns a short, human readable description of this interaction
   * @return the short description of the interaction in default locale
   */
  public String getInteractionShortDescription();
  
  /**
   * Returns a long, human readable description of this interaction
   * @return the long description of the interaction in default locale
   */
  public String getInteractionDescription();
  
  /**
   * Returns a short, human readable description of this interaction
   * @param locale Locale value.
   * @return the short description of the interaction in the given locale or null
   *  for no such translation
   */
  public String getInteractionShortDescription(Locale locale);
  
  /**
   * Returns a locale dependent, human readable description of this interaction.
   * @param locale Locale value.
   * @return the description of the interaction in the given locale or null
   *  for no such translation
   */
  public String getInteractionDescription(Locale locale);

  /**
   * Return the operation type for this Interaction. 
   *  The possible operation types are:
   *    - READ_ONLY: Operation only involves data read 
   *    -  WRITE:    Operation involves data create/update
   *
   * @return the OperationType for the interaction
   * @see javax.resource.cci.Interaction#getOperationType
   */
  public int getOperationType();
}
