package com.ibm.webexec.util;

import java.applet.Applet;

/**
 * Waits the Task property "timeout" (seconds, 10 by default) after a Task was opened; if the
 * Task is still OPEN then, no HeraldApplet has reported it and the Task is told so.
 */
public class TimerThread extends Thread {
    private Task task;
    private Applet applet;

    public TimerThread(Task task, Applet applet) {
        this.task = task;
        this.applet = applet;
        setDaemon(true);
    }

    public void run() {
        try {
            Thread.sleep(1000L * Integer.parseInt((String) task.getTaskProperty("timeout", "10")));
        }
        catch (InterruptedException e) {
            return;
        }
        if (task.getState() == Task.OPEN) {
            task.noHeraldDetected(applet);
        }
    }
}
