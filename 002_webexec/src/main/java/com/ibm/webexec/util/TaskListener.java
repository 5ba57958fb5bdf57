package com.ibm.webexec.util;

/**
 * Is handed each change of a Task of the team.
 */
public interface TaskListener {
    public void taskEvent(TaskEvent t);
}
