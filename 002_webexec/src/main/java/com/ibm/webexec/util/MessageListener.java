package com.ibm.webexec.util;

/**
 * Is handed each message posted to the team.
 */
public interface MessageListener {
    public void messageEvent(MessageEvent m);
}
