/*
 * Finds classes that reference any of the given class names or package prefixes. visitArgument
 * turns the arguments into prefixes, and shouldVisitClass skips classes inside a target.
 * visitClass hands the bytes of the remaining classes to ClassDependencies, which calls
 * visitDependency for each referenced name. Each name that starts with a target adds a hit and
 * records the current code source in a set. buildReport then prints the counts, the hits and the
 * sorted code sources.
 */
package oracle.oc4j.query;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import oracle.classloader.query.ClassQuery;
import oracle.classloader.util.ArrayUtils;
import oracle.classloader.util.ClassDependencies;

/**
 * Dependencies query.
 */
public class Depends extends ClassQuery
                     implements ClassDependencies.Visitor {
  
  /** The number of targets. */
  private int     targetCount;
  
  /** Target class-name prefixes. */
  private String[]  targets;
  
  /** Dependent code-sources. */
  private Set       codeSources = new HashSet();
  
  public Depends() {
    // Do nothing.
  }
  
  public String getDescription() {
    return "List all classes that depend on the specified class(s).\n" +
           "\n" +
           "Args: className ... [loaderName]\n" +
           "\n" +
           "Class names must be fully qualifed. To specify an entire package, " +
           "use '*' as the leaf name. If loader name is specified, all classes " +
           "visible from that loader will be checked. If not specified, checks " +
           "all classes visible to all loaders from the 'api' downwards.";
  }
  
  private String getTargetName(String target) {
    // Restores the wildcard for display, so the stored prefix "java.util." is shown as
    // "java.util.*".
    if (target.endsWith(".")) {
      return new StringBuffer().append(target).append("*").toString();
    }
    
    return target;
  }
  
  protected void buildReport() {
    appendln();
    append("Search report for dependencies on");
    if (targetCount == 1) {
      append(' ');
      append( getTargetName(targets[0]) );
      appendln('.');
    }
    else {
      // Report multiple targets.
      appendln(':');
      appendln();
      
      for (int i = 0; i < targetCount; i++) {
        indent();
        append('D');
        append(i);
        append(": ");
        appendln( getTargetName(targets[i]) );
      }
    }
    
    appendln();
    append("Dependent classes found: ");
    appendln(sortedHits.length);
    
    append(" Dependent code-sources: ");
    appendln(codeSources.size());
    
    append("   Code-sources checked: ");
    appendln(codeSourcesCount);
    
    append("        Classes checked: ");
    appendln(classesCount);
    
    append("     Average class size: ");
    appendln(classesCount > 0 ? totalClassSize / classesCount : 0);
    
    append("     Maximum class size: ");
    append(maxClassSize);
    append(" (");
    append(maxClassName);
    appendln(')');
    
    append("            Search time: ");
    getReportBuffer().append(System.currentTimeMillis() - startTime);
    appendln(" ms");
    
    appendln();
    
    // Report the dependent classes.
    if (sortedHits.length == 0) {
      appendln("No dependencies found.");
    }
    else {
      appendln("Dependent classes:");
      appendln();
      // The code-source list is printed only when there are hits, since code sources are recorded
      // only along with hits.
      appendNumberedList(sortedHits);
      
      appendln();
      appendln("Dependent code-sources:");
      appendln();
      appendNumberedList(sort(codeSources));
    }
    
    appendln();
    
    // Report the errors.
    if (!errors.isEmpty()) {
      appendln("Errors:");
      appendln();
      appendNumberedList(errors);
    }
  }
  
  protected boolean shouldVisitClass(String className) {
    // A class that starts with any target is not scanned. With target "java.util.",
    // java.util.HashMap is skipped, so classes inside a target are never reported as depending on
    // it.
    for (int i = 0; i < targetCount; i++) {
      if (className.startsWith(targets[i])) {
        return false;
      }
    }
    
    return true;
  }
  
  protected void visitClass(String className, byte[] classData, int classSize) throws Exception {
    InputStream     in  = new ByteArrayInputStream(classData, 0, classSize);
    DataInputStream din = new DataInputStream(in);
    ClassDependencies.visitDependencies(din, this);
  }
  
  protected void visitArgument(String arg) {
    // "java.util.*" becomes the prefix "java.util.". A name given without '*' is also matched as a
    // prefix, so "a.B" matches "a.BC" too.
    if (arg.endsWith("*")) {
      arg = arg.substring(0, arg.length() - 1);
    }
    
    // The post-increment passes the current count as the slot for the new target and then raises
    // targetCount.
    targets = (String[])ArrayUtils.append(String.class, targets, targetCount++, arg);
  }
  
  /**
   * No setup is needed, because visitArgument already builds targets.
   */
  protected void prepare() {
    // Do nothing.
  }
  
  // Interface ClassDependencies.Visitor methods:
  
  public boolean visitDependency(String dependentClassName) {
    // Each matching target adds its own hit, so a name matching two targets is reported twice,
    // tagged D0 and D1. The method returns true in every case.
    for (int i = 0; i < targetCount; i++) {
      if (dependentClassName.startsWith(targets[i])) {
        StringBuffer buf = new StringBuffer();
        
        buf.append( currentClassName );
        
        if (targetCount > 1) {
          buf.append(" (D");
          buf.append(i);
          buf.append(')');
        }
        
        buf.append(" in ");
        buf.append(getDisplayPath(currentSource));
        buf.append(".");
        
        hits.add(buf.toString());
        
        // Because codeSources is a set, a code source with many dependent classes is counted only
        // once.
        codeSources.add(currentSource.toString());
      }
    }
    
    return true;
  }
}
