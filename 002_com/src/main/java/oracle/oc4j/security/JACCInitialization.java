/*
 * Builds the JACC policy configuration for one context id from deployment data: web security
 * constraints, servlet and EJB role references, EJB method permissions and exclude lists become
 * web and EJB permissions placed in role, unchecked or excluded policy. Web constraints are
 * recorded as they arrive (URL pattern maps, registered patterns, roles seen through HTTP
 * mappings), and persist() uses that state to add web defaults before it commits and refreshes the
 * global policy. Role mappings go to the runtime config, built through a UserManager that must be
 * set first. The add methods write straight to the open configuration, so open(), reset() or
 * addSecurityConstraint() must come first. After release(), no configuration can be reopened.
 */
package oracle.oc4j.security;

import com.dorbevel.security.UserManager;
import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.server.ejb.deployment.ExcludeList;
import com.dorbevel.server.ejb.deployment.MethodDescriptor;
import com.dorbevel.server.ejb.deployment.MethodPermission;
import com.dorbevel.server.http.deployment.ResourceCollection;
import com.dorbevel.server.http.deployment.SecurityConstraint;
import com.dorbevel.server.http.deployment.ServletDescriptor;

import java.security.Permission;
import java.security.Permissions;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.jacc.EJBMethodPermission;
import javax.security.jacc.EJBRoleRefPermission;
import javax.security.jacc.PolicyConfiguration;
import javax.security.jacc.PolicyContextException;
import javax.security.jacc.WebResourcePermission;
import javax.security.jacc.WebRoleRefPermission;
import javax.security.jacc.WebUserDataPermission;

/**
 * JACCInitialization wraps the policy configuration object and permits
 * individual modules to request configuration updates.
 */
public class JACCInitialization {
    /**
     * Context id passed to the factory on every configuration lookup.
     */
    private String configId;
    /**
     * Currently open configuration; null means none is open, which isOpen() reports and persist()
     * and undeploy() restore.
     */
    private PolicyConfiguration policyConfiguration;
    /**
     * Set by release(); once true, setPolicyConfiguration ignores new handles, so open() and
     * reset() can no longer reopen anything.
     */
    private boolean released = false;
    private JACCRuntimeConfig runtimeConfig;

    /**
     * The UserManager used to build runtime security roles
     */
    protected UserManager userManager;

    /**
     * Names of roles passed to addMapping with isHttp true; addWebDefaults grants each servlet a
     * role-ref permission for each of them.
     */
    private Set _seenHttpRoles; // String
    /**
     * Names of EJB role references, recorded by note().
     */
    private Set _seenRolesInReferences; // String

    /**
     * Role name to the Permissions collected by addPermissionToRole, kept apart from the policy
     * configuration and read back by getPermissionsForRole.
     */
    private HashMap _roleToPermissions = new HashMap();

    // The SecurityConstraint objects are saved here per url pattern, so
    // that we can decide at the persist() time whether or not to create an
    // unchecked resource for that uri pattern.
    private HashMap _uncheckedPolicies = new HashMap();
    /**
     * Each element is itself a list of roles (SecurityRole objects or String names) as handed to
     * addHttpSecurityRoles; a "*" role name expands over all of them.
     */
    private java.util.List _httpSecurityRoles = new ArrayList();
    /**
     * Servlets whose role references addWebDefaults completes; replaced as a whole by
     * setServletDescriptors.
     */
    private List _servletDescriptors = new java.util.ArrayList();

    /**
     * Only stores the id and runtime config and prepares the collections; no policy configuration
     * is obtained here.
     */
    JACCInitialization(String configId, JACCRuntimeConfig runtimeConfig) {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization ctor --> " + configId + " " +
                               runtimeConfig);
        }

        this.configId = configId;
        this.runtimeConfig = runtimeConfig;
        _seenHttpRoles = new java.util.HashSet();
        _seenRolesInReferences = new java.util.HashSet();
        _roleToPermissions.clear();
        _uncheckedPolicies.clear();
        _httpSecurityRoles.clear();
        _servletDescriptors.clear();
    }

    public synchronized String getConfigId() {
        return configId;
    }

    /**
     * The list is stored as a single element, not merged, so a role present in several lists is
     * deduplicated later by the set in addSecurityConstraint.
     */
    public void addHttpSecurityRoles(java.util.List securityRoles) {
        _httpSecurityRoles.add(securityRoles);
    }

    public synchronized boolean isOpen() {
        return policyConfiguration != null;
    }

    /**
     * Under JACC, remove true makes the factory return the configuration emptied of its
     * statements; false keeps its contents.
     */
    private PolicyConfiguration getPolicyConfiguration(boolean remove) throws PolicyContextException {
        return JACCGlobalState.getFactory().getPolicyConfiguration(configId,
            remove);
    }

    /**
     * Can return null after release(), because open() then cannot store a handle.
     */
    private PolicyConfiguration openPolicyConfiguration() throws PolicyContextException {
        open();
        return policyConfiguration;
    }

    /**
     * After release() this is a no-op, so the field keeps whatever it held, null once persist()
     * has run.
     */
    private void setPolicyConfiguration(PolicyConfiguration policyConfiguration) {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.setPolicyConfiguration --> " +
                               configId + " " + policyConfiguration +
                               " released: " + released);
        }

        if (released) {
            return;
        }

        this.policyConfiguration = policyConfiguration;
    }

    /**
     * Obtains the policy configuration for this context id, keeping its
     * existing contents, if none is open yet.
     */
    public synchronized void open() throws PolicyContextException {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.open --> " + configId + " " +
                               policyConfiguration);
        }

        if (policyConfiguration == null) {
            setPolicyConfiguration(getPolicyConfiguration(false));
        }
    }

    /**
     * Either way the stored policy for configId ends up empty: with nothing open the factory
     * empties it on lookup, otherwise the open handle is deleted and a new one obtained. The new
     * handle is dropped if released.
     */
    public synchronized void reset() throws PolicyContextException {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.reset --> " + configId +
                               " " + policyConfiguration);
        }

        if (policyConfiguration == null) {
            setPolicyConfiguration(getPolicyConfiguration(true));
        } else {
            policyConfiguration.delete();
            setPolicyConfiguration(getPolicyConfiguration(false));
        }
    }

    /**
     * addWebDefaults must run first because it writes into the still-open configuration; after
     * commit the handle is cleared so later adds need a reopen, and refresh() makes the policy
     * provider see the committed statements. With nothing open, nothing happens and no defaults
     * are added.
     */
    public synchronized void persist() throws PolicyContextException {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.persist --> " + configId +
                               " " + policyConfiguration);
        }

        if (policyConfiguration != null) {
            addWebDefaults();
            policyConfiguration.commit();
            if (JACCGlobalState.DEBUG) {
                System.out.println("!!!! JACCInitialization.persist() 2");
            }

            policyConfiguration = null;
            JACCGlobalState.getPolicy().refresh();
        }
    }

    /**
     * Persisting before setting the flag commits pending statements; afterwards
     * setPolicyConfiguration refuses new handles.
     */
    synchronized void release() throws PolicyContextException {
        persist();
        released = true;
    }

    /**
     * reset() empties the stored policy, then the handle is dropped without a commit.
     */
    public synchronized void undeploy() throws PolicyContextException {
        reset();
        if (JACCGlobalState.DEBUG) {
            System.out.println("!!!! JACCInitialization.undeploy() ");
        }

        policyConfiguration = null;
    }

    /**
     * For each resource collection of the constraint: its URL patterns are recorded; with an
     * authorization constraint each named role is granted the collection, "*" expands to every
     * HTTP security role, and an empty role list excludes it; without one the constraint is kept
     * for addWebDefaults. If no configuration can be obtained, the error is printed and the whole
     * constraint is dropped.
     */
    public synchronized void addSecurityConstraint(SecurityConstraint securityConstraint) {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.addSecurityConstraint --> " +
                               configId + " " + securityConstraint);
        }

        // If no policy configuration is open yet, obtain a fresh one
        if (policyConfiguration == null) {
            try {
                // Passing true empties any statements already stored for this context id.
                setPolicyConfiguration(getPolicyConfiguration(true));
            } catch (PolicyContextException e) {
                System.err.println(e.getMessage());
                e.printStackTrace();
                return;
            }
        }

        java.util.List rsrcs = securityConstraint.getResourceCollections();

        for (int i = 0; i < rsrcs.size(); i++) {
            ResourceCollection r = (ResourceCollection)rsrcs.get(i);
            addToResourceCollectionMap(r);

            if (securityConstraint.hasAuthorizationConstraint()) {
                // Fresh for each collection; it keeps a role listed in several HTTP role lists
                // from being granted twice by the "*" expansion, comparing elements by equals.
                Set roles = new HashSet();
                java.util.List roleNames = securityConstraint.getRoleNames();

              //handle <role-name>*</role-name>
              loop: for(int y=0; y<roleNames.size(); y++) {
                  String roleName = (String) roleNames.get(y);
                  if(!roleName.equals("*")) {
                      addWebRole(r, securityConstraint, roleName);
                      continue;
                }
                else {
                    java.util.List allRoles = _httpSecurityRoles;
                    Iterator iter = allRoles.iterator();
                    while (iter.hasNext()) {
                        Iterator inner = ((java.util.List) iter.next()).iterator();
                        while (inner.hasNext()) {
                            Object  o = inner.next();
                            if(roles.contains(o)) {
                                 continue;
                            }
                            roles.add(o);
                            // List elements may be SecurityRole objects or plain names; both
                            // reduce to a role name.
                            String name = (o instanceof SecurityRole) ? ((SecurityRole) o).getName() : (String) o;
                            addWebRole(r, securityConstraint, name);
                        }
                   }
                   // Leaves the name loop, so names after "*" get no separate grant; names before
                   // it were already granted. For ["admin", "*"], admin is granted first, then
                   // every HTTP role.
                   break loop; //role-name == *
                 }
                }
                // An authorization constraint that names no role denies the collection to
                // everyone.
                if(roleNames.size() == 0) {
                    excludeWebRole(r, securityConstraint);
                }
            } else {
                // Nothing is written now; the constraint is kept by pattern spec so addWebDefaults
                // can derive the unchecked statements.
                addUncheckedWebRole(r, securityConstraint);
            }
        }
    }

    /**
     * Grants the collection's pattern spec and methods to the role in the configuration, remembers
     * the constraint under the pattern spec, and mirrors the grant in _roleToPermissions. A
     * failure is printed and swallowed, so the remaining roles are still processed.
     */
    private void addWebRole(ResourceCollection r, SecurityConstraint securityConstraint, String role) {
        WebResourcePermission wp = new WebResourcePermission(r.getURLPatternSpec(),
                r.getMethods());

        try {
            policyConfiguration.addToRole(role, wp);
            _uncheckedPolicies.put(r.getURLPatternSpec(), securityConstraint);
            addPermissionToRole(role, wp);
        } catch (PolicyContextException e) {
            System.out.println("addSecurityConstraint Exception " + e);
            e.printStackTrace(System.out);
        }
    }

    /**
     * Keyed by pattern spec; a later constraint with the same spec replaces the earlier one.
     */
    private void addUncheckedWebRole(ResourceCollection r, SecurityConstraint securityConstraint) {
        _uncheckedPolicies.put(r.getURLPatternSpec(), securityConstraint);
    }

    /**
     * Individual URL pattern to the last resource collection listing it; a pattern's presence
     * means some constraint covers it.
     */
    private HashMap _resourceCollectionMap = new HashMap(0);
    /**
     * Patterns registered through addHttpRegistredUrlPatterns; addWebDefaults adds "/" at the
     * front when absent.
     */
    private ArrayList _registredUrlPatterns = new ArrayList(0);

    /**
     * A pattern listed by several collections ends up mapped to the one added last.
     */
    private void addToResourceCollectionMap(ResourceCollection r) {
        java.util.List urlpatterns = r.getURLPatterns();

        for (int i = 0; i < urlpatterns.size(); i++) {
            String url = (String)urlpatterns.get(i);
            _resourceCollectionMap.put(url, r);
        }
    }

    public void addHttpRegistredUrlPatterns(ArrayList list) {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.addHttpRegistredUrlPatterns --> " +
                               configId + " " + list);
        }

        // Appends as given; duplicates are kept and each is processed by addWebDefaults.
        _registredUrlPatterns.addAll(list);
    }

    /**
     * Two phases. First, each servlet gets a WebRoleRefPermission named like each seen HTTP role,
     * under that role, unless it declares a reference with that name. Then each registered pattern
     * gets unchecked statements: patterns no constraint covers are open for all methods, and
     * covered patterns get their remaining methods and transport rules.
     */
    private void addWebDefaults() {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.addWebDefaults --> " +
                               configId + " " +
                               _registredUrlPatterns.toString());
        }

        //add implied web role permissions
        Iterator servletDescIter = _servletDescriptors.iterator();
        if (!_registredUrlPatterns.contains("/")) {
            _registredUrlPatterns.add(0, "/");
        }
        while (servletDescIter.hasNext()) {
            ServletDescriptor servletDesc = (ServletDescriptor)servletDescIter.next();
            java.util.List roleRefs = servletDesc.getSecurityRoleReferences();
            String servletName = servletDesc.getName();
            if (JACCGlobalState.DEBUG) {
                System.out.println("addWebDefaults processing: " + servletName);
            }
            // A null and an empty reference list both take the else branch, which grants every
            // seen role.
            if ((roleRefs != null) && (roleRefs.isEmpty() == false)) {
                Iterator seenRolesIter = _seenHttpRoles.iterator();
                while (seenRolesIter.hasNext()) {
                    String seenRole = (String)seenRolesIter.next();
                    // Exact name match against the servlet's declared references; matching roles
                    // are left to addWebSecurityRoleRef.
                    boolean containsRoleRef = containsRoleRef(servletDesc,
                            seenRole);
                    if (containsRoleRef) {
                        if (JACCGlobalState.DEBUG) {
                            System.out.println("containsRoleRef " +
                                               servletName + " " + seenRole);
                        }
                    } else {
                        WebRoleRefPermission wrrp = new WebRoleRefPermission(servletName,
                                seenRole);
                        try {
                            if (JACCGlobalState.DEBUG) {
                                System.out.println("addToRole (3) " +
                                                   servletName + " " +
                                                   seenRole + "->" + seenRole);
                            }

                            // Reference name and role name are the same here, so isUserInRole with
                            // the role's own name succeeds in this servlet for members of that
                            // role.
                            policyConfiguration.addToRole(seenRole, wrrp);
                        } catch (PolicyContextException e) {
                            System.err.println("addWebDefaults.addToRole" +
                                               e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Iterator seenRolesIter = _seenHttpRoles.iterator();
                while (seenRolesIter.hasNext()) {
                    String seenRole = (String)seenRolesIter.next();
                    WebRoleRefPermission wrrp = new WebRoleRefPermission(servletName,
                            seenRole);
                    try {
                        if (JACCGlobalState.DEBUG) {
                            System.out.println("addToRole (2) " + servletName +
                                               " " + seenRole + "->" +
                                               seenRole);
                        }

                        policyConfiguration.addToRole(seenRole, wrrp);
                    } catch (PolicyContextException e) {
                        System.err.println("addWebDefaults.addToRole" +
                                           e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
        //add web unchecked permissions
        Iterator iterUrls = _registredUrlPatterns.iterator();
        while (iterUrls.hasNext()) {
            String url = (String)iterUrls.next();
            Object map = _resourceCollectionMap.get(url);
            // No resource collection lists this exact pattern.
            if (map == null) { //not covered by any security constraint
                try {
                    if (JACCGlobalState.DEBUG) {
                        System.out.println(">> addWebDefaults.addToUncheckedPolicy (all) --> " +
                                           configId + " " + url);
                    }

                    // For "/" build the cumulative "/:/a/*:/b/*" pattern
                    // from all registered patterns
                    if ("/".equals(url)) {
                        String urlpattern = new String();
                        Iterator i = _registredUrlPatterns.iterator();
                        while (i.hasNext()) {
                            String u = (String)i.next();
                            urlpattern = urlpattern + u;
                            if (i.hasNext()) {
                                urlpattern = urlpattern + ":";
                            }
                        }

                        // Under the JACC qualified pattern syntax, the first entry is the pattern
                        // and the rest are qualifiers carved out of it, so "/" excludes the other
                        // registered patterns.
                        url = urlpattern;

                        System.out.println("url pattern spec = " + url);
                    }
                    // An empty action string covers every HTTP method.
                    WebResourcePermission wp = new WebResourcePermission(url,
                            "");
                    WebUserDataPermission wudp = new WebUserDataPermission(url,
                        "");

                    // Both permissions are unchecked, so any method on the pattern needs no role
                    // and no transport guarantee.
                    policyConfiguration.addToUncheckedPolicy(wp);
                    policyConfiguration.addToUncheckedPolicy(wudp);
                } catch (PolicyContextException e) {
                    System.out.println("addWebDefaults Exception " + e);
                    e.printStackTrace(System.out);
                }
                continue;
            }
            ResourceCollection rc = (ResourceCollection)map;
            // Looked up by the individual pattern string.
            SecurityConstraint sc = (SecurityConstraint)_uncheckedPolicies.get(url);

            if (sc != null) {
                boolean hasConstrain = sc.hasAuthorizationConstraint();
                boolean hasRoles = (sc.getRoleNames() != null) &&
                                   (sc.getRoleNames().isEmpty() == false);
                // With an authorization constraint, only the methods the collection does not name
                // become unchecked. Example: rc names GET and POST, so the other standard methods
                // are opened. If rc names no method, the inverted mask is 0, getMethodsFromMask
                // returns null, and nothing is added.
                if (hasConstrain) {
                    String[] invertedmethods = getMethodsFromMask(getInvertMethodMask(rc));
                    addUncheckedResource(url, invertedmethods);
                } else {
                    // Without an authorization constraint, each collection of the constraint gives
                    // one statement: its own methods plus those rc does not name. combinedMask is
                    // assigned anew on each pass, so statements do not accumulate masks.
                    java.util.List rcsc = sc.getResourceCollections();
                    int combinedMask = 0;

                    for (int i = 0; i < rcsc.size(); i++) {
                        ResourceCollection rc2 = (ResourceCollection)rcsc.get(i);
                        combinedMask = getMethodMask(rc2);
                        combinedMask |= getInvertMethodMask(rc);

                        String[] methods = getMethodsFromMask(combinedMask);
                        addUncheckedResource(url, methods);
                    }
                }
            }
            else {
                // No saved constraint: treated like the authorized case, opening only the methods
                // rc does not name.
                System.out.println("Not in the exclude map ... (1)");
                String[] invertedmethods = getMethodsFromMask(getInvertMethodMask(rc));
                addUncheckedResource(url, invertedmethods);
            }
            // Second pass for the same pattern, producing the WebUserDataPermission statements.
            if (sc != null) {
                boolean hasConstrain = sc.hasAuthorizationConstraint();
                boolean hasRoles = (sc.getRoleNames() != null) &&
                                   (sc.getRoleNames().isEmpty() == false);
                if (hasConstrain) {
                    // Roleless constraint: the named methods were excluded by excludeWebRole, so
                    // only the other methods get user-data statements without a guarantee.
                    if(!hasRoles) {
                         String[] invertedmethods = getMethodsFromMask(getInvertMethodMask(rc));
                         addUncheckedUserData(url, invertedmethods, null);
                         continue;
                    }
                    else {
                        //check only the transport guarantee for the Excluded or Unchecked Methods
                        tryMergeUncheckedUserData(sc, rc, url);
                        continue;
                    }
                } else {
                    tryMergeUncheckedUserData(sc, rc, url);
                    continue;
                }
            }
            // Reached only when no constraint is saved for the pattern.
            System.out.println("Not in the exclude map ... (2)");
            String[] invertedmethods = getMethodsFromMask(getInvertMethodMask(rc));
            addUncheckedUserData(url, invertedmethods, null);
        }
    }

    private void tryMergeUncheckedUserData(SecurityConstraint sc, ResourceCollection rc, String url) {
        // Name of the guarantee constant, passed as the transport type of each user-data
        // permission.
        String strTGN = SecurityConstraint.getTransportGuaranteeName(sc.getTransportGuarantee());
        // With guarantee NONE, each collection's methods plus rc's inverted methods share strTGN
        // in one statement per collection. Otherwise the collection methods carry strTGN and the
        // inverted ones are added separately.
        if(sc.getTransportGuarantee()== SecurityConstraint.TRANSPORT_GUARANTEE_NONE) {
            java.util.List rcsc = sc.getResourceCollections();
            int combinedMask = 0;

            for (int i = 0; i < rcsc.size(); i++) {
                ResourceCollection rc2 = (ResourceCollection)rcsc.get(i);
                combinedMask = getMethodMask(rc2);
                combinedMask |= getInvertMethodMask(rc);

                String[] methods = getMethodsFromMask(combinedMask);
                addUncheckedUserData(url, methods, strTGN);
            }
        }
        else {
            java.util.List rcsc = sc.getResourceCollections();
            for (int i = 0; i < rcsc.size(); i++) {
                ResourceCollection rc2 = (ResourceCollection)rcsc.get(i);
                addUncheckedUserData(url, rc2.getMethods(), strTGN);
            }
            //the remaining methods get no transport guarantee
            String[] invertedmethods = getMethodsFromMask(getInvertMethodMask(rc));
            addUncheckedUserData(url, invertedmethods, null);
        }
    }

    /**
     * The standard HTTP methods in the order of the ResourceCollection METHOD_ bits.
     */
    private static final String[] MASK_METHODS = { "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE" };

    /**
     * The bits of the standard methods rc names; a collection naming no method covers all of them
     * and every other method too, which METHOD_ALL marks.
     */
    private static int getMethodMask(ResourceCollection rc) {
        // Only these seven names count toward the bits; other method names are ignored unless the
        // map is empty. Example: a collection naming GET and DELETE yields 1 | 8 = 9.
        HashMap methods = rc.getMethodMask();
        if (methods.isEmpty()) {
            return (ResourceCollection.METHOD_ALL << 1) - 1;
        }
        int mask = 0;
        for (int i = 0; i < MASK_METHODS.length; i++) {
            if (methods.containsKey(MASK_METHODS[i])) {
                mask |= 1 << i;
            }
        }
        return mask;
    }

    /**
     * The bits of the standard methods rc does not name; none when rc covers all methods.
     */
    private static int getInvertMethodMask(ResourceCollection rc) {
        int mask = getMethodMask(rc);
        if ((mask & ResourceCollection.METHOD_ALL) != 0) {
            return 0;
        }
        // Complement of the named bits, limited to the bits below METHOD_ALL. Example: mask 9
        // (GET, DELETE) leaves the POST, PUT, HEAD, OPTIONS and TRACE bits that lie below
        // METHOD_ALL.
        return ~mask & (ResourceCollection.METHOD_ALL - 1);
    }

    /**
     * The method names of a mask as permission actions: an empty array (all methods) when
     * METHOD_ALL is set, null when no method is.
     */
    private static String[] getMethodsFromMask(int mask) {
        if ((mask & ResourceCollection.METHOD_ALL) != 0) {
            return new String[0];
        }
        // Only bits 0 to 6 are read. Example: mask 9 gives {"GET", "DELETE"}, and mask 0 gives
        // null, which the add helpers treat as nothing to add. An empty array given to a JACC web
        // permission means all methods.
        List methods = new ArrayList();
        for (int i = 0; i < MASK_METHODS.length; i++) {
            if ((mask & (1 << i)) != 0) {
                methods.add(MASK_METHODS[i]);
            }
        }
        return methods.isEmpty() ? null : (String[])methods.toArray(new String[0]);
    }

    /**
     * Null methods stand for none, so nothing is added.
     */
    private void addUncheckedResource(String url, String[] methods) {
        if (methods == null) {
            return;
        }
        WebResourcePermission wp = new WebResourcePermission(url, methods);

        try {
            if (JACCGlobalState.DEBUG) {
                System.out.println(">> addUnchecked (1) --> " + configId + " " +
                                   url + " " + methods);
            }

            // A failure is printed and swallowed, so addWebDefaults goes on with the next pattern.
            policyConfiguration.addToUncheckedPolicy(wp);
        } catch (PolicyContextException e) {
            System.out.println("addWebDefaults Exception " + e);
            e.printStackTrace(System.out);
        }
    }

    /**
     * Adds only the WebUserDataPermission to unchecked policy; a null strTGN means no transport
     * guarantee is required. Null methods add nothing.
     */
    private void addUncheckedUserData(String url, String[] methods,
                                      String strTGN) {
        if (methods == null) {
            return;
        }
        WebResourcePermission wp = new WebResourcePermission(url, methods);
        WebUserDataPermission wudp = new WebUserDataPermission(url, methods,
                strTGN);
        try {
            if (JACCGlobalState.DEBUG) {
                System.out.println(">> addUnchecked (2) --> " + configId +
                                   " " + url + " " + methods + " " + strTGN);
            }

            policyConfiguration.addToUncheckedPolicy(wudp);
        } catch (PolicyContextException e) {
            System.out.println("addWebDefaults Exception " + e);
            e.printStackTrace(System.out);
        }
    }

    /**
     * Puts both the resource and the user-data permission for the collection's pattern spec and
     * methods into excluded policy, which denies them to every caller whatever its roles.
     */
    private void excludeWebRole(ResourceCollection r,
                                SecurityConstraint securityConstraint) {
        WebResourcePermission wp = new WebResourcePermission(r.getURLPatternSpec(),
                r.getMethods());

        String strTGN = SecurityConstraint.getTransportGuaranteeName(securityConstraint.getTransportGuarantee());

        WebUserDataPermission wudp = new WebUserDataPermission(r.getURLPatternSpec(),
                                                               r.getMethods(),
                                                               strTGN);

        try {
            if (JACCGlobalState.DEBUG) {
                System.out.println(">> excludeWebRole (3) --> " + configId +
                                   " " + r.getURLPatternSpec() + " " +
                                   r.getMethods() + " " + strTGN);
            }

            policyConfiguration.addToExcludedPolicy(wp);
            policyConfiguration.addToExcludedPolicy(wudp);
        } catch (PolicyContextException e) {
            System.out.println("addSecurityConstraint Exception " + e);
            e.printStackTrace(System.out);
        }
    }

    /**
     * Adds two mappings. Example: a reference named "mgr" linked to "manager" puts
     * WebRoleRefPermission(servlet, "mgr") under role manager and WebRoleRefPermission(servlet,
     * "manager") under role mgr. The configuration must already be open.
     */
    public synchronized void addWebSecurityRoleRef(SecurityRoleReference securityRoleRef,
                                                   String servletName) throws PolicyContextException {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.addWebSecurityRoleRef --> " +
                               configId + " " + securityRoleRef + " " +
                               servletName);
        }

        WebRoleRefPermission webRoleRefPermission = new WebRoleRefPermission(servletName,
                securityRoleRef.getName());
        WebRoleRefPermission revwebRoleRefPermission = new WebRoleRefPermission(servletName,
                securityRoleRef.getLink());

        if (JACCGlobalState.DEBUG) {
            System.out.println("addToRole (1) " + servletName + " " +
                               securityRoleRef.getName() + "->" +
                               securityRoleRef.getLink());
        }

        policyConfiguration.addToRole(securityRoleRef.getLink(),
                                      webRoleRefPermission);
        policyConfiguration.addToRole(securityRoleRef.getName(),
                                      revwebRoleRefPermission);
    }

    /**
     * Converts a descriptor into JACC form. "*" becomes a null method name, meaning all methods. A
     * type of 0 or less leaves the interface null, meaning any interface. An empty parameter array
     * becomes null, which makes the permission match every signature of the method.
     */
    EJBMethodPermission toEJBMethodPermission(MethodDescriptor methodDescriptor) {
        String ejbName = methodDescriptor.getBeanName();
        String methodName = methodDescriptor.getName();

        if (methodName.equals("*")) {
            methodName = null;
        }

        int type = methodDescriptor.getType();
        String methodInterface = null;

        if (type > 0) {
            methodInterface = MethodDescriptor.getMethodOriginName(type);
        }

        String[] arguments = methodDescriptor.getParameterNames();

        if ((arguments != null) && (arguments.length == 0)) {
            arguments = null;
        }
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.toEJBMethodPermission --> " +
                               configId + " " + ejbName + " " + methodName +
                               " " + methodInterface);
        }

        return new EJBMethodPermission(ejbName, methodName, methodInterface,
                                       arguments);
    }

    /**
     * Only the link-to-name direction is added, unlike the web variant, and the reference name is
     * recorded through note().
     */
    public synchronized void addEJBSecurityRoleRef(SecurityRoleReference securityRoleRef,
                                                   String ejbName) throws PolicyContextException {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.addEJBSecurityRoleRef --> " +
                               configId + " " + ejbName + " " +
                               securityRoleRef);
        }

        EJBRoleRefPermission ejbRoleRefPermission = new EJBRoleRefPermission(ejbName,
                securityRoleRef.getName());

        policyConfiguration.addToRole(securityRoleRef.getLink(),
                                      ejbRoleRefPermission);
        note(securityRoleRef);
    }

    /**
     * Each descriptor gives its own permission. Unchecked permissions go to unchecked policy.
     * Otherwise the permission is granted to every listed role in the configuration and mirrored
     * in _roleToPermissions. The configuration must be open.
     */
    public synchronized void addEJBMethodPermission(MethodPermission methodPermission) throws PolicyContextException {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.addEJBMethodPermission --> " +
                               configId + " name:" +
                               methodPermission.getName() + " roles:" +
                               methodPermission.getRoleNames());
        }

        MethodDescriptor[] descriptors = methodPermission.getMethods();
        EJBMethodPermission ejbPermission;

        for (int xDescriptor = 0; xDescriptor < descriptors.length;
                xDescriptor++) {
            MethodDescriptor descriptor = descriptors[xDescriptor];

            ejbPermission = toEJBMethodPermission(descriptor);

            if (methodPermission.isUnchecked()) {
                addEJBUnchecked(ejbPermission);
            } else {
                addEJBChecked(methodPermission.getRoleNames(), ejbPermission);
                java.util.List roles = methodPermission.getRoleNames();
                for (int i = 0; i < roles.size(); i++) {
                    String ro = (String)roles.get(i);
                    addPermissionToRole(ro, ejbPermission);
                }
            }
        }
    }


    private void addEJBUnchecked(EJBMethodPermission methodPermission) throws PolicyContextException {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.addEJBUnchecked --> " +
                               configId + " " + methodPermission);
        }

        policyConfiguration.addToUncheckedPolicy(methodPermission);
    }

    /**
     * Grants the same permission to each role name the collection yields.
     */
    private void addEJBChecked(Collection roles,
                               EJBMethodPermission ejbPermission) throws PolicyContextException {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.addEJBChecked --> " +
                               configId + " " + roles + " " + ejbPermission);
        }

        Iterator rolesIt = roles.iterator();

        while (rolesIt.hasNext()) {
            String role = (String)rolesIt.next();
            if (JACCGlobalState.DEBUG) {
                System.out.println("JACCInitialization.addEJBChecked -iter-> " +
                                   role + " " + ejbPermission);
            }

            policyConfiguration.addToRole(role, ejbPermission);
        }
    }

    /**
     * Every listed method is denied to all callers through excluded policy.
     */
    public synchronized void addEJBExcludeList(ExcludeList excludeList) throws PolicyContextException {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.addEJBExcludeList --> " +
                               configId + " " + excludeList);
        }

        Iterator methods = excludeList.getMethods().iterator();

        while (methods.hasNext()) {
            MethodDescriptor methodDescriptor = (MethodDescriptor)methods.next();
            policyConfiguration.addToExcludedPolicy(toEJBMethodPermission(methodDescriptor));
        }
    }

    public synchronized void addMapping(RuntimeSecurityRole runtimeSecurityRole) {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.addMapping --> " +
                               configId + " " + runtimeSecurityRole);
        }

        runtimeConfig.add(runtimeSecurityRole);
    }

    /**
     * addUserManager must come first because the runtime role is built with userManager. With
     * isHttp true, the role name is also recorded for the servlet role-ref defaults.
     */
    public synchronized void addMapping(SecurityRole securityRole, boolean isHttp) {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.addMapping --> " +
                               configId + " " + securityRole);
        }

        if (userManager == null) {
            throw new IllegalStateException("no UserManager was established prior to calling addMapping");
        }
        if (securityRole == null) {
            throw new NullPointerException("securty role is null");
        }

        addMapping(toRuntime(securityRole));

        if (isHttp) {
            httpNote(securityRole);
        }
    }

    /**
     * Wraps the single role in a one-element set for the runtime role.
     */
    private RuntimeSecurityRole toRuntime(SecurityRole securityRole) {
        Set roles = Collections.singleton(securityRole);

        return new RuntimeSecurityRole(userManager, roles);
    }

    public synchronized void addUserManager(UserManager userManager) {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.addUserManager --> " +
                               configId + " " + userManager);
        }

        this.userManager = userManager;
    }

    public synchronized void addDefaultRole(RuntimeSecurityRole role) {
        if (JACCGlobalState.DEBUG) {
            System.out.println("JACCInitialization.addUserManager --> " +
                               configId + " " + role);
        }

        runtimeConfig.setDefaultRole(role);
    }

    private void httpNote(SecurityRole securityRole) {
        _seenHttpRoles.add(securityRole.getName());
    }

    private void note(SecurityRoleReference securityRoleReference) {
        _seenRolesInReferences.add(securityRoleReference.getName());
    }

    /**
     * Returns null for a role that was never given a permission.
     */
    public Permissions getPermissionsForRole(String role) {
        Permissions perms = (Permissions)_roleToPermissions.get(role);
        return perms;
    }

    /**
     * A null permission is ignored. The Permissions object is created on a role's first permission
     * and extended afterwards.
     */
    public void addPermissionToRole(String role, Permission perm) {
        if (perm != null) {
            if (JACCGlobalState.DEBUG) {
                System.out.println(">> addPermissionToRole " + role + "->" +
                                   perm);
            }

            Permissions perms = (Permissions)_roleToPermissions.get(role);
            if (perms == null) {
                perms = new Permissions();
            }
            perms.add(perm);
            _roleToPermissions.put(role, perms);
        } else {
            if (JACCGlobalState.DEBUG) {
                System.out.println("!!! >> NULL Perm passed !!! " + role +
                                   "->" + perm);
            }
        }
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up in addWebDefaults.
     */
    public void setServletDescriptors(java.util.List servlets) {
        _servletDescriptors = servlets;
    }

    /**
     * Exact, case-sensitive comparison of reference names. The caller checks that the reference
     * list is non-null before calling.
     */
    private boolean containsRoleRef(ServletDescriptor servletDesc,
                                    String seenRole) {
        java.util.List roleRefs = servletDesc.getSecurityRoleReferences();

        for (int i = 0; i < roleRefs.size(); i++) {
            SecurityRoleReference r = (SecurityRoleReference)roleRefs.get(i);
            String refName = r.getName();

            if (refName.equals(seenRole)) {
                return true;
            }
        }
        return false;
    }
}
