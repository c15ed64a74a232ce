package oracle.hooks;

/**
 * Super interface for all Hooks.
 * <br/>
 * <b>Note:</b> Hooks are orderable, and you may prepend and/or append them to any named interrupt.  
 * 
 * @see oracle.hooks.Interrupt
 * @see oracle.hooks.Extension
 * @see oracle.hooks.InterruptProtocol
 */
public interface Hook {
  
  /**
   * Control1 hooks receive a control Hook and no other values.
   */
  public interface Control1 extends Hook {
    /**
     * Receive the control Hook.
     * 
     * @param control the current control value
     */
    public void execute(Read0 control);  
  }

  /**
   * Control2 hooks receive a control Hook and one side band value.
   */
  public interface Control2 extends Hook {
    /**
     * Receive the control Hook and an Object.
     * 
     * @param control the current control value
     * @param aNothing a side band Object provided by the protocol
     */
    public void execute(Read1 control, Object aNothing);  
  }

  /**
   * Control3 hooks receive a control Hook and two side band values.
   */
  public interface Control3 extends Hook {
    /**
     * Receive the control Hook and two Objects.
     * 
     * @param control the current control value
     * @param aNothing a side band Object provided by the protocol
     * @param bNothing another side band Object provided by the protocol
     */
    public void execute(Read2 control, Object aNothing, Object bNothing);  
  }

  /**
   * Control4 hooks receive a control Hook and three side band values.
   */
  public interface Control4 extends Hook {
    /**
     * Receive the control Hook and three Objects.
     * 
     * @param control the current control value
     * @param aNothing a side band Object provided by the protocol
     * @param bNothing another side band Object provided by the protocol
     * @param cNothing another side band Object provided by the protocol
     */
    public void execute(Read3 control, Object aNothing, Object bNothing, Object cNothing);  
  }

  /**
   * Read3 interrupts do not pass modified values to each Hook in its interrupt.  
   * It does, however, pass values positionally to each Hook in the interrupt.
   * 
   * @see oracle.hooks.Interrupt.Readable3     
   */
  public interface Read3 extends Hook {
    /**
     * Receive the three values of the interrupt.
     * 
     * @param a the current first value
     * @param b the current second value
     * @param c the current third value
     */
    public void execute(Object a, Object b, Object c);  
  }

  /**
   * Read2 interrupts do not pass modified values to each Hook in its interrupt.  
   * It does, however, pass values positionally to each Hook in the interrupt.  
   * 
   * @see oracle.hooks.Interrupt.Readable2   
   */
  public interface Read2 extends Hook {
    /**
     * Receive the two values of the interrupt.
     * 
     * @param a the current first value
     * @param b the current second value
     */
    public void execute(Object a, Object b);  
  }

  /**
   * Read1 interrupts do not pass modified values to each Hook in its interrupt.  
   * It does, however, pass values positionally to each Hook in the interrupt.  
   * 
   * @see oracle.hooks.Interrupt.Readable1
   */
  public interface Read1 extends Hook {
    /**
     * Receive the value of the interrupt.
     * 
     * @param a the current first value
     */
    public void execute(Object a);  
  }

  /**
   * Read0 interrupts do not send values; they may not return any value either.  The
   * Hook has the responsibility to look-up it's own contextual values
   * in order to complete its task.
   * 
   * @see oracle.hooks.Interrupt.Readable0
   */
  public interface Read0 extends Hook {
    /**
     * Execute the hook.  The Hook has the responsibility of looking-up 
     * contextual values to execute its task.
     */
    public void execute();
  }

  /**
   * Edit1 interrupts pass a modified value to each Hook in its interrupt.  
   * 
   * @see oracle.hooks.Interrupt.Editable1
   */
  public interface Edit1 extends Hook {
    /**
     * Receive an Object from the previous Hook; return object used
     * as the new arg1 parameter for the next Hook.  If no next Hooks
     * have been installed, the returned value is used as the new value
     * of arg1 in the executing code.
     * 
     * @param arg1 the current value of the first parameter
     * @return the value for the next Hook.
     */
    public Object execute(Object arg1);  
  }

  /**
   * Edit2 interrupts pass a modified value of arg1 parameter to each Hook in it's interrupt.
   * Each Hook receives all values of all parameters in the interrupt, regardless of
   * whether or not they are modifiable parameters.
   * 
   * @see oracle.hooks.Interrupt.Editable2
   */
  public interface Edit2 extends Hook {
    /**
     * Receive an Object from the previous Hook; return object used
     * as the new arg1 parameter for the next Hook.  If no next Hooks
     * have been installed, the returned value is used as the new value
     * of arg1 in the executing code.
     * 
     * @param arg1 the current value of the first parameter
     * @param arg2 the value of the second parameter 
     * @return the value for the next Hook.
     */
    public Object execute(Object arg1, Object arg2);  
  }

  /**
   * Edit3 interrupts pass a modified value of arg1 parameter to each Hook in it's interrupt;
   * the other values are passed positionally and unmodified.
   * 
   * @see oracle.hooks.Interrupt.Editable3
   */
  public interface Edit3 extends Hook {
    /**
     * Receive three Objects from the previous Hook; return object used
     * as the new arg1 parameter for the next Hook.  If no next Hooks
     * have been installed, the returned value is used as the new value
     * of arg1 in the executing code.
     * 
     * @param arg1 the current value of the first parameter
     * @param arg2 the value of the second parameter
     * @param arg3 the value of the third parameter
     * @return the value for the next Hook.
     */
    public Object execute(Object arg1, Object arg2, Object arg3);  
  }

  /**
   * Edit4 hooks receive four values and return a new value for the first one;
   * the other values are passed positionally and unmodified.
   */
  public interface Edit4 extends Hook {
    /**
     * Receive four Objects from the previous Hook; return object used
     * as the new arg1 parameter for the next Hook.
     * 
     * @param arg1 the current value of the first parameter
     * @param arg2 the value of the second parameter
     * @param arg3 the value of the third parameter
     * @param arg4 the value of the fourth parameter
     * @return the value for the next Hook.
     */
    public Object execute(Object arg1, Object arg2, Object arg3, Object arg4);  
  }
}
