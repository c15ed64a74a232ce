/*
 * Generates the Java source of a class that extends a CMP bean or dependent class, adding a
 * backing member for each container-managed field, its accessors, dirty tracking, a deep copy and
 * relationship upkeep. The constructor introspects the class's bean properties and lowercases
 * their first letters so they match cmp-field names. For CMP 2.0 contexts it then checks the
 * abstract methods and gives each field its type from the getter's return type or the setter's
 * parameter. compile() writes the class into the inherited source buffer in a fixed order: header,
 * members and accessors from processFields, then __setDirty, __clearDirty and the compiled
 * methods. appendEJBStoreCode separately emits the JDBC update that stores the table's columns,
 * either all of them or only the dirty ones. Many branches depend on whether this object is a
 * PersistenceManagerCompilation.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.ejb.database.TableIteration;
import com.dorbevel.server.ejb.database.TableView;
import com.dorbevel.server.ejb.deployment.CommitOptionDescriptor;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.Dependent;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ORMapping;
import com.dorbevel.server.ejb.deployment.PrimaryKeyContext;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class CMPObjectCompilation
	extends ClassCompilation
{
	/**
	 * Enclosing compilation; supplies the container, dependent compilations and other beans'
	 * compilations that the generated code refers to.
	 */
	Compilation		compilation;

	/**
	 * Table whose fields the store and LOB methods iterate; it is dereferenced there, so it must
	 * be assigned before those methods run.
	 */
	public TableView	table;
	/**
	 * Holds the create<Dependent>() factory methods that verifyMethods generates; cleanSource
	 * empties it.
	 */
	ByteString		createSource							=new ByteString(200);
	/**
	 * Primary key from the context; appendEJBStoreCode reads its entity's commit option to decide
	 * whether the cached state is marked updated.
	 */
	private ContainerManagedField	primaryKey;
	private List				containerManagedFields;
	/**
	 * Bean properties of interfaceClass, with names forced to a lower-case first letter;
	 * cmp-fields are matched against them by name.
	 */
	private PropertyDescriptor[]		properties;
	/**
	 * Descriptor that supplies the primary key, the field set and the property-method test; for
	 * entity beans it is an EntityBeanDescriptor, and several branches cast it to one.
	 */
	private PrimaryKeyContext		context;
	/**
	 * Fields to generate members, copies and dirty clearing for; set by the main constructor or
	 * replaced through setFields.
	 */
	protected Set			fields;

	/**
	 * These Class fields are filled lazily by the "x == null ? x = classForName(...) : x"
	 * expressions on first use, and then shared by all instances because they are static.
	 */
	static Class				mapType;
	static Class				collectionType;
	static Class				setType;
	static Class				listType;
	static Class				ejbObjectType;
	static Class				ejbLocalObjectType;
	static Class				objectType;


	public CMPObjectCompilation(String		name,
									Compilation		compilation,
									PrimaryKeyContext		context,
									Class				interfaceClass,
									DatabaseSchema		schema)
		throws CompilationException
	{
		// The protected constructor runs first so that properties are already introspected when
		// fields are matched to them below.
		this(name, interfaceClass, compilation);
		if (schema == null)
			throw new NullPointerException("schema was null");

		// primaryKey and fields both come from the context, so the generated members follow the
		// descriptor and not the class's declared properties.
		this.context=context;
		primaryKey	=context.getPrimaryKey();
		fields		=context.getContainerManagedFields();

		boolean	deepCopyFound	=false;

		// if CMP2.0 find field types
		if ((!(context instanceof EntityBeanDescriptor)) || (((EntityBeanDescriptor)context).isCMP2_0()))
		{
			// Contexts that are not EntityBeanDescriptor always take this path; entity beans take
			// it only when they are CMP 2.0. verifyMethods also fills createSource and the
			// ejbSelect method compilations.
			verifyMethods();
			for (Iterator iterator=fields.iterator();iterator.hasNext();)
			{
				ContainerManagedField	field	=(ContainerManagedField)iterator.next();
				boolean		found	=false;
				try
				{
					// Within a matching property the getter's return type is preferred; the
					// setter's first parameter type is used only when there is no getter.
					for (int y=0;y<properties.length;y++)
						if (properties[y].getName().equals(field.getName()))
						{
							if (properties[y].getReadMethod() != null)
							{
								field.init(compilation.container, schema, interfaceClass, properties[y].getReadMethod().getReturnType());
								found	=true;
							}
							else if (properties[y].getWriteMethod() != null)
							{
								field.init(compilation.container, schema, interfaceClass, properties[y].getWriteMethod().getParameterTypes()[0]);
								found	=true;
							}
						}
					// With no accessor found, an OCA field or a relationship with an unspecified
					// CMR field still gets a type, taken from the owning bean's EJB class through
					// getPropertyType; any other field is a compile error.
					if (!found)
					{
						if ((field.isOCA()) || ((field.getEJBRelationshipRole() != null) && (field.getEJBRelationshipRole().getRelation() != null) && (field.getEJBRelationshipRole().getRelation().unspecifiedCMRField())))
						{
							EntityBeanDescriptor owner = (EntityBeanDescriptor)field.getOwner();
							field.init(compilation.container, schema, owner.getEJBClass(), owner.getPropertyType(field.getName(), field));
						}
						else
							throw new CompilationException("No abstract setter/getter found for cmp-field " + field.getName() + " in dependent class " + interfaceClass.getName());
					}
				}
				catch (InstantiationException e)
				{
					// field.init can fail with InstantiationException; only its message is carried
					// into the CompilationException.
					throw new CompilationException(e.getMessage());
				}
			}
		}
	}
	
	

	public CMPObjectCompilation(String tablePrefix, Class interfaceClass)
	{
		// This form leaves compilation, context and properties null, so the methods that read them
		// throw NullPointerException on such an instance.
		super(tablePrefix, interfaceClass);
	}

	protected CMPObjectCompilation(String tablePrefix, Class interfaceClass, Compilation compilation) throws CompilationException
	{
		super(tablePrefix, interfaceClass);
		this.compilation = compilation;
		
		try
		{
			// Introspector decapitalizes property names, but leaves names whose first two letters
			// are upper case unchanged. For example, getURLName yields "URLName", which the loop
			// below turns into "uRLName".
			properties	=Introspector.getBeanInfo(interfaceClass).getPropertyDescriptors();

			for (int i = 0; i < properties.length; i++)
			{
				String aProp = properties[i].getName();

				// lowerFirstCharacter returns null when the first letter is already lower case,
				// and the name is then kept as it is.
				aProp = lowerFirstCharacter(aProp);
				if (null != aProp)
				{
					properties[ i ].setName(aProp);
				}
			}
		}
		catch (IntrospectionException e)
		{
			// IntrospectionException is turned into a CompilationException that names the class.
			throw new CompilationException("Introspection error on class " + interfaceClass.getName() + ": " + e.getMessage());
		}
	}

	public void cleanSource()
	{
		// Clears both buffers so the same object can generate the class again; createSource is not
		// cleared by resetSource.
		resetSource();
		createSource.reset();
	}

	public void setFields(Set fields)
	{
		// Later calls to processFields, appendClearDirty and appendFieldCopies use this set.
		this.fields	=fields;
	}



	public void compile()
		throws CompilationException
	{
		// Imports come first because the generated class relies on unqualified names from
		// java.sql, javax.ejb, javax.sql and the server package.
		addDmsImports();
		source.append("import java.sql.*;\n");
		source.append("import javax.ejb.*;\n");
		source.append("import javax.sql.*;\n");
		source.append("import com.dorbevel.server.ejb.*;\n");
		source.append("\n");
		addJACCImports();
		// __parent links a dependent object to the object that owns it, and __dirty records
		// whether any field changed since the last __clearDirty.
		source.append("public class "+getName()+" extends "+interfaceClass.getName()+"\n"+
			"{\n"+
			"ExtendedContainerManagedObject __parent;\n"+
			"boolean __dirty;\n");

		// Field members must be declared before the methods that read them are emitted;
		// processFields writes both in that order.
		processFields();

		// The generated __setDirty returns early when the object is already dirty, so marking is
		// passed up the __parent chain only until it reaches an object that is already dirty.
		source.append(
			"\npublic void __setDirty(Object referer)\n{\n"+
			"if(this.__dirty) return;\n"+
			"this.__dirty = true;\n"+
			"if(__parent != null) __parent.__setDirty(this);\n"+
			"}\n");

		appendClearDirty(source);

		compileMethods();

		// Closes the class body opened in the header.
		source.append("}");
	}

	public void appendFieldCopy(ByteString buffer, ContainerManagedField field, Compilation compilation, boolean local)
	{
		// Dependent fields are copied by calling their own generated deepCopy(); all other fields
		// are copied through compilation.appendCloneSource, using __getContext() as the context
		// expression.
		if (field.getDependent() != null)
			buffer.append("clone."+field.getName()+" = this."+field.getName()+".deepCopy();\n");
		else
			compilation.appendCloneSource("clone."+field.getName()+" = ", true, buffer, "this", "__getContext()", field, "clone."+field.getName(), local);
	}

	public void appendFieldCopies(ByteString buffer, Compilation compilation, boolean local)
	{
		// Emits one copy statement per field, in the iteration order of fields.
		for (Iterator iterator=fields.iterator();iterator.hasNext();)
			appendFieldCopy(buffer, (ContainerManagedField)iterator.next(), this.compilation, local);
	}

	public void processFields()
		throws CompilationException
	{
		// A persistence manager for a bean that is not CMP 2.0 gets no members or accessors at
		// all.
		if ((this instanceof PersistenceManagerCompilation) &&
			(!((PersistenceManagerCompilation)this).compilation.descriptor.isCMP2_0()))
			return;

		// Accessor bodies are buffered here and appended at the end, so every member declaration
		// comes before them.
		ByteString methodSource			=new ByteString(1000);

		if (this instanceof PersistenceManagerCompilation)
		{
			EntityBeanDescriptor	bean	=((PersistenceManagerCompilation)this).compilation.descriptor;

			// An automatic identity or a single primary-key field produces one member for the
			// whole key; otherwise each property field of the compound key gets its own member and
			// accessors.
			if (bean.isAutomaticIdentity())
				processContainerManagedField(bean.getPrimaryKey(), methodSource, true);
			else if (bean.getPrimaryKeyField() != null)
				processContainerManagedField(bean.getPrimaryKey(), methodSource, true);
			else
				for (Iterator iterator=bean.getPrimaryKey().getPropertyFields().iterator();iterator.hasNext();)
				{
					ContainerManagedField	field	=(ContainerManagedField)iterator.next();
	
					processContainerManagedField(field, methodSource, true);
				}
		}			
			
		for (Iterator iterator=fields.iterator();iterator.hasNext();)
		{
			ContainerManagedField	field	=(ContainerManagedField)iterator.next();

			// Every call here passes requireAccessor as true, so a cmp-field with no matching
			// property fails compilation unless it is exempted inside
			// processContainerManagedField.
			processContainerManagedField(field, methodSource, true);
		}

		// Only dependent classes get deepCopy and __getContext. __getContext walks the __parent
		// chain to the owning bean and returns null for an object that is not attached to one.
		if (!(this instanceof PersistenceManagerCompilation))
		{
			source.append("\npublic " +interfaceClass.getName()+ " deepCopy()\n"+
				"{\n"+
				getName()+" clone = new "+getName()+"();\n");

			appendFieldCopies(source, this.compilation, false);
			
			source.append("return clone;\n}\n");

			source.append("\npublic DorbevelEntityContext __getContext()\n"+
				"{\n"+
				"if(this.__parent != null)\n"+
				"return this.__parent.__getContext();\n"+
				"\n"+
				"return null;\n"+
				"}\n");
		}

		source.append(methodSource);
	}

	public void processContainerManagedField(ContainerManagedField field, ByteString methodSource, boolean requireAccessor)
		throws CompilationException
	{
		// Automatic identity fields use their database name as the member name; all other fields
		// use the cmp-field name.
		String aFieldName = field.isAutomaticIdentity() ? field.getDatabaseName() : field.getName();

		Dependent		dependent		=field.getDependent();
		String			fieldType;

		// Dependent fields are declared with the generated dependent class name, so they can hold
		// instances that carry __parent and dirty tracking.
		if (dependent != null)
			fieldType = compilation.getDependent(field.getDependent().getClassName()).getName();
		else
			fieldType =ClassUtils.getSourceNotation(field.getType(), 0);


		source.append(fieldType+" "+aFieldName+";\n");

		PropertyDescriptor property = null;

		// Finds the property whose lowercased name equals the field name; the first match wins.
		for (int y=0;y<properties.length;y++)
			if (properties[y].getName().equals(field.getName()))
			{
				property = properties[y];
				break;
			}

		// A field with no property is an error only when it is not an automatic identity, not OCA,
		// and its relation does not leave the CMR field unspecified. An exempt field gets just the
		// member declaration.
		if ((property == null) &&
			(!field.isAutomaticIdentity()) &&
			(!field.isOCA()) &&
			(!field.getEJBRelationshipRole().getRelation().unspecifiedCMRField()))
		{
			if (requireAccessor)
				throw new CompilationException("Abstract accessors for the cmp-field '"+field.getName()+"' in class "+interfaceClass.getName()+" not found (if this is a CMP 1.0 bean then consider setting <cmp-version> to 1.x or using the 1.1 DTD)");
		}
		else
		{
			// A getter is generated only when the class declares a read method for the property.
			if ((property != null) && (property.getReadMethod() != null))
			{
				appendReadMethod(methodSource, field, property);
			}

			// Relationship fields always get the package-private __core__set method, even without
			// a public setter. Other fields get a setter only when one is declared.
			if (((field.getPeer() != null) && (field.getPeer().getRelation() != null)))
			{
				appendORWriteMethod(methodSource, field, property, dependent, fieldType);
			}
			else if(((property != null) && (property.getWriteMethod() != null)))
				appendWriteMethod(methodSource, field, property, dependent, fieldType);
		}
	}

	protected boolean canHaveLocalAccess()
	{
		// Always true here; a subclass returning false skips the Collection/Set back-pointer block
		// and its early return in appendReadMethod.
		return true;
	}

	protected void appendReadMethod(ByteString methodSource, ContainerManagedField field, PropertyDescriptor property)
		throws CompilationException
	{
		boolean		genEndIfStatement	=false;
		// __1_1_ marks a one-to-one relationship: neither this role nor its peer is many. __1_m_
		// marks a peer that is many while the peer's peer is single.
		boolean		__1_1_ = ((field.getPeer() != null) && !field.getPeer().isMany() && !field.getPeer().getPeer().isMany() && (field.getPeer().getRelation() != null));
		boolean		__1_m_ = ((field.getPeer() != null) && field.getPeer().isMany() && !field.getPeer().getPeer().isMany() && (field.getPeer().getRelation() != null));

		methodSource.append(
			"\npublic "+ClassUtils.getSourceNotation(field.getType(), 0)+" "+property.getReadMethod().getName()+"()\n"+
			"{\n");
		boolean appendReturn = true;
		// Declared types are compared by identity with Map, Collection, Set and List, so a field
		// declared as a concrete class such as ArrayList does not enter this branch.
		if ((field.getORMapping() != null) &&
			((field.getType() == (mapType == null ? mapType = classForName("java.util.Map") : mapType)) ||
			(field.getType() == (collectionType == null ? collectionType = classForName("java.util.Collection") : collectionType)) ||
			(field.getType() == (setType == null ? setType = classForName("java.util.Set") : setType)) ||
			(field.getType() == (listType == null ? listType = classForName("java.util.List") : listType))
			))
		{
			// The generated getter recreates the OR collection wrapper when it is null or when it
			// belongs to another transaction than the current one, so each transaction works with
			// its own wrapper.
			methodSource.append(
				"if(this." +field.getName()+ " == null || "+
				"((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) !=  ((" +field.getORMapping().compilation.getName()+ " )this." + field.getName() + ").getTransaction())"+
				" this." +field.getName()+ " = new " + field.getORMapping().compilation.getName()+ "(this.__context);\n");

			// Only Collection and Set fields return early here; Map and List fields fall through
			// to the shared return at the end of the method.
			if (((field.getType() == (collectionType == null ? collectionType = classForName("java.util.Collection") : collectionType)) ||
				(field.getType() == (setType == null ? setType = classForName("java.util.Set") : setType))) &&
				canHaveLocalAccess())
			{
				// for a synthetic 1:M relation, point every element back at this bean
				if (__1_m_ &&
					field.getPeer().getRelation().isSynthetic())
				{
					// For a synthetic 1:M relation, the generated loop checks that each element is
					// alive and then sets that element's persistence-manager field for the
					// relation to this bean's local or remote EJB object.
					EntityBeanCompilation persistenceManagerCompilation	=(EntityBeanCompilation)compilation.getCompilation(field.getPeer().getRoleSource().getName());
					String					peerField	=field.getPeer().getRelation().getName();

					methodSource.append(
						"java.util.Iterator it = " +field.getName()+ ".iterator();\n"+
						"while(it.hasNext()) {\n"+
						persistenceManagerCompilation.getName()+ " entity = (" +persistenceManagerCompilation.getName()+ ")it.next();\n"+
						"com.dorbevel.server.ejb.EJBUtils.confirmAlive(entity);\n"+
						persistenceManagerCompilation.persistenceManagerCompilation.getName()+ " toPersistenceManager = ("+persistenceManagerCompilation.persistenceManagerCompilation.getName()+")entity.getEntityBean();\n"+
						"com.dorbevel.server.ejb.EJBUtils.confirmAlive(toPersistenceManager);\n"+
						"toPersistenceManager." + peerField + " = (" + compilation.getCompilation(field.getPeer().getPeer().getRoleSource().getName()).getName() +")this.__context.getAnEJBObject_Local_or_Remote();\n"+
						"}\n");
				}
				methodSource.append(
					"return this." +field.getName()+ ";\n");
				// The shared return is suppressed because a second return after this one would be
				// an unreachable statement, and the generated source would not compile.
				appendReturn = false;				
			}
		}
		else
		{
			// Fields that hold EJB object references, remote or local, get their reload and
			// clean-up code here.
			if ((ejbObjectType == null ? ejbObjectType = classForName("javax.ejb.EJBObject") : ejbObjectType).isAssignableFrom(field.getType()) ||
				(ejbLocalObjectType == null ? ejbLocalObjectType = classForName("javax.ejb.EJBLocalObject") : ejbLocalObjectType).isAssignableFrom(field.getType()))
			{
				EntityBeanDescriptor	owner	=(EntityBeanDescriptor)field.getOwner();
				if (owner.isContainerManaged())
				{
					CommitOptionDescriptor		co		= owner.commitOption;
					// The foreign-key reload is generated only for a cacheable commit option on a
					// CMR field that is one-to-one or one-to-many-many; it uses the member
					// _<field>FKey.
					if (co.isCacheable() &&
						field.isCMR() &&
						(field.isOneToOne() ||
						field.isOneToMany_Many()))
					{
						EntityBeanCompilation persistenceManagerCompilation =(EntityBeanCompilation)compilation.getCompilation(field.getPeer().getRoleSource().getName());
						methodSource.append(
							"if( _" + field.getName() + "FKey != null)");
						methodSource.append(
							"{\n");
						// When the peer bean is also cacheable, an existing reference is refreshed
						// with a cached clone of the peer state and returned at once. Otherwise
						// the peer is loaded only when the member is null.
						if (persistenceManagerCompilation.getEntityBeanDescriptor().commitOption.isCacheable())
						{
							methodSource.append(
								" if(this." + field.getName() + " != null)\n");
							methodSource.append(
								" {\n");
							methodSource.append(
								persistenceManagerCompilation.getName()+ " value = ("+persistenceManagerCompilation.getName()+")this." + field.getName() + ";\n");
							methodSource.append(
								"  value.context.setObject ((" + persistenceManagerCompilation.persistenceManagerCompilation.getName() + ")");
							methodSource.append(
								"  EntityCacheManager.instance().clone(this._" + field.getName() + "FKey, value.getMyHome().getBeanDescriptor(), value._getObject()));\n");
							if (appendReturn)
								methodSource.append(
									"return this." + field.getName() + ";\n");
							methodSource.append(
								" }\n");
							methodSource.append(
								" else\n");
						}
						else
						{
							methodSource.append(
								" if(this." + field.getName() + " == null)\n");
						}
						methodSource.append(
							" {\n");
						// The peer home comes from the local home when there is one and from the
						// remote home otherwise; the boolean literal tells getHome whether the
						// field type is a local interface.
						methodSource.append("com.dorbevel.server.ejb.EntityContainer peerHome;\n");
						methodSource.append("if (this.__context.localHome != null) {\n");
						methodSource.append("peerHome = ");
						methodSource.append("(com.dorbevel.server.ejb.EntityContainer) this.__context.localHome.getHome(\"" + field.getEJBReferenceHome() + "\", " + (ejbLocalObjectType == null ? ejbLocalObjectType = classForName("javax.ejb.EJBLocalObject") : ejbLocalObjectType).isAssignableFrom(field.getType()) + ");\n");
						methodSource.append("} else {\n");
						methodSource.append("peerHome = ");
						methodSource.append("(com.dorbevel.server.ejb.EntityContainer) this.__context.remoteHome.getHome(\"" + field.getEJBReferenceHome() + "\", " + (ejbLocalObjectType == null ? ejbLocalObjectType = classForName("javax.ejb.EJBLocalObject") : ejbLocalObjectType).isAssignableFrom(field.getType()) + ");\n");
						methodSource.append("}\n");
						methodSource.append("ThreadState state = ThreadState.getCurrentState();\n");
						// The peer wrapper is looked up by the converted foreign key within the
						// current transaction. A RemoteException becomes an EJBException, because
						// the getter cannot declare checked exceptions.
						methodSource.append("ApplicationServerTransaction transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());\n");
						methodSource.append("try \n");
						methodSource.append("{\n");
						methodSource.append("this." + field.getName() + " = (" + ClassUtils.getSourceNotation(field.getType(), 0) + ")");
						methodSource.append("peerHome.getWrapperByPK(transaction, " + ClassUtils.getConvertSource("this._" + field.getName() + "FKey", field.getType(), field.getType()) + ");\n");
						methodSource.append("}\n");
						methodSource.append("catch(java.rmi.RemoteException re)\n");
						methodSource.append("{\n");
						methodSource.append("throw new javax.ejb.EJBException(re);\n");
						methodSource.append("}\n");
						methodSource.append(
							" }\n");
						methodSource.append("}\n");
					}
				}
				// A reference to an entity that has since been removed is cleared, so the getter
				// returns null rather than a dead object.
				methodSource.append(
					"if(this." +field.getName()+ " != null && ((com.dorbevel.server.ejb.EntityEJBObject)this." +
					field.getName()+ ").__isRemoved(null)) this." +
					field.getName()+ " = null;\n");
				// begin: support for 1:1 FKRs in 2.0
				if (__1_1_)
				{
					// For one-to-one relations the getter also makes the peer point back at this
					// bean before returning it.
					methodSource.append(
						"if(this." +field.getName()+ " != null) ((com.dorbevel.server.ejb.EntityEJBObject)this." +field.getName()+ ").__updateOneToOne(\"" + field.getPeer().getRelation().getName()+ "\", this.__context.getAnEJBObject_Local_or_Remote());\n");
				}
				// end: support for 1:1 FKRs in 2.0
			}
		}
		if(appendReturn)
			methodSource.append(
			"return this." +field.getName()+ ";\n");
		methodSource.append("}\n");
	}

	protected void appendORWriteMethod(ByteString methodSource, ContainerManagedField field, PropertyDescriptor property, Dependent dependent, String fieldType)
		throws CompilationException
	{
		// __m_1_ is an OR-mapped collection field whose peer is many. __1_m_ needs a single-valued
		// peer whose own peer is many, and __1_1_ needs both single. At most one of the three
		// bodies is therefore emitted.
		boolean	__m_1_ = (field.getORMapping() != null) &&
				((field.getType() == (mapType == null ? mapType = classForName("java.util.Map") : mapType)) ||
				(field.getType() == (collectionType == null ? collectionType = classForName("java.util.Collection") : collectionType)) ||
				(field.getType() == (setType == null ? setType = classForName("java.util.Set") : setType)) ||
				(field.getType() == (listType == null ? listType = classForName("java.util.List") : listType))
				) &&
				((field.getPeer() != null) && field.getPeer().isMany());

		boolean	__1_m_ =
				!__m_1_ &&
				((field.getPeer() != null) && !field.getPeer().isMany() && field.getPeer().getPeer().isMany());

		boolean	__1_1_ = ((field.getPeer() != null) && !field.getPeer().isMany() && !field.getPeer().getPeer().isMany() && (field.getPeer().getRelation() != null));

		methodSource.append(
			"\nvoid __core__set"+field.getName()+"("+field.getType().getName()+" newValue)\n"+
			"{\n");

		// The generated core setter compares by reference, so assigning the same object again
		// changes nothing and does not mark the bean dirty.
		methodSource.append(
				"if(this." +field.getName()+ " == newValue) return;\n");

		// For a one-to-one setter, the old partner's back reference is cleared before the new
		// partner's is set, so two beans never both point at this one.
		if (__1_1_)
		{
			// begin: support for 1:1 FKRs in 2.0
			methodSource.append(
				field.getType().getName()+ " oldValue = this." +field.getName()+ ";\n");
			methodSource.append(
				"if(oldValue != null)\n" +
				"((com.dorbevel.server.ejb.EntityEJBObject)oldValue).__updateOneToOne(\"" + field.getPeer().getRelation().getName()+ "\", " +
				"null);\n");
			methodSource.append(
				"if(newValue != null)\n" +
				"((com.dorbevel.server.ejb.EntityEJBObject)newValue).__updateOneToOne(\"" + field.getPeer().getRelation().getName()+ "\", " +
				"this.__context.getAnEJBObject_Local_or_Remote());\n");

			methodSource.append(
			"this."+field.getName()+" = ");
			if (dependent != null)
				methodSource.append("("+fieldType+")");
			methodSource.append("newValue;\n");

			// end: support for 1:1 FKRs in 2.0
		}
		else if (__1_m_)
		{
			// Setting the single-valued side of a one-to-many relation must also update the
			// collection on the other side; that collection's OR compilation is looked up here.
			EntityBeanCompilation persistenceManagerCompilation	=(EntityBeanCompilation)compilation.getCompilation(field.getPeer().getRoleSource().getName());
			ORCompilation manyToManyCompilation		=field.getPeer().getRelation().getResolved().getORMapping().compilation;
			// When the relation has no OR compilation yet, one is created from the peer bean's
			// compilation and stored back on the mapping, so later fields of the same relation
			// reuse it.
			if (manyToManyCompilation == null)
			{
				EntityBeanDescriptor	resolved				=(EntityBeanDescriptor)field.getPeer().getRoleSource().getResolved();
				EntityBeanCompilation	resolvedCompilation		=(EntityBeanCompilation)compilation.getCompilation(resolved.getName());
				ORCompilation			slaveCompilation		=null;
				ORMapping				slaveMapping			=field.getEJBRelationshipRole().getRelation().getResolved().getORMapping();

				// A slave mapping is optional, but when one exists its compilation must already
				// have been built.
				if (slaveMapping != null)
				{
					slaveCompilation	=slaveMapping.compilation;
					if (slaveCompilation == null)
						throw new NullPointerException("slaveCompilation was null");
				}
				manyToManyCompilation	=
				field.getPeer().getRelation().getResolved().getORMapping().compilation	=resolvedCompilation.createORCompilation(field.getPeer().getRelation().getResolved(), slaveCompilation);
				manyToManyCompilation.setEnvironment(field.getPeer().getRelation().getResolved(), resolvedCompilation);
				// init() must run after setEnvironment so that orField is available for the
				// generated code below.
				manyToManyCompilation.init();
				if (manyToManyCompilation == null)
					throw new NullPointerException("mapping was null");
				if (manyToManyCompilation.orField == null)
					throw new NullPointerException("mapping.orField was null");
			}

			// The generated code claims core instances of the old and the new entity, registers
			// them with the current transaction and loads lazy state; a missing entity is ignored.
			// It then removes this bean from the old entity's collection and adds it to the new
			// one's. The finally blocks release the claims in reverse order. Because the code
			// casts this to PersistenceManagerCompilation, this path needs such an instance.
			methodSource.append(
			"com.dorbevel.server.ThreadState state = com.dorbevel.server.ThreadState.getCurrentState();\n"+
			persistenceManagerCompilation.getName()+ " oldValue = ("+persistenceManagerCompilation.getName()+")this." +field.getName()+ ";\n"+
			"boolean oldInCall = oldValue == null ? false : oldValue.__allocateCoreInstance(state, 90000l, true);\n"+
			"try\n"+
			"{\n"+
			"if(oldValue != null) oldValue = ("+persistenceManagerCompilation.getName()+")oldValue.__getCoreInstance();\n"+
			"if(oldValue != null && ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null)\n"+
			"{\n"+
			"((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).registerBeanUnchecked(oldValue);\n"+
			"oldValue.transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());\n"+
			"}\n"+
			// make sure the old value is loaded into memory, otherwise it is not updated correctly on COMMIT
			"\n"+
			"if(oldValue != null && ((EntityEJBObject)oldValue).context.isLazy())"+
				"{\n"+
				"try {\n"+
					"oldValue.loadState(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()));\n" +
				"} catch(javax.ejb.NoSuchEntityException e) {\n"+
				"} catch(Exception e) {\n"+
				"throw new javax.ejb.EJBException(e);\n"+
				"}\n"+
			"}\n"+
			"\n"+
			persistenceManagerCompilation.getName()+" entity = ("+persistenceManagerCompilation.getName()+")newValue;\n"+
			"boolean inCall = entity == null ? false : entity.__allocateCoreInstance(state, 90000l, true);\n"+
			"if(entity != null)\n"+
			"entity = ("+persistenceManagerCompilation.getName()+")entity.__getCoreInstance();\n"+
			"try\n"+
			"{\n"+
			"if(entity != null && ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null)\n"+
			"{\n"+
			"((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).registerBeanUnchecked(entity);\n"+
			"entity.transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());\n"+
			"}\n\n"+
			// make sure the new value is loaded into memory, otherwise it is not updated correctly on COMMIT
			"if(entity != null && ((EntityEJBObject)entity).context.isLazy()) {\n"+
				"try {\n"+
					"entity.loadState(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()));\n" +
				"} catch(javax.ejb.NoSuchEntityException e) {\n"+
				"} catch(Exception e) {\n"+
				"throw new javax.ejb.EJBException(e);\n"+
				"}\n"+
			"}\n\n"+
			"if(oldValue != null)\n"+
			"{\n"+
			persistenceManagerCompilation.persistenceManagerCompilation.getName()+" oldFromPersistenceManager = ("+
				persistenceManagerCompilation.persistenceManagerCompilation.getName()+")oldValue.getEntityBean();\n"+
			"if(oldFromPersistenceManager." +manyToManyCompilation.orField.getName()+ " == null)\n"+
			"oldFromPersistenceManager." + manyToManyCompilation.orField.getName()+ " = new " +manyToManyCompilation.getName()+ "(oldValue.context);\n"+
			"((CMRCollectionField)oldFromPersistenceManager." + manyToManyCompilation.orField.getName() + ")." +
				"remove(this.__context.getEJB"+ (((PersistenceManagerCompilation)this).compilation.descriptor.getLocal() != null ? "Local" : "") + "Object()" +
				", true, (entity == null));\n"+

			"oldFromPersistenceManager.__setDirty(\"" +manyToManyCompilation.orField.getName()+ "\");\n"+
			"if( ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null ) addOutOfTransDirtyEjb( oldValue );"+
			"}\n\n"+

			"if(entity != null)\n"+
			"{\n"+
			persistenceManagerCompilation.persistenceManagerCompilation.getName()+" newFromPersistenceManager = ("+
				persistenceManagerCompilation.persistenceManagerCompilation.getName()+ ")entity.getEntityBean();\n"+
			"if(newFromPersistenceManager." +manyToManyCompilation.orField.getName()+ " == null)\n"+
			"newFromPersistenceManager." + manyToManyCompilation.orField.getName()+ " = new " +manyToManyCompilation.getName()+ "(entity.context);\n"+
			"if (((CMRCollectionField)newFromPersistenceManager." + manyToManyCompilation.orField.getName() + ").isLoaded())"+
				"{\n"+
				"((CMRCollectionField)newFromPersistenceManager." + manyToManyCompilation.orField.getName() + ").add(this.__context.getEJB"+
				(((PersistenceManagerCompilation)this).compilation.descriptor.getLocal() != null ? "Local" : "") + "Object());\n"+

			"newFromPersistenceManager.__setDirty(\"" +manyToManyCompilation.orField.getName()+ "\");\n"+
			"if( ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null ) addOutOfTransDirtyEjb( entity );\n"+
			"}\n"+
			"else\n"+
				"((CMRCollectionField)newFromPersistenceManager." + manyToManyCompilation.orField.getName() + ").notifyAddedObject(this.__context.getEJB"+
				(((PersistenceManagerCompilation)this).compilation.descriptor.getLocal() != null ? "Local" : "") + "Object());\n"+
			"}\n"+
			"}\n"+
			"finally\n"+
			"{\n"+
			"if(entity != null)\n"+
			"entity.endCallLocal(inCall);\n"+
			"}\n"+
			"}\n"+
			"finally\n"+
			"{\n"+
			"if(oldValue != null)\n"+
			"oldValue.endCallLocal(oldInCall);\n"+
			"}\n\n");
		}

		// replace the contents of a to-many OR collection
		if (__m_1_)
		{
			// The many-valued side creates its wrapper on first use and then replaces its contents
			// with the elements of newValue.
			methodSource.append(
				"if(this." +field.getName()+ " == null) this." +field.getName()+ " = new " +field.getORMapping().compilation.getName()+ "(this.__context);\n");

			methodSource.append(
				"this." +field.getName()+ ".clear();\n" +
				"this." +field.getName()+ ".addAll(newValue);\n");
		}

		// Fields that are not CMR primary keys are marked dirty only after the context has
		// executed SQL; it then asks the EJB object to update its fields before state is loaded.
		if (!field.isCMRPK())
		{
			methodSource.append(
				"if (__context.isSqlExecuted())\n"+
				"{\n");

			methodSource.append(
				"this.__setDirty(\"" + field.getName()+ "\");\n");
			methodSource.append(
				"__context.getAnEJBObject_Local_or_Remote().updateFieldsBeforeLoadState();\n");
			methodSource.append("}\n");
		}
		methodSource.append(
			"}\n");

		// The public setter is emitted after the core setter and, for relationship fields,
		// delegates to it.
		if ((property != null) && (property.getWriteMethod() != null))
			appendWriteMethod(methodSource, field, property, dependent, fieldType);
	}

	protected void appendWriteMethod(ByteString methodSource, ContainerManagedField field, PropertyDescriptor property, Dependent dependent, String fieldType)
		throws CompilationException
	{
		methodSource.append(
			"\npublic void "+property.getWriteMethod().getName()+"("+ClassUtils.getSourceNotation(property.getWriteMethod().getParameterTypes()[0], 0)+" newValue)\n"+
			"{\n");

		// OR-mapped collections cannot be set to null; the generated setter throws through
		// EJBUtils before touching any state.
		if (field.getORMapping() != null)
			methodSource.append("if(newValue == null) com.dorbevel.server.ejb.EJBUtils.throwNullORCollectionSet();\n");

		// A concrete setter in the class is still called through super first, and the generated
		// bookkeeping follows it.
		if ((property.getWriteMethod().getModifiers()&Modifier.ABSTRACT) == 0)
			methodSource.append(
			"super."+property.getWriteMethod().getName()+"(newValue);\n");

		// EJB reference arguments are checked with confirmAlive, so a removed entity cannot be
		// stored in the field.
		if ((ejbObjectType == null ? ejbObjectType = classForName("javax.ejb.EJBObject") : ejbObjectType).isAssignableFrom(field.getType()) ||
			(ejbLocalObjectType == null ? ejbLocalObjectType = classForName("javax.ejb.EJBLocalObject") : ejbLocalObjectType).isAssignableFrom(field.getType()))
		{
			methodSource.append(
				"com.dorbevel.server.ejb.EJBUtils.confirmAlive(newValue);\n");
		}

		if (((field.getPeer() != null) && (field.getPeer().getRelation() != null)))
		{
			// begin: support for 1:1 FKRs in 2.0
			methodSource.append(
				"__core__set" + field.getName() + "(newValue);\n");
			// end: support for 1:1 FKRs in 2.0
		}
		else
		{
			// Primary-key setters fail unless the context's current action is ejbCreate, so the
			// key cannot change once it has been set.
			if (field.isPrimaryKey())
			{
				methodSource.append("if (__context.actionTaken != AbstractEJBContext.ACTION_EjbCreate)\n");
				methodSource.append("throw new IllegalStateException(\"It is illegal to call a primary key set accessor method ("+property.getWriteMethod().getName()+"(...)) once the primary key has been set\");\n");
			}

			// this is what a setter normally does
			if (!field.isShared())
			{
				methodSource.append(
					"this."+field.getName()+" = ");
				if (dependent != null)
					methodSource.append("("+fieldType+")");
				methodSource.append("newValue;\n");
				methodSource.append("this.__setDirty(\""+field.getName()+"\");\n");
			}
		}

		methodSource.append(
			"}\n");
	}

	protected void appendClearDirty(ByteString source)
	{
		// The generated method returns early on a clean object, so the cascade below reaches only
		// objects that were dirty.
		source.append("public void __clearDirty()\n{\n"+
			"if(!this.__dirty) return;\n"+
			"this.__dirty = false;\n");

		for (Iterator iterator=fields.iterator();iterator.hasNext();)
		{
			ContainerManagedField		field			=(ContainerManagedField)iterator.next();

			// Dependents are cleared recursively. OR wrappers are cast by the field's exact
			// declared type; fields of any other type need no clearing.
			if (field.getDependent() != null)
				source.append(field.getName()+".__clearDirty();\n");
			else if (field.getORMapping() != null)
			{
				if (field.getType() == (setType == null ? setType = classForName("java.util.Set") : setType))
					source.append("((ORSet)"+ field.getName()+").__clearDirty();\n");
				else if (field.getType() == (mapType == null ? mapType = classForName("java.util.Map") : mapType))
					source.append("((ORMap)" +field.getName()+ ").__clearDirty();\n");
				else if (field.getType() == (collectionType == null ? collectionType = classForName("java.util.Collection") : collectionType))
					source.append("((ORCollection)" +field.getName()+ ").__clearDirty();\n");
				else if (field.getType() == (listType == null ? listType = classForName("java.util.List") : listType))
					source.append("((ORList)" +field.getName()+ ").__clearDirty();\n");
			}
		}
		
		source.append("}\n\n");
	}

	public MethodCompilation compileMethod(Method method)
	{
		// Returns null for every method; the ejbSelect compilations are built in verifyMethods and
		// added to methods directly.
		return null;
	}

	public void verifyMethods()
		throws CompilationException
	{
		// getMethods includes inherited public methods, so abstract methods declared in
		// superinterfaces or superclasses are checked too.
		Method[]	methods	=interfaceClass.getMethods();

		for (int y=0;y<methods.length;y++)
		{
			Method	method	=methods[y];

			if (Modifier.isAbstract(method.getModifiers()))
			{
				try
				{
					// Abstract property accessors are accepted as they are; only other abstract
					// methods need a create or ejbSelect meaning.
					boolean		isValid	=context.isPropertyMethod(method);

					if (!isValid)
					{
						// verify whether in the deployment descriptor this has
						// been declared
						if (method.getName().startsWith("create"))
						{
							// For create<X>(), X is first tried as a dependent compilation name,
							// then matched against each package dependent's declared name or its
							// simple class name. For example, createAddress matches a dependent
							// whose class is pkg.Address.
							String dependentName	=
								method.getName().substring("create".length());
							DependentCompilation		dependent	=compilation.getDependent(dependentName);
							if (dependent == null)
								for (Iterator dependents = compilation.ejbPackage.getDependents().iterator();dependents.hasNext();)
								{
									Dependent dependentDescriptor =(Dependent)dependents.next();
									if (dependentDescriptor.getName().equals(dependentName))
									{
										dependent	=compilation.getDependent(dependentDescriptor.getClassName());
										break;
									}
									else if (dependentDescriptor.getClassName().substring((dependentDescriptor.getClassName().lastIndexOf('.') + 1)).equals(dependentName))
									{
										dependent	=compilation.getDependent(dependentDescriptor.getClassName());
										break;
									}
								}
							// A create method must take no arguments and must match a declared
							// dependent, otherwise compilation fails.
							if (Modifier.isFinal(method.getModifiers()))
							{
								throw new CompilationException(
									"create method "+method+" cannot be assigned "+
									"final status");
							}						
							else if (method.getParameterTypes().length > 0)
							{
								throw new CompilationException(
									"create method "+method+" must take zero "+
									"arguments");
							}
							else if (dependent == null)
								throw new CompilationException("No <dependent> matching the abstract create method "+method+" found");
	
	
							// The generated factory sets __parent so that changes to the new
							// dependent mark the owning object dirty.
							createSource.append(
								"\npublic "+dependent.dependent.getClassName()+" "+method.getName()+"()\n"+
								"{\n"+
								dependent.getName()+ " dependent = new " +dependent.getName()+ "();\n"+
								"dependent.__parent = this;\n"+
								"return dependent;\n"+
								"}\n");
						}
						else if (method.getName().startsWith("ejbSelect"))
						{
							// This local variable hides the compilation field, which is why the
							// list is reached as this.methods.
							MethodCompilation compilation						=new SelectMethodCompilation(this, (EntityBeanDescriptor)context, method);
							((SelectMethodCompilation)compilation).compile();
							this.methods.add(compilation);
						}
						else if (!isValid)
							throw new CompilationException("Method "+method+" can not be declared abstract for entity '" + ((context instanceof EntityBeanDescriptor) ? ((EntityBeanDescriptor)context).getName() : getDisplayName()) + "'");
					}

				}
				catch (IntrospectionException e)
				{
					// IntrospectionException from isPropertyMethod is reported with the display
					// name of the class.
					throw new CompilationException(
						"Error introspecting "+getDisplayName()+": "+e);
				}
			}
		}
	}

	protected String getDisplayName()
	{
		// Used in error messages; subclasses can override it to show a bean name instead.
		return interfaceClass.getName();
	}

	public void appendLOBDeclareCode(StringBuffer source, 
	 								Vector _lobVariables)
		throws CompilationException
	{
		// Each non-synthetic field with database columns declares its LOB variables and records
		// their names in _lobVariables; appendFreeLobVariables later frees those names.
		for (Iterator iterator=table.getFields().iterator();iterator.hasNext();)
		{
			ContainerManagedField field =(ContainerManagedField)iterator.next();
			if (!field.isSynthetic() && field.getDatabaseFieldCount() > 0)
				field.appendLOBVariable(source, _lobVariables);
		}
	}

	/**
	 * check if the table contain LOB column
	 */
	public boolean containLobColumns()
	{
		// Uses the same filter as the store code, so only columns that the update statement writes
		// count.
		for (Iterator iterator=table.getFields().iterator();iterator.hasNext();)
		{
			ContainerManagedField field =(ContainerManagedField)iterator.next();
			if (!field.isSynthetic() && 
				!field.isPersistedToAssociationTable() && 
				(field.getDatabaseFieldCount() > 0 && 
				(field.containLobColumns())))
			{
				return true;
			}
		}
		return false;
	}

	public boolean appendEJBStoreCode(ByteString  source,
									boolean onlyUpdateEffected,
									Vector _lobVariables)
		throws CompilationException 
	{
		// When the table has no main columns, no update statement or execution is generated, only
		// the bindings and state bookkeeping.
		boolean		hasMainFields =table.getFieldCount(false) > 0;
		boolean	generatedForAtLeastOneField=false;
		ContainerManagedField ocafiled = null;

		// In this mode the SQL is built at run time from the dirty bits. currentStatementPosition
		// starts at 1 and grows with each bound parameter, so a value of 1 afterwards means
		// nothing was bound.
		if (onlyUpdateEffected)
		{
			source.append("{\n"+
				"int currentStatementPosition = 1;\n");

			if (hasMainFields)
			{
				source.append("StringBuffer buffer = new StringBuffer();\n"+
					"buffer.append(\"update ");
				source.append(table.getTable().getName(), true);
				source.append(" set \");\n"+
					"boolean first = true;\n");
			}

			// currentIndex counts every table field, including the skipped ones, so a dirty bit
			// matches the field's position in table.getFields(). For example, the third field
			// tests dirtyBSet.get(2).
			int currentIndex = -1;
			for (Iterator iterator=table.getFields().iterator();iterator.hasNext();)
			{
				ContainerManagedField field =(ContainerManagedField)iterator.next();
				currentIndex++;
				if (!field.isSynthetic() &&
					!field.isPersistedToAssociationTable() &&
						field.getDatabaseFieldCount() > 0)
				{
					generatedForAtLeastOneField = true;

					StringBuffer temporaryBuffer	=new StringBuffer();

					field.appendFieldNames(temporaryBuffer, new TableIteration(), ContainerManagedField.APPENDMODE_SETTER, false);
					EntityBeanDescriptor owner = (EntityBeanDescriptor)field.getOwner();
					source.append("// commitOption: "+field.isOCA() +" "+owner.commitOption.getOption()+" \n");
					if ((field.isOCA()) && ((owner.commitOption.getOption() == CommitOptionDescriptor.k_B) || (owner.commitOption.getOption() == CommitOptionDescriptor.k_I)))
					{
						source.append("if(this._getObject()."+field.getName()+"Changed)\n{\n");
						source.append("dirtyBSet.set("+currentIndex+");\n");
						ocafiled = field;
					}
					else
					{
 						source.append("if(dirtyBSet.get("+currentIndex+"))\n{\n");
					}
					// The first flag puts a comma before every column after the first.
					source.append("   if(!first) buffer.append(\", \"); buffer.append(\"");
					source.append(temporaryBuffer.toString(), true);
					source.append("\"); first = false; }\n");
				}
			}

			if (hasMainFields)
			{
				StringBuffer	temporaryBuffer	=new StringBuffer();

				temporaryBuffer.append(" where ");
				// The where clause joins all primary-key columns with AND; a key without direct
				// columns is rejected because the row could not be addressed.
				table.getPrimaryKey().appendFieldNames(temporaryBuffer, new TableIteration(), ContainerManagedField.APPENDMODE_SETTER_AND, false);
				if (table.getPrimaryKey().getDatabaseFieldCount() < 1)
					throw new CompilationException("No direct database fields for primary key for "+table.getPrimaryKey().getContext());

				StringBuffer whare = new StringBuffer();
				if (ocafiled != null)
				{
					ocafiled.appendFieldNames(whare, new TableIteration(), ContainerManagedField.APPENDMODE_SETTER, false);
				}
				source.append("buffer.append(\"");
				source.append(temporaryBuffer.toString(), true);
				// The OCA column is added to the where clause, so the update matches only a row
				// that still has the base version bound below.
				if (ocafiled != null)
				{
					source.append(" AND ", true);
					source.append(whare.toString(), true);
				}
				source.append("\");\n"+
				"if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Executing: \" + buffer);\n"+
				"sqlStatement = buffer.toString();\n"+
				"PreparedStatement statement = first ? null : connection.getCustomStatement(buffer.toString()");

				if (this instanceof PersistenceManagerCompilation)
				{
					EntityBeanDescriptor	bean	=((PersistenceManagerCompilation)this).compilation.descriptor;
	
					// A batch size above 1 also passes the batch size and the delay-until-commit
					// flag to the statement.
					if (bean.getBatchSize() > 1)
						source.append(","+bean.getBatchSize()+","+bean.getDelayUpdatesUntilCommit());
				}

				source.append(");\n\n");
			}

			if (context instanceof EntityBeanDescriptor)
			{
				ByteString	tempBuffer	=new ByteString();

				// The key is bound from the object's field when there is a primary-key field, from
				// the converted this.primaryKey for automatic identity, and otherwise from the
				// this.__ members.
				if (((EntityBeanDescriptor)context).getPrimaryKeyField() != null)
					table.appendPreparedUpdateStatementSetSource(compilation.container, tempBuffer, false, "statement", "this._getObject().", "this._getObject().", "context", hasMainFields, true, "dirtyBSet", "currentStatementPosition");
				else if (((EntityBeanDescriptor)context).isAutomaticIdentity())
					table.appendPreparedUpdateStatementSetSource(compilation.container, tempBuffer, false, "statement", "this._getObject().", ClassUtils.getConvertSource("this.primaryKey",(objectType == null ? objectType = classForName("java.lang.Object") : objectType), context.getPrimaryKey().getType()), "context", hasMainFields, true, "dirtyBSet", "currentStatementPosition");
				else
					table.appendPreparedUpdateStatementSetSource(compilation.container, tempBuffer, false, "statement", "this._getObject().", "this.__", "context", hasMainFields, true, "dirtyBSet", "currentStatementPosition");

				tempBuffer.append("// ocafield: " + ocafiled +"\n");
				if (ocafiled != null)
				{
					// bind the version only when at least one field was set
					tempBuffer.append("if(currentStatementPosition != 1)\n{\n");

					EntityBeanDescriptor owner = ocafiled.getEntity();
					// An "int" version type binds with setInt; any other type binds with setLong.
					if(owner.commitOption.getType().equalsIgnoreCase("int"))
					{
						tempBuffer.append("statement.setInt(currentStatementPosition++, this._getObject()._getBaseVersion());\n");
					}
					else
					{
						tempBuffer.append("statement.setLong(currentStatementPosition++, this._getObject()._getBaseVersion());\n");
					}
					tempBuffer.append("}\n");
				}
				if (tempBuffer.length() > 0)
				{
					generatedForAtLeastOneField = true;
					source.append(tempBuffer);
				}
			}
		}
		else
		{
			// In the full-update mode a fixed prepared statement writes every column, and no dirty
			// bits or position counter are passed to the binder.
			source.append(
				"if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Executing \");\n"+
				"if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\""+table.getPreparedUpdateStatement(true)+"\");\n"+
				"PreparedStatement statement = connection.getCustomStatement(\"" +table.getPreparedUpdateStatement(true)+ "\"");
			if (this instanceof PersistenceManagerCompilation)
			{
				EntityBeanDescriptor	bean	=((PersistenceManagerCompilation)this).compilation.descriptor;
	
				if (bean.getBatchSize() > 1)
					source.append(","+bean.getBatchSize()+","+bean.getDelayUpdatesUntilCommit());
			}
			source.append(");\n\n");
			source.append("sqlStatement = \""+table.getPreparedUpdateStatement(true)+"\";\n");
			if (context instanceof EntityBeanDescriptor)
			{
				if (((EntityBeanDescriptor)context).getPrimaryKeyField() != null)
					table.appendPreparedUpdateStatementSetSource(compilation.getContainer(), source, false, "statement", "this._getObject().", "_getObject().", "context", hasMainFields, true, null, null);
				else
					table.appendPreparedUpdateStatementSetSource(compilation.getContainer(), source, false, "statement", "this._getObject().", "this.__", "context", hasMainFields, true, null, null);

				generatedForAtLeastOneField = true;
			}
		}
		if (hasMainFields)
		{
			if (context instanceof EntityBeanDescriptor)
			{
				// The call timeout is divided by 1000 for setQueryTimeout, which takes seconds;
				// for example, 2500 becomes 2. The generated call runs only when EXECUTE_TIMEOUT
				// is set.
				long		timeout	=((EntityBeanDescriptor)context).getCallTimeout();

				if (timeout > 0)
					source.append("if(com.dorbevel.server.ApplicationServer.EXECUTE_TIMEOUT) statement.setQueryTimeout("+((int)(timeout/1000))+");\n");
			}

			if (onlyUpdateEffected)
			{
				// Executes only when at least one parameter was bound, which also covers the case
				// where the statement is null.
				source.append("if(currentStatementPosition != 1) statement.executeUpdate();\n");
			}
			else
			{
				source.append(
					"statement.executeUpdate();\n");
			}
		}

		// For a cacheable commit option the cached object is marked updated after the store.
		if (primaryKey.getEntity().commitOption.isCacheable())
		{
			source.append("this._getObject()._setState(ExtendedContainerManagedObject.State.k_updated, true);\n");
		}

		// LOB temporaries are freed after the update so they outlive the statement execution.
		appendFreeLobVariables(source, _lobVariables);

		// Closes the block opened at the start of the dirty-only mode.
		if(onlyUpdateEffected)
			source.append("}\n");

		return generatedForAtLeastOneField;
	}

	protected void appendFreeLobVariables(ByteString     _source, 
												Vector   _lobVariables)
	{
		// Each name gets a null check in the generated code, because the LOB variable may not have
		// been assigned on that run.
		for (int y=0;y < _lobVariables.size(); y++)
		{
			String _lobVar =(String)_lobVariables.get(y);
			_source.append("if ("
				   + _lobVar
				   + "!= null) {\n"
				   + _lobVar
				   + ".freeTemporary();\n"
				   + "}\n");
		}
	}
	
	public static int bumpDirtyBit(int bit)
	{
		// Doubling moves a single-bit mask one place left: 1 becomes 2, and 0x40000000 becomes
		// Integer.MIN_VALUE. Integer.MIN_VALUE is returned unchanged, because doubling it would
		// overflow to 0.
		if(bit == Integer.MIN_VALUE)
			return bit;
		else
			return bit*2;
	}

	public void verifyAbstractMethod(Method method)
		throws CompilationException
	{
		boolean	useful	=false;

		// An exact match with a property's getter or setter is tried first.
		for (int y=0;y<properties.length;y++)
		{
			if ((properties[y].getReadMethod() != null) && (properties[y].getReadMethod().equals(method)))
			{
				useful = true;
				break;
			}
			else if ((properties[y].getWriteMethod() != null) && (properties[y].getWriteMethod().equals(method)))
			{
				useful = true;
				break;
			}
		}

		if (!useful)
		{
			// Next, a method with the same name and parameter types is accepted when its return
			// type is assignable to the accessor's, for example a redeclared getter with a
			// narrower return type.
			for (int y=0;y<properties.length;y++)
			{
				if (properties[y].getReadMethod() != null)
				{
					Method	readMethod	=properties[y].getReadMethod();

					// check the name of the method, the parameters and the return type
					if (	(readMethod.getName().equals(method.getName()))
						&&	(Arrays.asList(readMethod.getParameterTypes()).equals(Arrays.asList(method.getParameterTypes())))
						&&	(readMethod.getReturnType().isAssignableFrom(method.getReturnType()))
						)
					{
						useful = true;
						break;
					}
				}
				if (properties[y].getWriteMethod() != null)
				{
					Method	writeMethod	=properties[y].getWriteMethod();

					if (	(writeMethod.getName().equals(method.getName()))
						&&	(Arrays.asList(writeMethod.getParameterTypes()).equals(Arrays.asList(method.getParameterTypes())))
						&&	(writeMethod.getReturnType().isAssignableFrom(method.getReturnType()))
						)
					{
						useful = true;
						break;
					}
				}

			}
		}

		// Any abstract method that is not a property accessor fails compilation.
		if (!useful)
			throw new CompilationException("Illegal abstract method in EJB class "+interfaceClass.getName()+": "+method);
	}
	
	/**
	 * Returns the name with its first character lowered, or null if that
	 * character is not upper case.
	 */
	public String lowerFirstCharacter(String original)
	{	
		// original must be non-empty. For example, "Name" becomes "name", while "name" returns
		// null and the caller keeps it.
		if(Character.isUpperCase(original.charAt(0)))
		{
			char[] old = original.toCharArray();	
			old[0] = original.substring(0,1).toLowerCase().charAt(0);
			return new String(old);
		}
		return null;
	}

	/**
	 * Converts ClassNotFoundException to NoClassDefFoundError
	 */
	static Class classForName(String className)
	{
		try
		{
			// Class.forName uses this class's loader. The checked exception becomes an Error so
			// the lazy Class fields can be filled inside expressions.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
