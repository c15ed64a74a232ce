/*
 * Defines, for the schema framework's TableCreator, the tables that hold persisted sessions: one
 * for stateful session beans and two for HTTP sessions and their values. The constructor names the
 * creator and registers the three definitions in a fixed order. Each build method returns a fresh
 * TableDefinition whose columns are added one by one with type, size, key and nullability. Nothing
 * here talks to a database; the inherited TableCreator is what works with the definitions.
 */
package com.dorbevel.server.ejb.session.persistence;

import oracle.toplink.tools.schemaframework.FieldDefinition;
import oracle.toplink.tools.schemaframework.TableCreator;
import oracle.toplink.tools.schemaframework.TableDefinition;

public class InternalEJBSessionTableCreator extends TableCreator
{

	public InternalEJBSessionTableCreator()
	{
		setName("InternalEJBSessionPersistenceMW");
		addTableDefinition(buildOC4J_EJB_SESSIONTable());
		addTableDefinition(buildOC4J_HTTP_SESSIONTable());
		addTableDefinition(buildOC4J_HTTP_SESSION_VALUETable());
	}

	/**
	 * Builds the stateful session table; its column names match the values
	 * InternalEJBSessionObject keeps, with the serialized bean in VALUE_FIELD.
	 */
	public TableDefinition buildOC4J_EJB_SESSIONTable()
	{
		TableDefinition table = new TableDefinition();

		table.setName("OC4J_EJB_SESSION");

		// Field: CHECKSUM
		FieldDefinition fieldCHECKSUM = new FieldDefinition();

		fieldCHECKSUM.setName("CHECKSUM");
		fieldCHECKSUM.setTypeName("NUMBER");
		// NUMBER with size 38 and sub-size 0 is a whole number of up to 38 digits, enough for any
		// Java long: Long.MAX_VALUE, 9223372036854775807, has 19 digits.
		fieldCHECKSUM.setSize(38);
		fieldCHECKSUM.setSubSize(0);
		fieldCHECKSUM.setIsPrimaryKey(false);
		fieldCHECKSUM.setIsIdentity(false);
		fieldCHECKSUM.setUnique(false);
		// Every column of this table except ID allows null.
		fieldCHECKSUM.setShouldAllowNull(true);
		table.addField(fieldCHECKSUM);

		// Field: CREATION_TIME
		FieldDefinition fieldCREATION_TIME = new FieldDefinition();

		fieldCREATION_TIME.setName("CREATION_TIME");
		fieldCREATION_TIME.setTypeName("NUMBER");
		fieldCREATION_TIME.setSize(38);
		fieldCREATION_TIME.setSubSize(0);
		fieldCREATION_TIME.setIsPrimaryKey(false);
		fieldCREATION_TIME.setIsIdentity(false);
		fieldCREATION_TIME.setUnique(false);
		fieldCREATION_TIME.setShouldAllowNull(true);
		table.addField(fieldCREATION_TIME);

		// Field: ID
		FieldDefinition fieldID = new FieldDefinition();

		fieldID.setName("ID");
		fieldID.setTypeName("NUMBER");
		fieldID.setSize(38);
		fieldID.setSubSize(0);
		// ID is the only key column and the only one rejecting null; uniqueness comes from the
		// primary key, not from the unique flag.
		fieldID.setIsPrimaryKey(true);
		fieldID.setIsIdentity(false);
		fieldID.setUnique(false);
		fieldID.setShouldAllowNull(false);
		table.addField(fieldID);

		// Field: LAST_ACCESSED
		FieldDefinition fieldLAST_ACCESSED = new FieldDefinition();

		fieldLAST_ACCESSED.setName("LAST_ACCESSED");
		fieldLAST_ACCESSED.setTypeName("NUMBER");
		fieldLAST_ACCESSED.setSize(38);
		fieldLAST_ACCESSED.setSubSize(0);
		fieldLAST_ACCESSED.setIsPrimaryKey(false);
		fieldLAST_ACCESSED.setIsIdentity(false);
		fieldLAST_ACCESSED.setUnique(false);
		fieldLAST_ACCESSED.setShouldAllowNull(true);
		table.addField(fieldLAST_ACCESSED);

		// Field: LOCATION
		FieldDefinition fieldLOCATION = new FieldDefinition();

		fieldLOCATION.setName("LOCATION");
		fieldLOCATION.setTypeName("VARCHAR2");
		// A 50-character limit: a qualified location longer than that does not fit this column.
		fieldLOCATION.setSize(50);
		fieldLOCATION.setSubSize(0);
		fieldLOCATION.setIsPrimaryKey(false);
		fieldLOCATION.setIsIdentity(false);
		fieldLOCATION.setUnique(false);
		fieldLOCATION.setShouldAllowNull(true);
		table.addField(fieldLOCATION);

		// Field: MAX_INACTIVE_TIME
		FieldDefinition fieldMAX_INACTIVE_TIME = new FieldDefinition();

		fieldMAX_INACTIVE_TIME.setName("MAX_INACTIVE_TIME");
		fieldMAX_INACTIVE_TIME.setTypeName("NUMBER");
		fieldMAX_INACTIVE_TIME.setSize(38);
		fieldMAX_INACTIVE_TIME.setSubSize(0);
		fieldMAX_INACTIVE_TIME.setIsPrimaryKey(false);
		fieldMAX_INACTIVE_TIME.setIsIdentity(false);
		fieldMAX_INACTIVE_TIME.setUnique(false);
		fieldMAX_INACTIVE_TIME.setShouldAllowNull(true);
		table.addField(fieldMAX_INACTIVE_TIME);

		// Field: PASSIVATE
		FieldDefinition fieldPASSIVATE = new FieldDefinition();

		fieldPASSIVATE.setName("PASSIVATE");
		fieldPASSIVATE.setTypeName("NUMBER");
		fieldPASSIVATE.setSize(38);
		fieldPASSIVATE.setSubSize(0);
		fieldPASSIVATE.setIsPrimaryKey(false);
		fieldPASSIVATE.setIsIdentity(false);
		fieldPASSIVATE.setUnique(false);
		fieldPASSIVATE.setShouldAllowNull(true);
		table.addField(fieldPASSIVATE);

		// Field: USER_NAME
		FieldDefinition fieldUSER_NAME = new FieldDefinition();

		fieldUSER_NAME.setName("USER_NAME");
		fieldUSER_NAME.setTypeName("VARCHAR2");
		// USER_NAME gets the same 50-character limit as LOCATION.
		fieldUSER_NAME.setSize(50);
		fieldUSER_NAME.setSubSize(0);
		fieldUSER_NAME.setIsPrimaryKey(false);
		fieldUSER_NAME.setIsIdentity(false);
		fieldUSER_NAME.setUnique(false);
		fieldUSER_NAME.setShouldAllowNull(true);
		table.addField(fieldUSER_NAME);

		// Field: VALUE_FIELD
		FieldDefinition fieldVALUE_FIELD = new FieldDefinition();

		fieldVALUE_FIELD.setName("VALUE_FIELD");
		// LONG RAW holds variable-length binary data, so size stays 0 and no length is fixed.
		fieldVALUE_FIELD.setTypeName("LONG RAW");
		fieldVALUE_FIELD.setSize(0);
		fieldVALUE_FIELD.setSubSize(0);
		fieldVALUE_FIELD.setIsPrimaryKey(false);
		fieldVALUE_FIELD.setIsIdentity(false);
		fieldVALUE_FIELD.setUnique(false);
		fieldVALUE_FIELD.setShouldAllowNull(true);
		table.addField(fieldVALUE_FIELD);

		// Field: SFSB_ID
		FieldDefinition fieldSFSB_ID = new FieldDefinition();

		// SFSB_ID is kept apart from the key ID, so a row can record a bean id that differs from
		// its own id, as getId and getSFSBId can.
		fieldSFSB_ID.setName("SFSB_ID");
		fieldSFSB_ID.setTypeName("NUMBER");
		fieldSFSB_ID.setSize(38);
		fieldSFSB_ID.setSubSize(0);
		fieldSFSB_ID.setIsPrimaryKey(false);
		fieldSFSB_ID.setIsIdentity(false);
		fieldSFSB_ID.setUnique(false);
		fieldSFSB_ID.setShouldAllowNull(true);
		table.addField(fieldSFSB_ID);

		return table;
	}

	/**
	 * Builds the HTTP session table; here ID is text of up to 100 characters rather than a number,
	 * and APPLICATION_ID and IP columns are added.
	 */
	public TableDefinition buildOC4J_HTTP_SESSIONTable()
	{
		TableDefinition table = new TableDefinition();

		table.setName("OC4J_HTTP_SESSION");

		// Field: APPLICATION_ID
		FieldDefinition fieldAPPLICATION_ID = new FieldDefinition();

		fieldAPPLICATION_ID.setName("APPLICATION_ID");
		fieldAPPLICATION_ID.setTypeName("VARCHAR2");
		// Up to 100 characters, twice the 50 allowed for USER_NAME in the same table.
		fieldAPPLICATION_ID.setSize(100);
		fieldAPPLICATION_ID.setSubSize(0);
		fieldAPPLICATION_ID.setIsPrimaryKey(false);
		fieldAPPLICATION_ID.setIsIdentity(false);
		fieldAPPLICATION_ID.setUnique(false);
		fieldAPPLICATION_ID.setShouldAllowNull(true);
		table.addField(fieldAPPLICATION_ID);

		// Field: CREATION_TIME
		FieldDefinition fieldCREATION_TIME = new FieldDefinition();

		fieldCREATION_TIME.setName("CREATION_TIME");
		fieldCREATION_TIME.setTypeName("NUMBER");
		fieldCREATION_TIME.setSize(38);
		fieldCREATION_TIME.setSubSize(0);
		fieldCREATION_TIME.setIsPrimaryKey(false);
		fieldCREATION_TIME.setIsIdentity(false);
		fieldCREATION_TIME.setUnique(false);
		fieldCREATION_TIME.setShouldAllowNull(true);
		table.addField(fieldCREATION_TIME);

		// Field: ID
		FieldDefinition fieldID = new FieldDefinition();

		fieldID.setName("ID");
		fieldID.setTypeName("VARCHAR2");
		fieldID.setSize(100);
		fieldID.setSubSize(0);
		// ID alone is the primary key, so each HTTP session id appears at most once in this table.
		fieldID.setIsPrimaryKey(true);
		fieldID.setIsIdentity(false);
		fieldID.setUnique(false);
		fieldID.setShouldAllowNull(false);
		table.addField(fieldID);

		// Field: IP
		FieldDefinition fieldIP = new FieldDefinition();

		fieldIP.setName("IP");
		// IP is a NUMBER column, not text, so whatever is stored must be a whole number of at most
		// 38 digits.
		fieldIP.setTypeName("NUMBER");
		fieldIP.setSize(38);
		fieldIP.setSubSize(0);
		fieldIP.setIsPrimaryKey(false);
		fieldIP.setIsIdentity(false);
		fieldIP.setUnique(false);
		fieldIP.setShouldAllowNull(true);
		table.addField(fieldIP);

		// Field: LAST_ACCESSED
		FieldDefinition fieldLAST_ACCESSED = new FieldDefinition();

		fieldLAST_ACCESSED.setName("LAST_ACCESSED");
		fieldLAST_ACCESSED.setTypeName("NUMBER");
		fieldLAST_ACCESSED.setSize(38);
		fieldLAST_ACCESSED.setSubSize(0);
		fieldLAST_ACCESSED.setIsPrimaryKey(false);
		fieldLAST_ACCESSED.setIsIdentity(false);
		fieldLAST_ACCESSED.setUnique(false);
		fieldLAST_ACCESSED.setShouldAllowNull(true);
		table.addField(fieldLAST_ACCESSED);

		// Field: MAX_INACTIVE_TIME
		FieldDefinition fieldMAX_INACTIVE_TIME = new FieldDefinition();

		fieldMAX_INACTIVE_TIME.setName("MAX_INACTIVE_TIME");
		fieldMAX_INACTIVE_TIME.setTypeName("NUMBER");
		fieldMAX_INACTIVE_TIME.setSize(38);
		fieldMAX_INACTIVE_TIME.setSubSize(0);
		fieldMAX_INACTIVE_TIME.setIsPrimaryKey(false);
		fieldMAX_INACTIVE_TIME.setIsIdentity(false);
		fieldMAX_INACTIVE_TIME.setUnique(false);
		fieldMAX_INACTIVE_TIME.setShouldAllowNull(true);
		table.addField(fieldMAX_INACTIVE_TIME);

		// Field: USER_NAME
		FieldDefinition fieldUSER_NAME = new FieldDefinition();

		fieldUSER_NAME.setName("USER_NAME");
		fieldUSER_NAME.setTypeName("VARCHAR2");
		fieldUSER_NAME.setSize(50);
		fieldUSER_NAME.setSubSize(0);
		fieldUSER_NAME.setIsPrimaryKey(false);
		fieldUSER_NAME.setIsIdentity(false);
		fieldUSER_NAME.setUnique(false);
		fieldUSER_NAME.setShouldAllowNull(true);
		table.addField(fieldUSER_NAME);

		return table;
	}

	/**
	 * Builds the table of HTTP session values: one row per value, with its binary content in
	 * VALUE_FIELD.
	 */
	public TableDefinition buildOC4J_HTTP_SESSION_VALUETable()
	{
		TableDefinition table = new TableDefinition();

		table.setName("OC4J_HTTP_SESSION_VALUE");

		// Field: ID
		FieldDefinition fieldID = new FieldDefinition();

		fieldID.setName("ID");
		fieldID.setTypeName("VARCHAR2");
		fieldID.setSize(100);
		fieldID.setSubSize(0);
		// ID and KEY_FIELD are both marked primary key, forming a composite key: session "a" may
		// hold keys "x" and "y", and session "b" may reuse "x", but a second ("a", "x") row is
		// rejected.
		fieldID.setIsPrimaryKey(true);
		fieldID.setIsIdentity(false);
		fieldID.setUnique(false);
		fieldID.setShouldAllowNull(false);
		table.addField(fieldID);

		// Field: KEY_FIELD
		FieldDefinition fieldKEY_FIELD = new FieldDefinition();

		fieldKEY_FIELD.setName("KEY_FIELD");
		fieldKEY_FIELD.setTypeName("VARCHAR2");
		fieldKEY_FIELD.setSize(100);
		fieldKEY_FIELD.setSubSize(0);
		// As part of the composite key it rejects null, like ID.
		fieldKEY_FIELD.setIsPrimaryKey(true);
		fieldKEY_FIELD.setIsIdentity(false);
		fieldKEY_FIELD.setUnique(false);
		fieldKEY_FIELD.setShouldAllowNull(false);
		table.addField(fieldKEY_FIELD);

		// Field: VALUE_FIELD
		FieldDefinition fieldVALUE_FIELD = new FieldDefinition();

		fieldVALUE_FIELD.setName("VALUE_FIELD");
		fieldVALUE_FIELD.setTypeName("LONG RAW");
		fieldVALUE_FIELD.setSize(0);
		fieldVALUE_FIELD.setSubSize(0);
		fieldVALUE_FIELD.setIsPrimaryKey(false);
		fieldVALUE_FIELD.setIsIdentity(false);
		fieldVALUE_FIELD.setUnique(false);
		fieldVALUE_FIELD.setShouldAllowNull(true);
		table.addField(fieldVALUE_FIELD);

		return table;
	}
}
