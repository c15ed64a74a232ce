/*
 * Builds Aurora compiler syntax trees for the security parts of generated entity bean wrapper
 * code, as static helpers; the two instance methods only throw. makeSecurityRoleVariables names a
 * role field and a permission field, makeSecurityRoleDeclarations declares them, and
 * addSecurityChecks reads them through lazy-init statements, so all three must receive the same
 * identifier array. addSecurityChecks emits a JACC authorization check when
 * JACCGlobalState.enabled is true at run time, otherwise a role check against the allowed role
 * names. addRunAsLogic swaps the thread's user for a run-as user around the body, and the
 * exclude-list helpers detect or stub out forbidden methods. The emitted code refers to a local
 * named thread that the surrounding generated method must provide.
 */
package com.oracle.server.ejb.container.codegen;

import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.server.ejb.deployment.MethodDescriptor;
import com.dorbevel.util.ByteString;
import com.oracle.server.ejb.container.deployment.ContainerEntityDescriptor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.security.jacc.EJBMethodPermission;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.AndExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.FinallyStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.NotExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.OrExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.ThrowStatement;

/**
 * This class is responsible for generating code for:
 * 
 *    <li> method/field declarations relating to security </li>
 *    <li> "start of method" security code for verifying caller identity</li>
 *    <li> "start of method" code for setting ThreadState user to runAs id</li> 
 * 
 */
public class JasperSecurityCodeGen extends JasperAbstractGenerator
{
  /**
   * Unsupported: This class is a utility class
   */
  public ByteString generateSource()
  {
    // Calling this always throws UnsupportedOperationException. Only the static helpers below
    // produce code fragments, and callers embed those fragments in code made by other generators.
    throw new UnsupportedOperationException("JasperSecurityCodeGen is a " +
      "utility class, it does not generate independent code");
  }

  /**
   * Unsupported: This class is a utility class
   */
  public String getName()
  {
    // Throws for the same reason as generateSource.
    throw new UnsupportedOperationException("JasperSecurityCodeGen is a " +
      "utility class, it does not generate independent code");
  }


  /**
   * @return boolean True means method needs security check. False means no
   * security check. 
   * @param ed ContainerEntityDescriptor
   * @param method Method
   * @param home boolean
   * @param local boolean
   */
  static boolean methodNeedsSecurityRoleCheck(
          ContainerEntityDescriptor ed,
          Method method,
          boolean home,
          boolean local)
  {
    // getSecurityRoles never returns null, because a null descriptor result is replaced by the
    // compilation default, so calling size() here cannot fail on a missing list.
    List allowed = getSecurityRoles(ed,method,home,local);

    // The default list holds one entry, so the result is false only when the descriptor returns a
    // non-null empty list for this method and interface. In that case no role check is generated.
    return (allowed.size() != 0);
  }

  /**
   * Get all security roles allowed to call method (get default "any roles"
   * if none specified)
   * 
   * @return List
   * @param method Method
   * @param ed ContainerEntityDescriptor
   * @param local boolean
   * @param home boolean
   */
  static List getSecurityRoles(
          ContainerEntityDescriptor ed,
          Method method,
          boolean home,
          boolean local)
  {
    // Passing home and local through lets the descriptor look up roles per interface, so the same
    // bean method can have different roles on its local, remote and home views.
    List allowedRoleNames = ed.getEntityBeanDescriptor()
                                  .getSecurityRoles( method, home, local );

    // A null result means the descriptor supplied no roles for this method. The fallback is a list
    // shared through the Compilation, so every such method in the package gets the same default
    // list instead of a fresh one.
    if ( null == allowedRoleNames ) {
      // The Compilation is reached through the bean's EJB package, so the default is stored once
      // per compilation and not once per bean.
      Compilation comp = ed.getEntityBeanDescriptor()
                           .getEJBPackage()
                           .getCompilation();

      //if this package doesn't have default any role yet, create it
      if ( null == comp.getDefaultAllowedRoleNames() ) {
        // The list has exactly one entry, the marker name "<<default>>". That one entry is why
        // methodNeedsSecurityRoleCheck treats methods with no declared roles as needing a check.
        List names = new ArrayList( 1 );
        names.add( "<<default>>" );
        comp.setDefaultAllowedRoleNames( names );
      }

      // The list is read back after it may have been set, so the first call and every later call
      // return whatever the Compilation now holds.
      allowedRoleNames = comp.getDefaultAllowedRoleNames();
    }
    // The result is never null: it is either the descriptor's list or the compilation default.
    return allowedRoleNames;
  }

  /**
   * Create an array of two <code>Identifier</code>'s.
   * 
   * <ol> 
   * <li><code>JasperUtils.gensym("__ROLE");</code> </li>
   * <li><code>JasperUtils.gensym("__EJBPERMISSION");</code> </li>
   * </ol>
   *
   */
  static Identifier[] makeSecurityRoleVariables()
  {
    // Slot 0 is the role variable and slot 1 is the JACC permission variable.
    // makeSecurityRoleDeclarations, addSecurityChecks and makeLazyRoleInitStatement index by these
    // positions, so the order must not change.
    Identifier [] secRoleIds = new Identifier[2];
    // The names come from JasperUtils.gensym using these prefixes; Identifier.lookup turns each
    // generated string into the identifier used in the syntax trees.
    secRoleIds[0] = Identifier.lookup(JasperUtils.gensym("__ROLE"));
    secRoleIds[1] = Identifier.lookup(JasperUtils.gensym("__EJBPERMISSION"));

    // The caller must pass this same array to makeSecurityRoleDeclarations and addSecurityChecks;
    // otherwise the generated references point at undeclared fields.
    return secRoleIds;
  }

  /**
   * Generate Java load grammar for two field declarations:
   * 
   * <ol>
   * <li><code>com.dorbevel.server.RuntimeSecurityRole id1;</code> </li>
   * <li><code>javax.security.jacc.EJBMethodPermission id2;</code> </li>
   * </ol>
   * 
   */
  static SourceField makeSecurityRoleDeclarations( Identifier [] ids )
  {
    // The role field, com.dorbevel.server.RuntimeSecurityRole, is declared without an initializer.
    // The statement from makeLazyRoleInitStatement assigns it on first use.
    SourceField roleDeclarations = new SourceField( 0,
        null,
        null,
        8,
        Type.tType( Identifier.lookup (
                            Identifier.lookup (
                              Identifier.lookup (
                                Identifier.lookup ( "com" ),
                                Identifier.lookup ( "dorbevel" ) ),
                              Identifier.lookup ( "server" ) ),
                            Identifier.lookup ("RuntimeSecurityRole") ) ),
        ids[0],
        null,
        null,
        null
        );

    // The permission field is also declared without an initializer. When JACC is enabled, the
    // statement built by makeLazyEJBMethodPermissionInitStatement fills it on the first call and
    // reuses it afterwards.
    SourceField permissionDeclaration = new SourceField( 0,
                     null,
                     null,
                     8,
                     Type.tType(
                        Identifier.lookup (
                            Identifier.lookup (
                                   Identifier.lookup (
                                     Identifier.lookup ( "javax" ),
                                     Identifier.lookup ( "security" ) ),
                                   Identifier.lookup ( "jacc" ) ),
                                 Identifier.lookup ("EJBMethodPermission")) ),
                     ids[1],
                     null,
                     null,
                     null ); 

    // appendFields joins the two declarations into one chain, and the cast returns its head as a
    // single SourceField for the caller to add to the class.
    return (SourceField ) JasperUtils.appendFields( roleDeclarations,
                                                    permissionDeclaration );
  }

  /**
   * 
   * Wrap "start of method" security checking around the supplied method body
   * <code>Statement</code>.
   * 
   * @return compound <code>Statement</code> that wraps around the method body
   * 
   * @param method
   * @param securityRoleVariables <code>Identifer</code>'s of the lazily
   *                              initialized role and permission variables.
   * @param paramNames <code>Identifier</code>'s representing the parameters.
   *                   used to pass an <code>Object []</code> to 
   *                   authorizer.
   * @param ed
   * @param local
   * @param home
   * @param body the method body
   */
  static Statement addSecurityChecks( Method method,
                                      ContainerEntityDescriptor ed,
                                      boolean home,
                                      boolean local,
                                      Identifier [] securityRoleVariables,
                                      Identifier [] paramNames,
                                      Statement body )
  {
    // The whole wrapper is skipped when the role list is empty, and the body is then returned
    // unchanged.
    if( methodNeedsSecurityRoleCheck( ed, method, home, local ) )
      {
        // The role list is fetched a second time and turned into a String array for the role-array
        // initializer. For the JACC branch, home calls keep target null, while other calls assign
        // (javax.ejb.EnterpriseBean) this.getEntityBean() to target. The generated locals args,
        // soapMsg, target and authorizer use fixed names, so a method parameter with one of these
        // names would clash with them.
        String [] allowedRoleNames = (String []) 
            getSecurityRoles(ed,method,home,local).toArray( new String[0] );
        
        // JACC authorization: find target object to be passed to the
        // authorizer
        Statement getTargetObject = home ? JasperUtils.NO_OP_STATEMENT  
            : new ExpressionStatement(0, new AssignExpression(0,  
                new IdentifierExpression(0, Identifier.lookup("target")),
                    new CastExpression(0, 
                     new FieldExpression(0, new FieldExpression(0, 
                       new IdentifierExpression(0, Identifier.lookup("javax")),
                                Identifier.lookup("ejb")), 
                                      Identifier.lookup("EnterpriseBean")),   
                          new MethodExpression(0, new ThisExpression(0), 
                                         Identifier.lookup("getEntityBean"), 
                                            new ExpressionStack(0)
                                                      .toArray()))));
        
        // The generated shape is: debug marker; if (oracle.oc4j.security.JACCGlobalState.enabled)
        // { lazy permission init; Object array args from the parameters; SOAPMessage soapMsg =
        // null; EnterpriseBean target = null; optional target assignment; JACCAuthorization
        // authorizer = thread.getAuthorizer(); if (authorizer == null ||
        // !authorizer.authorizeEJB(permission, thread.getUser(), args, target, soapMsg)) throw }
        // else { lazy role init; if (!role.impliesAll() && !role.impliesUser(thread.getUser(),
        // null)) throw } end marker; original body. A null authorizer therefore denies the call.
        body = JasperUtils.removeExtraBrackets( new CompoundStatement ( 0,
            new StatementStack( 7 )
                .push( JasperUtils.codeGenDebug( "START: SECURITY Role check" ) ) 
                .push( new ExpressionStatement( 0, null ) )                
                .push( new IfStatement( 0,
                // JACC is enabled
                new FieldExpression( 0, 
                        new FieldExpression( 0, 
                          new FieldExpression( 0, 
                            new FieldExpression( 0, 
                              new IdentifierExpression ( 0, 
                                Identifier.lookup( "oracle" ) ) , 
                                  Identifier.lookup( "oc4j" ) ),
                                    Identifier.lookup( "security" ) ),
                                      Identifier.lookup( "JACCGlobalState" ) ),
                                        Identifier.lookup( "enabled" ) ), 
                new CompoundStatement( 0,
                  new StatementStack ( 10 ) 
                      .push( 
                        makeLazyEJBMethodPermissionInitStatement(
                            ed,
                            securityRoleVariables[1], method, home, local ) )
                      .push( new ExpressionStatement( 0, null ) )    
                      .push( JasperUtils.makeObjectArrayInit(           
                            Identifier.lookup ( "args" ), paramNames, method ) )       
                      .push( new ExpressionStatement( 0, null ) ) 
                      .push( new DeclarationStatement( 0, 0,
                        new FieldExpression( 0, 
                          new FieldExpression( 0, 
                                new FieldExpression( 0, 
                                  new IdentifierExpression( 0, 
                                    Identifier.lookup( "javax" ) ) , 
                                      Identifier.lookup( "xml" ) ),
                                        Identifier.lookup( "soap" ) ), 
                                          Identifier.lookup( "SOAPMessage" ) ),
                                              new ExpressionStack( 1 )
                                                .push( new AssignExpression(
                                                    0, 
                                                    new IdentifierExpression( 
                                                        0, Identifier.lookup(
                                                            "soapMsg" )),     
                                                              new NullExpression( 0 ) ) )
                                  .toArray() ) )
                          .push( new DeclarationStatement( 0, 0,    
                                    new FieldExpression( 0,
                                      new FieldExpression( 0, 
                                        new IdentifierExpression( 0,
                                          Identifier.lookup( "javax" ) ),
                                            Identifier.lookup( "ejb" ) ),
                                              Identifier.lookup( "EnterpriseBean" ) ), 
                                                new ExpressionStack( 1 )   
                                                  .push( new AssignExpression( 0,      
                                                    new IdentifierExpression( 0,
                                                      Identifier.lookup("target") ),
                                                        new NullExpression( 0 ) ) )                      
                                                          .toArray() ) )
                          .push( getTargetObject )
                          .push( new ExpressionStatement( 0, null ) )
                          .push( new DeclarationStatement( 0, 0,
                                    new IdentifierExpression( 0,
                                      Identifier.lookup( "JACCAuthorization" ) ),
                                        new ExpressionStack( 1 )
                                          .push( new AssignExpression( 0,     
                                            new IdentifierExpression( 0,
                                              Identifier.lookup( "authorizer" ) ),
                                                new MethodExpression( 0,
                                                  new IdentifierExpression( 0,
                                                    Identifier.lookup( "thread" ) ),
                                                      Identifier.lookup( "getAuthorizer" ),
                                                        new ExpressionStack( 0 ).toArray() ) ) )
                                                      .toArray() ) )
                          .push( new IfStatement( 0,
                                    new OrExpression( 0,
                                          new EqualExpression( 0,
                                            new IdentifierExpression( 0,
                                              Identifier.lookup( "authorizer" ) ),
                                                new NullExpression( 0 ) ),
                                        new NotExpression( 0,
                                          new MethodExpression( 0,
                                            new IdentifierExpression( 0,
                                              Identifier.lookup( "authorizer" ) ),
                                                Identifier.lookup( "authorizeEJB" ),
                                                  new ExpressionStack( 5 )
                                                    .push( new IdentifierExpression( 0,
                                                      securityRoleVariables[1] ) )
                                                      .push( new MethodExpression( 0, 
                                                        new IdentifierExpression( 0,
                                                          Identifier.lookup( "thread" ) ),
                                                            Identifier.lookup( "getUser" ),
                                                              new ExpressionStack( 0 )
                                                                .toArray() ) )
                                                      .push( new IdentifierExpression( 0,
                                                        Identifier.lookup( "args" ) ) )
                                                      .push( new IdentifierExpression( 0,
                                                        Identifier.lookup( "target" ) ) )
                                                      .push( new IdentifierExpression( 0,
                                                        Identifier.lookup( "soapMsg" )) )
                                                      .toArray() ) ) ),
                                                        new CompoundStatement( 0,
                                                          new StatementStack ( 2 )
                                                              .push( makeLocalOrRemoteAccessException( local ) )
                                                              .push( new ExpressionStatement( 0, null ) )
                                                              .toArray() ),
                                                        null ) ).toArray() ),
                                new CompoundStatement( 0, 
                                    new StatementStack( 3 )              
                                      .push( makeLazyRoleInitStatement(
                                                                securityRoleVariables,
                                                                allowedRoleNames,
                                                                home) )
                                      .push( new ExpressionStatement( 0, null ) )             
                                      .push( new IfStatement( 0,
                                        new AndExpression( 0,
                                          new NotExpression( 0,
                                            new MethodExpression( 0, 
                                              new IdentifierExpression( 0,
                                                securityRoleVariables[0] ),
                                                  Identifier.lookup( "impliesAll" ),
                                                    new ExpressionStack ( 0 ).toArray() ) ),
                                                      new NotExpression( 0,
                                                        new MethodExpression( 0,
                                                          new IdentifierExpression( 0,
                                                            securityRoleVariables[0] ),
                                                              Identifier.lookup( "impliesUser" ),
                                                                new ExpressionStack( 2 )
                                                                  .push( new MethodExpression( 0,
                                                                    new IdentifierExpression( 0,
                                                                      Identifier.lookup( "thread" ) ),
                                                                        Identifier.lookup( "getUser" ),
                                                                          new ExpressionStack( 0 )
                                                                            .toArray() ) )
                                                                  .push( new NullExpression( 0 ) )
                                                                  .toArray() ) ) ),
                                                                    new CompoundStatement( 0,
                                                                      new StatementStack( 2 )
                                                                        .push( makeLocalOrRemoteAccessException( local ) )
                                                                        .push( new ExpressionStatement( 0, null ) ) 
                                                                        .toArray() ),
                                                                        null ) ).toArray() ) ) ) 
                 .push( JasperUtils.codeGenDebug( "END: SECURITY Role check" ) )
                 .push( new ExpressionStatement( 0, null ) )
                 .push( body )                                                
                 .push( new ExpressionStatement( 0, null ) )    
                 .toArray() ) );
      }

    // When a check was generated, the returned statement runs the checks first and the original
    // body last, so the body runs only if no exception was thrown.
    return body;
  }
  
  /**
   * Add statements that switch the ThreadState user to the run as user for
   * the given method and restore the previous user afterwards.
   * 
   * @return compound <code>Statement</code> that wraps around the method body
   * 
   * @param method
   * @param ed
   * @param home whether the home reference is used
   * @param local boolean
   * @param body the method body
   */
  static Statement addRunAsLogic( Method method,
                                  ContainerEntityDescriptor ed,
                                  boolean home,
                                  boolean local,
                                  Statement body )
  { 
		// The first null test guards the second call, so a bean without any security identity goes
		// to the else branch and does not fail on getSpecifiedIdentity. Only a specified identity
		// leads to the run-as wrapper; in the else branch the generated code sets shieldedUser to
		// false and then runs the body.
		if(ed.getEntityBeanDescriptor().getSecurityIdentity() != null &&
		   ed.getEntityBeanDescriptor().getSecurityIdentity().
		                                getSpecifiedIdentity() != null)
		{
			// The generated shape is: debug marker; ThreadState.getCurrentState().shieldedUser =
			// true; com.dorbevel.security.User previousUser = thread.getUser();
			// ThreadState.getCurrentState().user = homeRef.getRunAsUser(previousUser, this); try {
			// body } finally { ThreadState.getCurrentState().user = previousUser; }. previousUser
			// must be captured before the user is replaced, and the finally block restores it even
			// when the body throws, so the run-as user does not stay in force after the method
			// returns.
			body = JasperUtils.removeExtraBrackets( new CompoundStatement( 0, 
					new StatementStack( 8 )
					  .push( JasperUtils.codeGenDebug( 
							                 "START: RunAs Preparation" ) )                
					  .push( new ExpressionStatement( 0, null ) )
					  .push( new ExpressionStatement ( 0, new AssignExpression( 0, 
						       new FieldExpression( 0,
									      new MethodExpression( 0, 
										new FieldExpression( 0, 
								  new FieldExpression( 0, 
              new FieldExpression( 0, 
		                new IdentifierExpression( 0, Identifier.lookup( "com" ) ), 
		                    Identifier.lookup( "dorbevel" ) ),
		                      Identifier.lookup( "server" ) ),
		                        Identifier.lookup( "ThreadState" ) ),
		                          Identifier.lookup( "getCurrentState" ), 
		                            new ExpressionStack( 0 ).toArray() ),
		                              Identifier.lookup( "shieldedUser" ) ),
		                							  new BooleanExpression( 0, true ) ) ) )   
		   .push(	new DeclarationStatement( 0, 0, 
							 	new FieldExpression( 0, 
							 	new FieldExpression( 0, 
							 	new FieldExpression( 0, 
							 	   new IdentifierExpression( 0, Identifier.lookup( "com" ) ),
							 	       Identifier.lookup( "dorbevel" ) ),
							 	         Identifier.lookup( "security" ) ), 
							 	           Identifier.lookup( "User" ) ),
		      new ExpressionStack( 1 )   
		        .push( new AssignExpression( 0,  // previousUser =
		        	new IdentifierExpression( 0, Identifier.lookup( "previousUser" ) ),
                          // thread.getUser()
          	new MethodExpression( 0, 
              new IdentifierExpression( 0, Identifier.lookup( "thread" ) ),
          		         Identifier.lookup( "getUser" ), 
        	        new ExpressionStack( 0 ).toArray() ) ) )
 						    .toArray() ) )
 						  .push(  new ExpressionStatement ( 0, new AssignExpression(0,
									// ThreadState.getCurrentState().user
 								  new FieldExpression( 0,
              new MethodExpression( 0, 
              new FieldExpression( 0, 
              new FieldExpression( 0, 
              new FieldExpression( 0, 
              new IdentifierExpression( 0, Identifier.lookup( "com" ) ), 
		                  Identifier.lookup( "dorbevel" ) ),
		                    Identifier.lookup( "server" ) ),
              	            Identifier.lookup( "ThreadState" ) ),
              		          Identifier.lookup( "getCurrentState" ), 
              		            new ExpressionStack( 0 ).toArray() ),
              		              Identifier.lookup( "user" ) ),
              		                		// assign it to getRunAsUser( previousUser, this );
              	new MethodExpression( 0,
              new IdentifierExpression( 0, JasperUtils.makeHomeReference( home ) ),
              	      Identifier.lookup( "getRunAsUser" ) ,
              			new ExpressionStack( 2 )
							        .push( new IdentifierExpression( 0, 
              						Identifier.lookup( "previousUser" ) ) )
						                  .push( new ThisExpression( 0 ) )
						                    .toArray() ) ) ) )
						                      .push( JasperUtils.codeGenDebug(
							                         "END: RunAs Preparation" ) )
						                          .push( new ExpressionStatement( 0, null ) )
 							    .push( new FinallyStatement( 0,
 							                         new CompoundStatement( 0, 
 							                         new StatementStack( 4 )
 							                           .push( JasperUtils.codeGenDebug( 
 							                                  "START: try-finally to Restore User after RunAs" ) )
 							                                    .push( new ExpressionStatement( 0, null ) )                               
 							                               .push( body )  
 							                             .push( new ExpressionStatement( 0, null ) )
 							                           .toArray() ),
 									  new CompoundStatement( 0,
 									                             new StatementStack( 3 )
 													 						                 .push( JasperUtils.codeGenDebug( 
 												                  	   "END: try-finally to Restore User after RunAs" ) )
 												                    								   .push( new ExpressionStatement( 0, null ) )
  								  .push( new ExpressionStatement ( 0, new AssignExpression(0,
 								   new FieldExpression( 0,
											    new MethodExpression( 0, 
												  new FieldExpression( 0, 
									        new FieldExpression( 0, 
									          new FieldExpression( 0, 
	  			           new IdentifierExpression( 0, 
	  			                			       Identifier.lookup( "com" ) ), 
	  					                Identifier.lookup( "dorbevel" ) ),
	  					               Identifier.lookup( "server" ) ),
	  				              Identifier.lookup( "ThreadState" ) ),
	  				            Identifier.lookup( "getCurrentState" ), 
	  				      new ExpressionStack( 0 ).toArray() ),
  				            Identifier.lookup( "user" ) ), 
  				          new IdentifierExpression( 0, 
  				        Identifier.lookup( "previousUser" ) ) ) ) )
  				          .toArray() ) ) ).toArray() ) );
		}
		else
		{
		  // no run-as identity: mark the user as not shielded
			body = JasperUtils.removeExtraBrackets( new CompoundStatement( 0, 
					new StatementStack( 5 )
					  .push( JasperUtils.codeGenDebug( 
							  "NOTE: 'shieldedUser = false' indicates no RunAs identity" ) )
							  .push( new ExpressionStatement( 0, null ) )
							  .push( new ExpressionStatement ( 0, 
							                         new AssignExpression( 0, 
						                    new FieldExpression( 0,
											                    new MethodExpression( 0, 
  										       new FieldExpression( 0, 
									   new FieldExpression( 0, 
    			          new FieldExpression( 0, 
    			            new IdentifierExpression( 0, 
    			                   		     Identifier.lookup( "com" ) ), 
    				                  Identifier.lookup( "dorbevel" ) ),
    				                 Identifier.lookup( "server" ) ),
    				                Identifier.lookup( "ThreadState" ) ),
    				               Identifier.lookup( "getCurrentState" ), 
    				              new ExpressionStack( 0 ).toArray() ),
    				             Identifier.lookup( "shieldedUser" ) ), 
    				            new BooleanExpression( 0, false ) ) ) )				  
    				                 .push( body )
    				                 .push( new ExpressionStatement( 0, null ) )  
    				                 .toArray() ) );
		}

		// Both branches replace body, so the returned statement always has the run-as preparation
		// or the shieldedUser = false assignment in front of the original body.
		return body;
  }

  /**
   * Returns true when any exclude-list entry of the bean's package matches this bean name, method
   * and interface. The interface is coded as a number: local home 4, local 3, remote home 2,
   * remote 1. For example, a call with local true and home false passes 3 to implies. A positive
   * result from implies counts as a match.
   */
  static boolean isMethodInExcludeList( Method method,
                                        ContainerEntityDescriptor ed,
                                        boolean home,
                                        boolean local )
  {
    // The exclude list belongs to the EJB package, not to the single bean, so the bean name is
    // passed to each descriptor so that it can match its own bean.
    List excludeMethods = ed.getEntityBeanDescriptor()
    .getEJBPackage().getExcludeListMethods();
    // Each element is cast to MethodDescriptor. The loop returns on the first match, and an empty
    // list falls through to false.
    for (int i=0; i<excludeMethods.size(); i++)
      if( ((MethodDescriptor)excludeMethods.get(i))
    .implies( ed.getBeanName(), method, local ?
      home ? 4 :
      3 :
      home ? 2 :
      1 ) > 0 )
        return true;

    // No descriptor matched, so the method stays callable and gets normal code.
    return false;
  }

  /**
   * Generate source load grammar for <code>roleVar</code> initialization:
   * <code> if ( roleVar[0] == null ) {
   *          roleVar[0] = home.getCallers( roles ); }
   * </code>
   * 
   * @param roleVar initialized
   * @param roles used to initialzed roleVar
   * @param home determines which home reference provides the callers
   */
  static Statement makeLazyRoleInitStatement( Identifier [] roleVar,
                                              String [] roles,
                                              boolean home )
  {         
    // The local name roleArray is fixed, so the initializer and the getCallers argument refer to
    // the same generated variable.
    Identifier roleArray = Identifier.lookup( "roleArray" );
    // makeStringArrayInit builds a declaration of roleArray holding the allowed role names in list
    // order.
    Statement roleArrayInit = JasperUtils.makeStringArrayInit( roleArray, roles );
    
    // The generated code is: if (role == null) { String array roleArray = {...}; role =
    // homeRef.getCallers(roleArray); }. Only roleVar[0] is used. Because the field is tested for
    // null, getCallers runs on the first call only, and later calls reuse the stored role object.
    return new IfStatement( 0,
        new EqualExpression( 0,
            new IdentifierExpression( 0, roleVar[0] ), new NullExpression( 0 ) ),
                new CompoundStatement( 0,
                    new StatementStack( 3 )
                        .push( roleArrayInit )
                        .push(new ExpressionStatement( 0, null ) )
                    .push( new ExpressionStatement( 0, new AssignExpression( 0, 
                        new IdentifierExpression( 0, roleVar[0] ),
					                      new MethodExpression( 0, 
					                        new IdentifierExpression( 0,
					                          JasperUtils.makeHomeReference( home ) ),
					                            Identifier.lookup( "getCallers" ), 
					                              new ExpressionStack( 1 )
					                                .push( new IdentifierExpression( 0, roleArray ) )   
					                                  .toArray() ) ) ) ) 
					    .toArray() ), null );
  }

  /**
   * Builds a complete method whose body only throws, so any call to a method on the exclude list
   * fails. Local views throw javax.ejb.EJBException, and remote views throw
   * com.dorbevel.server.rmi.OrionRemoteException, with the message "Method in exclude-list".
   */
  static SourceField makeExcludedBusinessMethod( Method method,
          Identifier generatedMethodName,
          Type[] paramTypes,
          Identifier[] paramNames,
          Identifier[] exceptions,
          ContainerEntityDescriptor ed,
          boolean home,
          boolean local )
	{
    // env is the field inherited from JasperAbstractGenerator. The signature copies the reflected
    // method's return type, through its JVM type string, together with the given parameter types,
    // parameter names and declared exceptions, so the stub has the same shape as the business
    // method it replaces.
    return new SourceField( env,
		    null,
		    null,
		    1,
		    Type.tMethod(
		    Type.tType( JasperUtils.getJVMTypeString( method.getReturnType() ) ),
		    new TypeStack(1).push( paramTypes ).toArray()
		    ),
		    generatedMethodName,
		    new IdentifierStack(1).push( paramNames ).toArray(),
		    new IdentifierStack(1).push( exceptions ).toArray(),
		    new CompoundStatement(0, new StatementStack(1)
				  .push( 
						new ThrowStatement( 0, 
						  new NewInstanceExpression( 0,
		  				new IdentifierExpression( 0, Identifier.lookup( 
		  				  local ? "javax.ejb.EJBException" :
		  						"com.dorbevel.server.rmi.OrionRemoteException" ) ),
							new ExpressionStack( 1 ).push( 
									new StringExpression( 0, 
							"Method in exclude-list" ) ).toArray() ) ) ).toArray()
        )
	);
  }
  

  /**
   * Builds "if (permission == null) permission = new EJBMethodPermission(beanName, actions);". The
   * action string is computed now, at code generation time, from the reflected Method, so the
   * generated class only embeds two string constants and does not need the Method at run time.
   */
  static Statement makeLazyEJBMethodPermissionInitStatement( 
          ContainerEntityDescriptor ed,
          Identifier roleVar,
          Method method,
          boolean home,
          boolean local )
  {
		// methodIntf stays null for a plain remote business method, so that permission is not tied
		// to a named interface.
		String methodIntf = null;
		// The mapping is: local home "LocalHome", local "Local", remote home "Home", remote null.
		if( local )
			methodIntf = home ? "LocalHome" : "Local";
		else
			methodIntf = home ? "Home" : null;
			
		// The three-argument EJBMethodPermission constructor derives the method name and parameter
		// types from the reflected Method.
		EJBMethodPermission permission = 
		      new EJBMethodPermission( ed.getBeanName(), methodIntf, method );
		
		// getActions returns the JACC method spec of method name, interface and parameter types,
		// separated by commas. For example, debit(double) on the Local view gives
		// "debit,Local,double", and the generated two-argument constructor parses that spec back
		// into an equal permission.
		String actions = permission.getActions();
		
		// roleVar here is the permission identifier, slot 1 of the array from
		// makeSecurityRoleVariables. Generated code refers to EJBMethodPermission by its simple
		// name, so the generated class must import javax.security.jacc or the name will not
		// resolve.
		return new IfStatement( 0,
		    // if
        new EqualExpression( 0,
        		new IdentifierExpression( 0, roleVar ), new NullExpression( 0 ) ),
            // body
            new ExpressionStatement( 0, 
                new AssignExpression( 0,
                		new IdentifierExpression( 0, roleVar ), 
                      new NewInstanceExpression( 0,
                        new IdentifierExpression( 0, 
                            Identifier.lookup( "EJBMethodPermission" ) ),
                              new ExpressionStack( 2 )
                                .push( Syntax.make( ed.getBeanName() ) )    
                                .push( Syntax.make( actions ) )      
                                .toArray() ) ) ), null );
  }

  /**
   * Builds the throw used by both the JACC and the role denial branches. Local views throw
   * javax.ejb.AccessLocalException, and remote views throw
   * com.dorbevel.server.rmi.OrionRemoteException.
   */
  static Statement makeLocalOrRemoteAccessException( boolean local )
  {
		// The message is built at run time from thread.getUser().getName() followed by three
		// string literals. For a user named guest it reads "guest is not allowed to call this EJB
		// method, check your security settings (method-permission in ejb-jar.xml and
		// security-role-mapping in orion-application.xml)."
		return new ThrowStatement( 0, 
				new NewInstanceExpression( 0,
						new IdentifierExpression( 0, Identifier.lookup( 
						  local ? "javax.ejb.AccessLocalException" :
								"com.dorbevel.server.rmi.OrionRemoteException" ) ),
								new ExpressionStack( 1 )
								  .push( new AddExpression( 0,
			new AddExpression( 0,
			  new AddExpression( 0,
			    new MethodExpression( 0, 
						  new MethodExpression( 0, 
						    new IdentifierExpression( 0, Identifier.lookup( 
						      "thread" ) ),
							      Identifier.lookup( "getUser" ),
							        new ExpressionStack( 0 )
							          .toArray() ),
								      Identifier.lookup( "getName" ),
								        new ExpressionStack( 0 ) 
                        .toArray() ),
				          new StringExpression( 0,
				            " is not allowed to call this EJB method, " ) ),    		
          		        new StringExpression( 0, 
"check your security settings (method-permission in ejb-jar.xml and " ) ),
            new StringExpression( 0, 
              "security-role-mapping in orion-application.xml)." ) ) )
                .toArray() ) );			
  }
}
