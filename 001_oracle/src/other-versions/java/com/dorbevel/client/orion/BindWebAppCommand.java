/*
 * Binds a web module of a deployed application to a web site under a context root. The constructor
 * reads four required positional values in a fixed order, then up to three optional ones. execute
 * passes all of them to bindWebApp and reports a RemoteException as code 17.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.rmi.RemoteException;
import java.util.List;

public class BindWebAppCommand extends AdminCommandBase
{
    private String _appName;
    private String _webName;
    private String _siteName;
    private String _root;
    private java.util.HashMap _optionalParams=null;
    private String[] _optionalParamNames = {"shared", "loadOnStartup","accessLog"}; 

    public BindWebAppCommand(List args) throws AdminCommandException
    {
        super(args);
        _appName = getNextArgument("deploymentName");
        _webName = getNextArgument("webModuleName");
        _siteName = getNextArgument("webSiteName");
        _root = getNextArgument("contextRoot");
        // Optional values are positional: the first fills shared, the next loadOnStartup, then
        // accessLog. So accessLog cannot be given without the other two. For example, trailing
        // "true false" yields shared=true and loadOnStartup=false. Reading stops at the first
        // missing value; if there are none, the map stays null and null is passed to the server.
        for (int i=0;i<_optionalParamNames.length;i++){
          String argValue = getNextArgument(_optionalParamNames[i],true);
          if (argValue == null) break;
          putOptionalParams(_optionalParamNames[i], argValue);
        }
        
    }

    @Override
    public void execute(ApplicationServerAdministrator admin) throws AdminCommandException
    {
        try
        {
            admin.bindWebApp(_appName, _webName, _siteName, _root, _optionalParams);
        }
        catch (RemoteException e)
        {
            throw new AdminCommandException(e, e.getMessage(), 17);
        }
    }
    
    private void putOptionalParams(String key, String value)
    {
      if ( _optionalParams == null )
        _optionalParams = new java.util.HashMap();
      _optionalParams.put(key,value);  
    }
}
