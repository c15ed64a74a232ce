/*
 * Stand-in for the J2EE reference implementation's EJB QL compiler (com.sun.ejb.ejbql), written
 * from the calls in this program: it parses the EJB QL of CMP 2.x finders and ejbSelect methods
 * into expressions that com.sun.ejb.sqlgen.SQLGenerator turns into SQL.
 */
package com.sun.ejb.ejbql;

import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.EjbCMPEntityDescriptor;
import com.sun.enterprise.deployment.EjbDescriptor;
import com.sun.enterprise.deployment.PersistenceDescriptor;
import com.sun.enterprise.deployment.PersistentFieldInfo;
import com.sun.enterprise.deployment.RelationRoleDescriptor;
import com.sun.enterprise.deployment.RelationshipDescriptor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parses EJB QL (EJB 2.1: SELECT [DISTINCT] ... FROM ... [WHERE ...] [ORDER BY ...]) by
 * recursive descent, then resolves the variables and paths against the beans and relationships
 * of the bundle and the parameters of the query method.
 */
class EjbQLParser
{
	private static final int END = 0;
	private static final int WORD = 1;
	private static final int STRING = 2;
	private static final int NUMBER = 3;
	private static final int PARAM = 4;
	private static final int SYMBOL = 5;

	private final EjbBundleDescriptor bundle;
	private final EjbQLQuery query;
	private final List tokens = new ArrayList();
	private int position;

	EjbQLParser(EjbBundleDescriptor bundle, PersistenceDescriptor persistence, Method method, String text)
	{
		this.bundle = bundle;
		this.query = new EjbQLQuery(persistence, method, text);
	}

	EjbQLQuery parse() throws EjbQLException
	{
		tokenize(query.getText());
		expectWord("SELECT");
		if (acceptWord("DISTINCT"))
			query.distinct = true;
		Expression select = parseSelectExpression();
		expectWord("FROM");
		do
		{
			parseDeclaration();
		}
		while (acceptSymbol(","));
		if (acceptWord("WHERE"))
			query.where = parseOr();
		if (acceptWord("ORDER"))
		{
			expectWord("BY");
			do
			{
				PathExpression path = parsePath(nextWord("a path"));
				boolean descending = false;
				if (acceptWord("DESC"))
					descending = true;
				else
					acceptWord("ASC");
				query.orderBy.add(path);
				query.orderByDescending.add(Boolean.valueOf(descending));
			}
			while (acceptSymbol(","));
		}
		if (peek().type != END)
			throw error("unexpected '" + peek().text + "'");

		query.select = select;
		resolve(select);
		if (query.where != null)
		{
			resolve(query.where);
			if (!EjbQLOperator.BOOLEAN_TYPE.equals(query.where.getJavaType()))
				throw error("the WHERE clause is not a condition");
		}
		for (int i = 0; i < query.orderBy.size(); i++)
		{
			PathExpression path = (PathExpression) query.orderBy.get(i);
			resolve(path);
			if (path.getKind() != PathExpression.CMP_FIELD)
				throw error("ORDER BY " + path + " is not a cmp-field");
		}
		if (select instanceof PathExpression && ((PathExpression) select).getKind() == PathExpression.COLLECTION_VALUED_CMR)
			throw error("SELECT " + select + " is a collection");
		if (query.isFinder() && !(select instanceof PathExpression && isEntity((PathExpression) select)))
			throw error("a finder must select an entity object");
		return query;
	}

	// ------------------------------------------------------------------ syntax

	private Expression parseSelectExpression() throws EjbQLException
	{
		if (acceptWord("OBJECT"))
		{
			expectSymbol("(");
			PathExpression variable = new PathExpression(nextWord("a variable"), new String[0]);
			expectSymbol(")");
			return variable;
		}
		EjbQLOperator aggregate = aggregate(peek());
		if (aggregate != null && peek(1).isSymbol("("))
		{
			next();
			next();
			boolean distinct = acceptWord("DISTINCT");
			PathExpression path = parsePath(nextWord("a path"));
			expectSymbol(")");
			if (distinct)
				query.distinct = true;
			return new OperatorExpression(aggregate, new Expression[] { path });
		}
		return parsePath(nextWord("a path"));
	}

	private void parseDeclaration() throws EjbQLException
	{
		if (peek().isWord("IN") && peek(1).isSymbol("("))
		{
			next();
			next();
			PathExpression collection = parsePath(nextWord("a collection path"));
			expectSymbol(")");
			acceptWord("AS");
			declare(new IdentificationVariable(nextWord("a variable"), null, collection));
			return;
		}
		String schema = nextWord("an abstract schema name");
		acceptWord("AS");
		declare(new IdentificationVariable(nextWord("a variable"), schema, null));
	}

	private void declare(IdentificationVariable variable) throws EjbQLException
	{
		if (query.getVariable(variable.getName()) != null)
			throw error("variable " + variable.getName() + " is declared twice");
		if (variable.getSchemaName() != null)
		{
			EjbCMPEntityDescriptor bean = beanForSchema(variable.getSchemaName());
			if (bean == null)
				throw error("no CMP 2.x entity bean has the abstract schema name " + variable.getSchemaName());
			variable.setBean(bean);
		}
		else
		{
			PathExpression collection = variable.getCollection();
			resolve(collection);
			if (collection.getKind() != PathExpression.COLLECTION_VALUED_CMR)
				throw error("IN(" + collection + ") is not a collection-valued cmr-field");
			variable.setBean(collection.getBean());
		}
		query.variables.add(variable);
	}

	private PathExpression parsePath(String first) throws EjbQLException
	{
		List fields = new ArrayList();
		while (acceptSymbol("."))
			fields.add(nextWord("a field name"));
		return new PathExpression(first, (String[]) fields.toArray(new String[fields.size()]));
	}

	private Expression parseOr() throws EjbQLException
	{
		Expression left = parseAnd();
		while (acceptWord("OR"))
			left = new OperatorExpression(EjbQLOperator.OR, new Expression[] { left, parseAnd() });
		return left;
	}

	private Expression parseAnd() throws EjbQLException
	{
		Expression left = parseNot();
		while (acceptWord("AND"))
			left = new OperatorExpression(EjbQLOperator.AND, new Expression[] { left, parseNot() });
		return left;
	}

	private Expression parseNot() throws EjbQLException
	{
		if (acceptWord("NOT"))
			return new OperatorExpression(EjbQLOperator.NOT, new Expression[] { parseNot() });
		if (peek().isSymbol("("))
		{
			// either a parenthesized condition or an arithmetic operand in parentheses
			int start = position;
			next();
			try
			{
				Expression condition = parseOr();
				if (acceptSymbol(")") && isConditionEnd())
					return condition;
			}
			catch (EjbQLException e)
			{
				// not a condition: parse it as an operand below
			}
			position = start;
		}
		return parseSimpleCondition();
	}

	private boolean isConditionEnd()
	{
		Token token = peek();
		return token.type == END || token.isSymbol(")") || token.isWord("AND") || token.isWord("OR") || token.isWord("ORDER");
	}

	private Expression parseSimpleCondition() throws EjbQLException
	{
		Expression left = parseArithmetic();
		boolean not = false;
		Token token = peek();
		if (token.type == SYMBOL && comparison(token.text) != null)
		{
			next();
			return new OperatorExpression(comparison(token.text), new Expression[] { left, parseArithmetic() });
		}
		if (acceptWord("IS"))
		{
			not = acceptWord("NOT");
			if (acceptWord("NULL"))
				return new OperatorExpression(not ? EjbQLOperator.IS_NOT_NULL : EjbQLOperator.IS_NULL, new Expression[] { left });
			expectWord("EMPTY");
			return new OperatorExpression(not ? EjbQLOperator.IS_NOT_EMPTY : EjbQLOperator.IS_EMPTY, new Expression[] { left });
		}
		not = acceptWord("NOT");
		if (acceptWord("BETWEEN"))
		{
			Expression low = parseArithmetic();
			expectWord("AND");
			Expression high = parseArithmetic();
			return new OperatorExpression(not ? EjbQLOperator.NOT_BETWEEN : EjbQLOperator.BETWEEN, new Expression[] { left, low, high });
		}
		if (acceptWord("IN"))
		{
			List operands = new ArrayList();
			operands.add(left);
			expectSymbol("(");
			do
			{
				operands.add(parsePrimary());
			}
			while (acceptSymbol(","));
			expectSymbol(")");
			return new OperatorExpression(not ? EjbQLOperator.NOT_IN : EjbQLOperator.IN,
				(Expression[]) operands.toArray(new Expression[operands.size()]));
		}
		if (acceptWord("LIKE"))
		{
			Expression pattern = parsePrimary();
			Expression[] operands = acceptWord("ESCAPE") ? new Expression[] { left, pattern, parsePrimary() } : new Expression[] { left, pattern };
			return new OperatorExpression(not ? EjbQLOperator.NOT_LIKE : EjbQLOperator.LIKE, operands);
		}
		if (acceptWord("MEMBER"))
		{
			acceptWord("OF");
			PathExpression collection = parsePath(nextWord("a collection path"));
			return new OperatorExpression(not ? EjbQLOperator.NOT_MEMBER_OF : EjbQLOperator.MEMBER_OF, new Expression[] { left, collection });
		}
		throw error("expected a comparison, BETWEEN, IN, LIKE, IS or MEMBER OF after " + left);
	}

	private Expression parseArithmetic() throws EjbQLException
	{
		Expression left = parseTerm();
		while (peek().isSymbol("+") || peek().isSymbol("-"))
		{
			EjbQLOperator operator = next().text.equals("+") ? EjbQLOperator.PLUS : EjbQLOperator.MINUS;
			left = new OperatorExpression(operator, new Expression[] { left, parseTerm() });
		}
		return left;
	}

	private Expression parseTerm() throws EjbQLException
	{
		Expression left = parseFactor();
		while (peek().isSymbol("*") || peek().isSymbol("/"))
		{
			EjbQLOperator operator = next().text.equals("*") ? EjbQLOperator.TIMES : EjbQLOperator.DIVIDE;
			left = new OperatorExpression(operator, new Expression[] { left, parseFactor() });
		}
		return left;
	}

	private Expression parseFactor() throws EjbQLException
	{
		if (acceptSymbol("-"))
			return new OperatorExpression(EjbQLOperator.NEGATE, new Expression[] { parseFactor() });
		acceptSymbol("+");
		return parsePrimary();
	}

	private Expression parsePrimary() throws EjbQLException
	{
		Token token = next();
		switch (token.type)
		{
			case STRING:
				return new Literal("'" + token.text.replaceAll("'", "''") + "'", EjbQLOperator.STRING_TYPE);
			case NUMBER:
				return number(token.text);
			case PARAM:
				return new QueryParam(Integer.parseInt(token.text));
			case SYMBOL:
				if (token.text.equals("("))
				{
					Expression inner = parseArithmetic();
					expectSymbol(")");
					return inner;
				}
				break;
			case WORD:
				if (token.text.equalsIgnoreCase("TRUE"))
					return new Literal("1", EjbQLOperator.BOOLEAN_TYPE);
				if (token.text.equalsIgnoreCase("FALSE"))
					return new Literal("0", EjbQLOperator.BOOLEAN_TYPE);
				EjbQLOperator function = function(token.text);
				if (function != null && peek().isSymbol("("))
				{
					next();
					List arguments = new ArrayList();
					do
					{
						arguments.add(parseArithmetic());
					}
					while (acceptSymbol(","));
					expectSymbol(")");
					checkArgumentCount(function, arguments.size());
					return new OperatorExpression(function, (Expression[]) arguments.toArray(new Expression[arguments.size()]));
				}
				return parsePath(token.text);
		}
		throw error("unexpected '" + token.text + "'");
	}

	private void checkArgumentCount(EjbQLOperator function, int count) throws EjbQLException
	{
		int min = 1;
		int max = 1;
		if (function == EjbQLOperator.CONCAT || function == EjbQLOperator.MOD)
			min = max = 2;
		else if (function == EjbQLOperator.SUBSTRING)
			min = max = 3;
		else if (function == EjbQLOperator.LOCATE)
		{
			min = 2;
			max = 3;
		}
		if (count < min || count > max)
			throw error(function + " takes " + (min == max ? String.valueOf(min) : min + " or " + max) + " arguments, not " + count);
	}

	private static Literal number(String text)
	{
		char last = Character.toUpperCase(text.charAt(text.length() - 1));
		if (last == 'L')
			return new Literal(text.substring(0, text.length() - 1), "java.lang.Long");
		if (last == 'F')
			return new Literal(text.substring(0, text.length() - 1), "java.lang.Float");
		if (last == 'D')
			return new Literal(text.substring(0, text.length() - 1), "java.lang.Double");
		if (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0)
			return new Literal(text, "java.lang.Double");
		return new Literal(text, text.length() > 9 ? "java.lang.Long" : "java.lang.Integer");
	}

	private static EjbQLOperator comparison(String symbol)
	{
		if (symbol.equals("="))
			return EjbQLOperator.EQ;
		if (symbol.equals("<>"))
			return EjbQLOperator.NE;
		if (symbol.equals(">"))
			return EjbQLOperator.GT;
		if (symbol.equals(">="))
			return EjbQLOperator.GE;
		if (symbol.equals("<"))
			return EjbQLOperator.LT;
		if (symbol.equals("<="))
			return EjbQLOperator.LE;
		return null;
	}

	private static EjbQLOperator aggregate(Token token)
	{
		if (token.type != WORD)
			return null;
		String word = token.text.toUpperCase();
		if (word.equals("AVG"))
			return EjbQLOperator.AVG;
		if (word.equals("MAX"))
			return EjbQLOperator.MAX;
		if (word.equals("MIN"))
			return EjbQLOperator.MIN;
		if (word.equals("SUM"))
			return EjbQLOperator.SUM;
		if (word.equals("COUNT"))
			return EjbQLOperator.COUNT;
		return null;
	}

	private static EjbQLOperator function(String word)
	{
		word = word.toUpperCase();
		if (word.equals("CONCAT"))
			return EjbQLOperator.CONCAT;
		if (word.equals("SUBSTRING"))
			return EjbQLOperator.SUBSTRING;
		if (word.equals("LOCATE"))
			return EjbQLOperator.LOCATE;
		if (word.equals("LENGTH"))
			return EjbQLOperator.LENGTH;
		if (word.equals("ABS"))
			return EjbQLOperator.ABS;
		if (word.equals("SQRT"))
			return EjbQLOperator.SQRT;
		if (word.equals("MOD"))
			return EjbQLOperator.MOD;
		return null;
	}

	// ------------------------------------------------------------------ resolution

	private void resolve(Expression expression) throws EjbQLException
	{
		if (expression instanceof PathExpression)
		{
			resolvePath((PathExpression) expression);
		}
		else if (expression instanceof QueryParam)
		{
			QueryParam param = (QueryParam) expression;
			Class[] types = query.getMethod().getParameterTypes();
			if (param.getParamIndex() < 1 || param.getParamIndex() > types.length)
				throw error(param + " but " + query.getMethod().getName() + " has " + types.length + " parameters");
			param.setJavaType(types[param.getParamIndex() - 1].getName());
		}
		else if (expression instanceof OperatorExpression)
		{
			OperatorExpression operation = (OperatorExpression) expression;
			Expression[] operands = operation.getOperands();
			for (int i = 0; i < operands.length; i++)
				resolve(operands[i]);
			EjbQLOperator operator = operation.getOperator();
			String mismatch = operator.checkOperands(operands);
			if (mismatch != null)
				throw error(mismatch);
			if (operator == EjbQLOperator.IS_EMPTY || operator == EjbQLOperator.IS_NOT_EMPTY)
			{
				if (!isKind(operands[0], PathExpression.COLLECTION_VALUED_CMR))
					throw error(operands[0] + " IS EMPTY needs a collection-valued path");
			}
			else if (operator == EjbQLOperator.MEMBER_OF || operator == EjbQLOperator.NOT_MEMBER_OF)
			{
				if (!isKind(operands[1], PathExpression.COLLECTION_VALUED_CMR))
					throw error("MEMBER OF " + operands[1] + " needs a collection-valued path");
			}
			else
			{
				for (int i = 0; i < operands.length; i++)
				{
					if (isKind(operands[i], PathExpression.COLLECTION_VALUED_CMR))
						throw error(operands[i] + " is a collection and cannot be used here");
				}
			}
			operation.setJavaType(operator.resultType(operands));
		}
	}

	private static boolean isKind(Expression expression, int kind)
	{
		return expression instanceof PathExpression && ((PathExpression) expression).getKind() == kind;
	}

	private static boolean isEntity(PathExpression path)
	{
		return path.getKind() == PathExpression.VARIABLE || path.getKind() == PathExpression.SINGLE_VALUED_CMR;
	}

	private void resolvePath(PathExpression path) throws EjbQLException
	{
		IdentificationVariable variable = query.getVariable(path.getVariableName());
		if (variable == null)
			throw error("undeclared variable " + path.getVariableName() + " in " + path);
		EjbCMPEntityDescriptor bean = variable.getBean();
		String[] fields = path.getFields();
		if (fields.length == 0)
		{
			path.resolve(variable, PathExpression.VARIABLE, bean, interfaceName(bean));
			return;
		}
		for (int i = 0; i < fields.length; i++)
		{
			boolean last = (i == fields.length - 1);
			PersistentFieldInfo cmpField = bean.getPersistenceDescriptor().getPersistentFieldInfo(fields[i]);
			if (cmpField != null)
			{
				if (!last)
					throw error(path + ": " + fields[i] + " is a cmp-field and cannot be navigated");
				path.resolve(variable, PathExpression.CMP_FIELD, bean, fieldType(bean, cmpField));
				return;
			}
			RelationRoleDescriptor role = role(bean, fields[i]);
			if (role == null)
				throw error(path + ": bean " + bean.getName() + " has no cmp-field or cmr-field " + fields[i]);
			RelationRoleDescriptor partner = role.getPartner();
			EjbCMPEntityDescriptor target = partner.getOwner();
			if (partner.getIsMany())
			{
				if (!last)
					throw error(path + ": " + fields[i] + " is a collection and cannot be navigated");
				path.resolve(variable, PathExpression.COLLECTION_VALUED_CMR, target,
					role.getCMRFieldType() == null ? "java.util.Collection" : role.getCMRFieldType());
				return;
			}
			bean = target;
			if (last)
				path.resolve(variable, PathExpression.SINGLE_VALUED_CMR, target, interfaceName(target));
		}
	}

	/** The role owned by the bean whose CMR field has that name, or null. */
	RelationRoleDescriptor role(EjbCMPEntityDescriptor bean, String cmrField)
	{
		for (Iterator i = bundle.getRelationships().iterator(); i.hasNext();)
		{
			RelationshipDescriptor relationship = (RelationshipDescriptor) i.next();
			if (relationship.getSource().getOwner() == bean && cmrField.equals(relationship.getSource().getCMRField()))
				return relationship.getSource();
			if (relationship.getSink().getOwner() == bean && cmrField.equals(relationship.getSink().getCMRField()))
				return relationship.getSink();
		}
		return null;
	}

	private EjbCMPEntityDescriptor beanForSchema(String schema)
	{
		for (Iterator i = bundle.getEjbs().iterator(); i.hasNext();)
		{
			EjbDescriptor ejb = (EjbDescriptor) i.next();
			if (ejb instanceof EjbCMPEntityDescriptor && schema.equals(((EjbCMPEntityDescriptor) ejb).getAbstractSchemaName()))
				return (EjbCMPEntityDescriptor) ejb;
		}
		return null;
	}

	private static String interfaceName(EjbCMPEntityDescriptor bean)
	{
		return bean.getLocalClassName() != null ? bean.getLocalClassName() : bean.getRemoteClassName();
	}

	private static String fieldType(EjbCMPEntityDescriptor bean, PersistentFieldInfo field)
	{
		if (field.type != null)
			return field.type.getName();
		EntityBeanDescriptor entity = bean.getPersistenceDescriptor().getOc4jEntity();
		if (entity != null)
		{
			for (Iterator i = entity.getContainerManagedFields().iterator(); i.hasNext();)
			{
				ContainerManagedField candidate = (ContainerManagedField) i.next();
				if (field.name.equals(candidate.getName()) && candidate.getType() != null)
					return candidate.getType().getName();
			}
		}
		return "java.lang.Object";
	}

	// ------------------------------------------------------------------ tokens

	private static final class Token
	{
		final int type;
		final String text;

		Token(int type, String text)
		{
			this.type = type;
			this.text = text;
		}

		boolean isWord(String word)
		{
			return type == WORD && text.equalsIgnoreCase(word);
		}

		boolean isSymbol(String symbol)
		{
			return type == SYMBOL && text.equals(symbol);
		}
	}

	private void tokenize(String text) throws EjbQLException
	{
		int i = 0;
		int length = text.length();
		while (i < length)
		{
			char c = text.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
			}
			else if (Character.isJavaIdentifierStart(c))
			{
				int start = i;
				while (i < length && Character.isJavaIdentifierPart(text.charAt(i)))
					i++;
				tokens.add(new Token(WORD, text.substring(start, i)));
			}
			else if (Character.isDigit(c) || (c == '.' && i + 1 < length && Character.isDigit(text.charAt(i + 1))))
			{
				int start = i;
				while (i < length && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'))
					i++;
				if (i < length && (text.charAt(i) == 'e' || text.charAt(i) == 'E'))
				{
					i++;
					if (i < length && (text.charAt(i) == '+' || text.charAt(i) == '-'))
						i++;
					while (i < length && Character.isDigit(text.charAt(i)))
						i++;
				}
				if (i < length && "lLfFdD".indexOf(text.charAt(i)) >= 0)
					i++;
				tokens.add(new Token(NUMBER, text.substring(start, i)));
			}
			else if (c == '\'')
			{
				StringBuffer value = new StringBuffer();
				i++;
				while (true)
				{
					if (i >= length)
						throw error("unterminated string literal");
					char s = text.charAt(i++);
					if (s == '\'')
					{
						if (i < length && text.charAt(i) == '\'')
						{
							value.append('\'');
							i++;
							continue;
						}
						break;
					}
					value.append(s);
				}
				tokens.add(new Token(STRING, value.toString()));
			}
			else if (c == '?')
			{
				int start = ++i;
				while (i < length && Character.isDigit(text.charAt(i)))
					i++;
				if (start == i)
					throw error("? without a parameter number");
				tokens.add(new Token(PARAM, text.substring(start, i)));
			}
			else if (c == '<' && i + 1 < length && (text.charAt(i + 1) == '>' || text.charAt(i + 1) == '='))
			{
				tokens.add(new Token(SYMBOL, text.substring(i, i + 2)));
				i += 2;
			}
			else if (c == '>' && i + 1 < length && text.charAt(i + 1) == '=')
			{
				tokens.add(new Token(SYMBOL, ">="));
				i += 2;
			}
			else if ("=<>+-*/(),.".indexOf(c) >= 0)
			{
				tokens.add(new Token(SYMBOL, String.valueOf(c)));
				i++;
			}
			else
			{
				throw error("unexpected character '" + c + "'");
			}
		}
		tokens.add(new Token(END, "end of query"));
	}

	private Token peek()
	{
		return (Token) tokens.get(position);
	}

	private Token peek(int ahead)
	{
		int index = Math.min(position + ahead, tokens.size() - 1);
		return (Token) tokens.get(index);
	}

	private Token next()
	{
		Token token = (Token) tokens.get(position);
		if (token.type != END)
			position++;
		return token;
	}

	private boolean acceptWord(String word)
	{
		if (!peek().isWord(word))
			return false;
		position++;
		return true;
	}

	private boolean acceptSymbol(String symbol)
	{
		if (!peek().isSymbol(symbol))
			return false;
		position++;
		return true;
	}

	private void expectWord(String word) throws EjbQLException
	{
		if (!acceptWord(word))
			throw error("expected " + word + " but found '" + peek().text + "'");
	}

	private void expectSymbol(String symbol) throws EjbQLException
	{
		if (!acceptSymbol(symbol))
			throw error("expected '" + symbol + "' but found '" + peek().text + "'");
	}

	private String nextWord(String what) throws EjbQLException
	{
		Token token = next();
		if (token.type != WORD)
			throw error("expected " + what + " but found '" + token.text + "'");
		return token.text;
	}

	private EjbQLException error(String message)
	{
		return new EjbQLException("EJB QL of " + query.getMethod().getName() + " in " + query.getPersistenceDescriptor().getName()
			+ ": " + message + " [" + query.getText() + "]");
	}
}
