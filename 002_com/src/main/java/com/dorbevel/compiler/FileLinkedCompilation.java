/*
 * Writes generated Compilable sources to .java files, runs a FileLinkedCompiler on them and
 * gathers the resulting class files, including inner classes found beside them, as
 * CompiledObjects. run keeps a fixed order: write each file (beautified unless formatting is off
 * or intermediates are deleted), release each source with cleanSource, compile, run the compiler's
 * callbacks, then load. In custom mode it instead hands the sources' string forms as SourceObjects
 * straight to the compiler and returns null. The static flags are read from system properties
 * once, and intermediate files are removed afterwards when
 * FileLinkedCompiler.DELETE_INTERMEDIATE_FILES is set.
 */
package com.dorbevel.compiler;

import com.dorbevel.util.ByteString;
import com.dorbevel.util.JavaBeautifier;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class
FileLinkedCompilation
implements PrivilegedExceptionAction{

// ****************************************************************************
// Constants and Static Members (Private and Public)
// ****************************************************************************

  public static final boolean NOGEN_WRAPPER_FILES = (System.getProperty("DoNotReGenerateWrapperCode","false").equalsIgnoreCase("true"))?true:false;
  /**
   * Defaults to true, so only a LazyBinaries value other than "true" makes class bytes load into
   * memory; NOGEN_WRAPPER_FILES is true only for DoNotReGenerateWrapperCode=true, and then
   * existing .java files are kept.
   */
  public static final boolean LAZY_BINARIES       = (System.getProperty("LazyBinaries","true").equalsIgnoreCase("true"))?true:false;
       /**
        * True only when KeepWrapperCode is "noformat" in any case; "true" or any other value
        * leaves formatting on.
        */
       public static final boolean NO_PRETTY_PRINT = (System.getProperty("KeepWrapperCode","false").equalsIgnoreCase("noformat"))?true:false;

// ****************************************************************************
// Member Variables
// ****************************************************************************

    private FileLinkedCompiler     compiler;
    private List                   sources;
    private String                 sourceDirectory;
    private String                 targetDirectory;
    /**
     * Sends run to doCustomCompile; the five-argument constructor always sets it.
     */
    private boolean custom = false;
    private Map properties;
// ****************************************************************************
// Constructors
// ****************************************************************************

  public
  FileLinkedCompilation( FileLinkedCompiler compiler, List sources, String sourceDirectory, String targetDirectory, Map properties){
    this.compiler         = compiler;
    this.sources          = sources;
    this.sourceDirectory  = sourceDirectory;
    this.targetDirectory  = targetDirectory;
    this.properties       = properties;
    this.custom = true;
  }

  public
  FileLinkedCompilation( FileLinkedCompiler compiler, List sources, Map properties){
    this.compiler         = compiler;
    this.sources          = sources;
    this.properties       = properties;
    // Directories missing from the map stay null, and getPathForName then builds paths relative to
    // the working directory.
    String srcDir = (String)properties.get("source.directory");
    String tgtDir = (String)properties.get("target.directory");
   
    if(srcDir!=null) this.sourceDirectory  = srcDir;
    if(tgtDir!=null) this.targetDirectory  = tgtDir;
    // Custom mode is on only when the value's string form equals "true", ignoring case.
    if(properties.get("custom.compile")!=null) {
        this.custom = properties.get("custom.compile").toString().compareToIgnoreCase("true")==0;
    }
  }

// ****************************************************************************
// Member Methods
// ****************************************************************************

public void doCustomCompile() throws InstantiationException, CompilationException,IOException {
            // Each source contributes its toString as the SourceObject name, with null as the
            // second value.
            List names = new ArrayList();
            for (int i=0;i<sources.size();i++) {
                names.add(new SourceObject(sources.get(i).toString(),null));
            }
            // The caller's map is updated in place with the directories and the custom flag before
            // the compiler receives it.
            properties.put("source.directory",sourceDirectory);
            properties.put("target.directory", targetDirectory);
            properties.put("custom.compile", "true");
            compiler.invokeCompiler(names, properties);
}
  public Object
  run() throws Exception{
    boolean error = false;
    if(custom) {
            doCustomCompile(); 
            return null;
    }
    // An empty list returns an empty list without invoking the compiler; custom mode is checked
    // first and returns null even then.
    if( sources.isEmpty()) return Collections.EMPTY_LIST;
    if( CompilerFactory.DEBUG)
        System.out.println( "Code Formating is set to " + !NO_PRETTY_PRINT);
    try{
      String filename;
      File   file;
      ByteString sourceContent = null;
      Iterator iterator = sources.iterator();
      while(iterator.hasNext()){
        Compilable source = (Compilable)iterator.next();
        // Files go under the source directory by package path; with NOGEN_WRAPPER_FILES an
        // existing file is kept and its source is still compiled.
        filename = getPathForName(source) + ".java";
        file     = new File( filename);
        
        if( NOGEN_WRAPPER_FILES && file.exists()){
          System.out.println( "Skip re-gen of " + file.getName());
          continue;
        }

        sourceContent = source.getSource();
        FileWriter out = new FileWriter( file);
        // In case that wrapper source is to be deleted or we want an unformated generated wrapper
        if( NO_PRETTY_PRINT || FileLinkedCompiler.DELETE_INTERMEDIATE_FILES){
          out.write( sourceContent.toString(), sourceContent.offset, sourceContent.length);
        }else{
          ByteArrayInputStream  in = new ByteArrayInputStream( sourceContent.data, sourceContent.offset, sourceContent.length);
          new JavaBeautifier( new InputStreamReader( in), out);
        }
        out.close();
      }

      // cleanSource runs on every source only after all files are written and before compiling, so
      // getSource is not called after it here.
      iterator = sources.iterator();
      while(iterator.hasNext()){
        Compilable source = (Compilable)iterator.next();
        source.cleanSource();
      }

      compiler.invokeCompiler( sources, properties);
      compiler.invokeAnyCallbacks();

      return loadObjects();
    } catch (IOException ie) {
      // error is set only on this IOException path, and it decides below whether class files are
      // removed.
      error = true;
      throw new CompilationException( "IO Error: " + ie.getMessage());
    } finally {
        if( FileLinkedCompiler.DELETE_INTERMEDIATE_FILES){
            Compilable source = null;
            String fileroot = null;
            for( int i=0; i<sources.size(); i++) {
                source = (Compilable)sources.get( i);
                fileroot = getPathForName( source);
                new File( fileroot + ".java").delete();
                // Class files go as well when writing failed or when binaries are not lazy, as
                // createCompiledObject has then already copied their bytes; lazy objects keep only
                // the path, so their files stay.
                if (error || !LAZY_BINARIES) {
                    new File( fileroot + ".class").delete();
                }
            }
        }
    }
  }

  private String
  getPathForName( Compilable source)
  {
    // Builds the path without extension, e.g. sourceDirectory "gen" and name "a.b.Foo" give
    // "gen/a/b/Foo" on Unix, and creates missing parent directories, so each call may touch the
    // file system.
    String filename = "";

    if( sourceDirectory!=null){
      filename = sourceDirectory + File.separator;
    }

    filename += source.getName().replace('.', File.separatorChar);

    File parent = new File(filename).getParentFile();

    if(parent!=null && !parent.exists()){
      parent.mkdirs();
    }

    return filename;
  }

  private Object
  loadObjects() throws CompilationException, IOException
  {
    List            objects    = new ArrayList();
    String          fileroot;
    Compilable      source;
    CompiledObject  object;

    // Every source must have its .class beside its .java path; a missing one is reported as a
    // syntax error.
    for(int i=0;i<sources.size();i++){
      source   = (Compilable)sources.get( i);
      fileroot = getPathForName(source);

      File classFile = new File( fileroot + ".class");

      if( !classFile.exists()){
        throw new CompilationException( "Syntax error in source");
      }

      object = null;
      object = createCompiledObject( source.getName(), classFile);

      objects.add(object);
    }

    File []files=null;

    List fileList = new ArrayList();
    List dirs = new ArrayList();
    // Each distinct parent directory is listed once, even when several sources share it.
    for(int i=0;i<sources.size();i++){
      File dir = new File( getPathForName( (Compilable)sources.get( i))).getAbsoluteFile().getParentFile();
      if(dir!=null && !dirs.contains( dir)){
        dirs.add( dir);
        File []listed = dir.listFiles();
        if(listed!=null){
          fileList.addAll( Arrays.asList( listed));
        }
      }
    }
    files=(File[])fileList.toArray( new File[ fileList.size()]);

    // pick up inner classes of the compiled sources
    outer:
    for(int i=0; i<files.length; i++){
      String name = files[i].getPath();

      // Files in each source's directory are scanned. The text before the first '$' must equal the
      // simple name of a source in that directory, so "Foo$1.class" matches "Foo" or "a.b.Foo".
      if( name.endsWith( ".class") && name.indexOf('$')>0){
        name=files[i].getName();

        // name is a bare file name here, so start is always 0.
        int start = name.lastIndexOf( File.separator);
        if(start == -1){
          start = 0;
        }
        
        int index = name.indexOf('$');

        if(index > 0){
          String clName=name.substring( start, index);

          Iterator iterator=sources.iterator();
          object=null;

          while( iterator.hasNext()){
            Compilable compilable = (Compilable)iterator.next();

            // A file belongs to a source when its directory plus the text before the first '$'
            // equals that source's path; nested names keep their whole suffix, so
            // "Foo$Bar$1.class" of "a.Foo" gives "a.Foo$Bar$1".
            if(new File( getPathForName( compilable)).getAbsoluteFile().equals( new File( files[i].getAbsoluteFile().getParentFile(), clName))){
              // The six characters of ".class" are removed, so "Foo$1.class" of "a.Foo" gives "a.Foo$1".
              String objName=compilable.getName() + name.substring(index, name.length()-6);
    
              object = createCompiledObject( objName, files[i]);
              objects.add(object);
              
              // Stops at the first matching source, so each inner class is added once.
              break;
            }
          }
        }
      }
    }

    return objects;
  }

  private CompiledObject
  createCompiledObject( String name, File classFile) throws IOException
  {
    CompiledObject object = null;
    // Lazy mode stores only the absolute path with null data; otherwise the whole file is read
    // into an array sized from its length.
    if(LAZY_BINARIES){
      object = new CompiledObject( name, null, classFile.getAbsolutePath());
    }else{
      FileInputStream in = new FileInputStream( classFile);
      byte data[] = new byte[ (int)classFile.length()];
      in.read( data);
      in.close();
      object = new CompiledObject( name, data);
    }
    return object;
  }

}
