package com.ibm.webexec.util;

import java.util.EventObject;

/**
 * A Message handed to the team's MessageListeners.
 */
public class MessageEvent extends EventObject {
    private Message message;

    public MessageEvent(Message message, Object source) {
        super(source);
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
