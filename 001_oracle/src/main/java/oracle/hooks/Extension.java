package oracle.hooks;

/**
 * Extensions are loaded, statically, during the initialization of the InterruptProtocol class.
 * The InterruptProtocol static initializer looks at the system properties for the key
 * 'oracle.hooks'.  When found, it is parsed considering each element in a ';' delimited 
 * string to be of the following form:
 * <br/><br/>
 * <b><code>
 *        extensionPackage.extensionClass([optionalArgString])?
 * </code></b>
 * <br/>
 * Example:
 * <pre>
 *     oracle.hooks=extension.printing.PrintArgsExtension;extension.printing.PrologEpilogExtension(debug);
 * </pre>
 * 
 * These examples illustrate two different extensions:  the first does not have arguments, the second
 * does.  The argument string is split on ',' and passed to the activate method of the implementing
 * extension class.
 * 
 * @see oracle.hooks.Hook
 */
public interface Extension {

  /**
   * Extensions will only be activated if atleast one of the return values from getDependentProtocols()
   * has been already initialized.
   * 
   * @return the protocols that this extension can influence
   */
  public Class[] getDependentProtocols();

  /**
   * The activate method is called when this Extension is enabled.
   * 
   * @param args the extension's arguments
   */
  public void activate(String[] args);
}
