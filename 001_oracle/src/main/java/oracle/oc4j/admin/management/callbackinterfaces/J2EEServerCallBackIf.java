/*
 * Callback contract for server-wide management, extending StateManageable. Shared libraries are
 * handled at two levels: installed libraries, whose files arrive through a DataSink, and
 * configured shared libraries. Each configured library is addressed by a name and version pair and
 * has code sources, imports, a parent and a compatibility flag. Other methods load applications,
 * manage the default routing id and persistent properties, add a web site and persist
 * configuration.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.io.IOException;
import java.util.Properties;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.management.mbeans.StateManageable;
import oracle.oc4j.admin.management.shared.ImportSharedLibrary;
import oracle.oc4j.admin.management.shared.InstalledLibrary;
import oracle.oc4j.admin.management.shared.SharedLibrary;

public interface J2EEServerCallBackIf extends StateManageable {
	ObjectName getdefaultApplication();
  String getApplicationDirectory() throws IOException;
  /**
   * Installation streams content from a DataSink under a library name, version and file name, and
   * may fail with IOException.
   */
  void installSharedLibrary(oracle.oc4j.admin.jmx.shared.util.DataSink dataSink, String libName, String version, String fileName) throws IOException;
  InstalledLibrary[] getInstalledLibraries() throws IOException;
  String[] getInstalledLibraryNames() throws IOException;
  /**
   * Versions are looked up by library name, and code sources by name and version.
   */
  String[] getInstalledLibraryVersions(String name) throws IOException;
  String[] getInstalledLibraryCodeSources(String libName, String version) throws IOException;


  public oracle.oc4j.admin.management.shared.SharedLibrary[] getSharedLibraries();

  void removeSharedLibrary(String libName, String version) throws InstantiationException;

  /**
   * A library is added under a parent library that is given by name and version.
   */
  void addSharedLibrary(String libName, String version, String parentName, String parentVersion) throws InstantiationException;

  /**
   * Bundles several edits in one call: a Boolean compatibility flag, which as an object type may
   * be null, plus arrays of code sources and imports to add and remove. It returns a boolean.
   */
  boolean modifySharedLibrary(String libName, String version, Boolean libraryCompatible, String[] addCodeSources, String[] removeCodeSources, ImportSharedLibrary[] addImports, String[] removeImports) throws InstantiationException;

  /**
   * Publishing takes everything a library needs in one call, including its parent, compatibility
   * flag, code sources and imports.
   */
  void publishSharedLibrary(String libName, String version, String parentName, String parentVersion, Boolean libraryCompatible, String[] codeSources, ImportSharedLibrary[] imports) throws InstantiationException;

  void removeSharedLibraryCodeSource(String libName, String version, String codeSourcePath) throws InstantiationException;

  void addSharedLibraryCodeSource(String libName, String version, String codeSourcePath) throws InstantiationException;

  void removeSharedLibraryImport(String libName, String version, String importName) throws InstantiationException;

  /**
   * An import is added with a minimum and a maximum version. Matching getters below take the
   * library, version and import name.
   */
  void addSharedLibraryImport(String libName, String version, String importName, String minVersion, String maxVersion) throws InstantiationException;

  String[] getSharedLibraryNames();

  String[] getSharedLibraryVersions(String libName);

  String[] getSharedLibraryCodeSourcePaths(String libName, String version);

  String[] getSharedLibraryImportNames(String libName, String version);

  String getSharedLibraryImportMinVersion(String libName, String version, String importName);

  String getSharedLibraryImportMaxVersion(String libName, String version, String importName);

  /**
   * Instantiation returns a boolean, and isSharedLibraryInstantiated can be asked separately.
   */
  boolean instantiateSharedLibrary(String libName, String version) throws InstantiationException;

  boolean isSharedLibraryInstantiated(String libName, String version);

  boolean isSharedLibraryLibraryCompatible(String libName, String version);

  void loadApplication(String appName) throws InstantiationException;
	String getDefaultRoutingId();

	void setDefaultRoutingId(String routingId);
	
	  void persistConfigChange() throws IOException;
	  public boolean checkSharedLibraryExists(String libName, String version);

	  /**
	   * Persistent properties are read all at once or by name, and set or removed by name. None of
	   * these methods declares an exception.
	   */
	  public Properties getPersistentProperties();

	  public String getPersistentProperty(String name);

	  public void setPersistentProperty(String name, String value);

	  public void removePersistentProperty(String name);
	  
	  /**
	   * Adds a web site for a protocol and port, with a keystore path, password and SSL provider.
	   * It may fail with IOException or InstantiationException.
	   */
	  void addWebSite(String name, String protocol, int port, String keystorePath, String keystorePassword, String sslProvider) throws IOException, InstantiationException;
}
