package oracle.j2ee.connector.proxy;

import java.lang.reflect.Method;

import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.InstructionFactory;
import org.apache.bcel.generic.MethodGen;

/**
 * A builder to create proxies using the BCEL (Byte Code Engineering Library).
 * BCELProxyBuilder uses the BCEL library to create a proxy from an object.
 * The created proxy uses a specific Super Class that must be used when creating the BCEL classes.
 * <br><b>Note</b>: thread-safety of this class depends on the thread-safety of <code>buildConstructor</code> and
 * <code>buildMethod</code>.  If these are thread-safe, then the BCELProxyBuilder is thread-safe, otherwise it is not.
 * @see BCELProxyFactory
 */
public interface BCELProxyBuilder extends ProxyBuilder {
    /**
     * The factory strips debug attributes and recomputes max stack and locals on the result. The
     * class passed is the proxy superclass chosen by the factory.
     */
    public MethodGen buildConstructor(String proxyClassName, Class targetClass, ConstantPoolGen constantPool, InstructionFactory icFactory);
    /**
     * preInvokeMethod is null when the superclass has no matching pre-invoke method. proxyResults
     * tells whether return values should be wrapped.
     */
    public MethodGen buildMethod(String proxyClassName, Class interfaceClass, Method superMethod, ConstantPoolGen constantPool, InstructionFactory icFactory, boolean proxyResults, Method preInvokeMethod);
}
