package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * Resource adapter module view: native library path, start order and path.
 */
public interface ResourceAdapterModuleCallBackIf extends J2EEModuleCallBackIf
{
  /**
   * Get the Native Library Path
   *
   * @return String Native Library Path
   */
  public String getNativeLibraryPath();

  /**
   * Set the Native Library Path
   *
   */
  public void setNativeLibraryPath(String nativeLibraryPath);

  /**
   * Get the start order
   *
   * @return int the start order
   */
  public int getStartOrder();

  /**
   * Set the start order
   *
   */
  public void setStartOrder(int startOrder);

  /**
   * Get the path
   *
   * @return String path
   */
  public String getPath();

  /**
   * Declares no exceptions.
   */
  public void persistConfigChange();
}
