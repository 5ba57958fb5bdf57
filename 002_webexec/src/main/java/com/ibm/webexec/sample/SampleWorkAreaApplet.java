package com.ibm.webexec.sample;

import com.ibm.webexec.herald.WorkAreaApplet;

import java.awt.Label;

/**
 * An example of a Work Area applet: when started it reports its status to its task and
 * keeps what it shows in the team's shared state.
 */
public class SampleWorkAreaApplet extends WorkAreaApplet {

    public void start() {
        super.start();
        String users = getParameter("users");
        removeAll();
        add(new Label(users + " users"));
        validate();
        setSubtitle("RUNNING", users + " users");
        setMessage("The user list was loaded.", "INFO");
        setSharedProperty("users", users);
    }
}
