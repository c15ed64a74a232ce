/*
 * Static helpers that build and reshape syntax trees for generated Java source. They cover array
 * set-up blocks, try/catch wrapping, import lists, field chains, type-name strings, default values
 * and conversions between primitives and their boxes. Brace-free blocks are returned as
 * CompoundStatementSplicer so callers can drop them straight into an enclosing block.
 * makeConversionExpression searches the CONVERTERS table, and gensym draws on one static counter
 * shared by every caller.
 */
package com.oracle.server.ejb.container.codegen;

import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Method;
import java.util.Vector;

import oracle.aurora.ncomp.java.AmbiguousClass;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Imports;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.CatchStatement;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.CompoundStatementSplicer;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.DoubleExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FloatExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewArrayExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TryStatement;

public class JasperUtils implements JasperConstants
{
    /**
     * Set once at class load. It is true whenever the build.debug property is defined, whatever
     * its value.
     */
    static final boolean DEBUG_CODEGEN = (null != System.getProperty("build.debug"));
    
    static Environment env = new Environment();
    
    /**
     * Never reset. Each gensym call takes the next number, whatever prefix it is given.
     */
    static int gensymSuffixCounter = 0;

    /**
     * Example: gensym("tmp") gives "tmp0" and then "tmp1". A later gensym("x") gives "x2", because
     * all prefixes share the counter.
     */
    public static String gensym(String prefix)
    {
        return prefix + (gensymSuffixCounter++);
    }

    /**
     * Always builds a new TryStatement. When given a try, it reuses that try's body and catch
     * clauses. Any other statement becomes the body of a try with this one catch.
     */
    public static Statement appendCatchClause(Statement bodyOrTryStatement, Identifier exceptionType, Identifier exceptionVar, Statement handler)
    {
        Statement tryBody = null;
        Statement[] catches = null;
        if (bodyOrTryStatement instanceof TryStatement)
        {
            tryBody = TryStatementExcavator.getTryBlock((TryStatement) bodyOrTryStatement);
            catches = TryStatementExcavator.getCatchClauses((TryStatement) bodyOrTryStatement);
        }
        else
        {
            tryBody = bodyOrTryStatement;
            // An empty array lets the plain-body case share the same stack sizing and push calls.
            catches = new Statement[0];
        }
        
        // The capacity is the existing catches plus one. Pushing the old clauses first puts the
        // new catch last, so it is the last one matched.
        StatementStack list = new StatementStack(catches.length + 1);
        list.push(catches);
        list.push(makeCatchStatement(exceptionType, exceptionVar, handler));
        
        return new TryStatement(0, tryBody, list.toArray());
    }

    /**
     * Builds a throwaway try with an empty body and a single catch, then reads that catch back out
     * through TryStatementExcavator. The handler's outer braces are removed so its statements sit
     * directly inside the catch block.
     */
    private static Statement makeCatchStatement(Identifier exceptionType, Identifier exceptionVar, Statement handler)
    {
        TryStatement tryStatement =
          new TryStatement(0,
                new CompoundStatement(0,
                    (new StatementStack(0)).toArray()
                ),
                (new StatementStack(1))
                    .push(new CatchStatement(0, new IdentifierExpression(0, exceptionType), exceptionVar, 
                            new CompoundStatement(0, 
                                (new StatementStack(2))
                                        .push(removeExtraBrackets(handler))
                                        .push(new ExpressionStatement(0, null))
                                        .toArray())))
                    .toArray());

        // Index 0 is the only clause that was pushed.
        return TryStatementExcavator.getCatchClauses(tryStatement)[0];
    }
    
    /**
     * Builds "String[] v = new String[n];" followed by one "v[i] = literal;" per element. For
     * {"a","b"} that gives v = new String[2]; v[0] = "a"; v[1] = "b". An empty array yields only
     * the declaration, with length 0.
     */
    public static Statement makeStringArrayInit(Identifier varName, String[] values)
    {
        StatementStack bag = new StatementStack(10);

        // String[] var = new String[x];
        bag.push(new DeclarationStatement(0, 0,
                new ArrayAccessExpression(0, new IdentifierExpression(0, Identifier.lookup("String")), null),
                (new ExpressionStack(1))
                    .push(new AssignExpression(0, new IdentifierExpression(0, varName), 
                        new NewArrayExpression(0, new IdentifierExpression(0, Identifier.lookup("String")),
                                (new ExpressionStack(1)).push(Syntax.make(values.length)).toArray())))
                    .toArray()));
        
        // var[x] = "constant value";
        for (int i = 0; i < values.length; i++)
        {
            bag.push(new ExpressionStatement(0, 
                        new AssignExpression(0,
                            new ArrayAccessExpression(0, new IdentifierExpression(0, varName), Syntax.make(i)),
                            Syntax.make(values[i]))));
        }

        return new CompoundStatementSplicer(0, bag.toArray());
    }

    /**
     * Same shape as makeStringArrayInit, but each element takes the value of a named variable.
     * Parameter type i of the method decides how values[i] is rendered, so the method must have at
     * least values.length parameters. Otherwise classes[i] throws ArrayIndexOutOfBoundsException.
     */
    public static Statement makeObjectArrayInit(Identifier varName, Identifier[] values, Method method)
    {
        StatementStack bag = new StatementStack(10);

        // Object[] var = new Object[x];
        bag.push(new DeclarationStatement(0, 0,
                new ArrayAccessExpression(0, new IdentifierExpression(0, Identifier.lookup("Object")), null),
                (new ExpressionStack(1))
                    .push(new AssignExpression(0, new IdentifierExpression(0, varName), 
                        new NewArrayExpression(0, new IdentifierExpression(0, Identifier.lookup("Object")),
                                (new ExpressionStack(1)).push(Syntax.make(values.length)).toArray())))
                    .toArray()));
        
        // var[x] = variableIdent;
        Class[] classes = method.getParameterTypes();
        for (int i = 0; i < values.length; i++)
        {
            Identifier temp;

            if (classes[i].isPrimitive())
            {
                // The text returned by ClassUtils.convertFromPrimitive is wrapped whole in an
                // Identifier, so it is printed verbatim as the right-hand side.
                temp = Identifier.lookup(ClassUtils.convertFromPrimitive(classes[i].getName(), values[i].toString()));
            }
            else
            {
                temp = values[i];
            }

            bag.push(new ExpressionStatement(0,
                        new AssignExpression(0,
                            new ArrayAccessExpression(0, new IdentifierExpression(0, varName), Syntax.make(i)),
                            new IdentifierExpression(0, temp))));
        }

        return new CompoundStatementSplicer(0, bag.toArray());
    }

    /**
     * The result is an Identifier whose text may be a whole call expression, "this.getMyHome()",
     * so it prints as written.
     */
    public static Identifier makeHomeReference(boolean home)
    {
        return Identifier.lookup(home ? "this" : "this.getMyHome()");
    }

    public static SourceField extractFields(SourceClass cl)
    {
        // The cast throws ClassCastException if detachAllFields returns any other FieldDefinition
        // type.
        return (SourceField) cl.detachAllFields();
    }
    
    /** Chains the fields of tail after the last field of head and returns the combined list. */
    public static FieldDefinition appendFields(FieldDefinition head, FieldDefinition tail)
    {
        // A null list on either side returns the other unchanged. Two nulls give null.
        if (null == tail)
        {
            return head;
        }
        else if (null == head)
        {
            return tail;
        }
        
        // Walks to the end of head, so the cost grows with the length of head. Example: head a→b
        // and tail c→d give a→b→c→d.
        FieldDefinition last = head;
        while (null != last.getNextField())
        {
            last = last.getNextField();
        }
        
        // Relinks each tail node after the previous one, node by node, and leaves last on the
        // final node of tail.
        while (null != tail)
        {
            last.setNextField(tail);
            last = tail;
            tail = tail.getNextField();
        }
        return head;
    }

    /**
     * Mutates and returns the same class, for chaining. Classes become single-class imports.
     * Packages become package imports, with a trailing ".*" stripped, so "java.util.*" and
     * "java.util" are added the same way.
     */
    public static SourceClass addImportsToClass(SourceClass cl, String[] classes, String[] packages)
    {
        Imports imports = cl.getImports();
        // A class with no imports yet gets a fresh Imports, which only takes effect through the
        // setImports call below.
        if (imports == null)
        {
            imports = new Imports();
        }
        
        if (classes != null)
        {
            for (int i = 0; i < classes.length; i++)
            {
                try
                {
                    imports.addClass(Identifier.lookup(classes[i]));
                }
                catch (AmbiguousClass ac)
                {
                    // Stops at the first ambiguous class. setImports is then skipped and the rest
                    // of the entries are not added.
                    throw new RuntimeException("AmbiguousClass: " + classes[i]);
                }
            }
        }
        if (packages != null)
        {
            for (int i = 0; i < packages.length; i++)
            {
                String pkg = packages[i];
                if (pkg.endsWith(".*")) {
                    pkg = pkg.substring(0, pkg.length()-2);
                }
                imports.addPackage(Identifier.lookup(pkg));
            }
        }

        cl.setImports(imports);
        return cl;
    }

    /** remove a package name, if any, from a full dot-delineated class name, eg. "SFO.XYZ" becomes "XYZ" */
    public static String removePackageFromDottedClassName(String fullyQualifiedClassName)
    {
        // Example: "a.b.C" has lastDot 3 and gives "C". ".C" gives "C". "a.b." throws because
        // nothing follows the dot.
        int lastDot = fullyQualifiedClassName.lastIndexOf(".");

        if (-1 == lastDot)
        {
            return fullyQualifiedClassName;
        }
        else if ((lastDot+1) >= fullyQualifiedClassName.length())
        {
            throw new IllegalArgumentException("Bad class name: " + fullyQualifiedClassName + "; ends in a dot");
        }
        
        return fullyQualifiedClassName.substring(lastDot+1, fullyQualifiedClassName.length());
    }

    /**
     * Only the outermost CompoundStatement is flattened, into a splicer holding the same
     * statements. Any other statement is returned unchanged.
     */
    public static Statement removeExtraBrackets(Statement statement)
    {
        // remove one level of brackets (ie. curly braces)
        if (statement instanceof CompoundStatement)
        {
            statement = new CompoundStatementSplicer(0, ((CompoundStatement) statement).getStatements());
        }
        return statement;
    }
    
    /**
     * Builds a name(type, type) string. A non-null prefix is joined through addMethodPrefix, so
     * prefix "ejb" and method create give "ejbCreate(...)". Each parameter type is rendered by
     * getSourceTypeString, and a method without parameters gives "create()".
     */
    public static String makeMethodSignatureString(String prefix, Method method)
    {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append((null == prefix) ? method.getName() : JasperUtils.addMethodPrefix(prefix, method.getName()));
        buffer.append("(");
        
        Class[] arguments = method.getParameterTypes();
        for (int i = 0; i < arguments.length; i++)
        {
            if (i > 0)
            {
                buffer.append(", ");
            }
            buffer.append(getSourceTypeString(arguments[i]));
        }
        buffer.append(")");

        return buffer.toString();
    }
    
    public static void print(Vector classes, SourcePrintStream out)
    {
        // Every element must be a SourceClass, or the cast throws. Classes are printed in Vector
        // order, with a single flush at the end.
        for (int i = 0; i < classes.size(); i++)
            ((SourceClass) classes.elementAt(i)).print(out);
        out.flush();
    }

    /**
     * Capitalises only the first letter: ("ejb", "create") gives "ejbCreate". An empty method name
     * throws StringIndexOutOfBoundsException at charAt(0).
     */
    public static String addMethodPrefix(String prefix, String method)
    {
        return prefix + Character.toUpperCase(method.charAt(0)) + method.substring(1);
    }

    public static String getJVMTypeString(Class type)
    {
        return getJVMTypeString(type.getName());
    }
    
    /**
     * Both overloads produce their text through ClassUtils.appendCodedNotation on the class name.
     */
    public static String getJVMTypeString(String className)
    {
        StringBuffer out = new StringBuffer();
        ClassUtils.appendCodedNotation(out, className);
        return out.toString();
    }
    
    public static String getSourceTypeString(Class type)
    {
        return ClassUtils.getSourceNotation(type.getName(), 0); 
    }
    
    public static String getSourceTypeString(String className)
    {
        return ClassUtils.getSourceNotation(className, 0); 
    }
    
    /**
     * Depends on ClassUtils.getPrimitiveType returning a non-null Class for every input.
     */
    public static boolean isPrimitiveOrBoxed(Class type)
    {
        return ClassUtils.getPrimitiveType(type).isPrimitive();
    }
    
    /**
     * Primitives give their type name. Any other type gives class-literal text: the source type
     * name followed by ".class".
     */
    public static String getPrimitiveOrBoxedName(Class type)
    {
        if (type.isPrimitive())
        {
            return ClassUtils.getPrimitiveTypeName(type);
        }
        
        return getSourceTypeString(type) + ".class";
    }
    
    /**
     * Reference and array types get null, and boolean gets false. float and double get literals of
     * their own type. Every other primitive, including void.class, which isPrimitive also reports,
     * falls through to an int literal 0.
     */
    public static Expression getDefaultValueExpression(Class type)
    {
        if ((!type.isPrimitive()) || (type.isArray()))
        {
            return new NullExpression(0);
        }

        // ummm... there must be a more elegant way to do this.
        if (type == Boolean.TYPE)
        {
            return new BooleanExpression(0, false);
        }
        else if (type == Float.TYPE)
        {
            return new FloatExpression(0, 0.0f);
        }
        else if (type == Double.TYPE)
        {
            return new DoubleExpression(0, 0.0d);
        }
        else
        {
            return new IntExpression(0);
        }
    }
    
    /**
     * References pass through as the bare variable. Primitives become "new W(var)", where W is the
     * name of the class that ClassUtils.getNonPrimitiveType returns for the type.
     */
    public static Expression maybeBoxValue(Class type, Identifier var)
    {
        if (!type.isPrimitive())
        {
            return new IdentifierExpression(0, var);
        }
        
        return new NewInstanceExpression(0, new IdentifierExpression(0, Identifier.lookup(ClassUtils.getNonPrimitiveType(type).getName())),
            (new ExpressionStack(1))
                        .push(new IdentifierExpression(0, var))
                        .toArray());
    }

    /**
     * An identical or assignable type returns v unchanged. Otherwise the first CONVERTERS row
     * keyed by toType builds the expression. Only the eight primitives and their box classes have
     * rows, so converting to String, or to Object from a primitive (isAssignableFrom is false
     * there), throws IllegalArgumentException.
     */
    public static Expression makeConversionExpression(String v, Class toType, Class fromType)
    {
        if ((toType == fromType) || (toType.isAssignableFrom(fromType)))
        {
            return new IdentifierExpression(0, Identifier.lookup(v));
        }
        
        for (int i = 0; i < CONVERTERS.length; i++)
        {
            if (CONVERTERS[i][0] == toType)
            {
                return ((Converter)CONVERTERS[i][1]).convert(v, fromType);
            }
        }

        throw new IllegalArgumentException("Cannot convert from " + fromType + " to " + toType);
    }

    /**
     * Returns null when debugging is off, so callers must accept a null statement. When on, it
     * emits "CODE GEN COMMENT:".equals(msg), a side-effect-free call that leaves msg readable in
     * the generated source.
     */
    public static Statement codeGenDebug(String msg)
    {
        if (!DEBUG_CODEGEN)
        {
            return null;
        }
        
        return new ExpressionStatement(0, 
                new MethodExpression(0, 
                    new StringExpression(0, "CODE GEN COMMENT:"), Identifier.lookup("equals"),
                     (new ExpressionStack(1))
                        .push(Syntax.make(msg))
                        .toArray()));
    }

    /**
     * With debugging off, the section comes back as given. With it on, the section is framed by
     * START and END marker statements and returned without braces. The capacity of 6 matches the
     * six pushes.
     */
    public static Statement codeGenDebugSection(String msg, Statement section)
    {
        if (!DEBUG_CODEGEN)
        {
            return section;
        }
        
        return removeExtraBrackets(new CompoundStatement(0, 
                    (new StatementStack(6))
                        .push(codeGenDebug("START: " + msg))
                        .push(new ExpressionStatement(0, null))
                        .push(section)
                        .push(new ExpressionStatement(0, null))
                        .push(codeGenDebug("END: " + msg))
                        .push(new ExpressionStatement(0, null)).toArray()));
    }
    
    /**
     * An empty block, {}; this one instance is shared by every use.
     */
    public static Statement NO_OP_STATEMENT = new CompoundStatement(0, new StatementStack(0).toArray());

    /**
     * Rows of {target Class, Converter}, searched in order by makeConversionExpression. Each of
     * the 16 keys is distinct. Box targets use the java_lang_*_CLASS constants from
     * JasperConstants, while char and Boolean have their own converter classes.
     */
    private static Object[][] CONVERTERS =
    {
        { int.class, new ConverterToPrimitive("Integer", "intValue") },
        { float.class, new ConverterToPrimitive("Float", "floatValue") },
        { long.class, new ConverterToPrimitive("Long", "longValue") },
        { double.class, new ConverterToPrimitive("Double", "doubleValue") },
        { byte.class, new ConverterToPrimitive("Byte", "byteValue") },
        { short.class, new ConverterToPrimitive("Short", "shortValue") },
        { boolean.class, new ConverterToPrimitive("Boolean", "booleanValue") },
        { char.class, new ConverterToPrimitiveCharacter() },

        { java_lang_Integer_CLASS, new ConverterToBox("Integer", "int") },
        { java_lang_Float_CLASS, new ConverterToBox("Float", "float") },
        { java_lang_Long_CLASS, new ConverterToBox("Long", "long") },
        { java_lang_Double_CLASS, new ConverterToBox("Double", "double") },
        { java_lang_Byte_CLASS, new ConverterToBox("Byte", "byte") },
        { java_lang_Short_CLASS, new ConverterToBox("Short", "short") },
        { java_lang_Character_CLASS, new ConverterToBox("Character", "char") },
        { java_lang_Boolean_CLASS, new ConverterToBooleanBox() },
    };
}
