package com.ibm.webexec.herald;

import com.ibm.webexec.navarea.Drawer;
import com.ibm.webexec.util.Message;
import com.ibm.webexec.util.MessageEvent;
import com.ibm.webexec.util.Task;
import com.ibm.webexec.util.webExec;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * This class extends the standard applet and provides default links 
 * to the team and the task.  It provides default handling of such features 
 * as shared state, messages and task enabling.  This class is not
 * required; it provides default conveniences for coding within the
 * Work Area.
 */

public class WorkAreaApplet extends Applet {     

    /**
     * Set by linkToTeam or setColorDefaults. It stays null if the team lookup fails, and methods
     * below that call it unchecked then throw NullPointerException.
     */
    private webExec team;
    private Task task;
    private boolean noticesSent = false;
    private int sev;
    /**
     * Guards initWorkAreaApplet so linking, state restore and colors run once per start. stop
     * clears it so a later start runs them again.
     */
    private boolean alreadyrun = false;
    private String sevstr = "0";
    public String ssoCookie;
    public String tempssoCookie;
    public String tempssoCookieName;
    public String ssoUserName;
    private StringBuffer myStringBuffer = new StringBuffer();

    public void start() {
      // Runs first so the team is linked before the SSO properties are read from it.
      initWorkAreaApplet();
      ssoCookie = null;
      try {
      	tempssoCookie = getSSOCookie();
      	tempssoCookieName = getSSOCookieName();
      	// With a null token this concatenation yields "name=null", so the check below resets the
      	// cookie to null.
      	ssoCookie = tempssoCookieName + "=" + tempssoCookie;
      	if (tempssoCookie == null) {
          ssoCookie = null;
        }
  	    ssoUserName = getSSOUser();
      } catch (NullPointerException e) {
        ssoCookie = null;
      }
    }

    protected void initWorkAreaApplet() {
        if (!alreadyrun) {
          // The team and task must be linked before getSharedState can read shared properties, and
          // setColorDefaults reads team properties.
          linkToTeam();
          getSharedState();
          setColorDefaults();
          alreadyrun = true;
        }
    }

    /**
     * Set the colors for background and foreground from the defaults
     * defined in the properties file (or from the overrides in External Data).
     * Also sets the Font for TextAreas, TextFields, TextLabels, etc. 
     */

   public void setColorDefaults() {
    //sometimes, team could be null
       try {
           if (team == null) 
               team = webExec.getWebExecFor(this);
       }
       catch (Throwable t) {} // a failure to find the team is ignored here

       setBackground(Drawer.getColorFromString(team.getP("workAreaBackgroundColor")));
       setForeground(Drawer.getColorFromString(team.getP("workAreaTextColor")));
       setFont(Drawer.getFontFromString(team.getP("workAreaFont")));
    }

    /**
     * Prefix for every shared-property key. Subclasses override it to keep their keys apart from
     * other applets' keys.
     */
    public String getApplicationDrawerName() {
        return "User.";
    }

    /**
     * Shared state support - always prepend the application drawer name.
     */
    public Object getSharedProperty(String name) {
        // The buffer is shared with the other shared-property methods and setSubtitle, so it is
        // emptied before each use. For name "history" the key is "User.history".
        myStringBuffer.setLength(0);
        myStringBuffer.append(getApplicationDrawerName()).append(name);
        return team.getProperty(myStringBuffer.toString());
    }
    
    /*
     * Connect to the team. 
     * Subclasses may require special behavior when they attach to the team.
     * For example, a subclass might launch other interfaces when attached.
     */
    
    protected void linkToTeam() {
      // Any Throwable, including a failed team lookup, is swallowed, leaving team or task null for
      // later calls.
      try {
          if (team == null)
              team = webExec.getWebExecFor(this);
          // The task is looked up once per instance, so the enabledItems and disabledItems
          // parameters are applied only on the first link.
          if (task == null) {
              task = team.findTask(this);
              enableDisableTasks();
          }
          // While noticesSent is true, the task is not told again that this interface is ready.
          if (noticesSent) {
              return;
          }
          // interfaceReady sets the task READY, registers this applet and copies its parameters
          // into task properties.
          task.interfaceReady(this);
      }
      catch (Throwable t) {}
    }

    /**
     * Shared state support - always prepend the application drawer name - this
     * prevents "colliding" with someone else.
     */
    public void setSharedProperty(String name, Object value) {
        myStringBuffer.setLength(0);
        myStringBuffer.append(getApplicationDrawerName()).append(name);
        // A null value removes the key rather than storing it.
        if (value != null)
            team.setProperty(myStringBuffer.toString(), value);
        else
            team.removeProperty(myStringBuffer.toString());
    }

    
    /**
     * Shared state support - always prepend the application drawer name - this
     * prevents "colliding" with someone else.
     */
    public void removeSharedProperty(String name) {
        myStringBuffer.setLength(0);
        myStringBuffer.append(getApplicationDrawerName()).append(name);
        team.removeProperty(myStringBuffer.toString());
    }

    /** 
     * This method is a shortcut to notify the user that something has happened in the
     * work area.  It handles the conversions from the text-based severity code to the
     * integers used for displays. It passes along the Message, which will be displayed
     * as appropriate, and it sets the message and severity task properties.
     * 
     * 
     * @param pMessage the text of the message
     */
    public void setMessage(String pMessage,String mLevel) {
      // Levels are matched case-sensitively, and a null level throws. An unrecognized level sends
      // severity 0 but leaves sevstr, a field, at its value from the previous call.
      sev = 0;
      if (mLevel.equals("READY")) {
        sev=0; 
        sevstr = "0";
      } 
      else if (mLevel.equals("INFO")) {
         sev=1; 
         sevstr = "1";
      } 
      else if (mLevel.equals("WARNING")) {
         sev=2; 
         sevstr = "2";
      } 
      else if (mLevel.equals("ERROR")) {
         sev=3; 
         sevstr = "3";
      } 
      else if (mLevel.equals("SEVERE")) {
         sev=4; 
         sevstr = "4";
      } 
      // The message property is set before severity here, the reverse of the int overload. Each
      // set is followed by its own update event, so listeners see two.
      team.messageEvent(new MessageEvent(new Message (pMessage, sev, task),this));
      // set message and severity in task properties
      task.setTaskProperty("message", pMessage);
      task.interfaceUpdated(this);
      task.setTaskProperty("severity", sevstr);
      task.interfaceUpdated(this);
      return;
    }


    /** 
     * This method is a shortcut to notify the user that something has happened in the
     * work area.  It handles the conversions from the integer severity code to the 
     * text used for the task property. It passes along the Message, which will be displayed
     * as appropriate, and it sets the severity and message task properties.
     * 
     * 
     * @param pMessage the text of the message
     */
    public void setMessage(String pMessage, int sev) {
      // This local hides the field. An int outside 0 to 4 goes into the Message as given but is
      // stored as severity "0".
      String sevstr = "0" ;
      if (sev == 0) {
     	sevstr = "0"; 
      } 
      else if (sev == 1) {
     	sevstr = "1";
      } 
      else if (sev == 2) {
     	sevstr = "2";
      } 
      else if (sev == 3) {
		sevstr = "3";
      } 
      else if (sev == 4) {
		sevstr = "4";
      } 
      team.messageEvent(new MessageEvent(new Message (pMessage, sev, task),this));
      task.setTaskProperty("severity", sevstr);
      task.interfaceUpdated(this);
      task.setTaskProperty("message", pMessage);
      task.interfaceUpdated(this);
      return;
    }


    /** 
     * This method is a shortcut to tell the user the status of what is happening in the
     * work area.  It handles the conversions from the text-based release codes to the 
     * codes used for displays and sets the subtitle task property.
     * 
     * 
     * @param relcode the release code (UNKNOWN, STOPPED or RUNNING)
     * @param pMessage the text of the message
     */
    public void setSubtitle(String relcode,String pMessage){

    	// Codes are matched case-sensitively, and any other relcode is used as the prefix
    	// unchanged. For ("RUNNING", "Connected") the subtitle is "<1>Connected".
    	if (relcode.equals("UNKNOWN"))
    	  relcode = "<2>";
    	else if (relcode.equals("STOPPED"))
    	  relcode = "<0>";
    	else if (relcode.equals("RUNNING"))
    	  relcode = "<1>";
    	myStringBuffer.setLength(0);
    	myStringBuffer.append(relcode).append(pMessage);
    	task.setTaskProperty("subtitle", myStringBuffer.toString());
    	task.interfaceUpdated(this);
    }

    /**
     * Routine to retrieve the saved state of the work area -- this routine needs to
     * be overridden to include restoration of the history list and other such things.
     */
    public void getSharedState() {
    }

    /**
     * Routine to save the state of the work area; called before the work area is detached.  
     * Override this method to save the current work area list and other 
     * best practice items.
     */
    public void setSharedState() {
    }

    /**
     * This method ensures the work area is inactive before stopping.
     * Subclasses who override this method must always use super.stop 
     * to ensure proper shutdown behavior when the base applet 
     * detaches or when the work area is being decommissioned.  
     * 
     * @see webExec
     */
    public void stop() {
	// Saved first, while the team and task are still attached, so overrides can still write shared
	// properties.
	setSharedState();
	super.stop();
        // The task and team fields are kept, so a later start reuses them and finalize still
        // reaches them.
        if (task != null) {
            task.interfaceInactive(this);
            noticesSent = false;
        }
    	if (team != null) 
    	    team.removeTeamMember(this);

        // reset the start flag so we can change start/stop/start
	alreadyrun = false;
    }

    /*
     * Finalize ensures that the applet was closed.
     */
    public void finalize() {
        // Runs even after stop, so the task gets interfaceClosed and the team a second
        // removeTeamMember.
        if (task != null)
            task.interfaceClosed(this);
        if (team != null)
            team.removeTeamMember(this);
    }

    /*
     * Provide a simple utility function for applets to use to enable and disable the Task
     * with the given object id.  enabled controls whether the Task is enabled or disabled.
     * Errors, such as an unknown object id, are ignored.
     */
    public void setTaskEnabled(String objectId, boolean enabled) {        
        // Any Exception, such as one from an unknown object id, is swallowed, so callers get no
        // sign of failure.
        try {
            Task ourDependency = team.getTaskByObjectId(objectId); 
            ourDependency.setEnabled(enabled, this);
        }
        catch (Exception e) {
        }
    }

    /*
     * Find out if a given Task is enabled or disabled.  Returns true if the Task is enabled,
     * or returns false if the Task is disabled or can not be found.
     */
    public boolean isTaskEnabled(String objectId) {        
        try {
            return team.getTaskByObjectId(objectId).isEnabled();
        }
        catch (Exception e) {
            return false;
        }
    }

    /*
     * Find out if the current Task is enabled or disabled.  Returns true if the Task is enabled,
     * or returns false if the Task is disabled or can not be found.
     */
    public boolean isTaskEnabled() {
        // Uses this applet's "objectid" parameter. If that parameter is missing, a null id is
        // looked up, and the result is false if the lookup throws.
        return isTaskEnabled(getParameter("objectid"));
    }

    /*
     * Quick utility function to enable and disable Task Objects as specified in the applet 
     * parameters.
     * <p>
     * PARAM NAME='delimChar'.  Default is ' ,' space or comma.
     * PARAM NAME='enabledItems'.
     * PARAM NAME='disabledItems'.
     */
    public void enableDisableTasks() {
        // Enabled items are applied before disabled ones, so an id in both lists ends up disabled.
        // With the default delimiters, "a,b c" yields a, b and c.
        String ourDelimChar = getParameter("delimChar");
        String ourEnabledItems = getParameter("enabledItems"); 
        String ourDisabledItems = getParameter("disabledItems");
        
        if (ourDelimChar == null) {
           ourDelimChar = " ,";
        }
            
        if (ourEnabledItems != null) {
            StringTokenizer myEnabledList = new StringTokenizer(ourEnabledItems, ourDelimChar);
            while (myEnabledList.hasMoreTokens()) {
                setTaskEnabled(myEnabledList.nextToken(), true);
            }
        }

        if (ourDisabledItems != null) {
            StringTokenizer myDisabledList = new StringTokenizer(ourDisabledItems, ourDelimChar);
            while (myDisabledList.hasMoreTokens()) {
                setTaskEnabled(myDisabledList.nextToken(), false);
            }
        }
    }
    
    public String getSSOCookieName () {
  	  try {
  	    // A missing property and a null team both come back as null through the caught
  	    // NullPointerException.
  	    return team.getProperty("IBMSSOTokenName").toString();
      } catch (NullPointerException e) {
        return null;
      }
    }
    
    public String getSSOUser () {
  	  try {
  	    return team.getProperty("IBMSSOUser").toString();
      } catch (NullPointerException e) {
        return null;
      }
    }

    public String getSSOCookie () {
  	  try {
  	    return team.getProperty("IBMSSOToken").toString();
      } catch (NullPointerException e) {
        return null;
      }
    }
    
    /**
     * Codes other than 1 and 2 leave the message null. The page is shown in the "bottom" frame
     * before severity 4 and the message are posted, with a single update event after both.
     */
    public void displayLogonPage(int message, URL turl) {
  	  String messageToUser = null;
  	    if (message == 1) {
  	      messageToUser = "cookie timedout reauthenticate";
  	    } else {
  	      if (message == 2) {
  	        messageToUser = "bad userid/pw for MQ, reauthenticate";
  	      }
  	    }
    	String sevstr = "4";
    	int sev = 4;
    	getAppletContext().showDocument(turl,"bottom");
        team.messageEvent(new MessageEvent(new Message (messageToUser, sev, task),this));
        // set message and severity in task properties
        task.setTaskProperty("severity", sevstr);
        task.setTaskProperty("message", messageToUser);
        task.interfaceUpdated(this);
	} 
    
    public void displayLogonPageOld(int message, String pageToRedirect) {
	  	  String messageToUser = null;
	  	    if (message == 1) {
	  	      messageToUser = "cookie timedout reauthenticate";
	  	    } else {
	  	      if (message == 2) {
	  	        messageToUser = "bad userid/pw for MQ, reauthenticate";
	  	      }
	  	    }
    	String sevstr = "4";
    	int sev = 4;
    	URL url;
    	try {
  	    	url = new URL("http://sso.example/servlet/WebExecSingleSignOnServlet?redirect=" + pageToRedirect);
  	    	getAppletContext().showDocument(url,"bottom");
    	} catch (MalformedURLException e) {
    		// A malformed URL is only reported in the status bar; the severity 4 message is still
    		// posted below.
    		getAppletContext().showStatus(e.toString());
    		e.printStackTrace();
    	}
        team.messageEvent(new MessageEvent(new Message (messageToUser, sev, task),this));
        // set message and severity in task properties
        task.setTaskProperty("severity", sevstr);
        task.setTaskProperty("message", messageToUser);
        task.interfaceUpdated(this);
	} 
    
    public String getSSOErrorMessage (String errorCode) {
    	String errorMesg = null;
    	try {
    		// errorCode is used directly as the team property key; null comes back when that
    		// property is missing.
    		errorMesg  = team.getProperty(errorCode).toString();
    	} catch (NullPointerException e) {
    		System.out.println("getSSOErrorMessage: nullpointerexception");
    	}
    	return errorMesg;
    }   
}
