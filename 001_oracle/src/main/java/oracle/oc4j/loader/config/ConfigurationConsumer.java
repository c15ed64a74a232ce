/*
 * Builds PolicyClassLoader instances from parsed configuration objects, resolving names, versions
 * and parents through ClassLoaderQuery. createSharedLibrary validates a shared-library config and
 * adds code sources, either single files or archives scanned from a directory. It then imports
 * other shared libraries and commits the loader. The createApplicationLoader overloads pick a
 * version and import policy, then hand off to addImportedSharedLibraries. That method uses
 * getImportedSharedLibraries to merge explicit imports, imports inherited from an
 * application-scoped parent and caller-supplied loaders, applying removals and dropping duplicate
 * names. When a step fails after a loader exists, the loader is closed before the
 * ConfigurationException leaves the method.
 */
package oracle.oc4j.loader.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.ClassLoaderScope;
import oracle.classloader.ConfigurationOrigin;
import oracle.classloader.ConfigurationPolicy;
import oracle.classloader.ConfigurationType;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.ProtectionPolicy;
import oracle.classloader.SearchPolicy;
import oracle.classloader.util.ArrayUtils;
import oracle.classloader.util.VersionNumber;

public class ConfigurationConsumer {

    // wildcard character to indicate code-source path attribute is a directory
    // to be scanned for archive files.
    private static final String STAR = "*";
    
    /**
     * Order matters: name and version are checked and the parent is resolved before any loader
     * exists, so those failures need no cleanup. Once the loader is built, every later failure
     * closes it, and it is committed only after all code sources and imports succeed. With
     * libraryCompatible false and name "mylib", code sources resolve under
     * sharedLibrariesDirectory/mylib/<version>.
     */
    public static PolicyClassLoader createSharedLibrary(
        SharedLibraryType config,
        File sharedLibrariesDirectory,
        File serverConfigDirectory,
        boolean fileMustExist,
        String originDescription)
        throws ConfigurationException
    {
        PolicyClassLoader result       = null;
        String            name         = config.getName();
        // getVersion returns null for a missing version string, which is what the check below
        // rejects.
        VersionNumber     version      = getVersion(config.getVersion());
        String            parentName   = config.getParentName();
        VersionNumber     parentVersion =
                                getVersion(config.getParentVersion());
        List     codeSources      = config.getCodeSources();
        List     imports          = config.getImports();
        boolean  libraryCompatible = config.isLibraryCompatible();
        
        // An empty name is rejected as well as a null one, and the name is checked first, so a
        // config missing both reports the name error.
        if (name == null || name.length() == 0) {
            throw ConfigurationException.create("library.name.required");
        } else if (version == null) {
            throw ConfigurationException.create("version.number.required", name);
        }
        
        // If library is library compatible, then set the root directory to
        // use as the top of the class path to the top of the server config dir.
        // Otherwise, the root will be the appropriate version directory for
        // the current shared library.
        File rootDir = null;
        if (libraryCompatible) {
            rootDir = serverConfigDirectory;
        } else {
            // The directory name uses the version's string form, so each version of a library gets
            // its own root.
            rootDir = new File(sharedLibrariesDirectory, 
                                name + File.separatorChar + version);
        }
        
        ConfigurationOrigin loaderOrigin =
                    new ConfigurationOrigin(
                        OC4JConfigurationType.SERVER_SHARED_LIBRARY_ELEMENT,
                        originDescription);
                
        PolicyClassLoader parent = null;
        
        // Without a parent name, parentVersion is ignored and the newest loader named like the API
        // loader is used.
        if (parentName == null) {
            // default parent is the latest version of the API loader
            parent = ClassLoaderQuery.findLatestLoader(
                                ClassLoaderQuery.getAPILoader().getName());
        } else  {
            // The same parentVersion is passed as both minimum and maximum bound.
            parent = ClassLoaderQuery.findLoader(
                                    parentName,
                                    parentVersion, parentVersion);
            if (parent == null) {
                // A null parentVersion is reported as VersionNumber.ZERO so the message always has
                // a version to show.
                VersionNumber ver = (parentVersion != null) ? parentVersion :
                                                              VersionNumber.ZERO;
                throw ConfigurationException.create("parent.not.found",
                                                         parentName, ver);
            }
        }
        
        ProtectionPolicy protectionPolicy =
                            ProtectionPolicy.sharedLibraryPolicy(name);
        
        // Create the shared-library classloader:
        try {
            // Everything from here sits in the try so a failure in any later step reaches the
            // catch blocks that close this loader.
            result = new PolicyClassLoader(
                                 name,
                                 version,
                                 parent,
                                 loaderOrigin,
                                 ConfigurationPolicy.SHARED,
                                 SearchPolicy.STANDARD,
                                 protectionPolicy);
                                 
            // add the code-sources:
            ConfigurationOrigin codeSourceOrigin =
                        new ConfigurationOrigin(
                            ConfigurationType.SHARED_CODE_SOURCE_ELEMENT,
                            loaderOrigin.getOrigin());
            
            // getCodeSources must return a non-null list; any runtime exception here is wrapped by
            // the generic catch below.
            Iterator iterator = codeSources.iterator();
            while (iterator.hasNext()) {
                CodeSourceType cs = (CodeSourceType)iterator.next();
                
                String path = cs.getPath();
                // Path "*" means every .zip/.jar directly in rootDir. It is refused for
                // library-compatible libraries because their rootDir is the whole server config
                // directory.
                if (path.equals(STAR)) {
                    if (libraryCompatible) {
                        // Not supported
                        throw ConfigurationException.create("code.source.star.not.allowed");
                    }
                    if (rootDir.exists()) {
                        // The returned count is ignored; a directory with no archives adds nothing
                        // and is caught later by the isConfigured check if nothing else was added.
                        addArchiveCodeSourcesFrom(rootDir, result, codeSourceOrigin);
                    } else {
                        throw ConfigurationException.create("code.source.root.not.found", rootDir);
                    }
                } else {
                    // Relative paths resolve against rootDir; with fileMustExist false a missing
                    // file is still added.
                    File csFile = getCodeSourceFile(
                                      cs,
                                      rootDir,
                                      fileMustExist,
                                      name,
                                      originDescription);
                    // The directory itself is added before its archives, so it comes first among
                    // this entry's code sources.
                    result.addCodeSource(csFile, codeSourceOrigin);
    
                    // If the code source itself is a directory, and it is
                    // library compatible, then we need to scan the directory
                    // for archive files to add as well.
                    if (libraryCompatible && csFile.isDirectory()){
                        // Only library-compatible libraries expand directory code sources into
                        // their archives; otherwise a directory is added as a single code source.
                        addArchiveCodeSourcesFrom(csFile, result, codeSourceOrigin);
                    }
                }
            }
            
            // Add in the shared sub-libraries as imports:
            if (imports != null) {
                // Created lazily so an empty import list builds no origin, and then shared by all
                // imports of this library.
                ConfigurationOrigin importOrigin = null;
                Iterator importIterator = imports.iterator();
                while (importIterator.hasNext()) {
                    ImportSharedLibraryType anImport = (ImportSharedLibraryType)importIterator.next();
                    if (importOrigin == null) {
                        importOrigin = new ConfigurationOrigin(
                            ConfigurationType.SHARED_IMPORT_SHARED_LIBRARY_ELEMENT,
                            loaderOrigin.getOrigin());
                    }
                    // Throws ConfigurationException when no matching shared loader exists; the
                    // catch below closes the loader and rethrows it unchanged.
                    PolicyClassLoader loaderToImport =
                                        getSharedLibraryToImport(anImport);
                    result.importLoader(loaderToImport, importOrigin);
                }
            }
                
            // Ensure there is at least one code source or import attached
            if (!result.isConfigured()) {
                result.close();
                throw ConfigurationException.create(
                    "shared.library.sub.element.required",
                    name,
                    originDescription);
            }
            
            // commit runs only after the configured check passes, so a loader with no code sources
            // or imports is never committed.
            result.commit();
            
        } catch (ConfigurationException e) {
            if (result != null) {
                result.close();
            }
            throw e;
        } catch (Exception e) {
            if (result != null) {
                result.close();
            }
            throw new ConfigurationException(e);
        }
        
        // All previous configuration exceptions on the shared library have
        // been thrown at this point.
        config.setInstantiated(true);

        // The loader is committed and config is marked instantiated before it is returned.
        return result;
    }
    
    // Adds all archive files in the specified directory whose names end
    // with a .zip or .jar extension to the classloader as code sources.
    // Returns the number of archive files that were added.
    private static int addArchiveCodeSourcesFrom(
        File                 directory,
        PolicyClassLoader    loader,
        ConfigurationOrigin  origin) throws IOException
    {
      // Callers pass a directory they have checked: rootDir after exists(), csFile after
      // isDirectory().
      int resultCount = 0;
      // Entries are added in listFiles order, which the File API does not define.
      File[] files = directory.listFiles();
      for (int i = 0; i < files.length; i++) {
        File   file = files[i];
        String fileName = file.getName();
        // The suffix test is case-sensitive and only looks at names, so "a.jar" is added but
        // "A.JAR" is not, and a subdirectory named "x.jar" would be added too.
        if (fileName.endsWith(".zip") || fileName.endsWith(".jar")) {
          loader.addCodeSource(file, origin);
          resultCount++;
        }
      }
      return resultCount;
    }
    

    //
    // Application classloader creation methods
    //
    
    public static PolicyClassLoader createApplicationLoader(
                    String                    name,
                    String                    versionString,
                    ClassLoader               parent,
                    String                    origin,
                    ImportedSharedLibrariesType importedSharedLibraries,
                    ProtectionPolicy          protectionPolicy)
        throws ConfigurationException
    {
        // A null version string falls back to VersionNumber.ZERO; a non-null one is parsed by
        // VersionNumber.
        VersionNumber version = (versionString == null)
                                ? VersionNumber.ZERO
                                : new VersionNumber(versionString);
                                        
        // No additional libraries are passed, so the inherit-imports policy is used exactly when
        // importedSharedLibraries is null.
        return createApplicationLoader(
                    name,
                    version,
                    parent,
                    null,
                    origin,
                    importedSharedLibraries,
                    protectionPolicy);                        
    }
    
    public static PolicyClassLoader createApplicationLoader(
                    String                    name,
                    ClassLoader               parent,
                    String                    origin,
                    ImportedSharedLibrariesType importedSharedLibraries,
                    ProtectionPolicy          protectionPolicy)
        throws ConfigurationException
    {
        // The version comes from ClassLoaderQuery as the next one not yet used for this name, so
        // repeated calls with one name can each get their own version.
        VersionNumber version = ClassLoaderQuery.getNextUnusedVersionFor(name);
                                        
        return createApplicationLoader(
                    name,
                    version,
                    parent,
                    null,
                    origin,
                    importedSharedLibraries,
                    protectionPolicy);                        
    }
    
    
    /**
     * Selects the import policy from whether any explicit import source was given, builds the
     * loader, and in the explicit case fills its imports.
     */
    public static PolicyClassLoader createApplicationLoader(
                    String                    name,
                    VersionNumber             version,
                    ClassLoader               parent,
                    PolicyClassLoader[]       additionalLibs,
                    String                    originDescription,
                    ImportedSharedLibrariesType importedSharedLibraries,
                    ProtectionPolicy          protectionPolicy)
        throws ConfigurationException
    {
        PolicyClassLoader result = null;

        ConfigurationOrigin applicationOrigin =
                    new ConfigurationOrigin(
                        OC4JConfigurationType.APPLICATION_ELEMENT,
                        originDescription);
                        
        // With neither imported-shared-libraries config nor extra libraries, nothing is imported
        // here and the APPLICATION_INHERIT_IMPORTS policy is passed to the loader.
        if ((importedSharedLibraries == null) && (additionalLibs == null)) {
            // inherit application loader only:
            result = new PolicyClassLoader(
                            name,
                            version,
                            parent,
                            applicationOrigin,
                            OC4JConfigurationPolicy.APPLICATION_INHERIT_IMPORTS,
                            SearchPolicy.STANDARD,
                            protectionPolicy);
        } else {
            // do not inherit application loader (explicitly import/remove):
            result = new PolicyClassLoader(
                            name,
                            version,
                            parent,
                            applicationOrigin,
                            OC4JConfigurationPolicy.APPLICATION_DO_NOT_INHERIT_IMPORTS,
                            SearchPolicy.STANDARD,
                            protectionPolicy);
            // Only this step is guarded; an exception from the constructor itself propagates
            // without a loader to close.
            try {
              addImportedSharedLibraries(
                                           result,
                                           originDescription,
                                           importedSharedLibraries,
                                           additionalLibs);
            } catch (ConfigurationException e) {
                // Closing discards the half-built loader before the error is rethrown unchanged.
                result.close();
                throw e;
            }
        }

        return result;
    }
    
    /**
     * Computes the import list against the loader's own parent, then imports each loader in list
     * order, all with one shared origin.
     */
    public static void addImportedSharedLibraries(
              PolicyClassLoader         loader,
              String                    originDescription,
              ImportedSharedLibrariesType   importedSharedLibraries,
              PolicyClassLoader[]          additionalImports
          ) throws ConfigurationException
    {
        // The parent passed is loader.parent(), not the ClassLoader given to
        // createApplicationLoader, so inheritance depends on the loader's actual PolicyClassLoader
        // parent.
        PolicyClassLoader[] imports = getImportedSharedLibraries(
                            importedSharedLibraries,
                            loader.parent(),
                            additionalImports);
        // When no array is returned, nothing is imported and no origin is built.
        if (imports == null) {
            return;
        }
        
        ConfigurationOrigin applicationImportOrigin =
                    new ConfigurationOrigin(
                        OC4JConfigurationType.APPLICATION_IMPORT_SHARED_LIBRARY_ELEMENT,
                        originDescription);
                        
        for (int i=0; i < imports.length; i++) {
            PolicyClassLoader anImport = imports[i];
            loader.importLoader(anImport, applicationImportOrigin);
        }
        
    }
    
    /**
     * Result order is explicit imports, then inherited parent imports, then additional imports,
     * and duplicates keep their first position. Example: parent imports [A, B], removal "B",
     * explicit import C, additional [A, D]. B is nulled, the list becomes [C, A, A, D], and after
     * dedup it is [C, A, D]. This call nulls entries in the given additionalImports array and in
     * the array returned by parent.getImports().
     */
    static PolicyClassLoader[] getImportedSharedLibraries(
                                    ImportedSharedLibrariesType importedSharedLibraries,
                                    PolicyClassLoader           parent,
                                    PolicyClassLoader[]         additionalImports
                                    )
        throws ConfigurationException
    {
        List result = new ArrayList();

        // Get the imports from the parent application loader if the parent
        // is an application classloader.  Otherwise, this is a closure of
        // the system libraries classloaders instead of the application
        // classloaders, so imports do not come from the parent closure.
        
        PolicyClassLoader[] imports = null;
        // Imports are inherited only from a parent with APPLICATION scope; any other parent, or
        // null, contributes nothing.
        if ((parent != null) &&
                (parent.getScope() == ClassLoaderScope.APPLICATION)) {
            imports = parent.getImports();
        }
                
        // 
        // 1. Collect the names of the shared libraries to exclude from the
        //    inherited imports (if there are any).
        //
    
        if (importedSharedLibraries != null) {
            
            // getRemovals and getImports must return non-null arrays, since their lengths are read
            // directly.
            String[] removals = importedSharedLibraries.getRemovals();
            for (int i = 0; i < removals.length; i++) {
                String removeInherited = removals[i];
                // code for wildcard:
                if (removeInherited.equals("*")) {
                    // "*" drops every inherited import. The break skips later removals, so removal
                    // names listed after "*" are never applied to additionalImports, while earlier
                    // ones already were.
                    imports = null;
                    break;
                }
                // Each removal nulls only the first loader with that name in each array.
                remove(removeInherited, imports);
                // also remove from additional imports
                remove(removeInherited, additionalImports);
            }
            
            // 
            // 2. Collect the imports configured in the application configuration:
            //
            
            ImportSharedLibraryType[] importtypes = importedSharedLibraries.getImports();
            for (int j = 0; j < importtypes.length; j++) {
                ImportSharedLibraryType anImport = importtypes[j];
                            
                // An explicit import removes the same-named inherited and additional entries, so
                // the explicitly selected version is the one kept.
                PolicyClassLoader loader = getSharedLibraryToImport(anImport);
                result.add(loader);
                remove(loader.getName(), imports);
                remove(loader.getName(),additionalImports);
            }
        }
        
        //
        // 3. Add the non-null imports inherited from the parent:
        //
        
        if (imports != null) {
            for (int i = 0; i < imports.length; i++) {
                PolicyClassLoader parentImport = imports[i];
                // Null slots come from remove, so they are skipped rather than added.
                if (parentImport != null) {
                    result.add(parentImport);
                }
            }
        }
        
        //
        // 4. Add any additional imports specified by the caller:
        //
        
        if (additionalImports != null) {
            for (int i = 0; i < additionalImports.length; i++) {
                PolicyClassLoader loaderToImport = additionalImports[i];
                if (loaderToImport != null) {
                    result.add(loaderToImport);
                }
            }
        }

        //
        // 5. Remove any duplicates (e.g., due to
        //    re-import of inherited imports):
        //
        
        Set names = new HashSet();
        // names.add returns false for a name already seen, so only the first loader with each name
        // survives, whatever its version.
        Iterator iterator = result.iterator();
        while (iterator.hasNext()) {
            PolicyClassLoader loader = (PolicyClassLoader) iterator.next();
            String name = loader.getName();
            if (!names.add(name)) {
                iterator.remove();
            }
        }

        // Converts the collected list to a PolicyClassLoader[] for the caller.
        return (PolicyClassLoader[])ArrayUtils.toArray(PolicyClassLoader.class, result, false);
    }
    
    static PolicyClassLoader[] getImportedSharedLibraries(
                                    ImportedSharedLibrariesType importedSharedLibraries,
                                    PolicyClassLoader parent) throws ConfigurationException {
        // Passes no additional imports, so only explicit and inherited imports are considered.
        return getImportedSharedLibraries(importedSharedLibraries, parent, null);
    }
    
    
    /**
     * Stops after the first match, so a name repeated in the array loses only one entry. It writes
     * null into the caller's array, and a null array is a no-op.
     */
    private static void remove(String name, PolicyClassLoader[] loaders) {
        if (loaders == null) {
            return;
        }
        for (int i = 0; i < loaders.length; i++) {
            if (loaders[i] != null && loaders[i].getName().equals(name)) {
                loaders[i] = null;
                return;
            }
        }
    }


    //
    // Other configuration conversion utility methods
    //


    static File getCodeSourceFile(
                    CodeSourceType config,
                    File relativeRoot,
                    boolean fileMustExist,
                    String configName,
                    String configOrigin)
        throws ConfigurationException
    {
      // Path "lib/a.jar" with root /srv/x becomes /srv/x/lib/a.jar. An absolute path is used as
      // is, and the root need not exist then.
      String path = config.getPath();
      File file = new File(path);
      if (!file.isAbsolute()) {
          if (!relativeRoot.exists()) {
              throw ConfigurationException.create("code.source.root.not.found", relativeRoot);
          }
          file = new File(relativeRoot, path);
      }
      
      // The existence check applies to the resolved file, relative or absolute, and only when
      // fileMustExist is true.
      if (fileMustExist && (!file.exists())) {
        throw ConfigurationException.create(
          "code.source.not.found",
          file,
          configName,
          configOrigin);
      }
      
      return file;
    }


    static PolicyClassLoader getSharedLibraryToImport(ImportSharedLibraryType config)
      throws ConfigurationException
    {
      String name = config.getName();
      String min  = config.getMinVersion();
      String max  = config.getMaxVersion();
      
      // A missing bound stays null and is passed to findSharedLoader as-is; a present one is
      // parsed.
      VersionNumber minVersion = (min == null) ? null : new VersionNumber(min);
      VersionNumber maxVersion = (max == null) ? null : new VersionNumber(max);
      
      PolicyClassLoader result =
                        ClassLoaderQuery.findSharedLoader(name, minVersion, maxVersion);
      // Never returns null: a failed lookup becomes an exception whose key depends on which bounds
      // were set.
      if (result == null) {
          throw createNotFoundException(name, minVersion, maxVersion);
      } else {
          return result;
      }
      
    }


    /**
     * Without bounds it always reports plain not-found. With bounds it lists the versions of
     * loaders found under that name, when the first one is a shared loader. Example: min "2.0", no
     * max, and loaders printing 1.0 and 1.5 give key shared.library.version.min.not.found with
     * found list "1.0, 1.5".
     */
    private static ConfigurationException createNotFoundException(
                                                String name,
                                                VersionNumber minVersion,
                                                VersionNumber maxVersion)
    {
      if ((minVersion == null) && (maxVersion == null)) {
        return ConfigurationException.create(
                          "shared.library.not.found",
                          name);
      } else {

        //
        // If we found other loaders, then they must be
        // outside of the version range:
        //
        
        PolicyClassLoader[] loaders = ClassLoaderQuery.findLoaders(name);
        // Only the first loader's isSharedLoader result is checked to decide whether the name
        // belongs to shared libraries.
        if ((loaders != null) && loaders[0].isSharedLoader()) {
          // Found something; generate the available version list:
          StringBuffer buffer = new StringBuffer();
          for (int i = 0; i < loaders.length; i++) {
            PolicyClassLoader loader = loaders[i];
            // A separator goes before every entry but the first, so the list reads "1.0, 1.5" with
            // no trailing comma.
            if (i > 0) {
              buffer.append(", ");
            }
            buffer.append(loader.getVersionNumber());
          }
          String found = buffer.toString();
          
          if (minVersion == null) {
            return ConfigurationException.create(
              "shared.library.version.max.not.found",
              name,
              maxVersion,
              found);
          } else if (maxVersion == null) {
            return ConfigurationException.create(
              "shared.library.version.min.not.found",
              name,
              minVersion,
              found);
          } else {
            return ConfigurationException.create(
              "shared.library.version.not.found",
              name,
              minVersion,
              maxVersion,
              found);
          }
        } else {
          // A name that finds no shared loaders is reported as not found, with no version list.
          return ConfigurationException.create(
                              "shared.library.not.found",
                              name);
        }
      }
    }


    /**
     * Null stays null, so callers can tell a missing version from a parsed one.
     */
    private static VersionNumber getVersion(String version) {
        return (version != null) ? new VersionNumber(version) : null;
    }


}
