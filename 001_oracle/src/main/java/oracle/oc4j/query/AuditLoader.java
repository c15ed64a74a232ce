/*
 * Builds a plain-text diagnostic report for one or more policy class loaders named on the command
 * line. parseArgs turns the arguments into a loader list and sets the verbose and JRE flags, then
 * one Audit per loader does all the work in its constructor. Each audit lists the loader's
 * classes, scans their bytecode for loader-related calls, loads every class and its dependencies,
 * and sorts problems into notes, warnings, duplicates and errors as Result objects. The outer
 * query prints an optional cross-loader summary and then each audit, turning every Result into
 * text through its toString.
 */
package oracle.oc4j.query;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.RecoverableByteBuffer;
import oracle.classloader.SharedCodeSource;
import oracle.classloader.query.ReportQuery;
import oracle.classloader.util.AnnotatedThrowable;
import oracle.classloader.util.ArrayUtils;
import oracle.classloader.util.ClassLoadEnvironment;
import oracle.classloader.util.ClassLoadLogger;
import oracle.classloader.util.MissingClass;
import oracle.classloader.util.ThrowableAnnotation;

import org.objectweb.asm.Attribute;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.CodeVisitor;
import org.objectweb.asm.Label;

/**
  * Audits the contents of one or more loaders, reporting their member classes, external
  * dependencies, duplicates, notes, warnings and errors.
  * @see oracle.classloader.query.ReportQuery
  */
public class AuditLoader extends ClassLoaderQuery
{
  /**
   * Compared against each subscriber's name; a match marks the audited shared loader as a default
   * import.
   */
  private static final String DEFAULT_APP_ROOT = "default.root";
  /**
   * Column width that short headings are padded to in the non-list layout, so their values line
   * up.
   */
  private static final int HEADING_MARGIN = 15;
  /**
   * Both flags are set by parseArgs before any Audit is built, so they apply to every loader no
   * matter where they appear among the arguments.
   */
  private boolean verbose;
  private boolean includeJREClasses;

  public AuditLoader() {}

  public String getDescription()
  {
    return "Performs diagnostics on the contents of the specified loader(s).\n\n" +
           "Args: loaderName [loaderName] [-verbose] [-includeJREClasses]\n\n" +
           "May specify '*' to audit all shared loaders (try -XX:MaxPermSize=512m).";
  }

  /**
   * Audits run one after another, and each is finished before the next starts. The summary comes
   * first only when more than one loader was audited, and the detailed reports follow it.
   */
  public void createQueryReport(String [] args)
    throws Exception
  {
    // Throws IllegalArgumentException for an unknown loader name, before any audit begins.
    List loaders = parseArgs(args);

    // The widest display name sets the first column of the error table.
    int longestLoaderName = 0;
    List results = new ArrayList();
    Iterator iterator = loaders.iterator();
    while (iterator.hasNext())
    {
      PolicyClassLoader loader = (PolicyClassLoader) iterator.next();
      String name = loader.getDisplayName();
      int length = name.length();
      if (length > longestLoaderName)
      {
        longestLoaderName = length;
      }

      // The constructor performs the whole audit, including class loading, so this loop is where
      // nearly all the time goes.
      Audit audit = new Audit(loader, verbose, includeJREClasses);
      results.add(audit);
    }

    // Append summary
    boolean multiple = results.size() > 1;
    if (multiple)
    {
      int totalChecked = 0;
      int totalErrors = 0;

      Iterator iterator1 = results.iterator();
      while (iterator1.hasNext())
      {
        Audit audit = (Audit) iterator1.next();
        // getAllClasses holds every class name the audit tried to load: members plus dependencies,
        // including ones that failed.
        totalChecked += audit.getAllClasses().size();
        totalErrors += audit.getErrors().size();
      }

      appendln();
      append("Loaders checked: ");
      appendln(results.size());
      append("Classes checked: ");
      appendln(totalChecked);


      if (totalErrors == 0)
      {
        // Nine spaces plus "Errors" is 15 characters, the same width as "Loaders checked", so the
        // colons line up.
        append("         Errors: 0");
      }
      else
      {
        appendln();

        // Example: a longest name of 10 characters gives padTo 11, so names fill columns 0-10 and
        // the counts start at column 11.
        int padTo = longestLoaderName + 1; // minimum one space between columns
        appendAndPadTo("Shared-Library", padTo);
        appendln("Errors");
        // The dash run is one short of padTo because the following " ------" supplies the
        // separating space itself.
        appendAndPadTo("-", padTo - 1, '-');  // don't create a gap for left columns
        appendln(" ------");

        Iterator iterator2 = results.iterator();
        while (iterator2.hasNext())
        {
          Audit audit = (Audit) iterator2.next();

          appendAndPadTo(audit.getLoader().getDisplayName(), padTo);
          // Counts are right-aligned in a six-character field matching the six dashes of the
          // header.
          appendAlignRight(audit.getErrors().size(), 6);
          appendln();
        }

        appendAndPadTo(" ", padTo);
        appendln("------");

        appendAndPadTo(" ", padTo);
        appendAlignRight(totalErrors, 6);
      }
      // Ends the final line, which both the zero-error and the table branch leave open.
      appendln();
    }

    // Append detailed reports
    Iterator iterator1 = results.iterator();
    while (iterator1.hasNext())
    {
      Audit audit = (Audit) iterator1.next();
      append(audit, multiple);
    }
  }

  /**
   * The separator is drawn only in multi-loader output, to split one loader's report from the
   * next.
   */
  private void append(Audit audit, boolean addSeparator)
  {
    if (addSeparator)
    {
      appendln();
      appendln("------------------------------------------------------------------------------");
    }
    appendln();
    append("Audit results for '");
    append(audit.getLoader().getDisplayName());
    append("' ");
    appendln(new Date(audit.getStartTime()));
    appendln();


    // Importers and the default-import flag only mean something for shared loaders, so other
    // loaders skip both.
    if (audit.getLoader().isSharedLoader())
    {
      append("Imported by", audit.getSubscribers(), true, false);

      appendHeading("Default import", false);
      appendln(audit.isDefaultImport() ? "Yes" : "No");
    }

    // Member lists are sorted but are only listed item by item in verbose mode; otherwise just
    // their sizes are shown.
    append("Member classes", audit.getMemberClasses(), false, true);
    append("Member packages", audit.getMemberPackages(), false, true);

    if (verbose)
    {
      append("Direct external class dependencies", audit.getDirectDependentClasses(), true, true);
      append("Direct external package dependencies", audit.getDirectDependentPackages(), true, true);
      append("All external class dependencies", audit.getDependentClasses(), true, true);
      append("All external package dependencies", audit.getDependentPackages(), true, true);
      append("All external loader dependencies", audit.getDependentLoaders(), true, true);
    }

    // These sections are always listed when they are not empty, and they keep the order in which
    // the audit found them.
    append("Notes", audit.getNotes(), true, false);
    append("Warnings", audit.getWarnings(), true, false);
    append("Duplicates", audit.getDuplicates(), true, false);
    append("Errors", audit.getErrors(), true, false);

    // sharedLoadersToImport and importErrorCount are filled only from Error.append, as errors are
    // turned into text, so they are read after the Errors section has been appended.
    Set toImport = audit.getLoadersToImport();
    if (audit.getErrors().size() > 0 && !toImport.isEmpty())
    {
      String message;
      int importErrorCount =  audit.getImportErrorCount();
      String count = Integer.toString(importErrorCount);
      // Example: with 3 errors and an import count of 3, the message reads "correct all of the
      // errors".
      if (audit.getErrors().size() == importErrorCount) count = "all";

      if (toImport.size() == 1)
      {
        message = "Importing the following shared-library should correct " + count + " of the errors";
      }
      else
      {
        message = "Importing the following shared-libraries should correct " + count + " of the errors";
      }

      append(message, toImport, true, false);
    }

    appendln();
    appendHeading("Execution time", false);
    // Whole seconds, truncated; an audit taking 2999 ms reports 2 seconds.
    int seconds = audit.getExecutionTimeSeconds();
    append(seconds);
    appendln(seconds == 1 ? " second" : " seconds");
  }

  /**
   * forceList means the caller will put a list on the following lines, so padding would only leave
   * trailing spaces.
   */
  private void appendHeading(String heading, boolean forceList)
  {
    append(heading);
    append(": ");
    if (!this.verbose && !forceList)
    {
      // Example: "Default import" has 14 characters, so one space is added after ": "; headings of
      // 15 or more characters get no padding.
      for (int indent = HEADING_MARGIN - heading.length(); indent > 0; indent--)
      {
        append(' ');
      }
    }
  }

  /**
   * An empty collection is never listed: it prints a count of 0 on the heading line, even in
   * verbose mode or with forceList.
   */
  private void append(String heading, Collection c, boolean forceList, boolean sortList)
  {
    boolean list = forceList || verbose;
    if (c.isEmpty()) list = false;

    appendHeading(heading, list);

    if (list)
    {
      appendln();
      appendln();
      appendNumberedList(sortList ? sort(c) : c);
      appendln();
    }
    else
    {
      append(c.size());
      appendln();
    }
  }

  /**
   * Gathers the non-null subscriber loaders of every given code source. A loader appears once for
   * each listed code source it subscribes to.
   */
  private static List getLoaders(List codeSources)
  {
    List result = new ArrayList();
    Iterator iterator = codeSources.iterator();
    while (iterator.hasNext())
    {
      SharedCodeSource source = (SharedCodeSource) iterator.next();
      PolicyClassLoader [] subscribers = source.getSubscribers().getSubscribers();
      if (ArrayUtils.countNonNull(subscribers, subscribers.length) > 0)
      {
        for (int i = 0; i < subscribers.length; i++)
        {
          PolicyClassLoader subscriber = subscribers[i];
          if (subscriber != null)
          {
            result.add(subscriber);
          }
        }
      }
    }
    return result;
  }

  /**
   * Arguments are handled in order. "!" replaces everything gathered so far with all loaders
   * except the root and extension loaders. "*" appends every shared loader.
   */
  private List parseArgs(String [] args)
  {
    List result = new ArrayList();
    for (int i = 0; i < args.length; i++)
    {
      String arg = args[i].trim();

      if (arg.equals("!"))
      {
        result = getAllLoaders();
        result.remove(getRootLoader());
        result.remove(findLoader(ClassLoadEnvironment.getExtensionLoaderName()));
      }
      else if (arg.equals("*"))
      {
        Iterator iterator = getAllLoaders().iterator();
        while (iterator.hasNext())
        {
          PolicyClassLoader l = (PolicyClassLoader) iterator.next();
          if (l.isSharedLoader())
            result.add(l);
        }
      }
      else if (arg.equals("-verbose"))
      {
        verbose = true;
      }
      else if (arg.equals("-includeJREClasses"))
      {
        includeJREClasses = true;
      }
      else if (arg.indexOf(':') > 0)
      {
        PolicyClassLoader loader = findLoader(arg);
        if (loader == null)
        {
          throw new IllegalArgumentException("Loader \"" + arg + "\" not found.");
        }
        else
        {
          result.add(loader);
        }
      }
      else
      {
        PolicyClassLoader [] loaders = findLoaders(arg);
        if (loaders == null)
        {
          throw new IllegalArgumentException("Loader \"" + arg + "\" not found.");
        }
        else
        {
          for (int j = 0; j < loaders.length; j++)
          {
            PolicyClassLoader loader = loaders[j];
            result.add(loader);
          }
        }
      }
    }
    return result;
  }

  /**
   * Runs a full audit of one loader in its constructor and then only exposes the results. Its
   * collections start empty, and most of them are only added to while the constructor runs.
   */
  public static class Audit
  {
    private long startTime;
    private long endTime;

    private PolicyClassLoader loader;
    private boolean verbose;
    private boolean includeJREClasses;

    /**
     * Every class name ever passed to loadAllDependencies, so each class is loaded and expanded at
     * most once per audit.
     */
    private Set checked = new HashSet();
    private List susbscribers = new ArrayList();
    private boolean defaultImport;

    private List duplicates = new ArrayList();
    private List errors     = new ArrayList();
    private List warnings   = new ArrayList();

    /**
     * Maps each member class name to the first code source that supplied it; later copies become
     * DuplicateMember entries.
     */
    private Map memberClasses = new HashMap();
    private Set memberPackages = new HashSet();
    private Set dependentPackages = new HashSet();
    private Set dependentLoaders = new HashSet();

    private List dependentClasses = new ArrayList();
    private Set allDirectDependentClasses = new HashSet();
    private Set directDependentClasses = new HashSet();
    private Set directDependentPackages = new HashSet();

    /**
     * dependencyChain[d] holds the class found at recursion depth d. Index d-1 is the class whose
     * references are being followed at depth d, and its loader is used to load them.
     */
    private Class [] dependencyChain = new Class[1024];

    /**
     * These start with every import and code source of the loader and lose each one that supplies
     * a class, so what remains at the end is reported as unused.
     */
    private List unusedImports = new ArrayList();
    private List unusedCodeSources = new ArrayList();
    private List notes = new ArrayList();

    /**
     * Static, so every Audit reads class bytes into the same buffer; it is replaced by whatever
     * buffer getResourceBytes returns.
     */
    private static RecoverableByteBuffer buffer = new RecoverableByteBuffer(32 * 1024);

    /**
     * These flags and the set keep the bytecode notes and warnings to one entry per audit, or per
     * calling method, however often a call is seen.
     */
    private boolean recordedLoadClass;
    private boolean recordedForName;
    private Set recordedForNameNoLoader = new HashSet();
    /**
     * Raised once for each shared loader suggestion made while an Error is turned into text, so
     * one error offering two loaders adds 2.
     */
    private int importErrorCount;
    private Set sharedLoadersToImport = new HashSet();

    /**
     * Each result reuses the report builder of ReportQuery as a text buffer, and toString writes
     * the message into it through append. getDescription and createQueryReport are empty because a
     * result is never run as a query.
     */
    public abstract static class Result extends ReportQuery
    {
      public String getDescription() { return null; }
      public void createQueryReport(String [] args) throws Exception {}

      public String toString()
      {
        append();
        return getReport();
      }

      protected abstract void append();
    }

    public static class Message extends Result
    {
      private String msg;
      public Message(String msg)
      {
        this.msg = msg;
      }

      protected void append()
      {
        append(msg);
      }
    }

    public static class UnusedCodeSource extends Result
    {
      private SharedCodeSource source;
      public UnusedCodeSource(SharedCodeSource cs)
      {
        source = cs;
      }

      protected void append()
      {
        append("No classes were loaded from " +source + ". Consider removing.");
      }
    }

    public static class UnusedImport extends Result
    {
      private PolicyClassLoader imp;
      public UnusedImport(PolicyClassLoader imp)
      {
        this.imp = imp;
      }

      protected void append()
      {
        append("No classes were loaded from import " + this.imp.getDisplayName() + ". Consider removing.");
      }
    }

    /**
     * Non-static, so subclasses such as Error can reach the enclosing Audit's addLoaderToImport
     * and recording fields.
     */
    public abstract class ClassResult extends Result
    {
      private String memberClass;
      private String targetClass;
      private boolean verbose;

      protected ClassResult(String memberClass, String targetClass, boolean verbose)
      {
        this.memberClass = memberClass;
        this.targetClass = targetClass;
        this.verbose = verbose;
      }

      public String getMemberClass() { return memberClass; }
      public String getTargetClass() { return targetClass; }

      /**
       * True when the failing class is the member class itself rather than something it depends
       * on; Error sets the two equal when there is no dependee.
       */
      public boolean isDirect() { return memberClass.equals(targetClass); }

      public boolean verbose() { return verbose; }

    }

    public class DuplicateMember extends ClassResult
    {
      private SharedCodeSource original;
      private SharedCodeSource duplicate;
      public DuplicateMember(String memberClass, SharedCodeSource original, SharedCodeSource duplicate, boolean verbose)
      {
        super(memberClass, memberClass, verbose);
        this.original = original;
        this.duplicate = duplicate;
      }

      protected void append()
      {
        String origFile = original.getFile().getName();
        String dupFile = duplicate.getFile().getName();

        // The same code source object on both sides means one archive listed the same class path
        // twice.
        if (original == duplicate)
        {
          append(getMemberClass() + " was found more than once in " + origFile + ". All but one should be removed.");
        }
        else
        {
          append(getMemberClass() + " was found in both " + origFile + " and " + dupFile + ". The latter instance will be ignored and should be removed.");
        }
      }
    }

    public class DuplicateNonMember extends ClassResult
    {
      private SharedCodeSource original;
      private SharedCodeSource duplicate;
      public DuplicateNonMember(String memberClass, SharedCodeSource original, SharedCodeSource duplicate, boolean verbose)
      {
        super(memberClass, memberClass, verbose);
        this.original = original;
        this.duplicate = duplicate;
      }

      protected void append()
      {
        String origFile = original.getFile().getName();
        String dupFile = duplicate.getFile().getName();

        // Joins the non-null subscriber names with commas; subscribers [A, null, B] give "A, B".
        // The started flag keeps a comma off the front.
        String loaders = "";
        boolean started = false;
        PolicyClassLoader [] subscribers = duplicate.getSubscribers().getSubscribers();
        for (int i = 0; i < subscribers.length; i++)
        {
          if(subscribers[i] != null)
          {
            if (!started)
            {
              started = true;
              loaders = subscribers[i].getDisplayName();
            }
            else
            {
              loaders += ", ";
              loaders += subscribers[i].getDisplayName();
            }
          }
        }

        append(getMemberClass() + " from " + origFile + " is also available in " + dupFile + " in " +loaders + ". Consider refactoring into another shared-library.");
      }
    }

    public class UnexpectedDefiningLoader extends ClassResult
    {
      private PolicyClassLoader loader;
      public UnexpectedDefiningLoader(String memberClass, PolicyClassLoader loader, boolean verbose)
      {
        super(memberClass, memberClass, verbose);
        this.loader = loader;
      }

      protected void append()
      {
        if (loader.isSharedLoader())
        {
          append("Found " + getMemberClass() + " in imported shared-library: " + loader.getDisplayName());
        }
        else
        {
          append("Found " + getMemberClass() + " in parent loader: " + loader.getDisplayName());
        }
        append(". Consider removing this class.");
      }
    }

    public class Error extends ClassResult
    {
      private Class dependee;
      private Throwable error;
      private PolicyClassLoader loader;
      private boolean warning;

      /**
       * Without a dependee the failed class is its own member class, so isDirect is true and the
       * message starts with that class alone.
       */
      public Error(Class dependee, String failedClass, Throwable error, PolicyClassLoader loader, boolean verbose)
      {
        super(dependee == null ? failedClass : dependee.getName(), failedClass, verbose);
        this.dependee = dependee;
        this.error = error;
        this.loader = loader;
      }

      /**
       * warnOnly marks failures reported under warnings; these still print loader suggestions but
       * never add them to the import list.
       */
      public Error(Class dependee, String failedClass, Throwable error, PolicyClassLoader loader, boolean verbose, boolean warnOnly)
      {
        this(dependee, failedClass, error, loader, verbose);
        warning = warnOnly;
      }

      public Throwable getError()
      {
        return this.error;
      }

      protected void append()
      {
        String memberClass = getMemberClass();
        String failedClass = getTargetClass();
        Throwable error = getError();
        boolean direct = isDirect();

        if (direct)
        {
          append(failedClass);
          append(": ");
        }
        else
        {
          append(failedClass);
          append(" (dependency of ");
          append(memberClass);
          // The " in <loader>" part appears only when the class holding the failing reference
          // belongs to some loader other than the audited one.
          if (dependee != null && dependee.getClassLoader() != loader)
          {
            append(" in ");
            append(getDisplayNameFor(dependee.getClassLoader(), false));
          }
          append("): ");
        }

        if (error instanceof AnnotatedThrowable)
        {
          boolean done = false;
          ThrowableAnnotation annotation = ((AnnotatedThrowable) error).getAnnotation();
          if (annotation instanceof MissingClass)
          {
            MissingClass missing = (MissingClass) annotation;

            // The MissingClass annotation lists code sources where the missing class does exist;
            // the branches below depend on how many there are and how many loaders subscribe to
            // them.
            List otherSources = missing.getAvailableElsewhere();
            if (otherSources.isEmpty())
            {
              append(missing.getMissingClassName());
              append(" NOT FOUND, and not available in any loader.");
              done = true;
            }
            else
            {
              List loaders = getLoaders(otherSources);
              // Here the single source has no subscribing loader, so only the code source itself
              // can be named.
              if (loaders.size() == 0 && otherSources.size() == 1)
              {
                append(missing.getMissingClassName());
                append(" NOT FOUND, but available in " + otherSources.get(0) + ".");
                done = true;
              }
              else if (loaders.size() == 1)
              {
                append(missing.getMissingClassName());
                PolicyClassLoader loader = (PolicyClassLoader) loaders.get(0);
                append(" NOT FOUND, but available in " + loader + ".");
                // One loader with the class: it becomes an import suggestion, and
                // addLoaderToImport keeps it only if that loader is shared.
                if (!warning)
                  addLoaderToImport(loader);
                done = true;
              }
              else if (loaders.size() > 1)
              {
                append(missing.getMissingClassName());
                appendln(" NOT FOUND, but available in the following loaders:");
                appendln();
                for (int i=0; i < loaders.size(); i++)
                {
                  PolicyClassLoader l = (PolicyClassLoader) loaders.get(i);
                  indent();
                  // Each candidate loader is printed on its own numbered, indented line, and every
                  // one counts toward the import suggestions.
                  indentLineNumber(i);
                  appendln(l.getDisplayName());
                  if (!warning)
                    addLoaderToImport(l);
                }
                appendln();
                done = true;
              }
            }
          }

          // Reached for annotations other than MissingClass and for cases the branches above don't
          // match, such as several sources with no subscribers. The full throwable is then written
          // wrapped and indented by 8.
          if (!done)
          {
            appendln();
            appendln();
            appendWrapped("", 8, Integer.MAX_VALUE, error);
            appendln();
          }
        }
        else
        {
          append(error);
        }
      }
    }

    /**
     * Non-shared loaders are ignored, because only shared libraries can be suggested as imports.
     */
    void addLoaderToImport(PolicyClassLoader loader)
    {
      if (loader.isSharedLoader())
      {
        sharedLoadersToImport.add(loader);
        ++importErrorCount;
      }
    }

    private class LoadClass extends MethodSignature
    {
      public LoadClass()
      {
        // Signature strings give the owner class, method name, parameter types separated by ';' in
        // parentheses, then the return type.
        super("java.lang.ClassLoader.loadClass(java.lang.String)java.lang.Class");
      }

      public void reportMatch(String callingClass, String callingMethodName, String callingMethodDesc)
      {
        // Noted once per audit, however many member classes call it.
        if (!recordedLoadClass)
        {
          notes.add(new Message("Uses ClassLoader.loadClass(String)"));
          recordedLoadClass = true;
        }
      }
    }

    private class ForNameNoLoader extends MethodSignature
    {
      public ForNameNoLoader()
      {
        super("java.lang.Class.forName(java.lang.String)java.lang.Class");
      }

      public void reportMatch(String callingClass, String callingMethodName, String callingMethodDesc)
      {
        // "class$" is the synthetic helper older javac compilers emit for class literals; it calls
        // the one-argument forName, and reporting it would flag code nobody wrote by hand.
        if (!callingMethodName.equals("class$"))
        {
          // The key is class plus method name without descriptor, so overloads of one method share
          // a single warning.
          String caller = callingClass + " " + callingMethodName + "()";
          if (!recordedForNameNoLoader.contains(caller))
          {
            warnings.add(new Message(caller + " uses Class.forName(String) but should pass loader."));
            recordedForNameNoLoader.add(caller);
          }
        }
      }
    }

    private class ForName extends MethodSignature
    {
      public ForName()
      {
        super("java.lang.Class.forName(java.lang.String;java.lang.ClassLoader)java.lang.Class");
      }

      public void reportMatch(String callingClass, String callingMethodName, String callingMethodDesc)
      {
        if (!recordedForName)
        {
          notes.add(new Message("Uses Class.forName(String, ClassLoader)"));
          recordedForName = true;
        }
      }
    }


    /**
     * Field initializers run before the constructor body, so this array is ready when the
     * constructor hands it to Calls. A single call may match more than one entry.
     */
    private MethodSignature [] signatures = new MethodSignature []
    {
      new LoadClass(),
      new ForNameNoLoader(),
      new ForName(),
    };

    private Calls calls;

    /**
     * The steps run in a fixed order. Unused candidates are recorded first, then members are
     * collected and scanned, then dependencies are loaded, which drops candidates that are used.
     * Duplicates and subscribers come next, the dependency sets are derived, and only then are the
     * remaining candidates reported.
     */
    public Audit(PolicyClassLoader loader, boolean verbose, boolean includeJREClasses)
      throws IOException
    {
      calls = new Calls(signatures);
      this.loader = loader;
      this.verbose = verbose;
      this.includeJREClasses = includeJREClasses;

      this.startTime = System.currentTimeMillis();
      ClassLoadLogger.log(Level.INFO, "Auditing '" + loader.getDisplayName() + "' " + new Date(startTime));

      PolicyClassLoader [] imports = loader.getImports();
      if (imports != null)
      {
        for (int i = 0; i < imports.length; i++)
        {
          unusedImports.add(imports[i]);
        }
      }

      SharedCodeSource [] sources = loader.getCodeSources(true);
      if (sources != null)
      {
        for (int i = 0; i < sources.length; i++)
        {
          unusedCodeSources.add(sources[i]);
        }
      }

      // Collect the member classes of each code source
      if (sources != null)
      {
        for (int i = 0; i < sources.length; i++)
        {
          SharedCodeSource source = sources[i];
          collectMemberClasses(source);
        }
      }

      // Each member is a depth-0 root; members reached as dependencies of other members are
      // skipped there and handled here instead.
      Iterator iterator = memberClasses.keySet().iterator();
      while (iterator.hasNext())
      {
        String memberClass = (String) iterator.next();
        loadAllDependencies(memberClass, 0);
      }

      checkDuplicates();

      if (loader.isSharedLoader())
      {
        PolicyClassLoader [] importers = loader.getSubscribers().getSubscribers();
        for (int i = 0; i < importers.length; i++)
        {
          if (importers[i] != null)
          {
            susbscribers.add(importers[i]);
            if (importers[i].getName().equals(DEFAULT_APP_ROOT))
            {
              defaultImport = true;
            }
          }
        }
      }

      // Every checked class that is not a member is a dependency
      Iterator iterator1 = this.checked.iterator();
      while (iterator1.hasNext())
      {
        String className = (String) iterator1.next();
        if (! this.memberClasses.containsKey(className))
        {
          dependentClasses.add(className);
        }
      }
      // Keep track of the direct dependencies and the packages they belong to
      Iterator iterator2 = this.allDirectDependentClasses.iterator();
      while (iterator2.hasNext())
      {
        String className = (String) iterator2.next();
        if (!this.memberClasses.containsKey(className))
        {
          directDependentClasses.add(className);
          directDependentPackages.add(getPackageName(className));
        }
      }

      // Report unused code-sources and imports
      Iterator iterator3 = unusedCodeSources.iterator();
      // add(0, ...) puts these warnings in front of the ones found during loading. Unused imports
      // are prepended last, so they come first, and each group ends up in reverse order.
      while (iterator3.hasNext())
      {
        SharedCodeSource cs = (SharedCodeSource) iterator3.next();
        warnings.add(0, new UnusedCodeSource(cs));
      }

      Iterator iterator4 = unusedImports.iterator();
      while (iterator4.hasNext())
      {
        PolicyClassLoader imp = (PolicyClassLoader) iterator4.next();
        warnings.add(0, new UnusedImport(imp));
      }

      this.endTime = System.currentTimeMillis();
    }

    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    /**
     * The elapsed milliseconds are divided as integers, so partial seconds are dropped.
     */
    public int getExecutionTimeSeconds() { return (int) (endTime - startTime) / 1000; }

    public List getSubscribers() { return susbscribers; }

    public boolean isDefaultImport() { return defaultImport; }

    public PolicyClassLoader getLoader() { return loader; }
    public Set getAllClasses() { return checked; }

    public List getNotes() { return notes; }
    public List getWarnings() { return warnings; }
    public List getErrors() { return errors; }

    public Set getMemberClasses() { return memberClasses.keySet(); }
    public Set getMemberPackages() { return memberPackages; }

    public List getDependentClasses() { return dependentClasses; }
    public Set getDependentPackages() { return dependentPackages; }
    public Set getDependentLoaders() { return dependentLoaders; }

    public Set getDirectDependentClasses() { return directDependentClasses; }
    public Set getDirectDependentPackages() { return directDependentPackages; }

    public List getDuplicates() { return duplicates; }

    public Set getLoadersToImport() { return sharedLoadersToImport; }
    public int getImportErrorCount() { return importErrorCount; }

    /**
     * Only paths ending in ".class" count as members; the first code source to list a class owns
     * it. Every class file is also read and scanned for calls to the watched methods.
     */
    private void collectMemberClasses(SharedCodeSource source)
      throws IOException
    {
      String [] paths = source.listFilePaths();
      for (int i = 0; i < paths.length; i++)
      {
        String path = paths[i];
        if (path.endsWith(".class"))
        {

          // replace keeps the length, so cutting the last 6 characters removes ".class":
          // "a/b/C.class" becomes "a.b.C".
          String className = path.replace('/', '.').substring(0, path.length() - 6);
          String packageName = getPackageName(className);

          // Remember which source provided this class
          SharedCodeSource original = (SharedCodeSource) memberClasses.get(className);
          if (original == null)
          {
            memberClasses.put(className, source);
          }
          else
          {
            duplicates.add(new DuplicateMember(className, original, source, verbose));
          }

          // Remember which package this class is in
          memberPackages.add(packageName);

          // A null result aborts the whole audit with InternalError. Otherwise the returned buffer
          // becomes the shared one, and only its first getBytesUsed bytes are parsed.
          RecoverableByteBuffer buf = source.getResourceBytes(path, buffer);
          if (buf == null)
          {
            throw new InternalError("buffer was null!");
          }
          else
          {
            // Scan the class bytes for calls to the watched methods
            this.buffer = buf;
            final byte [] classData = buf.getArray();
            final int classSize = buf.getBytesUsed();
            calls.visitClass(className, classData, classSize);
          }
        }
      }
    }

    /**
     * Example: "a.b.C" gives "a.b". A name with no dot comes back unchanged, so a class in the
     * default package is listed under its own name.
     */
    private static String getPackageName(String className)
    {
      String packageName = className;
      int lastIndex = className.lastIndexOf('.');
      if (lastIndex >= 0)
      {
        packageName = packageName.substring(0, lastIndex);
      }
      return packageName;
    }

    /**
     * Looks for each member class in code sources that the audited loader never visits. A hit only
     * counts when some other loader subscribes to that source. The work grows as members times
     * sources, and an unreadable source is logged and skipped.
     */
    public void checkDuplicates()
    {
      List visitedLoaders = findLoadersVisitedBy(this.loader);
      SharedCodeSource [] sources = findCodeSourcesNotVisitedBy(visitedLoaders);
      Iterator iterator = getMemberClasses().iterator();
      while (iterator.hasNext())
      {
        String className = (String) iterator.next();
        String resourceName = className.replace('.','/') + ".class";
        for (int i = 0; i < sources.length; i++)
        {
          SharedCodeSource source = sources[i];
          try
          {
            if (containsDuplicate(source, resourceName))
            {
              SharedCodeSource original = (SharedCodeSource) memberClasses.get(className);
              duplicates.add(new DuplicateNonMember(className, original, source, verbose));
            }
          }
          catch (IOException e)
          {
            ClassLoadLogger.log(Level.WARNING, "IOException " + e.getMessage() + " processing " + source);
          }
        }
      }
    }

    private boolean containsDuplicate(SharedCodeSource source, String resourceName)
      throws IOException
    {
      // A source used only by the audited loader itself, compared by name, is not reported.
      boolean containsDuplicate = source.containsResource(resourceName);
      if (containsDuplicate)
      {
        PolicyClassLoader [] subscribers = source.getSubscribers().getSubscribers();
        for (int i = 0; i < subscribers.length; i++)
        {
          PolicyClassLoader subscriber = subscribers[i];
          if (subscriber != null && !subscriber.getName().equals(loader.getName()))
          {
            return true;
          }
        }
      }
      return false;
    }

    /**
     * Depth-first walk. Every class is loaded once, through the audited loader at depth 0 or
     * through the loader of the class that referenced it. Each class is then compared with its
     * defining loader and its references are followed, with every failure recorded rather than
     * thrown.
     */
    private void loadAllDependencies(String className, int searchDepth)
    {
      if (!checked.contains(className))
      {
        checked.add(className);
        boolean isMemberClass = this.memberClasses.get(className) != null;

        try
        {
          // Load through the audited loader, or through the loader of the class that depends on it
          ClassLoader loader = searchDepth == 0 ? this.loader : dependencyChain[searchDepth-1].getClassLoader();
          // A null loader means the referencing class came from the bootstrap loader, so forName
          // is used with initialize false, which avoids running static initializers.
          Class clz = loader == null ? Class.forName(className, false, null) : loader.loadClass(className);

          // Find the loader that defined the class
          PolicyClassLoader defining = getLoaderFor(clz);
          String definingLoaderName = defining.getDisplayName();

          // Remember the chain back to the member-class we're processing
          if (searchDepth == dependencyChain.length)
          {
            // Doubles the chain once the depth reaches its length, from 1024 to 2048 and so on, so
            // deep chains don't overflow the array.
            dependencyChain = (Class []) ArrayUtils.grow(Class.class, dependencyChain, dependencyChain.length*2);
          }
          dependencyChain[searchDepth] = clz;

          // loader here is the one used for the lookup, so a class found in a parent or import is
          // either a misplaced member (warning) or an external dependency whose loader and package
          // are recorded.
          if (defining != loader)
          {
            if (isMemberClass)
            {
              warnings.add(new UnexpectedDefiningLoader(className, defining, verbose));
            }
            else
            {
              dependentLoaders.add(definingLoaderName);
              dependentPackages.add(getPackageName(className));
            }
            unusedImports.remove(defining);
          }
          else if (!unusedCodeSources.isEmpty())
          {
            // A class defined by the lookup loader marks its code source as used; the lookup is
            // skipped once no unused sources remain.
            SharedCodeSource cs = getCodeSourceFor(clz);
            unusedCodeSources.remove(cs);
          }

          // Recursively check the dependencies of the class
          if (includeJREClasses || clz.getClassLoader() != null)
          {
            List dependencies = getDependencies(clz);
            Iterator iterator = dependencies.iterator();
            while (iterator.hasNext())
            {
              String dependency = (String) iterator.next();
              // Member dependencies are skipped because the constructor's loop visits each member
              // as its own root.
              if (memberClasses.get(dependency) == null)
              {
                if (searchDepth == 0)
                {
                  allDirectDependentClasses.add(dependency);
                }

                loadAllDependencies(dependency, searchDepth + 1);
              }
            }
          }
        }
        catch (Throwable t)
        {
          // A failing member is a plain error. A failing dependency is charged to the class that
          // referenced it: an error if the audited loader defined that class, otherwise a warning.
          // In this block loader means the audited loader again.
          if (searchDepth == 0)
          {
            errors.add(new Error(null, className, t, this.loader, this.verbose));
          }
          else
          {
            Class dependent = dependencyChain[searchDepth-1];
            if(dependent.getClassLoader() == loader)
              this.errors.add(new Error(dependent, className, t, this.loader, this.verbose));
            else
              this.warnings.add(new Error(dependent, className, t, this.loader, this.verbose, true));
          }
        }
      }
    }
  }


  /**
   * A method signature that reports the calls matching it.
   */
  public static abstract class MethodSignature extends Callers.Signature
  {
    /**
     * matches() comes from Callers.Signature; subclasses add only what to do when a call matches.
     */
    protected MethodSignature(String sig) { super(sig); }

    public abstract void reportMatch(String callingClass, String callingMethodName, String callingMethodDesc);
  }

  /**
   * Bytecode visitor that reports every method call instruction matching one of the given
   * signatures. It keeps the class and method currently being read so each match can name its
   * caller.
   */
  public static class Calls implements ClassVisitor, CodeVisitor
  {
    private MethodSignature [] signatures;
    private String currentClass;
    private String currentMethodName;
    private String currentMethodDesc;

    public Calls(MethodSignature [] signatures)
    {
      this.signatures = signatures;
    }


    public void visitClass(String className, byte [] classData, int classSize)
    {
      // The dotted class name passed in is what matches report, not the internal name found in the
      // class file.
      this.currentClass = className;
      ClassReader reader = new ClassReader(classData, 0, classSize);
      reader.accept(this, false);
    }

    public void visit(int version, int access, String name, String superName, String[] interfaces, String sourceFile) { }
    public void visitInnerClass(String name, String outerName, String innerName, int access) { }

    public void visitField(int access, String name, String desc, Object value, Attribute attrs) { }
    public CodeVisitor visitMethod(int access, String name, String desc, String[] exceptions, Attribute attrs)
    {
      // Returning this makes the same object receive the instructions of the method just
      // announced, so currentMethodName stays correct for every call inside it.
      this.currentMethodName = name;
      this.currentMethodDesc = desc;
      return this;
    }
    public void visitAttribute(Attribute attr) { }
    public void visitEnd() { }

    /**
     * All other callbacks do nothing; only method invocation instructions are checked.
     */
    public void visitInsn(int opcode) { }
    public void visitIntInsn(int opcode, int operand) { }
    public void visitVarInsn(int opcode, int var) { }
    public void visitTypeInsn(int opcode, String desc) { }
    public void visitFieldInsn(int opcode, String owner, String name, String desc) { }

    public void visitMethodInsn(int opcode, String owner, String name, String desc)
    {
      // Every signature is tested, so one call can be reported by several of them.
      for (int i = 0; i < signatures.length; i++)
      {
        MethodSignature methodSignature = signatures[i];
        if (methodSignature.matches(owner, name, desc))
        {
          methodSignature.reportMatch(currentClass, currentMethodName, currentMethodDesc);
        }
      }
    }

    public void visitJumpInsn(int opcode, Label label) { }
    public void visitLabel(Label label) { }
    public void visitLdcInsn(Object cst) { }
    public void visitIincInsn(int var, int increment) { }
    public void visitTableSwitchInsn(int min, int max, Label dflt, Label labels[]) { }
    public void visitLookupSwitchInsn(Label dflt, int keys[], Label labels[]) { }
    public void visitMultiANewArrayInsn(String desc, int dims) { }
    public void visitTryCatchBlock(Label start, Label end, Label handler, String type) { }
    public void visitMaxs(int maxStack, int maxLocals) { }
    public void visitLocalVariable(String name, String desc, Label start, Label end, int index) { }
    public void visitLineNumber(int line, Label start) { }
  }
}
