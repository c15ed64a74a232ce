/*
 * Builds, as compiler syntax trees, the container-managed transaction wrapper placed around a
 * generated entity bean method body; nothing here runs at request time, every method only returns
 * a Statement. addTransactionLogic reads the method's transaction type and hands it to
 * makeTransactionBody, which dispatches to one builder per type (NEVER, NOT_SUPPORTED, REQUIRED,
 * MANDATORY, SUPPORTS, REQUIRES_NEW). REQUIRED, MANDATORY and SUPPORTS wrap the body in
 * convertErrorAndRTExceptionToTxRolledBack, and REQUIRED and REQUIRES_NEW close a transaction they
 * started through makeTxFinishFor_REQ_or_REQNEW, which may set redoTX so that the do-while built
 * by makeTransactionRetryLoop runs the attempt again. The fragments share state only through
 * variable names in the generated code (txRetries, redoTX, suspendedTransaction, created, tmp,
 * methodException, thread), so each name must be in scope where its fragment ends up, and renaming
 * one means renaming it in every builder.
 */
package com.oracle.server.ejb.container.codegen;

import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.util.ByteString;
import com.oracle.server.ejb.container.deployment.ContainerEntityDescriptor;

import java.lang.reflect.Method;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.AndExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CatchStatement;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.DoStatement;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.FinallyStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.InstanceOfExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LessExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.NotEqualExpression;
import oracle.aurora.ncomp.tree.NotExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.OrExpression;
import oracle.aurora.ncomp.tree.PostIncExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.ThrowStatement;
import oracle.aurora.ncomp.tree.TryStatement;
import oracle.aurora.ncomp.tree.TypeExpression;

/**
 * Holds only static tree-building helpers; the two instance methods required by
 * JasperAbstractGenerator refuse to work, so callers use addTransactionLogic directly instead of
 * running this as a standalone generator.
 */
public class JasperTxCodeGen extends JasperAbstractGenerator {

	/**
	 * Always throws UnsupportedOperationException, because this generator produces no source unit
	 * of its own; it only supplies fragments that another generator inserts into a method body.
	 */
	public ByteString generateSource() {
		throw new UnsupportedOperationException(
				"JasperSecurityCodeGen is a utility class, it does not independently generate code");

	}

	/**
	 * Always throws UnsupportedOperationException for the same reason as generateSource: there is
	 * no standalone output that a name could be given to.
	 */
	public String getName() {
		throw new UnsupportedOperationException(
				"JasperSecurityCodeGen is a utility class, it does not independently generate code");

	}

	/**
	 * Entry point: wraps a bean method body in the transaction handling chosen by the descriptor
	 * and returns a single statement tree. The home and local flags select the home reference
	 * identifier and whether the _local or _remote container calls and exception classes are
	 * emitted; the same flags are passed down to every builder so all generated calls agree on one
	 * variant.
	 */
	static Statement addTransactionLogic(Method method,
			ContainerEntityDescriptor ed, boolean home, boolean local,
			Statement body) {

		// Resolved per method and per home/local variant; the returned int drives both the switch
		// in makeTransactionBody and the retry decision further down, where 1 is treated as
		// REQUIRED and 6 as REQUIRES_NEW.
		int transactionType = ed.getEntityBeanDescriptor().getTransactionType(
				method, home, local);

		// Generated shape: declare transaction as null, save
		// thread.contextContainer in previousContainer, then try { point the context container at
		// the home reference; run the transaction body } finally { restore previousContainer }.
		// The save happens before the try, so the container seen on entry is restored even if the
		// transaction logic throws. suspendedTransaction starts null, so a resume reached after a
		// failed suspend receives null. The generated code reads thread and methodException and
		// calls debug and log without declaring them, so the method body it is inserted into must
		// provide them.
		Statement bodyInTxClothing = JasperUtils.codeGenDebugSection("Transaction Logic",
				JasperUtils.removeExtraBrackets(new CompoundStatement(
						0,
						new StatementStack(4)
								.push(
										new DeclarationStatement(
												0,
												0,
												new IdentifierExpression(
														0,
														Identifier
																.lookup("ApplicationServerTransaction")),
												new ExpressionStack(1)
														.push(
																new AssignExpression(
																		0,
																		new IdentifierExpression(
																				0,
																				Identifier
																						.lookup("transaction")),
																		new NullExpression(
																				0)))
														.toArray()))
								.push(
										new DeclarationStatement(
												0,
												0,
												new FieldExpression(
														0,
														new FieldExpression(
																0,
																new FieldExpression(
																		0,
																		new IdentifierExpression(
																				0,
																				Identifier
																						.lookup("com")),
																		Identifier
																				.lookup("dorbevel")),
																Identifier
																		.lookup("server")),
														Identifier
																.lookup("ContextContainer")),
												new ExpressionStack(1)
														.push(
																new AssignExpression(
																		0,
																		new IdentifierExpression(
																				0,
																				Identifier
																						.lookup("previousContainer")),
																		new FieldExpression(
																				0,
																				new IdentifierExpression(
																						0,
																						Identifier
																								.lookup("thread")),
																				Identifier
																						.lookup("contextContainer"))))
														.toArray()))
								.push(
										new FinallyStatement(
												0,
												new CompoundStatement(
														0,
														new StatementStack(3)
																.push(
																		new ExpressionStatement(
																				0,
																				new AssignExpression(
																						0,
																						new FieldExpression(
																								0,
																								new IdentifierExpression(
																										0,
																										Identifier
																												.lookup("thread")),
																								Identifier
																										.lookup("contextContainer")),
																						new IdentifierExpression(
																								0,
																								JasperUtils
																										.makeHomeReference(home)))))
																.push(
																		makeTransactionBody(
																				transactionType,
																				ed,
																				home,
																				local,
																				body))
																.push(
																		new ExpressionStatement(
																				0,
																				null))
																.toArray()),
												new CompoundStatement(
														0,
														new StatementStack(1)
																.push(
																		new ExpressionStatement(
																				0,
																				new AssignExpression(
																						0,
																						new FieldExpression(
																								0,
																								new IdentifierExpression(
																										0,
																										Identifier
																												.lookup("thread")),
																								Identifier
																										.lookup("contextContainer")),
																						new IdentifierExpression(
																								0,
																								Identifier
																										.lookup("previousContainer")))))
																.toArray())))
								.toArray())));

		// With zero or a negative maximum no retry loop is generated; redoTX and txRetries are
		// still declared in the outer block below, because the REQUIRES_NEW fragment tests
		// txRetries and redoTX whether or not a loop exists.
		if (ed.getEntityBeanDescriptor().getMaxTXRetries() > 0) {
			/*
			 * add redo while loop logic -- turn the above body into this:
			 * 
			 * boolean redoTX =false;
			 * 
			 * do {
			 * 
			 * redoTX = false;
			 * 
			 * if (com.dorbevel.server.ApplicationServer.DEBUG)
			 * debug("In the while loop for redoTX");
			 * 
			 * <do transaction logic>;
			 * 
			 * } while (redoTX);
			 */

			//first check whether tx type can be retried (REQUIRED or REQUIRES_NEW):
			if (transactionType == 1
					|| transactionType == 6) {
				// The generated loop body runs, in order: the DEBUG-guarded debug call, redoTX =
				// false, methodException = null, then the transaction logic, and repeats while
				// redoTX is true. Clearing methodException on every pass makes each attempt judge
				// only its own failure, since the finish code decides a retry by testing
				// methodException != null. Only codes 1 and 6 get the loop, which matches the fact
				// that only REQUIRED and REQUIRES_NEW emit the code that can set redoTX.
				bodyInTxClothing = JasperTxCodeGen
						.makeTransactionRetryLoop(bodyInTxClothing);
			}
		}

		// Declares int txRetries = 0, boolean redoTX = false and suspendedTransaction = null
		// outside any loop, so they survive between retry passes. Example with maxTXRetries = 2
		// and every attempt failing: the finish test txRetries++ < 2 sees 0 (true), then 1 (true),
		// then 2 (false), giving three attempts in total, after which txRetries is 3 and redoTX
		// stays false. The trailing empty ExpressionStatement follows the same pattern used by
		// every builder in this class.
		return JasperUtils.removeExtraBrackets(new CompoundStatement(0,
				new StatementStack(5)
				.push(
						new DeclarationStatement(
								0,
								0,
								new TypeExpression(0, Type.tType("I")),
								new ExpressionStack(1)
										.push(
												new AssignExpression(
														0,
														new IdentifierExpression(
																0,
																Identifier
																		.lookup("txRetries")),
														new IntExpression(0)))
										.toArray()))
				.push(
						new DeclarationStatement(
								0,
								0,
								new TypeExpression(0, Type.tType("Z")),
								new ExpressionStack(1)
										.push(
												new AssignExpression(
														0,
														new IdentifierExpression(
																0,
																Identifier
																		.lookup("redoTX")),
														new BooleanExpression(
																0, false)))
										.toArray()))
				.push(
						new DeclarationStatement(
								0,
								0,
								new IdentifierExpression(
										0,
										Identifier
												.lookup("ApplicationServerTransaction")),
								new ExpressionStack(1)
										.push(
												new AssignExpression(
														0,
														new IdentifierExpression(
																0,
																Identifier
																		.lookup("suspendedTransaction")),
														new NullExpression(0)))
										.toArray())).push(
						bodyInTxClothing).push(
						new ExpressionStatement(0, null))
				.toArray()));
	}

	// //////////////////////////////////////
	// ///////internal methods ////////////
	// //////////////////////////////////////

	static Statement makeTransactionRetryLoop(Statement body) {
		/*
		 * add redo while loop logic -- turn the above body into this:
		 * 
		 * boolean redoTX =false;
		 * 
		 * do {
		 * 
		 * redoTX = false;
		 * 
		 * if (com.dorbevel.server.ApplicationServer.DEBUG)
		 * debug("In the while loop for redoTX");
		 * 
		 * <do transaction logic>;
		 * 
		 * } while (redoTX);
		 */

		return JasperUtils.codeGenDebugSection("Transaction Retry Loop", new DoStatement(
				0, new CompoundStatement(0, new StatementStack(5).push(
						new IfStatement(
								0,
								new FieldExpression(
										0,
										new FieldExpression(
												0,
												new FieldExpression(
														0,
														new FieldExpression(
																0,
																new IdentifierExpression(
																		0,
																		Identifier
																				.lookup("com")),
																Identifier
																		.lookup("dorbevel")),
														Identifier
																.lookup("server")),
												Identifier
														.lookup("ApplicationServer")),
										Identifier.lookup("DEBUG")),
								new ExpressionStatement(
										0,
										new MethodExpression(
												0,
												null,
												Identifier.lookup("debug"),
												new ExpressionStack(1)
														.push(
																new StringExpression(
																		0,
																		"In the while loop for redoTX"))
														.toArray())), null)).push(
						new ExpressionStatement(0, new AssignExpression(0,
								new IdentifierExpression(0, Identifier
										.lookup("redoTX")),
								new BooleanExpression(0, false)))).push(
						new ExpressionStatement(0, new AssignExpression(0,
								new IdentifierExpression(0, Identifier
										.lookup("methodException")),
								new NullExpression(0)))).push(body).push(
						new ExpressionStatement(0, null))
						.toArray()), (new IdentifierExpression(0, Identifier
						.lookup("redoTX")))));

	}

	/**
	 * Maps the numeric transaction type to its builder and labels the result for the debug
	 * section. A bad type fails here with CodeGenException, so an unusable descriptor stops code
	 * generation instead of producing a method that misbehaves at runtime.
	 */
	private static Statement makeTransactionBody(int transactionType,
			ContainerEntityDescriptor ed, boolean home, boolean local,
			Statement body) {

		// Identifier for the home or bean-side reference on which every generated container call
		// (getTransactionManager, suspend, resume, create, close) is made; it comes from the same
		// makeHomeReference used for the context container assignment in addTransactionLogic.
		Identifier homeRef = JasperUtils.makeHomeReference(home);
		// Exception class for the NEVER violation: javax.ejb.EJBException for local calls, the
		// server's remote exception type otherwise. It is resolved once here and passed to every
		// builder so they share one choice.
		Identifier exception = Identifier.lookup(local ? "javax.ejb.EJBException"
				: "com.dorbevel.server.rmi.OrionRemoteException");

		// Only used to build the debug label; each case that does not throw sets it together with
		// newBody before break.
		String type = null;

		Statement newBody = null;

		// Codes handled: 1 REQUIRED, 2 NOT_SUPPORTED, 3 MANDATORY, 4 SUPPORTS, 5 NEVER, 6
		// REQUIRES_NEW. The same 1 and 6 values are tested in addTransactionLogic, so changing the
		// numbering means changing both places.
		switch (transactionType) {
		// Code 0 means the deployment left the attribute unset; rejecting it here makes the
		// failure visible at generation time.
		case 0:
			throw new CodeGenException(
					"TX type not set during deployment! -- currently TX_DEFAULT");
		case 1:
			type = "REQUIRED";
			newBody = makeREQUIRED(ed, home, local, body, exception, homeRef);
			break;
		case 2:
			type = "NOT_SUPPORTED";
			newBody = makeNOT_SUPPORTED(ed, home, local, body, exception,
					homeRef);
			break;
		case 3:
			type = "MANDATORY";
			newBody = makeMANDATORY(ed, home, local, body, exception, homeRef);
			break;
		case 4:
			type = "SUPPORTS";
			newBody = makeSUPPORTS(ed, home, local, body, exception, homeRef);
			break;
		case 5:
			type = "NEVER";
			newBody = makeNEVER(ed, home, local, body, exception, homeRef);
			break;
		case 6:
			type = "REQUIRES_NEW";
			newBody = makeREQUIRES_NEW(ed, home, local, body, exception,
					homeRef);
			break;
		// Any other value, for example 7, aborts generation with "Illegal transactionType: 7".
		default:
			throw new CodeGenException("Illegal transactionType: "
					+ transactionType);
		}

		// Produces a section labelled, for example, "Logic for TX TYPE: REQUIRED";
		// removeExtraBrackets is applied to the builder's result before labelling.
		return JasperUtils.codeGenDebugSection("Logic for TX TYPE: " + type, JasperUtils
				.removeExtraBrackets(newBody));
	}

	/**
	 * The check runs before the body, so with an active global transaction the generated method
	 * throws before any bean code executes. The body is not wrapped in the Error/RuntimeException
	 * conversion, and the message is emitted as two string literals joined by a generated + rather
	 * than one constant. The exception class is the one picked in makeTransactionBody from the
	 * local flag.
	 */
	private static Statement makeNEVER(ContainerEntityDescriptor ed,
			boolean home, boolean local, Statement body, Identifier exception,
			Identifier homeRef) {

		/*
		 * if (m.getTransactionManager().getTransaction() != null) throw new
		 * <exception>("EntityBean method with attribute 'Never' set as TransactionLevel invoked in a global transaction-context.");
		 * <body>
		 */

		return new CompoundStatement(0, new StatementStack(3).push(
				new IfStatement(
						0,
						new NotEqualExpression(
								0,
								new NullExpression(0),
								new MethodExpression(
										0,
										new MethodExpression(
												0,
												new IdentifierExpression(0,
														homeRef),
												Identifier
														.lookup("getTransactionManager"),
												new ExpressionStack(0).toArray()),
										Identifier.lookup("getTransaction"),
										new ExpressionStack(0).toArray())),

						new ThrowStatement(
								0,
								new NewInstanceExpression(
										0,
										new IdentifierExpression(0, exception),
										new ExpressionStack(1)
												.push(
														new AddExpression(
																0,
																new StringExpression(
																		0,
																		"EntityBean method with attribute 'Never' set as TransactionLevel"),
																new StringExpression(
																		0,
																		" invoked in a global transaction-context.")))
												.toArray())), null)).push(body)
				.push(new ExpressionStatement(0, null)).toArray());
	}

	/**
	 * Emits a try/finally in which the suspend call is the first statement inside try, so the
	 * resume in finally runs on every exit from the body, including a thrown exception. The resume
	 * result only replaces methodException when it is non-null and methodException is not the
	 * no-such-object exception for this variant (NoSuchObjectLocalException locally,
	 * java.rmi.NoSuchObjectException remotely), so that error keeps priority over a resume
	 * failure. The body is inserted as given, without the rollback conversion used for REQUIRED,
	 * MANDATORY and SUPPORTS.
	 */
	private static Statement makeNOT_SUPPORTED(ContainerEntityDescriptor ed,
			boolean home, boolean local, Statement body, Identifier exception,
			Identifier homeRef) {

		/*
		 * suspendedTransaction = (ApplicationServerTransaction)m.suspend_current_tx_local();
		 * try { <body of method> }finally { Throwable tmp =
		 * m.resumeSuspendedTx_local(suspendedTransaction); if (tmp != null &&
		 * !(methodException instanceof javax.ejb.NoSuchObjectLocalException))
		 * methodException = tmp; }
		 */

		return new FinallyStatement(0, new CompoundStatement(0,
				new StatementStack(3).push(
						new ExpressionStatement(0, new AssignExpression(0,
								new IdentifierExpression(0, Identifier
										.lookup("suspendedTransaction")),
								new CastExpression(
										0,
										new IdentifierExpression(
												0,
												Identifier
														.lookup("ApplicationServerTransaction")),
										(new MethodExpression(
												0,
												new IdentifierExpression(0,
														homeRef),
												Identifier
														.lookup(local ? "suspend_current_tx_local"
																: "suspend_current_tx_remote"),
												new ExpressionStack(0).toArray())))))).push(
						body).push(
						new ExpressionStatement(0, null))
						.toArray()), (new CompoundStatement(
				0,
				new StatementStack(2)
						.push(
								new DeclarationStatement(
										0,
										0,
										new IdentifierExpression(0, Identifier
												.lookup("Throwable")),
										new ExpressionStack(1)
												.push(
														new AssignExpression(
																0,
																new IdentifierExpression(
																		0,
																		Identifier
																				.lookup("tmp")),
																new MethodExpression(
																		0,
																		new IdentifierExpression(
																				0,
																				homeRef),
																		Identifier
																				.lookup(local ? "resumeSuspendedTx_local"
																						: "resumeSuspendedTx_remote"),
																		new ExpressionStack(
																				1)
																				.push(
																						new IdentifierExpression(
																								0,
																								Identifier
																										.lookup("suspendedTransaction")))
																				.toArray())))
												.toArray())).push(
								new IfStatement(
										0,
										new AndExpression(
												0,
												new ExprExpression(
														0,
														new NotEqualExpression(
																0,
																new NullExpression(
																		0),
																new IdentifierExpression(
																		0,
																		Identifier
																				.lookup("tmp")))),
												new NotExpression(
														0,
														new ExprExpression(
																0,
																(new InstanceOfExpression(
																		0,
																		new IdentifierExpression(
																				0,
																				Identifier
																						.lookup("methodException")),
																		new IdentifierExpression(
																				0,
																				Identifier
																						.lookup(local ? "javax.ejb.NoSuchObjectLocalException"
																								: "java.rmi.NoSuchObjectException"))))))),
										new CompoundStatement(
												0,
												new StatementStack(1)
														.push(
																new ExpressionStatement(
																		0,
																		new AssignExpression(
																				0,
																				new IdentifierExpression(
																						0,
																						Identifier
																								.lookup("methodException")),
																				new IdentifierExpression(
																						0,
																						Identifier
																								.lookup("tmp")))))
														.toArray()), null))
								.toArray())));
	}

	/**
	 * Declares created = false, then inside try starts a transaction only when none is active and
	 * sets created after create_tx returns; if create_tx throws, created stays false and the
	 * finally skips the close. The body goes through convertErrorAndRTExceptionToTxRolledBack with
	 * the created check on, so that handler's finally runs first and the outer finally then closes
	 * the created transaction via makeTxFinishFor_REQ_or_REQNEW. Because the retry test lives in
	 * that close code, a REQUIRED method is retried only when it started its own transaction.
	 */
	private static Statement makeREQUIRED(ContainerEntityDescriptor ed,
			boolean home, boolean local, Statement body, Identifier exception,
			Identifier homeRef) {

		/*
		 * boolean created = false; try { if
		 * (m.getTransactionManager().getTransaction()==null) {
		 * m.create_tx_local(); created = true; }
		 * 
		 * <body> } finally { if (created) m.closingCreatedTx_local(); }
		 */
		return new CompoundStatement(0, new StatementStack(2).push(
				new DeclarationStatement(0, 0,
						new TypeExpression(0, Type.tType("Z")),
						new ExpressionStack(1).push(
								new AssignExpression(0,
										new IdentifierExpression(0, Identifier
												.lookup("created")),
										new BooleanExpression(0, false)))
								.toArray())).push(
				new FinallyStatement(0, new CompoundStatement(
						0,
						new StatementStack(3)
								.push(
										new IfStatement(
												0,
												new EqualExpression(
														0,
														new NullExpression(0),
														new MethodExpression(
																0,
																new MethodExpression(
																		0,
																		new IdentifierExpression(
																				0,
																				homeRef),
																		Identifier
																				.lookup("getTransactionManager"),
																		new ExpressionStack(
																				0)
																				.toArray()),
																Identifier
																		.lookup("getTransaction"),
																new ExpressionStack(
																		0)
																		.toArray())),
												new CompoundStatement(
														0,
														new StatementStack(2)
																.push(
																		new ExpressionStatement(
																				0,
																				new MethodExpression(
																						0,
																						new IdentifierExpression(
																								0,
																								homeRef),
																						Identifier
																								.lookup(local ? "create_tx_local"
																										: "create_tx_remote"),
																						new ExpressionStack(
																								0)
																								.toArray())))
																.push(
																		new ExpressionStatement(
																				0,
																				new AssignExpression(
																						0,
																						new IdentifierExpression(
																								0,
																								Identifier
																										.lookup("created")),
																						new BooleanExpression(
																								0,
																								true))))
																.toArray()),
												null)).push(
										convertErrorAndRTExceptionToTxRolledBack(
												body, local, true)).push(
										new ExpressionStatement(0,
												null)).toArray()),
						new CompoundStatement(
								0,
								new StatementStack(1)
										.push(
												new IfStatement(
														0,
														new IdentifierExpression(
																0,
																Identifier
																		.lookup("created")),
														new CompoundStatement(
																0,
																new StatementStack(
																		2)
																		.push(
																				makeTxFinishFor_REQ_or_REQNEW(
																						ed,
																						home,
																						local,
																						homeRef))
																		.push(
																				new ExpressionStatement(
																						0,
																						null))
																		.toArray()),
														null)).toArray())))
				.toArray());

	}

	/**
	 * With no active transaction the remote variant emits a real throw of
	 * javax.transaction.TransactionRequiredException. The local variant emits a plain call to
	 * EJBUtils.throwTransactionRequiredLocalException, not a throw statement, so the generated
	 * method reaches the body unless that call itself throws. When a transaction exists the body
	 * runs with the rollback conversion, without the created check because MANDATORY never starts
	 * a transaction.
	 */
	private static Statement makeMANDATORY(ContainerEntityDescriptor ed,
			boolean home, boolean local, Statement body, Identifier exception,
			Identifier homeRef) {

		/*
		 * if(m.getTransactionManager().getTransaction()==null) { if(local)
		 * com.dorbevel.server.ejb.EJBUtils.throwTransactionRequiredLocalException();
		 * else throw new
		 * javax.transaction.TransactionRequiredException(); } <BODY>
		 */
		return new CompoundStatement(0, new StatementStack(3).push(
				new IfStatement(
						0,
						new EqualExpression(
								0,
								new NullExpression(0),
								new MethodExpression(
										0,
										new MethodExpression(
												0,
												new IdentifierExpression(0,
														homeRef),
												Identifier
														.lookup("getTransactionManager"),
												new ExpressionStack(0).toArray()),
										Identifier.lookup("getTransaction"),
										new ExpressionStack(0).toArray())),
						new CompoundStatement(
								0,
								new StatementStack(2)
										.push(
												local
														? (new ExpressionStatement(
																0,
																new MethodExpression(
																		0,
																		new FieldExpression(
																				0,
																				new FieldExpression(
																						0,
																						new FieldExpression(
																								0,
																								new FieldExpression(
																										0,
																										new IdentifierExpression(
																												0,
																												Identifier
																														.lookup("com")),
																										Identifier
																												.lookup("dorbevel")),
																								Identifier
																										.lookup("server")),
																						Identifier
																								.lookup("ejb")),
																				Identifier
																						.lookup("EJBUtils")),
																		Identifier
																				.lookup("throwTransactionRequiredLocalException"),
																		new ExpressionStack(
																				0)
																				.toArray())))
														: (new ThrowStatement(
																0,
																new NewInstanceExpression(
																		0,
																		new FieldExpression(
																				0,
																				new FieldExpression(
																						0,
																						new IdentifierExpression(
																								0,
																								Identifier
																										.lookup("javax")),
																						Identifier
																								.lookup("transaction")),
																				Identifier
																						.lookup("TransactionRequiredException")),
																		new ExpressionStack(
																				0)
																				.toArray()))))
										.push(
												new ExpressionStatement(0,
														null))
										.toArray()), null)).push(
				convertErrorAndRTExceptionToTxRolledBack(body, local, false))
				.push(new ExpressionStatement(0, null)).toArray());

	}

	/**
	 * Emits no check for whether a transaction is active; the body runs either way, wrapped only
	 * in the rollback conversion, with the created check off.
	 */
	private static Statement makeSUPPORTS(ContainerEntityDescriptor ed,
			boolean home, boolean local, Statement body, Identifier exception,
			Identifier homeRef) {

		/*
		 * <body of method> (only the catch for error and exception)
		 */

		return convertErrorAndRTExceptionToTxRolledBack(body, local, false);

	}

	/**
	 * Suspends the caller's transaction only when txRetries is 0, so later retry passes reuse the
	 * one already stored in suspendedTransaction instead of suspending the retry's own
	 * transaction. A new transaction is created on every pass and created is set afterwards, so a
	 * failing create skips the close. The close sits in an inner try and the resume in its
	 * finally, so the resume still runs if closing throws. The resume is skipped while redoTX is
	 * true, keeping the caller's transaction suspended until the last pass. The body is inserted
	 * as given, without the rollback conversion.
	 */
	private static Statement makeREQUIRES_NEW(ContainerEntityDescriptor ed,
			boolean home, boolean local, Statement body, Identifier exception,
			Identifier homeRef) {

		/*
		 * boolean created = false; try { if (txRetries == 0) {
		 * suspendedTransaction=(ApplicationServerTransaction)m.suspend_current_tx_local(); }
		 * m.create_tx_local(); created=true; <body> } finally { try { if
		 * (created) <finish created tx> } finally { if (!redoTX) { Throwable
		 * tmp = m.resumeSuspendedTx_local(suspendedTransaction);
		 * if( tmp != null && !(methodException instanceof
		 * javax.ejb.NoSuchObjectLocalException)) methodException = tmp; } } }
		 */
		return new CompoundStatement(0, new StatementStack(2).push(
				new DeclarationStatement(0, 0,
						new TypeExpression(0, Type.tType("Z")),
						new ExpressionStack(1).push(
								new AssignExpression(0,
										new IdentifierExpression(0, Identifier
												.lookup("created")),
										new BooleanExpression(0, false)))
								.toArray())).push(
				new FinallyStatement(0, new CompoundStatement(
						0,
						new StatementStack(6)
								.push(
										new IfStatement(
												0,
												new EqualExpression(
														0,
														new IdentifierExpression(
																0,
																Identifier
																		.lookup("txRetries")),
														new IntExpression(0)),
												new CompoundStatement(
														0,
														new StatementStack(1)
																.push(
																		new ExpressionStatement(
																				0,
																				(new AssignExpression(
																						0,
																						new IdentifierExpression(
																								0,
																								Identifier
																										.lookup("suspendedTransaction")),
																						new CastExpression(
																								0,
																								new IdentifierExpression(
																										0,
																										Identifier
																												.lookup("ApplicationServerTransaction")),
																								(new MethodExpression(
																										0,
																										new IdentifierExpression(
																												0,
																												homeRef),
																										Identifier
																												.lookup(local ? "suspend_current_tx_local"
																														: "suspend_current_tx_remote"),
																										new ExpressionStack(
																												0)
																												.toArray())))))))
																.toArray()),
												null))
								.push(
										new ExpressionStatement(0,
												null)).push(
										(new ExpressionStatement(
												0,
												new MethodExpression(
														0,
														new IdentifierExpression(
																0, homeRef),
														Identifier
																.lookup(local ? "create_tx_local"
																		: "create_tx_remote"),
														new ExpressionStack(0)
																.toArray()))))
								.push(
										new ExpressionStatement(0,
												new AssignExpression(
														0,
														new IdentifierExpression(
																0,
																Identifier
																		.lookup("created")),
														new BooleanExpression(
																0, true))))
								.push(body).push(
										new ExpressionStatement(0,
												null)).toArray()),
						new CompoundStatement(
								0,
								new StatementStack(1)
										.push(
												new FinallyStatement(
														0,
														new CompoundStatement(
																0,
																new StatementStack(
																		1)
																		.push(
																				new IfStatement(
																						0,
																						new IdentifierExpression(
																								0,
																								Identifier
																										.lookup("created")),
																						new CompoundStatement(
																								0,
																								new StatementStack(
																										2)
																										.push(
																												makeTxFinishFor_REQ_or_REQNEW(
																														ed,
																														home,
																														local,
																														homeRef))
																										.push(
																												new ExpressionStatement(
																														0,
																														null))
																										.toArray()),
																						null))
																		.toArray()),
														new CompoundStatement(
																0,
																new StatementStack(
																		1)
																		.push(
																				new IfStatement(
																						0,
																						(new NotExpression(
																								0,
																								new IdentifierExpression(
																										0,
																										Identifier
																												.lookup("redoTX")))),
																						new CompoundStatement(
																								0,
																								new StatementStack(
																										2)
																										.push(
																												new DeclarationStatement(
																														0,
																														0,
																														new IdentifierExpression(
																																0,
																																Identifier
																																		.lookup("Throwable")),
																														new ExpressionStack(
																																1)
																																.push(
																																		new AssignExpression(
																																				0,
																																				new IdentifierExpression(
																																						0,
																																						Identifier
																																								.lookup("tmp")),
																																				new MethodExpression(
																																						0,
																																						new IdentifierExpression(
																																								0,
																																								homeRef),
																																						Identifier
																																								.lookup(local ? "resumeSuspendedTx_local"
																																										: "resumeSuspendedTx_remote"),
																																						new ExpressionStack(
																																								1)
																																								.push(
																																										new IdentifierExpression(
																																												0,
																																												Identifier
																																														.lookup("suspendedTransaction")))
																																								.toArray())))
																																.toArray()))
																										.push(
																												new IfStatement(
																														0,
																														new AndExpression(
																																0,
																																new ExprExpression(
																																		0,
																																		new NotEqualExpression(
																																				0,
																																				new NullExpression(
																																						0),
																																				new IdentifierExpression(
																																						0,
																																						Identifier
																																								.lookup("tmp")))),
																																new NotExpression(
																																		0,
																																		new ExprExpression(
																																				0,
																																				(new InstanceOfExpression(
																																						0,
																																						new IdentifierExpression(
																																								0,
																																								Identifier
																																										.lookup("methodException")),
																																						new IdentifierExpression(
																																								0,
																																								Identifier
																																										.lookup(local ? "javax.ejb.NoSuchObjectLocalException"
																																												: "java.rmi.NoSuchObjectException"))))))),
																														new CompoundStatement(
																																0,
																																new StatementStack(
																																		1)
																																		.push(
																																				new ExpressionStatement(
																																						0,
																																						new AssignExpression(
																																								0,
																																								new IdentifierExpression(
																																										0,
																																										Identifier
																																												.lookup("methodException")),
																																								new IdentifierExpression(
																																										0,
																																										Identifier
																																												.lookup("tmp")))))
																																		.toArray()),
																														null))
																										.toArray()),
																						null)).toArray())))
								.toArray())))
				.toArray());

	}

	/**
	 * Emits try { body } finally { handler }. The handler fires only when methodException is an
	 * Error or RuntimeException; instanceof on a null methodException is false, so a normal return
	 * leaves it alone. It marks thread.transaction rollback-only with the message and the
	 * exception, logs any Exception from that call together with both errors, and then replaces
	 * methodException with a TransactionRolledback exception built from the message only. The
	 * handler only reassigns methodException; it does not throw.
	 */
	private static Statement convertErrorAndRTExceptionToTxRolledBack(
			Statement body, boolean local, boolean checkCreatedFlagForREQUIRED) {

		/*
		 * try { [the actual body of the method] } finally { if
		 * (methodException instanceof java.lang.Error || methodException
		 * instanceof java.lang.RuntimeException) { try {
		 * thread.transaction.setRollbackOnly(methodException.getMessage(),
		 * methodException); } catch (java.lang.Exception e) { log(...); }
		 * methodException = new
		 * TransactionRolledback[Local]Exception(methodException.getMessage()); } }
		 * 
		 * For REQUIRED the check only applies if the tx was not created here
		 * and the bean method was invoked.
		 */

		Statement handler = new IfStatement(
				0,
				new OrExpression(
						0,
						new InstanceOfExpression(
								0,
								new IdentifierExpression(0, Identifier
										.lookup("methodException")),
								new FieldExpression(
										0,
										new FieldExpression(
												0,
												new IdentifierExpression(
														0,
														Identifier
																.lookup("java")),
												Identifier.lookup("lang")),
										Identifier.lookup("Error"))),
						new InstanceOfExpression(
								0,
								new IdentifierExpression(0, Identifier
										.lookup("methodException")),
								new FieldExpression(
										0,
										new FieldExpression(
												0,
												new IdentifierExpression(
														0,
														Identifier
																.lookup("java")),
												Identifier.lookup("lang")),
										Identifier.lookup("RuntimeException")))),
				new CompoundStatement(
						0,
						new StatementStack(2)
								.push(
										new TryStatement(
												0,
												new CompoundStatement(
														0,
														new StatementStack(1)
																.push(
																		(new ExpressionStatement(
																				0,
																				new MethodExpression(
																						0,
																						new FieldExpression(
																								0,
																								new IdentifierExpression(
																										0,
																										Identifier
																												.lookup("thread")),
																								Identifier
																										.lookup("transaction")),
																						Identifier
																								.lookup("setRollbackOnly"),
																						new ExpressionStack(
																								2)
																								.push(
																										new MethodExpression(
																												0,
																												new IdentifierExpression(
																														0,
																														Identifier
																																.lookup("methodException")),
																												Identifier
																														.lookup("getMessage"),
																												new ExpressionStack(
																														0)
																														.toArray()))
																								.push(
																										new IdentifierExpression(
																												0,
																												Identifier
																														.lookup("methodException")))
																								.toArray()))))
																.toArray()),
												new StatementStack(1)
														.push(
																new CatchStatement(
																		0,
																		new FieldExpression(
																				0,
																				new FieldExpression(
																						0,
																						new IdentifierExpression(
																								0,
																								Identifier
																										.lookup("java")),
																						Identifier
																								.lookup("lang")),
																				Identifier
																						.lookup("Exception")),
																		Identifier
																				.lookup("e"),
																		new CompoundStatement(
																				0,
																				new StatementStack(
																						1)
																						.push(
																								(new ExpressionStatement(
																										0,
																										new MethodExpression(
																												0,
																												null,
																												Identifier
																														.lookup("log"),
																												new ExpressionStack(
																														2)
																														.push(
																																new AddExpression(
																																		0,
																																		new AddExpression(
																																				0,
																																				new AddExpression(
																																						0,
																																						new StringExpression(
																																								0,
																																								"Error while rolling back tx; rollback caused by: "),
																																						new IdentifierExpression(
																																								0,
																																								Identifier
																																										.lookup("methodException"))),
																																				new StringExpression(
																																						0,
																																						"; error during rollback: ")),
																																		new IdentifierExpression(
																																				0,
																																				Identifier
																																						.lookup("e"))))
																														.push(
																																new IdentifierExpression(
																																		0,
																																		Identifier
																																				.lookup("e")))
																														.toArray())))
																						.toArray())))
														.toArray()))).push(
										new ExpressionStatement(
												0,
												new AssignExpression(
														0,
														new IdentifierExpression(
																0,
																Identifier
																		.lookup("methodException")),
														new NewInstanceExpression(
																0,
																new IdentifierExpression(
																		0,
																		Identifier
																				.lookup(local ? "javax.ejb.TransactionRolledbackLocalException"
																						: "javax.transaction.TransactionRolledbackException")),
																new ExpressionStack(
																		1)
																		.push(
																				new MethodExpression(
																						0,
																						new IdentifierExpression(
																								0,
																								Identifier
																										.lookup("methodException")),
																						Identifier
																								.lookup("getMessage"),
																						new ExpressionStack(
																								0)
																								.toArray()))
																		.toArray()))))
								.toArray()), null);

		// Set only by makeREQUIRED. There the handler is guarded so it acts only when this method
		// did not create the transaction and the bean method was actually invoked;
		// isBeanMethodInvoked is another name the surrounding generated method must supply.
		if (checkCreatedFlagForREQUIRED) {
			// The generated condition is (!created) && isBeanMethodInvoked, with the original
			// handler nested inside the new if.
			handler = new IfStatement(
					0,
					new AndExpression(
							0,
							new ExprExpression(
									0,
									(new NotExpression(
											0,
											new IdentifierExpression(
													0,
													Identifier
															.lookup("created"))))),
							new IdentifierExpression(
									0,
									Identifier.lookup("isBeanMethodInvoked"))),
					new CompoundStatement(
							0,
							new StatementStack(2)
									.push(handler)
									.push(
											new ExpressionStatement(0,
													null))
									.toArray()), (Statement) null);
		}

		// Labels the section in the generated code; the handler sits in finally, so it sees the
		// methodException value that the body left behind, whichever way the body exited.
		return JasperUtils.codeGenDebugSection(
				"Rollback on Error or RuntimeException if in caller's tx.",
				(new FinallyStatement(0, new CompoundStatement(0,
						new StatementStack(2).push(body).push(
								new ExpressionStatement(0, null))
								.toArray()), (new CompoundStatement(
						0,
						new StatementStack(2)
								.push(handler)
								.push(new ExpressionStatement(0,
										null)).toArray())))));
	}

	/**
	 * Builds the code that closes a transaction this method created and decides on a retry. The
	 * close result replaces methodException under the same no-such-object rule as the resume code.
	 * The retry test comes after that merge, so a failed close can by itself start a retry: if the
	 * body succeeded but closingCreatedTx returns an error, methodException becomes non-null,
	 * txRetries++ < max is checked, and redoTX may be set.
	 */
	private static Statement makeTxFinishFor_REQ_or_REQNEW(
			ContainerEntityDescriptor ed, boolean home, boolean local,
			Identifier homeRef) {
		/*
		 * Throwable tmp = m.closingCreatedTx_local(); if (tmp != null &&
		 * !(methodException instanceof javax.ejb.NoSuchObjectLocalException))
		 * methodException = tmp; if (methodException != null && txRetries++ <
		 * maxTXRetries) { redoTX = true; } if (redoTX) {
		 * m.waitBeforeTxRetry(txWait); }
		 * 
		 * The retry check and the wait are only generated when configured.
		 */

		EntityBeanDescriptor descr = ed.getEntityBeanDescriptor();
		// Read at generation time; Syntax.make below writes the value into the generated code as a
		// constant, so changing the descriptor has no effect until the code is generated again.
		long maxTXRetries = descr.getMaxTXRetries();

		// Both stay null unless retries are configured, and they are then pushed into the block as
		// null entries.
		Statement ifCheckRedoTx = null;
		Statement txWaitCall = null;

		// Without a positive maximum neither the retry test nor the wait is emitted, so redoTX is
		// never set by this code.
		if (maxTXRetries > 0) {
			// && short-circuits, so txRetries is incremented only when an exception is recorded; a
			// successful pass leaves the counter unchanged.
			ifCheckRedoTx = new IfStatement(
					0,
					new AndExpression(
							0,
							new NotEqualExpression(
									0,
									new NullExpression(0),
									new IdentifierExpression(0, Identifier
											.lookup("methodException"))),
							new LessExpression(
									0,
									new PostIncExpression(
											0,
											new IdentifierExpression(
													0,
													Identifier
															.lookup("txRetries"))),
									(Syntax.make(maxTXRetries)))),
					new CompoundStatement(
							0,
							new StatementStack(1)
									.push(
											new ExpressionStatement(
													0,
													new AssignExpression(
															0,
															new IdentifierExpression(
																	0,
																	Identifier
																			.lookup("redoTX")),
															new BooleanExpression(
																	0, true))))
									.toArray()), (Statement) null);

			// The wait setting is read only when retries are enabled; with retries off it is
			// ignored, even if positive.
			long txWait = descr.getTXRetryWait();

			// A zero or negative wait emits no call, so retries follow each other immediately.
			if (txWait > 0) {

				// Emits if (redoTX) homeRef.waitBeforeTxRetry(txWait) with the configured wait as
				// a literal; it runs after the retry test, so it waits only before an attempt that
				// will really be repeated.
				txWaitCall = new IfStatement(0, new IdentifierExpression(0,
						Identifier.lookup("redoTX")), new CompoundStatement(0,
						new StatementStack(1).push(
								new ExpressionStatement(0,
										new MethodExpression(0,
												new IdentifierExpression(0,
														homeRef),
												Identifier
														.lookup("waitBeforeTxRetry"),
												new ExpressionStack(1).push(
														Syntax.make(txWait))
														.toArray()))).toArray()),
						(Statement) null);
			}
		}

		// The close call is built with makeHomeReference(home) again rather than with the homeRef
		// parameter. The order is close, merge, retry test, wait; the wait depends on redoTX
		// having just been decided by the retry test.
		return JasperUtils
				.removeExtraBrackets(new CompoundStatement(
						0,
						new StatementStack(6)
								.push(
										new DeclarationStatement(
												0,
												0,
												new IdentifierExpression(0,
														Identifier
																.lookup("Throwable")),
												new ExpressionStack(1)
														.push(
																new AssignExpression(
																		0,
																		new IdentifierExpression(
																				0,
																				Identifier
																						.lookup("tmp")),
																		new MethodExpression(
																				0,
																				new IdentifierExpression(
																						0,
																						JasperUtils
																								.makeHomeReference(home)),
																				Identifier
																						.lookup(local ? "closingCreatedTx_local"
																								: "closingCreatedTx_remote"),
																				new ExpressionStack(
																						0)
																						.toArray())))
														.toArray()))
								.push(
										new IfStatement(
												0,
												new ExprExpression(
														0,
														new AndExpression(
																0,
																new ExprExpression(
																		0,
																		new NotEqualExpression(
																				0,
																				new NullExpression(
																						0),
																				new IdentifierExpression(
																						0,
																						Identifier
																								.lookup("tmp")))),
																new NotExpression(
																		0,
																		new ExprExpression(
																				0,
																				(new InstanceOfExpression(
																						0,
																						new IdentifierExpression(
																								0,
																								Identifier
																										.lookup("methodException")),
																						new IdentifierExpression(
																								0,
																								Identifier
																										.lookup(local ? "javax.ejb.NoSuchObjectLocalException"
																												: "java.rmi.NoSuchObjectException")))))))),
												new CompoundStatement(
														0,
														new StatementStack(1)
																.push(
																		new ExpressionStatement(
																				0,
																				new AssignExpression(
																						0,
																						new IdentifierExpression(
																								0,
																								Identifier
																										.lookup("methodException")),
																						new IdentifierExpression(
																								0,
																								Identifier
																										.lookup("tmp")))))
																.toArray()),
												null))
								.push(ifCheckRedoTx).push(
										new ExpressionStatement(0,
												null)).push(
										txWaitCall).push(
										new ExpressionStatement(0,
												null)).toArray()));
	}

	/**
	 * Uses the no-argument, bean-wide getTransactionType rather than the per-method lookup used in
	 * addTransactionLogic.
	 */
	private static boolean isContainerManagedTransaction(
			ContainerEntityDescriptor ed) {
		// Returns true exactly when that type is 0, the same value makeTransactionBody rejects as
		// unset.
		return 0 == ed.getEntityBeanDescriptor().getTransactionType();
	}

}
