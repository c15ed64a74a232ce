package oracle.oc4j.connector.cci.ext.metadata;

/**
 * Whenever a JavaSubBeau cannot been transfromed to RecordMetaData
 *  information because transformation capability is not satisfied
 *  (e.g. no Owner setter methods), there exists the 
 *  transformation: Inbound RecordMetaData --> Outbound Record.
 * 
 * ExtPropertyDescriptor can be used directly to appear as a record element
 * Both ExtPropertyDescriptor and RecordMetaData are allowed to
 *  wrap into the list/map manner.
 * 
 * This class encapsulates the elements within <map> tag or
 *  within <list> tag in the ExtJBDescriptor file.
 * 
 * The main usage of RecordElementMetaData is to point a RecordMetaData 
 *  or ExtPropertyDescriptor
 */
public class RecordElementMetaData
{
  /**
   * Each constructor sets only one of these fields, and neither field is reassigned later in this
   * class. Callers tell an entry element from a record reference by which getter returns non-null.
   * A null constructor argument leaves both getters returning null.
   */
  private ElementPropertyDescriptor m_elementPropertyDescriptor;
  private RecordMetaData m_recordMetaData;

  /**
   * if the element within <entry>,  m_elementPropertyDescriptor
   *  shall be not null; otherwise, this field should be null
   * @param epd the ElementPropertyDescriptor needed for <entry> tag
   */
  public RecordElementMetaData(ElementPropertyDescriptor epd)
  {
    // m_recordMetaData stays null for an object built here.
    m_elementPropertyDescriptor = epd;
  }

  /**
   * if the element within <record-ref>, m_recordMetaData shall be not null;
   *  otherwise, this field should be null
   * @param recordMetaData the recordMetaData for this list or map
   *  element value
   */
  public RecordElementMetaData(RecordMetaData recordMetaData)
  {
    // m_elementPropertyDescriptor stays null for an object built here.
    m_recordMetaData = recordMetaData;
  }

  /**
   * if m_elementPropertyDescriptor is not null, use it for this
   *  element in the list or map
   *  @return m_elementPropertyDescriptor the element property descriptor
   *          for information creation needed
   */
  public ElementPropertyDescriptor getElementPropertyDescriptor()
  {
    return m_elementPropertyDescriptor;
  }

  /**
   * to obtain the recordMetaData
   * @return the recordMetaData object as the value in case the type of Array, Map
   *         is the RecordMetaData type , and of course the Record type is associated with JavaBean type
   */
  public RecordMetaData getRecordMetaData()
  {
    return m_recordMetaData;
  }
}
