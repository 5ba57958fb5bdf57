/*
 * Runs an applet that blinks a status colour and forwards task and message events from its webExec
 * team to a courier page, by loading a URL into a browser frame. init gets the team and copies
 * single sign-on parameters into it. start launches a thread whose loop registers this applet as
 * task and message listener, delivers waiting messages one per pass and toggles the blink every
 * 700 ms. taskEvent and messageEvent each build a query string, constructURL puts the courier
 * address and an ambassador descriptor in front of it, and targetFrame picks the frame to show it
 * in. All of these share one StringBuffer, so each step copies its contents to a String before the
 * next step reuses it.
 */
package com.ibm.webexec.herald;

import com.ibm.webexec.util.Message;
import com.ibm.webexec.util.MessageEvent;
import com.ibm.webexec.util.MessageListener;
import com.ibm.webexec.util.Task;
import com.ibm.webexec.util.TaskEvent;
import com.ibm.webexec.util.TaskListener;
import com.ibm.webexec.util.webExec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.net.URL;

public class AmbassadorApplet extends com.ibm.webexec.applets.Applet implements Runnable, MessageListener, TaskListener {
		/**
		 * Sent as the versionId query field of every message courier.
		 */
		private static final String versionId    = "01";
   
		URL url;
    Thread myAppletThread;
    webExec ourTeam;
    /**
     * Frame names parsed once from the courierFrame parameter by targetFrame; nextFrame is the
     * index of the frame to use next.
     */
    private java.util.Vector targetFrames;
    private int nextFrame;
    String message;
    int severity;
    Task theTask;
    /**
     * blinkBlankColor is the background seen during the off phase; statusColor is the on-phase
     * fill, which run sets to the caution colour each pass or to the not-OK colour when a pass
     * fails.
     */
    Color blinkBlankColor = new Color (255, 255, 255);
    Color blinkNotOKColor = new Color (255, 255, 100);
    Color blinkCautionColor = new Color (100, 255, 255);
    Color blinkOKColor = new Color (255, 100, 255);
    Color statusColor;
    boolean blinkOn = true;
    int blinkCounter;
    /**
     * registered records whether this applet is on the team's listener lists, so run adds it only
     * once; caughtUpWithMessages turns true once the team reports no waiting message.
     */
    boolean registered = false;
	boolean caughtUpWithMessages = false;
    /**
     * Captured in init and used by taskEvent and recycle to show courier pages.
     */
    java.applet.AppletContext  savedAppletContext;
    
    private StringBuffer    myStringBuffer = new StringBuffer();
    
    public void init() {
	 	// A failure getting the team or in setCookie is caught and only leaves the not-OK colour;
	 	// run tries to get the team again.
	 	savedAppletContext  = this.getAppletContext();
	    statusColor = blinkNotOKColor;
	    this.setBackground(blinkBlankColor);
	    this.setForeground(statusColor);
	    try {
		    if (ourTeam == null) {
			ourTeam = webExec.getWebExecFor(this);
		    }
	    	setCookie();
		} catch (Throwable t) {
		   	statusColor = blinkNotOKColor;
		}
	}
    public void start() {
	 	// Each start makes a new thread; run loops only while myAppletThread still refers to a
	 	// thread, so stop ends the loop by clearing this field.
	 	myAppletThread = new Thread (this);
	 	myAppletThread.start();
	}
    public void paint(Graphics g) {
	 	// On the on phase the whole clip area is filled with statusColor; on the off phase nothing
	 	// is filled, so the white background shows and the applet appears to blink.
	 	if (blinkOn) {
		    Color c = g.getColor();
		    g.setColor(statusColor);
		    Rectangle cb = g.getClipBounds();
		    g.fillRect(cb.x, cb.y, cb.width, cb.height);
		    g.setColor(c);
		    try {
			// Past a count of 8 the blinking is halted through stop(); if that throws, the counter
			// is set to -100 so this check no longer fires.
			if (blinkCounter > 8) { stop();}
		    } catch (Exception e) { 
			System.err.println("Exception detected while trying to stop the blinking loop.");
			blinkCounter = -100;
		    } // end try
		}
	    super.paint(g);
	}
    public void stop() {
	 	// Note that stop() may be called before any chance to register has taken place.
	 	if (myAppletThread != null)  { myAppletThread.stop(); }
	 	myAppletThread = null;
		// ourTeam is still null if neither init nor run obtained it; the resulting
		// NullPointerException is ignored and registered keeps its value.
		try {
			ourTeam.removeTaskListener(this);
			ourTeam.removeMessageListener(this);
		    registered = false;  
		} catch (NullPointerException e) {}
	}
    public void finalize() {
	}
    public void run() {
        while (myAppletThread != null) {
		    try {
	    	    // Reset to caution each pass; any Throwable below switches it to not-OK for the
	    	    // next paint.
	    	    statusColor = blinkCautionColor;
	    	    if (ourTeam == null) {
					ourTeam = webExec.getWebExecFor(this);
		    	}
				if (!registered) {
		    		ourTeam.addTaskListener(this);
					ourTeam.addMessageListener(this);
		    		registered = true;
				}
				// Messages already waiting are delivered one per 700 ms pass; the first null from
				// getWaitingMessage ends this catch-up for good, and later messages arrive only
				// through messageEvent callbacks.
				if (!caughtUpWithMessages) {
					Message pendingMessage = ourTeam.getWaitingMessage();
					if (pendingMessage != null) {
						this.messageEvent(new MessageEvent(pendingMessage, this));
						pendingMessage.setState(Message.DELIVERED);
					} else {
						caughtUpWithMessages = true;
					} // if pendingMessage != null
				} // if !caughtUpWithMessages
		    } catch (Throwable t) {
		   	  statusColor = blinkNotOKColor;
			}
	    	// Each pass flips blinkOn and repaints, so one on-off cycle takes two passes, about
	    	// 1.4 seconds.
	    	if (blinkOn) {
				blinkOn = false;
				this.repaint();
				} else {
				blinkOn = true;
				this.repaint();
			}  // end if blinkOn
			// Skips the sleep once stop() has cleared the thread field, so the loop exits at once.
			if (myAppletThread != null) 
			try {Thread.sleep(700);  // interval between flashes
			} catch (java.lang.InterruptedException e) {}
	    } // end while (myAppletThread != null)
	}
     /**
      * Returns frame names in rotation. Example: courierFrame "top, hidden" gives the tokens "top"
      * and "hidden" (space and comma are both delimiters, so no empty token appears), and
      * successive calls return top, hidden, top. With no parameter the single frame "hidden" is
      * returned every time.
      */
     private String targetFrame() {
	  if (targetFrames == null) {
	    targetFrames = new java.util.Vector();
	    if (getParameter("courierFrame") == null) {
	      targetFrames.addElement("hidden");
	    } else {
	      try {
		java.util.StringTokenizer toker = new java.util.StringTokenizer (getParameter("courierFrame"), " ,");
		while (toker.hasMoreTokens()) {
		  targetFrames.addElement(toker.nextToken());
		} // end while()
	      } catch (Exception e) {
		if (targetFrames.isEmpty()) { targetFrames.addElement("hidden"); }
	      }
	    } // if (getParameter("courierFrame") == null)
	  } // if (targetFrames == null)
	  // frames are used in rotation
	  String result = (String) targetFrames.elementAt(nextFrame);
	  nextFrame++;
	  if (nextFrame >= targetFrames.size()) { 
	    nextFrame = 0;
	  } // end if()
	  
	  return result;
	}
   /**
    * Sends a courier carrying recycle=true to the next frame, then adds this applet as task
    * listener again.
    */
   public void recycle() {
	    java.net.URL ambassadorUrl;
	    if ((ambassadorUrl = constructURL("&recycle=true"))
		!= null) {
		savedAppletContext .showDocument(ambassadorUrl, targetFrame());
	    }
	    ourTeam.addTaskListener(this);
	}
    /**
     * Forwards only events of type 5 or events whose task is OPEN or READY; others are dropped.
     * Type 5 sends the interface event type plus, when the task has an objectid, enable= or
     * disable= with that id. Other types send objectid (or the task key if there is none), the
     * task state, and each of the optional properties from title to restartUrl that is non-null,
     * all URL-encoded.
     */
    public void taskEvent(TaskEvent t) {
	 	Task theTask    = t.getTask();
	 	if ((t.getTaskEventType() == 5)             ||
	     theTask.getState() == Task.OPEN  ||
			theTask.getState() == Task.READY
			) {
			String objectState = null;
	    	myStringBuffer.setLength(0);
	    	myStringBuffer.append("eventType=Interface(").append(Integer.toString(t.getTaskEventType())).append(")");
				    
	    	objectState = myStringBuffer.toString();
			if (t.getTaskEventType() == 5) {
		    	myStringBuffer.setLength(0);
		    	myStringBuffer.append(objectState);
				// objectid takes precedence over objectkey
				if (theTask.getTaskProperty("objectid") != null) {
			    	// Example: an enabled task with objectid "a b" yields
			    	// eventType=Interface(5)&enable=a+b, since URLEncoder turns spaces into plus
			    	// signs.
			    	if (theTask.isEnabled()) {
						myStringBuffer.append("&enable=");
			    	} else {
						myStringBuffer.append("&disable=");
			    	}
		    		myStringBuffer.append(java.net.URLEncoder.encode((String) theTask.getTaskProperty("objectid")));
			    	objectState = myStringBuffer.toString();
				} // if (theTask.getTaskProperty("objectid") != null)
		
	    	} else {
				if (theTask.getTaskProperty("objectid") != null) {
			    	myStringBuffer.setLength(0);
			    	myStringBuffer.append(objectState).append("&objectid=").
						append(java.net.URLEncoder.encode((String) theTask.getTaskProperty("objectid")));
					 objectState = myStringBuffer.toString();
					} else {
		    		myStringBuffer.setLength(0);
		    		myStringBuffer.append(objectState).append("&objectkey=").append(java.net.URLEncoder.encode(theTask.getKey()));
			    	 objectState = myStringBuffer.toString();
					}
			    myStringBuffer.setLength(0);
			    myStringBuffer.append(objectState).append("&objectState=").append(theTask.getState());
			    objectState = myStringBuffer.toString();
			    // At this point, we have an objectkey or objectid, and an objectState
			    String title    = (String) theTask.getTaskProperty("title");
			    String subtitle = (String) theTask.getTaskProperty("subtitle");
			    String message  = (String) theTask.getTaskProperty("message");
			    String severity = (String) theTask.getTaskProperty("severity");
			    String fieldHelpUrl = (String) theTask.getTaskProperty("FieldHelpUrl");
			    String helpTopicsUrl = (String) theTask.getTaskProperty("HelpTopicsUrl");
			    String helpIndexUrl = (String) theTask.getTaskProperty("HelpIndexUrl");
				String restartUrl 	= (String) theTask.getTaskProperty("restartUrl");
			    if (title != null) {
					myStringBuffer.setLength(0);
					myStringBuffer.append(objectState).append("&title=").
					append(java.net.URLEncoder.encode(title));
					objectState = myStringBuffer.toString();}
			    if (subtitle != null) {
					myStringBuffer.setLength(0);
					myStringBuffer.append(objectState).append("&subtitle=").
	    					append(java.net.URLEncoder.encode(subtitle));
					objectState = myStringBuffer.toString();}
				if (message != null) {
					myStringBuffer.setLength(0);
					myStringBuffer.append(objectState).append("&message=").
	    					append(java.net.URLEncoder.encode(message));
					objectState = myStringBuffer.toString();}
				if (severity != null) {
					myStringBuffer.setLength(0);
					myStringBuffer.append(objectState).append("&severity=").
							append(java.net.URLEncoder.encode(severity));
					objectState = myStringBuffer.toString();}
            	if (fieldHelpUrl != null) {
                    myStringBuffer.setLength(0);
                    myStringBuffer.append(objectState).append("&fieldHelpUrl=").
                                        append(java.net.URLEncoder.encode(fieldHelpUrl));
                    objectState = myStringBuffer.toString();}
	    	    if (helpTopicsUrl != null) {
	                myStringBuffer.setLength(0);
	                myStringBuffer.append(objectState).append("&helpTopicsUrl=").
	                                    append(java.net.URLEncoder.encode(helpTopicsUrl));
	                objectState = myStringBuffer.toString();}
		if (helpIndexUrl != null) {
                    myStringBuffer.setLength(0);
                    myStringBuffer.append(objectState).append("&helpIndexUrl=").
                                        append(java.net.URLEncoder.encode(helpIndexUrl));
                    objectState = myStringBuffer.toString();}
		if (restartUrl != null) {
			myStringBuffer.setLength(0);
			myStringBuffer.append(objectState).append("&restartUrl=").
								append(java.net.URLEncoder.encode(restartUrl));
			objectState = myStringBuffer.toString();
			} // if (restartUrl != null)
		} // end else
		java.net.URL ambassadorUrl;
		// A null URL from constructURL means no valid address could be formed, and the event is
		// then dropped.
		if ((ambassadorUrl = constructURL(objectState))
		!= null) {
		savedAppletContext .showDocument(ambassadorUrl, targetFrame());
		} // if ((ambassadorUrl ...
			} // if ((t.getTaskEventType() ...
		} // end taskEvent (t)

	/**
	 * Copies the single sign-on token, token name and user parameters into team properties;
	 * ourTeam must already be set, which is why init calls this after getWebExecFor.
	 */
	public void setCookie() {
	    String ssoToken = getParameter("IBMSSOToken");
	    String ssoTokenName = getParameter("IBMSSOTokenName");
		String ssoUser = getParameter("IBMSSOUser");
	    ourTeam.setProperty("IBMSSOUser",ssoUser);
	    ourTeam.setProperty("IBMSSOTokenName", ssoTokenName);
	    ourTeam.setProperty("IBMSSOToken",ssoToken);
	}
	/**
	 * Example: severity 2 and text "Disk full" give
	 * eventType=Message&severity=2&message=Disk+full&versionId=01, shown in the next target frame;
	 * only the text and versionId are URL-encoded. The page is shown through getAppletContext()
	 * rather than the saved context, and the message is then marked delivered.
	 */
	public void messageEvent(MessageEvent m) {
		Message theMessage = m.getMessage();
    	myStringBuffer.setLength(0);
    	myStringBuffer.append("eventType=Message").append("&severity=").append(theMessage.getSeverity());
		String objectState = myStringBuffer.toString();
    	myStringBuffer.setLength(0);
    	myStringBuffer.append(objectState).append("&message=").append(java.net.URLEncoder.encode(theMessage.getText()));
		objectState = myStringBuffer.toString();
    	myStringBuffer.setLength(0);
    	myStringBuffer.append(objectState).append("&versionId=").append(java.net.URLEncoder.encode(versionId));
		objectState = myStringBuffer.toString();	
		java.net.URL ambassadorUrl;
		if ((ambassadorUrl = constructURL(objectState))
			!= null) {
		    getAppletContext() .showDocument(ambassadorUrl, targetFrame());
			} // if ((ambassadorUrl = constructURL(objectState))
		m.getMessage().setState(Message.DELIVERED);
		} // end messageEvent (m)

  	/**
  	 * Lists the five from and five to applet parameters; constructURL prints this when it cannot
  	 * build a URL.
  	 */
  	public String toString() {
		return (this.getClass().getName()+":"+this.hashCode()+"( from("
		+getParameter("fromHost")+","
		+getParameter("fromCodebase")+","
		+getParameter("fromCodelevel")+","
		+getParameter("fromTeam")+","
		+getParameter("fromMapfile")+ "), to("
		+getParameter("toHost")+","
		+getParameter("toCodebase")+","
		+getParameter("toCodelevel")+","
		+getParameter("toTeam")+","
		+getParameter("toMapfile")+")");}
	 
	 /**
	  * Joins fromHost and courierURL, adds ? or & depending on whether a query is already present,
	  * then ambassador= with the encoded descriptor "( from(fromHost,...), to(...))", and finally
	  * & plus objectState.
	  */
	 private java.net.URL constructURL (String objectState) {
	    String courierURL = getParameter("courierURL");
	    String fromHost = getParameter("fromHost");
	    myStringBuffer.setLength(0);
	    myStringBuffer.append(fromHost).append(courierURL);
	    String ambassadorUrl = myStringBuffer.toString();
	    if (ambassadorUrl.indexOf("?") != -1) {
		myStringBuffer.setLength(0);
		myStringBuffer.append(ambassadorUrl).append("&");
	    } else {
		myStringBuffer.setLength(0);
		myStringBuffer.append(ambassadorUrl).append("?");
	    }      
	    ambassadorUrl = myStringBuffer.toString();
	    myStringBuffer.setLength(0);
	    myStringBuffer.append(ambassadorUrl).append("ambassador=").append(java.net.URLEncoder.encode("( from("))
		.append(java.net.URLEncoder.encode(getParameter("fromHost"))).append(java.net.URLEncoder.encode(","))
		.append(java.net.URLEncoder.encode(getParameter("fromCodebase"))).append(java.net.URLEncoder.encode(","))
		.append(java.net.URLEncoder.encode(getParameter("fromCodelevel"))).append(java.net.URLEncoder.encode(","))
		.append(java.net.URLEncoder.encode(getParameter("fromTeam"))).append(java.net.URLEncoder.encode(","))
		.append(java.net.URLEncoder.encode(getParameter("fromMapfile")))
		.append(java.net.URLEncoder.encode("), to("))
		.append(java.net.URLEncoder.encode(getParameter("toHost"))).append(java.net.URLEncoder.encode(","))
		.append(java.net.URLEncoder.encode(getParameter("toCodebase"))).append(java.net.URLEncoder.encode(","))
		.append(java.net.URLEncoder.encode(getParameter("toCodelevel"))).append(java.net.URLEncoder.encode(","))
		.append(java.net.URLEncoder.encode(getParameter("toTeam"))).append(java.net.URLEncoder.encode(","))
		.append(java.net.URLEncoder.encode(getParameter("toMapfile"))).append(java.net.URLEncoder.encode(")"))
		.append(java.net.URLEncoder.encode(")")).append("&").append(objectState);

	    ambassadorUrl = myStringBuffer.toString();
	    java.net.URL theURL=null;
	    try {
		theURL = new java.net.URL (ambassadorUrl);

	    } catch (java.net.MalformedURLException e) {
		// no protocol given: prepend one
		try {
		    if (fromHost.startsWith("/")) {
			myStringBuffer.setLength(0);
			myStringBuffer.append("http:").append(ambassadorUrl);
			theURL = new java.net.URL(myStringBuffer.toString());
		    } else {
			myStringBuffer.setLength(0);
			myStringBuffer.append("http://").append(ambassadorUrl);
			theURL = new java.net.URL(myStringBuffer.toString());
		    } // (fromHost.startsWith ...
		} catch (java.net.MalformedURLException f) {
		    theURL = null;
		    System.err.println("Exception occurred: "+
				       " an AmbassadorApplet was unable to "+
				       "send an event courier to the "+
				       "environment it came from. "+
				       toString());
		    f.printStackTrace();
		}  // end try
	    } // end try
	    	    return theURL;
    }
	  
    }
