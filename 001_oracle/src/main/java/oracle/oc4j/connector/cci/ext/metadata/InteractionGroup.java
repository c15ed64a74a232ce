package oracle.oc4j.connector.cci.ext.metadata;

import java.util.Iterator;
import java.util.Locale;

/**
 * Representation of a group of Interaction features corresponding.
 * RA developers shall determine whether there exist InteractionFeatureLookup
 * information created. if there does exist, a InteractionFeatureLookup shall be created
 * . Otherwise null shall be returned.
 *
 * The InteractionFeatureLookup stores informations of InteractionSpec as means of
 * Inteaction definitions. EATS shall use the InteractionFeatureLookup and its InteractionSpecs
 * for building Interaction features, in which way one specific InteractionSpec is being
 * used to, not inclusively, build one Interaction.
 */
public interface InteractionGroup {
  /**
   * Returns the group name of this group. If this group is root group, theh name returned
   * is platform specific.
   * @return the group name of this group
   */
  public String getName();
  
  /**
   * Lookup for estabilished objects by a path string. If the objects are not found
   * to match the given path string, null shall be returned. This does 
   * not necessarily represent that the object does not exist. Detailed 
   * exception messages may help finding the bottom of the problem. 
   * If the objects are to be found within one RootInteractionGroup instance, 
   * the Path string shall be "".
   * <br>

   * @return Object found.
   * @throws InteractionGroupException if the path string is invalid or does
   *  not resolve to the Object.
   */
  public Object lookup(String path) throws InteractionGroupException;
  
  /**
   * This method provides additional way how InteractionGroups can be established
   *  besides only following the java.lang.reflection solution. Given a 
   * path string, it must be in the standard forward slash naming convension.
   * <br>

   * @throws InteractionGroupException if the path string is invalid
   *  or does not resolve to one InteractionGroup.
   */
  public InteractionGroup lookupGroup(String path) throws InteractionGroupException;
  
  /**
   * This method provides additional way to lookup InterationDescription.
   * Note a path is generated to identify one InteractionDescription by recursing
   *  to all InteractionGroup instances. The way is to make sure the 
   *  {@link InteractionDescription#getName()} of every InteractionDescription is 
   *  unique so that no InteractionGroup would contain the duplicated naming. If there do exists the 
   * path string, it must be in the standard forward slash naming convension.
   * <br>
   *
   * @throws InteractionGroupException if the path string is invalid or does not 
   *  resolve to self.
   */
    public InteractionDescription lookupInteractionDescription(String path)
                                                  throws InteractionGroupException;
  
  /**
   * This method provides additional way to lookup InboundDescription.
   * Note a path is generated to identify one InteractionDescription by recursing
   *  to all InteractionGroup instances. The way is to make sure the 
   *  {@link InboundDescription#getName()} of every InboundDescription is 
   *  unique so that no InteractionGroup would contain the duplicated naming. If there do exists the 
   * path string, it must be in the standard forward slash naming convension.
   * <br>
   *
   * @throws InteractionGroupException if the path string is invalid or does not 
   *  resolve to this InboundDescription.
   */
    public InboundDescription lookupInboundDescription(String path)
                                                  throws InteractionGroupException;

  /**
   * Returns the default localized, short, human readable description of this feature.
   * @return Default localized short, human readable description.
   */
  public String getShortDescription();
  
  /**
   * Returns the  localized, short, human readable description of this feature.
    * @param locale Locale value.
   * @return Localized short, human readable description.
   */
  public String getShortDescription(Locale locale);

  /**
   * Returns the default localized, human readable description of this feature.
   *@return Default localized human readable description.
   */
  public String getLongDescription();

  
  /**
   * Returns the  localized, human readable description of this feature.
    *@param locale Locale value.
   *@return Localized human readable description.
   */
  public String getLongDescription(Locale locale);

  /**
   * Lists all available children group names of this group. These names shall be what
   * {@link #lookupGroup(String)} and {@link #lookup(String)} accept as
   * represented "node name". If the children group does not exist or this group does not
   * contain children, an empty Iterator returned instead of null.
   * <br>

   * @throws InteractionGroupException if no
   *  such children group exists.
   */
  public Iterator listGroups() throws InteractionGroupException;
  
  /**
   * Lists all available InteractionDescriptions of this group and its children. 
   *  Each InteractionDescription for this group is the name returned by 
   * {@link InteractionDescription#getName()}  . If this group 
   * does not exist or this group does not  contain children, 
   * an empty Iterator returned instead of null.
   * <br>

   * @throws InteractionGroupException if this
   *  "node name" contains children but is not about an InteractionDescription.
   */
  public Iterator listInteractionDescriptions() throws InteractionGroupException;
  
  /**
   * Lists all available InboundDescriptions of this group and its children. 
   *  Each InboundDescription for this group is the name returned by 
   * {@link InboundDescription#getName()}  . If this group 
   * does not exist or this group does not  contain children, 
   * an empty Iterator returned instead of null.
   * <br>

   * @throws InteractionGroupException if this
   *  "node name" contains children but is not about an InboundDescription.
   */
  public Iterator listInboundDescriptions() throws InteractionGroupException;

  /**
   * Return the InteractionGroup that contains this InteractionGroup. If
   * this InteractionGroup is a RootInteractionGroup,, null shall be returned.
   */
  public InteractionGroup getParent();

  /**
   * Return the RootInteractionGroup this Interaction associated with.
   */
  public RootInteractionGroup getRootGroup();  
}
