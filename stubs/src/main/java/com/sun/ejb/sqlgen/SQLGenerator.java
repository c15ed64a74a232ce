/*
 * Stand-in for the J2EE reference implementation's SQL generation (com.sun.ejb.sqlgen), written
 * from the calls in this program. It turns the EJB QL of the CMP 2.x finders and ejbSelect
 * methods of a bundle into SQL over the tables and columns of the OC4J entity mapping.
 */
package com.sun.ejb.sqlgen;

import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ORMapping;
import com.sun.ejb.ejbql.EjbQLDriver;
import com.sun.ejb.ejbql.EjbQLException;
import com.sun.ejb.ejbql.EjbQLOperator;
import com.sun.ejb.ejbql.EjbQLQuery;
import com.sun.ejb.ejbql.Expression;
import com.sun.ejb.ejbql.IdentificationVariable;
import com.sun.ejb.ejbql.Literal;
import com.sun.ejb.ejbql.OperatorExpression;
import com.sun.ejb.ejbql.PathExpression;
import com.sun.ejb.ejbql.QueryParam;
import com.sun.ejb.ejbql.RuntimeInfoVisitor;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.EjbCMPEntityDescriptor;
import com.sun.enterprise.deployment.PersistenceDescriptor;
import com.sun.enterprise.deployment.QueryDescriptor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generates the SQL of EJB QL queries.
 *
 * The SQL of a finder selects "#SELECT_LIST#" (the object token) from the bean's table; the
 * finder's code splices in the column list it reads (spliceSelectList). When the query needs
 * other tables, the bean's table stands alone in the outer query and the conditions go into an
 * EXISTS subquery, so the unqualified columns of the spliced list stay unambiguous. The SQL of
 * an ejbSelect method selects a cmp-field column, an aggregate, or the primary key columns of
 * the selected beans. Input parameters become "?" placeholders, listed in placeholder order in
 * the query's runtime information.
 */
public class SQLGenerator
{
	/** The object token that stands for the select list of a finder's SQL. */
	public static final String OBJECT_TOKEN = "#SELECT_LIST#";

	private SQLGenerator()
	{
	}

	/**
	 * Generates the SQL of the EJB QL queries of the bundle's CMP entity beans, and stores it
	 * with the runtime information in each QueryDescriptor.
	 *
	 * @param bundle the bundle
	 * @param ejbNames the names of the beans to generate for, or null for all
	 * @param regenerate true to generate also for queries that have SQL already
	 * @param dbInfo the database dialect
	 * @exception EjbQLException for the first query that cannot be compiled
	 */
	public static void generateSQL(EjbBundleDescriptor bundle, Set ejbNames, boolean regenerate, DBInfo dbInfo)
		throws EjbQLException
	{
		EjbQLDriver driver = new EjbQLDriver(bundle, dbInfo);
		for (Iterator e = bundle.getEjbs().iterator(); e.hasNext();)
		{
			Object ejb = e.next();
			if (!(ejb instanceof EjbCMPEntityDescriptor))
				continue;
			EjbCMPEntityDescriptor bean = (EjbCMPEntityDescriptor) ejb;
			if (ejbNames != null && !ejbNames.contains(bean.getName()))
				continue;
			PersistenceDescriptor persistence = bean.getPersistenceDescriptor();
			for (Iterator m = persistence.getQueriedMethods().iterator(); m.hasNext();)
			{
				Method method = (Method) m.next();
				QueryDescriptor descriptor = persistence.getQueryFor(method);
				if (!descriptor.getIsEjbQl() || (!regenerate && descriptor.getSQL() != null))
					continue;
				EjbQLQuery query = driver.parse(persistence, method, descriptor.getQuery());
				RuntimeInfoVisitor info = driver.getRuntimeInfo(query);
				descriptor.setSQL(query.getSQL());
				descriptor.setEjbQlRuntimeInfo(info);
			}
		}
	}

	/** True when the SQL selects the object token instead of a column list. */
	public static boolean isQueryWithObjectToken(String sql)
	{
		return sql.indexOf(OBJECT_TOKEN) >= 0;
	}

	/** The SQL with the column list in place of the object token. */
	public static String spliceSelectList(String sql, String selectList)
	{
		int index = sql.indexOf(OBJECT_TOKEN);
		if (index < 0)
			return sql;
		return sql.substring(0, index) + selectList + sql.substring(index + OBJECT_TOKEN.length());
	}

	/**
	 * Generates the SQL of a parsed query and stores it in the query.
	 */
	public static void translate(EjbQLQuery query, DBInfo dbInfo) throws EjbQLException
	{
		new Translation(query, dbInfo).run();
	}

	/** SQL text with the input parameters of its placeholders, in order. */
	private static final class Fragment
	{
		final StringBuffer text = new StringBuffer();
		final List params = new ArrayList();

		Fragment()
		{
		}

		Fragment(String text)
		{
			this.text.append(text);
		}

		Fragment append(String more)
		{
			text.append(more);
			return this;
		}

		Fragment append(Fragment more)
		{
			text.append(more.text);
			params.addAll(more.params);
			return this;
		}

		public String toString()
		{
			return text.toString();
		}
	}

	/** The tables and join conditions of one FROM scope (the query, or an EXISTS subquery). */
	private static final class Scope
	{
		final List tables = new ArrayList();
		final List joins = new ArrayList();
	}

	private static final class Translation
	{
		private final EjbQLQuery query;
		private final DBInfo dbInfo;
		private final Map aliases = new HashMap();
		private Scope scope = new Scope();
		private int aliasCount;

		Translation(EjbQLQuery query, DBInfo dbInfo)
		{
			this.query = query;
			this.dbInfo = dbInfo;
		}

		void run() throws EjbQLException
		{
			for (Iterator i = query.getVariables().iterator(); i.hasNext();)
			{
				IdentificationVariable variable = (IdentificationVariable) i.next();
				String alias;
				if (variable.getCollection() == null)
				{
					alias = newAlias();
					scope.tables.add(table(variable.getBean()) + " " + alias);
				}
				else
				{
					PathExpression collection = variable.getCollection();
					String[] fields = collection.getFields();
					EjbCMPEntityDescriptor owner = beanAt(collection, fields.length - 1);
					alias = join(owner, entityAlias(collection, fields.length - 1), fields[fields.length - 1], variable.getBean());
				}
				aliases.put(variable.getName().toUpperCase(), alias);
			}

			Expression select = query.getSelect();
			List orderBy = new ArrayList();
			for (int i = 0; i < query.getOrderBy().size(); i++)
			{
				Fragment column = value((PathExpression) query.getOrderBy().get(i));
				orderBy.add(column + (query.isDescending(i) ? " DESC" : ""));
			}
			Fragment condition = (query.getWhere() == null) ? null : condition(query.getWhere());

			Fragment sql;
			if (query.isFinder())
				sql = finderSQL((PathExpression) select, condition, orderBy);
			else
				sql = selectSQL(select, condition, orderBy);
			query.setSQL(sql.toString(), sql.params);
		}

		private Fragment finderSQL(PathExpression select, Fragment condition, List orderBy) throws EjbQLException
		{
			EjbCMPEntityDescriptor bean = select.getBean();
			String alias = entityAlias(select, select.getFields().length);
			Fragment sql = new Fragment("SELECT " + OBJECT_TOKEN + " FROM ");
			if (scope.tables.size() == 1 && scope.joins.isEmpty())
			{
				sql.append((String) scope.tables.get(0));
				if (condition != null)
					sql.append(" WHERE ").append(condition);
				appendOrderBy(sql, orderBy);
				return sql;
			}

			// the bean's table stands alone; every other table goes into the subquery
			String table = table(bean);
			List keys = pkColumns(bean);
			Fragment where = where(condition);
			for (int i = 0; i < keys.size(); i++)
			{
				where.append(where.text.length() == 0 ? "" : " AND ");
				where.append(alias + "." + keys.get(i) + " = " + table + "." + keys.get(i));
			}
			sql.append(table).append(" WHERE EXISTS (SELECT 1 FROM ").append(join(scope.tables, ", "));
			sql.append(" WHERE ").append(where).append(")");
			List outerOrderBy = new ArrayList();
			for (int i = 0; i < orderBy.size(); i++)
			{
				String column = (String) orderBy.get(i);
				if (!column.startsWith(alias + "."))
					throw error("ORDER BY " + query.getOrderBy().get(i) + " is not a cmp-field of the selected bean");
				outerOrderBy.add(table + column.substring(alias.length()));
			}
			appendOrderBy(sql, outerOrderBy);
			return sql;
		}

		private Fragment selectSQL(Expression select, Fragment condition, List orderBy) throws EjbQLException
		{
			Fragment columns;
			if (select instanceof OperatorExpression)
			{
				OperatorExpression aggregate = (OperatorExpression) select;
				PathExpression path = (PathExpression) aggregate.getOperands()[0];
				Fragment argument;
				if (path.getKind() == PathExpression.CMP_FIELD)
					argument = value(path);
				else
					argument = new Fragment((String) entityColumns(path).get(0));
				columns = new Fragment(aggregate.getOperator().getName() + "(" + (query.isDistinct() ? "DISTINCT " : ""));
				columns.append(argument).append(")");
			}
			else
			{
				PathExpression path = (PathExpression) select;
				columns = (query.isDistinct() ? new Fragment("DISTINCT ") : new Fragment());
				if (path.getKind() == PathExpression.CMP_FIELD)
					columns.append(value(path));
				else
					columns.append(join(entityColumns(path), ", "));
			}
			Fragment sql = new Fragment("SELECT ").append(columns).append(" FROM ").append(join(scope.tables, ", "));
			Fragment where = where(condition);
			if (where.text.length() > 0)
				sql.append(" WHERE ").append(where);
			appendOrderBy(sql, orderBy);
			return sql;
		}

		/** The join conditions of the scope and the condition, joined by AND. */
		private Fragment where(Fragment condition)
		{
			Fragment where = new Fragment(join(scope.joins, " AND "));
			if (condition != null)
			{
				if (where.text.length() > 0)
					where.append(" AND (").append(condition).append(")");
				else
					where.append(condition);
			}
			return where;
		}

		private static void appendOrderBy(Fragment sql, List orderBy)
		{
			if (!orderBy.isEmpty())
				sql.append(" ORDER BY ").append(join(orderBy, ", "));
		}

		// -------------------------------------------------------------- conditions

		private Fragment condition(Expression expression) throws EjbQLException
		{
			if (!(expression instanceof OperatorExpression))
			{
				// a boolean cmp-field, parameter or literal
				return value(expression).append(" = 1");
			}
			OperatorExpression operation = (OperatorExpression) expression;
			EjbQLOperator operator = operation.getOperator();
			Expression[] operands = operation.getOperands();

			if (operator == EjbQLOperator.AND || operator == EjbQLOperator.OR)
				return new Fragment("(").append(condition(operands[0])).append(" " + operator.getName() + " ")
					.append(condition(operands[1])).append(")");
			if (operator == EjbQLOperator.NOT)
				return new Fragment("NOT (").append(condition(operands[0])).append(")");
			if (operator == EjbQLOperator.EQ || operator == EjbQLOperator.NE)
			{
				if (isEntity(operands[0]) || isEntity(operands[1]))
					return entityComparison(operands[0], operands[1], operator == EjbQLOperator.NE);
			}
			if (operator == EjbQLOperator.EQ || operator == EjbQLOperator.NE || operator == EjbQLOperator.GT
				|| operator == EjbQLOperator.GE || operator == EjbQLOperator.LT || operator == EjbQLOperator.LE)
				return value(operands[0]).append(" " + operator.getName() + " ").append(value(operands[1]));
			if (operator == EjbQLOperator.BETWEEN || operator == EjbQLOperator.NOT_BETWEEN)
				return value(operands[0]).append(" " + operator.getName() + " ").append(value(operands[1])).append(" AND ")
					.append(value(operands[2]));
			if (operator == EjbQLOperator.IN || operator == EjbQLOperator.NOT_IN)
			{
				Fragment sql = value(operands[0]).append(" " + operator.getName() + " (");
				for (int i = 1; i < operands.length; i++)
				{
					if (i > 1)
						sql.append(", ");
					sql.append(value(operands[i]));
				}
				return sql.append(")");
			}
			if (operator == EjbQLOperator.LIKE || operator == EjbQLOperator.NOT_LIKE)
			{
				Fragment sql = value(operands[0]).append(" " + operator.getName() + " ").append(value(operands[1]));
				if (operands.length > 2)
					sql.append(" ESCAPE ").append(value(operands[2]));
				return sql;
			}
			if (operator == EjbQLOperator.IS_NULL || operator == EjbQLOperator.IS_NOT_NULL)
				return nullTest(operands[0], operator == EjbQLOperator.IS_NOT_NULL);
			if (operator == EjbQLOperator.IS_EMPTY || operator == EjbQLOperator.IS_NOT_EMPTY)
			{
				PathExpression collection = (PathExpression) operands[0];
				Fragment sql = new Fragment(operator == EjbQLOperator.IS_EMPTY ? "NOT EXISTS (" : "EXISTS (");
				return sql.append(collectionSubquery(collection, null)).append(")");
			}
			if (operator == EjbQLOperator.MEMBER_OF || operator == EjbQLOperator.NOT_MEMBER_OF)
			{
				Fragment sql = new Fragment(operator == EjbQLOperator.MEMBER_OF ? "EXISTS (" : "NOT EXISTS (");
				return sql.append(collectionSubquery((PathExpression) operands[1], operands[0])).append(")");
			}
			throw error(operator + " is not a condition");
		}

		private static boolean isEntity(Expression expression)
		{
			if (!(expression instanceof PathExpression))
				return false;
			int kind = ((PathExpression) expression).getKind();
			return kind == PathExpression.VARIABLE || kind == PathExpression.SINGLE_VALUED_CMR;
		}

		/** Compares two entity values (paths or parameters) by primary key. */
		private Fragment entityComparison(Expression left, Expression right, boolean notEqual) throws EjbQLException
		{
			if (!isEntity(left))
			{
				Expression swap = left;
				left = right;
				right = swap;
			}
			List leftColumns = entityColumns((PathExpression) left);
			Fragment sql = new Fragment();
			if (isEntity(right))
			{
				List rightColumns = entityColumns((PathExpression) right);
				for (int i = 0; i < leftColumns.size(); i++)
				{
					if (i > 0)
						sql.append(" AND ");
					sql.append(leftColumns.get(i) + " = " + rightColumns.get(i));
				}
			}
			else if (right instanceof QueryParam)
			{
				if (leftColumns.size() != 1)
					throw error(left + " has a compound primary key and cannot be compared with " + right);
				sql.append(leftColumns.get(0) + " = ").append(value(right));
			}
			else
			{
				throw error(left + " can only be compared with an entity or an input parameter");
			}
			if (notEqual)
				return new Fragment("NOT (").append(sql).append(")");
			return (leftColumns.size() > 1) ? new Fragment("(").append(sql).append(")") : sql;
		}

		private Fragment nullTest(Expression operand, boolean notNull) throws EjbQLException
		{
			String test = notNull ? " IS NOT NULL" : " IS NULL";
			if (operand instanceof PathExpression && ((PathExpression) operand).getKind() == PathExpression.SINGLE_VALUED_CMR)
			{
				PathExpression path = (PathExpression) operand;
				String[] fields = path.getFields();
				EjbCMPEntityDescriptor owner = beanAt(path, fields.length - 1);
				ContainerManagedField field = field(owner, fields[fields.length - 1]);
				if (field.getORMapping() == null)
				{
					// the foreign key is in the owner's table
					String alias = entityAlias(path, fields.length - 1);
					List columns = columns(field);
					Fragment sql = new Fragment();
					for (int i = 0; i < columns.size(); i++)
						sql.append((i > 0 ? " AND " : "") + alias + "." + columns.get(i) + test);
					return sql;
				}
				Fragment sql = new Fragment(notNull ? "EXISTS (" : "NOT EXISTS (");
				return sql.append(collectionSubquery(path, null)).append(")");
			}
			if (operand instanceof PathExpression && ((PathExpression) operand).getKind() == PathExpression.VARIABLE)
				throw error("IS NULL cannot test the variable " + operand);
			return value(operand).append(test);
		}

		/**
		 * "SELECT 1 FROM ... WHERE ..." over the beans that the path (a collection or single-valued
		 * cmr-field) leads to from its owner, correlated with the owner in the enclosing query;
		 * restricted to the given member when there is one.
		 */
		private Fragment collectionSubquery(PathExpression path, Expression member) throws EjbQLException
		{
			String[] fields = path.getFields();
			EjbCMPEntityDescriptor owner = beanAt(path, fields.length - 1);
			String ownerAlias = entityAlias(path, fields.length - 1);
			Fragment memberValue = null;
			List memberColumns = null;
			if (member != null)
			{
				if (member instanceof QueryParam)
					memberValue = value(member);
				else if (isEntity(member))
					memberColumns = entityColumns((PathExpression) member);
				else
					throw error("MEMBER OF needs an entity or an input parameter, not " + member);
			}

			Scope outer = scope;
			scope = new Scope();
			try
			{
				String alias = join(owner, ownerAlias, fields[fields.length - 1], path.getBean());
				List keys = pkColumns(path.getBean());
				if (memberValue != null)
				{
					if (keys.size() != 1)
						throw error(path + " holds beans with a compound primary key and cannot be tested with " + member);
					scope.joins.add(alias + "." + keys.get(0) + " = " + memberValue);
				}
				else if (memberColumns != null)
				{
					for (int i = 0; i < keys.size(); i++)
						scope.joins.add(alias + "." + keys.get(i) + " = " + memberColumns.get(i));
				}
				Fragment sql = new Fragment("SELECT 1 FROM " + join(scope.tables, ", ") + " WHERE " + join(scope.joins, " AND "));
				if (memberValue != null)
					sql.params.addAll(memberValue.params);
				return sql;
			}
			finally
			{
				scope = outer;
			}
		}

		// -------------------------------------------------------------- values

		private Fragment value(Expression expression) throws EjbQLException
		{
			if (expression instanceof Literal)
				return new Fragment(((Literal) expression).getSqlText());
			if (expression instanceof QueryParam)
			{
				Fragment sql = new Fragment("?");
				sql.params.add(expression);
				return sql;
			}
			if (expression instanceof PathExpression)
			{
				PathExpression path = (PathExpression) expression;
				if (path.getKind() != PathExpression.CMP_FIELD)
					throw error(path + " is not a cmp-field and cannot be used as a value here");
				String[] fields = path.getFields();
				EjbCMPEntityDescriptor owner = beanAt(path, fields.length - 1);
				List columns = columns(field(owner, fields[fields.length - 1]));
				if (columns.size() != 1)
					throw error(path + " is stored in " + columns.size() + " columns and cannot be used as a value");
				return new Fragment(entityAlias(path, fields.length - 1) + "." + columns.get(0));
			}
			OperatorExpression operation = (OperatorExpression) expression;
			EjbQLOperator operator = operation.getOperator();
			Expression[] operands = operation.getOperands();
			if (operator.isCondition())
				return condition(expression);
			if (operator == EjbQLOperator.NEGATE)
				return new Fragment("-(").append(value(operands[0])).append(")");
			if (operator.isBinary())
				return new Fragment("(").append(value(operands[0])).append(" " + operator.getName() + " ").append(value(operands[1]))
					.append(")");
			if (operator.isAggregate())
				throw error(operator + " can only be used in the SELECT clause");

			String template = dbInfo.getFunctionTemplate(operator.getName(), operands.length);
			Fragment sql = new Fragment();
			int i = 0;
			while (i < template.length())
			{
				int open = template.indexOf('{', i);
				if (open < 0)
				{
					sql.append(template.substring(i));
					break;
				}
				int close = template.indexOf('}', open);
				sql.append(template.substring(i, open));
				sql.append(value(operands[Integer.parseInt(template.substring(open + 1, close))]));
				i = close + 1;
			}
			return sql;
		}

		/** The qualified primary key columns of the entity a path (a variable or single-valued cmr-field) leads to. */
		private List entityColumns(PathExpression path) throws EjbQLException
		{
			String alias = entityAlias(path, path.getFields().length);
			List keys = pkColumns(path.getBean());
			List result = new ArrayList();
			for (int i = 0; i < keys.size(); i++)
				result.add(alias + "." + keys.get(i));
			return result;
		}

		// -------------------------------------------------------------- navigation

		/** The bean reached after the first count fields of the path. */
		private EjbCMPEntityDescriptor beanAt(PathExpression path, int count) throws EjbQLException
		{
			EjbCMPEntityDescriptor bean = path.getVariable().getBean();
			String[] fields = path.getFields();
			for (int i = 0; i < count; i++)
				bean = target(bean, fields[i]);
			return bean;
		}

		private EjbCMPEntityDescriptor target(EjbCMPEntityDescriptor bean, String cmrField) throws EjbQLException
		{
			for (Iterator i = bean.getEjbBundleDescriptor().getRelationships().iterator(); i.hasNext();)
			{
				com.sun.enterprise.deployment.RelationshipDescriptor relationship = (com.sun.enterprise.deployment.RelationshipDescriptor) i.next();
				if (relationship.getSource().getOwner() == bean && cmrField.equals(relationship.getSource().getCMRField()))
					return relationship.getSink().getOwner();
				if (relationship.getSink().getOwner() == bean && cmrField.equals(relationship.getSink().getCMRField()))
					return relationship.getSource().getOwner();
			}
			throw error(bean.getName() + " has no cmr-field " + cmrField);
		}

		/**
		 * The alias of the bean reached after the first count fields of the path; navigating a
		 * single-valued cmr-field joins its bean's table once per distinct path.
		 */
		private String entityAlias(PathExpression path, int count) throws EjbQLException
		{
			String key = path.getVariableName().toUpperCase();
			String alias = (String) aliases.get(key);
			EjbCMPEntityDescriptor bean = path.getVariable().getBean();
			String[] fields = path.getFields();
			for (int i = 0; i < count; i++)
			{
				EjbCMPEntityDescriptor next = target(bean, fields[i]);
				String nextKey = key + "." + fields[i];
				String nextAlias = (String) aliases.get(nextKey);
				if (nextAlias == null)
				{
					nextAlias = join(bean, alias, fields[i], next);
					aliases.put(nextKey, nextAlias);
				}
				bean = next;
				key = nextKey;
				alias = nextAlias;
			}
			return alias;
		}

		/**
		 * Adds the target bean's table to the scope, with the conditions that join it to the
		 * owner's row through the cmr-field, and returns the target's alias.
		 */
		private String join(EjbCMPEntityDescriptor owner, String ownerAlias, String cmrField, EjbCMPEntityDescriptor target)
			throws EjbQLException
		{
			ContainerManagedField field = field(owner, cmrField);
			String alias = newAlias();
			String targetTable = table(target);
			scope.tables.add(targetTable + " " + alias);
			List targetKeys = pkColumns(target);
			try
			{
				ORMapping mapping = field.getORMapping();
				if (mapping == null)
				{
					// the foreign key to the target is in the owner's table
					List foreignKeys = columns(field);
					checkSameSize(owner, cmrField, foreignKeys, targetKeys);
					for (int i = 0; i < foreignKeys.size(); i++)
						scope.joins.add(ownerAlias + "." + foreignKeys.get(i) + " = " + alias + "." + targetKeys.get(i));
					return alias;
				}

				ContainerManagedField keyField = mapping.getKeyField();
				ContainerManagedField valueField = mapping.getValueField();
				String table = mapping.getTableName();
				if (mapping.isManyToMany() && mapping.isManyToManySlave())
				{
					// the master's mapping describes the association table, seen from the other end
					ORMapping master = ORMapping.getPeerORMapping(field, mapping.peer);
					keyField = master.getValueField();
					valueField = master.getKeyField();
					table = master.getTableName();
				}
				List ownerKeys = pkColumns(owner);
				List keys = columns(keyField);
				List values = columns(valueField);
				checkSameSize(owner, cmrField, keys, ownerKeys);
				checkSameSize(owner, cmrField, values, targetKeys);
				if (table.equalsIgnoreCase(targetTable))
				{
					// the target's table holds the key of the owner
					for (int i = 0; i < keys.size(); i++)
						scope.joins.add(alias + "." + keys.get(i) + " = " + ownerAlias + "." + ownerKeys.get(i));
				}
				else
				{
					String link = newAlias();
					scope.tables.add(table + " " + link);
					for (int i = 0; i < keys.size(); i++)
						scope.joins.add(link + "." + keys.get(i) + " = " + ownerAlias + "." + ownerKeys.get(i));
					for (int i = 0; i < values.size(); i++)
						scope.joins.add(link + "." + values.get(i) + " = " + alias + "." + targetKeys.get(i));
				}
				return alias;
			}
			catch (EjbQLException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw error("cannot map " + owner.getName() + "." + cmrField + " to tables: " + e);
			}
			catch (InternalError e)
			{
				throw error("cannot map " + owner.getName() + "." + cmrField + " to tables: " + e.getMessage());
			}
		}

		private void checkSameSize(EjbCMPEntityDescriptor owner, String cmrField, List a, List b) throws EjbQLException
		{
			if (a.size() != b.size())
				throw error("the columns of " + owner.getName() + "." + cmrField + " do not match the primary key they refer to");
		}

		private String newAlias()
		{
			return "t" + (aliasCount++);
		}

		// -------------------------------------------------------------- mapping

		private EntityBeanDescriptor entity(EjbCMPEntityDescriptor bean) throws EjbQLException
		{
			EntityBeanDescriptor entity = bean.getPersistenceDescriptor().getOc4jEntity();
			if (entity == null)
				throw error("bean " + bean.getName() + " has no OC4J persistence mapping");
			return entity;
		}

		private String table(EjbCMPEntityDescriptor bean) throws EjbQLException
		{
			String table = entity(bean).getTableName();
			if (table == null)
				throw error("bean " + bean.getName() + " has no table");
			return table;
		}

		private List pkColumns(EjbCMPEntityDescriptor bean) throws EjbQLException
		{
			ContainerManagedField key = entity(bean).getPrimaryKey();
			if (key == null)
				throw error("bean " + bean.getName() + " has no primary key mapping");
			return columns(key);
		}

		private ContainerManagedField field(EjbCMPEntityDescriptor bean, String name) throws EjbQLException
		{
			for (Iterator i = entity(bean).getContainerManagedFields().iterator(); i.hasNext();)
			{
				ContainerManagedField field = (ContainerManagedField) i.next();
				if (name.equals(field.getName()))
					return field;
			}
			throw error("bean " + bean.getName() + " has no persistent field " + name + " in its OC4J mapping");
		}

		/** The database columns of a field, in the order of its property fields. */
		private List columns(ContainerManagedField field) throws EjbQLException
		{
			List result = new ArrayList();
			if (field == null)
				return result;
			ContainerManagedField source = (field.getEJBReferenceField() != null) ? field.getEJBReferenceField() : field;
			Set properties = source.getPropertyFields();
			if (properties != null && !properties.isEmpty())
			{
				for (Iterator i = properties.iterator(); i.hasNext();)
					result.addAll(columns((ContainerManagedField) i.next()));
				return result;
			}
			String name = source.getDatabaseName();
			if (name == null && source != field)
				name = field.getDatabaseName();
			if (name == null)
				throw error("field " + field.getName() + " has no column");
			result.add(name);
			return result;
		}

		private static String join(List parts, String separator)
		{
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < parts.size(); i++)
			{
				if (i > 0)
					buffer.append(separator);
				buffer.append(parts.get(i));
			}
			return buffer.toString();
		}

		private EjbQLException error(String message)
		{
			return new EjbQLException("EJB QL of " + query.getMethod().getName() + " in " + query.getPersistenceDescriptor().getName()
				+ ": " + message + " [" + query.getText() + "]");
		}
	}
}
