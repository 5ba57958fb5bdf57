package com.ibm.webexec.util;

/**
 * A message posted to the team, with its severity (0 ready, 1 info, 2 warning, 3 error,
 * 4 severe) and its delivery state (3 once delivered).
 */
public class Message {
    public static final int DELIVERED = 3;

    private String text;
    private int severity;
    private Task task;
    private int state;

    public Message(String text, int severity, Task task) {
        this.text = text;
        this.severity = severity;
        this.task = task;
    }

    public Message(String text, int severity) {
        this(text, severity, null);
    }

    public String getText() {
        return text;
    }

    public int getSeverity() {
        return severity;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
