package com.ibm.webexec.util;

/**
 * A Visitor that a Task hands the object of a tree node to.
 */
public interface VisitorInterface {
    public void visit(Object visited);
}
