package oracle.oc4j.connector.cci.ext.metadata;

/**
 * Organizes all metadata objects that is to represent one connection.
 * Thru this seed, the RootInteractionGroup object can be accessed as well as
 * the MetaDataDictionary object.
 */
public interface MetaDataRoot
{
  /**
   * Retrieve for the RootInteractionGroup object.
   */
    public RootInteractionGroup getRootInteractionGroup()
      throws MetaDataException;

  /**
   * Retrieve for the MetaDataDictionary object.
   */
    public MetaDataDictionary getMetaDataDictionary()
      throws MetaDataException;
}
