package com.ibm.webexec.util;

import java.util.EventObject;

/**
 * A change of a Task: 2 open, 3 ready, 4 updated, 5 enabled changed, 6 inactive, 7 closed.
 */
public class TaskEvent extends EventObject {
    private Task task;
    private int type;

    public TaskEvent(Task task, Object source, int type) {
        super(source);
        this.task = task;
        this.type = type;
    }

    /*
     * The type is the state of the Task.
     */
    public TaskEvent(Task task, Object source) {
        this(task, source, task.getState());
    }

    public Task getTask() {
        return task;
    }

    public int getTaskEventType() {
        return type;
    }
}
