/*
 * Pulls the body and catch clauses out of a TryStatement. Each static getter creates a new walker,
 * traverses the statement with it, and reads back the field that the follow overloads recorded.
 * Both overloads store their argument and return it unchanged.
 */
package com.oracle.server.ejb.container.codegen;

import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.TryStatement;
import oracle.aurora.ncomp.tree.walkers.DefaultWalker;

// walks a try statement to capture its body and its catch clauses
class TryStatementExcavator extends DefaultWalker
{
    public Statement tryBlock;
    public Statement[] catchClauses;

    static public Statement getTryBlock(TryStatement s){
        TryStatementExcavator walker = new TryStatementExcavator();
        s.traverse(walker);
        return walker.tryBlock;
    }
    
    static public Statement[] getCatchClauses(TryStatement s){
        TryStatementExcavator walker = new TryStatementExcavator();
        s.traverse(walker);
        return walker.catchClauses;
    }
    
    public Statement follow(Statement s){
        tryBlock = s;
        return s;
    }

    public Statement[] follow(Statement[] clauses){
        catchClauses = clauses;
        return clauses;
    }

}
