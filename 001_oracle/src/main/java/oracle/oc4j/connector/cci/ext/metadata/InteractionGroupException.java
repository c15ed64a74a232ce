package oracle.oc4j.connector.cci.ext.metadata;

/**
  * Certain InteractionGroup information type cannot be searched by the method 
  * {@link InteractionGroup#lookup(String)}. For example, {@link InboundDescription} type
  * information is a searchable interaction feature. This makes the method 
  * lookup not capable of returning such information. Each getter method that pull out
  * information this type only includes a path key that can be used if the the object does
  * exist. 
  * 
  * When a certain InteractionGroup information type like InboundDescription or if a 
  * path information is invalid, this happens.
  */
public class InteractionGroupException extends MetaDataException
{

  /**
   * Stays null unless setRelatedInteractionGroup is called, because no constructor sets it.
   */
  private InteractionGroup ig;

  /**
   * Default constructor of <code>InteractionGroupException</code>.
   */
  public InteractionGroupException()
  {
  }

  /**
   * Constructs an <code>InteractionGroupException</code> with the specified detail message.
   * @param message the detail message.
   */
  public InteractionGroupException(String message)
  {
    super(message);
  }

  /**
   * Constructs an <code>InteractionGroupException</code> with the specified nested
   * <code>Throwable</code>.
   * @param rootCause the nested <code>Throwable</code>.
   */
  public InteractionGroupException(Throwable rootCause)
  {
    super(rootCause);
  }

  /**
   * Constructs an <code>InteractionGroupException</code> with the specified nested
   * <code>Throwable</code> and the detail message.
   * @param rootCause the nested <code>Throwable</code>.
   * @param message the detail message.
   */
  public InteractionGroupException(Throwable rootCause, String message)
  {
    // The argument order is cause first, then message. Keep that order when calling, since both
    // overloads take a single argument of differing type.
    super(rootCause, message);
  }

  /**
   *<p>
   * Sets the InteractionGroup that is involved the cause of this exception.
   *</p>
   * @param ig the InteractionGroup that is involved the cause of this exception.
   */
  public void setRelatedInteractionGroup(InteractionGroup ig)
  {
    // Can be called any number of times and the last value wins. It returns void, so it cannot be
    // chained in a throw expression.
    this.ig = ig;
  }
  
  /**
   *<p>
   * Returns the InteractionGroup that is involved in the cause of this exception.
   *</p>
   * @return the InteractionGroup that is involved in the cause of this exception.
   */
  public InteractionGroup getRelatedInteractionGroup()
  {
    // null when the group was never set.
    return ig;
  }
}
