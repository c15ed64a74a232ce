/*
 * Stand-in for the web services management runtime (oracle.j2ee.ws), written from the calls in
 * this program. The server adds this extension to every set of server extensions it reads; it
 * would put management interceptors on deployed web services, and with web service deployment
 * switched off there are none, so every hook keeps the default of its base class.
 */
package oracle.j2ee.ws.server.mgmt.runtime;

import com.dorbevel.server.AbstractServerExtensionProvider;

public class InterceptorContainerExtension extends AbstractServerExtensionProvider
{
}
