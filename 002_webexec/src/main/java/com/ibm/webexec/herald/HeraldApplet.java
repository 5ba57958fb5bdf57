/*
 * Runs an applet that announces itself to its webExec task once and then blinks a status colour.
 * The thread launched by start finds the team and this applet's task, applies the enabledItems and
 * disabledItems parameters, calls interfaceReady and posts the message parameter to the team as a
 * message event; noticesSent keeps these steps from repeating. stop and finalize report the
 * interface inactive or closed and leave the team, but stop does nothing while the team is
 * recycling.
 */
package com.ibm.webexec.herald;

import com.ibm.webexec.util.Message;
import com.ibm.webexec.util.MessageEvent;
import com.ibm.webexec.util.Task;
import com.ibm.webexec.util.webExec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.net.URL;

public class HeraldApplet extends java.applet.Applet implements Runnable {
    URL url;
    Thread myAppletThread;
    int blinkCounter;
    webExec ourTeam;
    String message;
    int severity;
    Task theTask;
    Color blinkBlankColor    = new Color (255, 255, 255);
    Color blinkNotOKColor    = new Color (255, 0, 0);
    Color blinkCautionColor  = new Color (255, 255, 0);
    Color blinkOKColor       = new Color (100, 255, 100);
    Color statusColor;
    boolean blinkOn       = true;
    /**
     * Set only when a pass reaches its end; a Throwable earlier in the pass leaves it false, so
     * the announcements are retried on the next pass.
     */
    boolean noticesSent   = false;
   
    public void init() {
	statusColor = blinkNotOKColor;
	this.setBackground(blinkBlankColor);
	this.setForeground(statusColor);
	this.addNotify();
	this.setVisible(true);
    }
    public void start() {
	myAppletThread = new Thread (this);
	myAppletThread.start();
    }
    public void paint(Graphics g) {
	if (blinkOn) {
	    Color c = g.getColor();
	    g.setColor(statusColor);
	    Rectangle cb = g.getClipBounds();
	    g.fillRect(cb.x, cb.y, cb.width, cb.height);
	    g.setColor(c);
	}
    }
    public void stop() {
	if (myAppletThread != null) { 
	    // While the team is recycling, the thread keeps running and nothing is unregistered.
	    if (ourTeam != null && ourTeam.isRecycling()) {
		return;
	    }
	    myAppletThread.stop();
	}
	myAppletThread = null;
	if (theTask !=null) {
	    theTask.interfaceInactive(this);
	    // Cleared so that a later start announces the interface again.
	    noticesSent = false;
	} // end if (theTask != null)
	if (ourTeam != null) { ourTeam.removeTeamMember(this); }
    }
    public void finalize() {
	if (theTask != null) { theTask.interfaceClosed(this); }
	if (ourTeam != null) 
	    { ourTeam.removeTeamMember(this); }
    }
    public void run() {
	if (ourTeam != null) {
	    try {
		ourTeam = webExec.getWebExecFor(this);
	    } catch (Exception e) {
		System.out.println("HeraldApplet.run() (ourTeam != null): "+e);
	    }
	    theTask = ourTeam.findTask(this);
	}
	while (myAppletThread != null) { try {
	    statusColor = blinkCautionColor;
	    if (ourTeam == null) {
		ourTeam = webExec.getWebExecFor(this);             
	    }
	    if (theTask == null) {
		theTask = ourTeam.findTask(this);
		this.enableDisableTasks();
	    }// end if (theTask == null)
	    if (!noticesSent) {
		theTask.interfaceReady(this);
	    } // if (!noticesSent)
	    if (message == null) {
		message = this.getParameter("message");
		try {			  
		    // severity defaults to 1 when the parameter is missing or not an integer.
		    severity = Integer.parseInt(this.getParameter("severity"));
		} catch (Exception e) { severity = 1; }
	    } // if (message == null)
	    if (message != null && !noticesSent) {
		ourTeam.messageEvent(new MessageEvent(new Message(message, severity, theTask), this));
	    } // if (message != null && !noticesSent)
	    noticesSent = true;
	} catch (Throwable t) {
	    statusColor = blinkNotOKColor;
	}
	if (blinkOn) {
	    blinkOn = false;
	    this.repaint();
	} else {
	    blinkOn = true;
	    this.repaint();
	    // blinkCounter counts on phases; the check first sees 31 on the 64th pass, about 44
	    // seconds in, and calls stop(), which ends this thread unless the team is recycling.
	    if (blinkCounter > 30) { this.stop();}
	    blinkCounter++;
	}  // end if blinkOn
	if (myAppletThread != null) 
	    try {Thread.sleep(700);
	    } catch (java.lang.InterruptedException e) {}
    } // end while (myAppletThread != null)
}
public void enableDisableTasks() {
    java.util.StringTokenizer toker; 
    String delimChar = this.getParameter("delimChar");
    String enabledItems = this.getParameter("enabledItems");
    String disabledItems = this.getParameter("disabledItems");
    // Default delimiters are space and comma.
    if (delimChar == null) { delimChar = " ,"; }
    if (enabledItems != null) {
	toker = new java.util.StringTokenizer(enabledItems, delimChar);
	while (toker.hasMoreTokens()) {
	    this.setTaskEnabled(toker.nextToken(), true);
	}
    }
    // Disabled items are applied after enabled ones, so an id in both lists ends up disabled.
    if (disabledItems != null) {
	toker = new java.util.StringTokenizer(disabledItems, delimChar);
	while (toker.hasMoreTokens()) {
	    this.setTaskEnabled(toker.nextToken(), false);
	}
    }
    
    
}
public void setTaskEnabled(String objectId, boolean enable)
{
    // Ids with no matching task are ignored.
    Task theTask = ourTeam.getTaskByObjectId(objectId);
    if (theTask != null) { 
	theTask.setEnabled(enable, this);
    } 
}
}
