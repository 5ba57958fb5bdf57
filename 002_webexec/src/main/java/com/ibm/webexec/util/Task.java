package com.ibm.webexec.util;

import com.ibm.webexec.applets.ActionCenterApplet;
import com.ibm.webexec.navarea.Tree;
import com.ibm.webexec.navarea.TreeInterface;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Task Object.  This object is used to describe each task that is controlled by the
 * Framework.  For example, when an Applet is listed in the User Task tree, a Task
 * Object is created to reference that Applet.  The Task Object is used to describe
 * the runtime state of the Task, its properties and its enabled state, which is
 * propagated to the Tasks below it in the Task tree.
 * 
 * The state of the Task is set by the Interface Objects (Applets) associated to it
 * as they become ready, are updated, become inactive or are closed.
 */

public class Task implements TreeInterface {

    // The variables are defined for the states that the Task can be in.
    public static final int STATE_UNKNOWN = 0;
    /**
     * State values. READY and OPEN are also passed as TaskEvent codes when the task reaches those
     * states.
     */
    public static final int CREATED = 1;
    public static final int OPEN = 2;
    public static final int READY = 3;
    public static final int INACTIVE = 4;
    public static final int CLOSED = 5;
    
    // Define some private variables.
    private String keyString; 
    private String taskName;
    private int taskState = STATE_UNKNOWN;
    private webExec ourTeam;
    private Tree taskTree;
    private Hashtable overriddenProps;
    private Hashtable registeredInterfacesForTask;
    private boolean taskEnabled = true;
    /**
     * Shared by the constructor and getTaskProperty; each use empties it first.
     */
    private StringBuffer myStringBuffer = new StringBuffer();  
    private String userSpecifiedTarget;
    /**
     * These two hold parse positions from the last openInterface call and carry no meaning between
     * calls.
     */
    private int targetIndex;
    private int valueStart;
    
    public Task(String thisTask, webExec theTeam) {
        keyString = thisTask;
        ourTeam = theTeam;
        taskName = ourTeam.properties.getProperty(keyString);
        taskTree = new Tree(this);
        taskState = CREATED;
        myStringBuffer.setLength(0);
        myStringBuffer.append(keyString).append(".enabled");
        // Only the exact text "0" disables the task; a missing or other value enables it. For key
        // "T1" the property read is "T1.enabled".
        String enabledStr = ourTeam.properties.getProperty(myStringBuffer.toString());
        if ((enabledStr != null) && enabledStr.equals("0")) {
            taskEnabled = false;
        }
        else {
            taskEnabled = true;
        }
    }

    /*
     * Returns the name of the Task, as found in the properties under the Task key.
     */
    public String getName() {
        return taskName;
    }

    /*
     * Return the current state of the Task.  See the definitions for the states 
     * at the top of this class.
     */
    public int getState() {
        return taskState;
    }

    /*
     * Return the Tree of this Task.  Every Task has a tree assigned.
     */
    public Tree getTree() {
        return taskTree;
    }

    /*
     * Return true if the object should be displayed in the Navigation Area.  By default, all
     * Tasks are assumed to be displayable in all Navigation Areas.
     */
    public boolean isApplicable(String userId) {
        return true;
    }

    /*
     * Return true if the Task is enabled
     */
    public boolean isEnabled() {
        return taskEnabled;
    }

    /*
     * Set the Task to enabled or disabled; this propagates the change to the Tasks
     * below this one in the tree. 
     */
    public void setEnabled(boolean isEnabled, Applet ourApplet) {
        // One event per changed subtree: the first task whose state actually flips sends it, and
        // changeNotice tells the tasks below it to stay silent.
        boolean changeNotice = false;

        if (taskEnabled != isEnabled) {
            taskEnabled = isEnabled;
            ourTeam.taskEvent(new TaskEvent(this, ourApplet, 5));
            changeNotice = true;
        }

        // Always set the Task Object here as the intent here is to force it to 
        // override other changes
        taskEnabled = isEnabled;

        /*
         * Now, let's find the child Tasks on the next level down.  We want to
         * enable or disable those (if necessary too) and run on through.
         */
        try {
            // Only the first child is taken here; enableTraverse reaches that child's siblings and
            // their children from there.
            if (taskTree.getNextTreeElementAtLowerLevel() == null) {
                return;
            }
            Task subTask = (Task) taskTree.getNextTreeElementAtLowerLevel().getCaller();
	        enableTraverse(subTask, isEnabled, changeNotice, ourApplet);        
        }
        catch (Exception e) {
            // A tree whose caller is not a Task fails the cast with ClassCastException. That
            // exception is printed rather than thrown, and tasks not yet reached stay unchanged.
            e.printStackTrace();
        }
    }

    /*
     * This method changes the enable state of the Task Object.  If the changeNotice
     * is set to true, then the method returns true also.  This method is directed from
     * the Tree Traversal below.
     */
    public boolean enableTask(boolean whichState, boolean changeNotice, Applet ourApplet) {
  
        // When an ancestor has already sent the notice, the state is set silently.
        if (!changeNotice) {
            if (taskEnabled != whichState) {
                taskEnabled = whichState;
                changeNotice = true;
                ourTeam.taskEvent(new TaskEvent(this, ourApplet, 5));
            }
        }
        taskEnabled = whichState;
        return changeNotice;
    }

    /*
     * This method allows us to traverse a tree and make sure that all of the children 
     * are properly set.
     */
    public void enableTraverse(Task whichTask, boolean enableState, boolean changeNotice, Applet ourApplet) {

        // Enable or disable the tasks accordingly.
        if (whichTask != null) {
            // Children get this task's flag and siblings get the flag this call received, so a
            // notice covers only the subtree under the task that sent it. The recursion also runs
            // once per sibling, so stack depth grows with the length of a sibling list.
            boolean myChangeFlag = whichTask.enableTask(enableState, changeNotice, ourApplet);
            if (whichTask.getTree().getNextTreeElementAtLowerLevel() != null) {
                Task subTask = (Task) whichTask.getTree().getNextTreeElementAtLowerLevel().getCaller();
	            enableTraverse(subTask, enableState, myChangeFlag, ourApplet);
            }
            if (whichTask.getTree().getNextTreeElementAtSameLevel() != null) {
                Task nextTask = (Task) whichTask.getTree().getNextTreeElementAtSameLevel().getCaller(); 
	            enableTraverse(nextTask, enableState, changeNotice, ourApplet);
            }
        }
    }

    /*
     * Get a Task Property; if the Task Property is not set for this Object, then we 
     * fall back to the keyed property, the scoped TaskDefault and the TaskDefault property.
     */
    public Object getTaskProperty(String taskKey) {
        // Lookup order is overrides, then "<key>.<name>", then "TaskDefault.<name>" scoped to this
        // key, then the global "TaskDefault.<name>". For key "T1" and "target": "T1.target", then
        // the scoped and then the unscoped "TaskDefault.target".
        Object retVal = null;
        
        if (overriddenProps != null) {
            retVal = overriddenProps.get(taskKey);
        }
        if (retVal == null) {        
            myStringBuffer.setLength(0);
            myStringBuffer.append(keyString).append(".").append(taskKey);
            retVal = ourTeam.properties.getProperty(myStringBuffer.toString());
        }
        if (retVal == null) {
            myStringBuffer.setLength(0);
            myStringBuffer.append("TaskDefault.").append(taskKey);
            retVal = ourTeam.properties.getScopedProperty(keyString, myStringBuffer.toString());
        }
        if (retVal == null) {
            myStringBuffer.setLength(0);
            myStringBuffer.append("TaskDefault.").append(taskKey);
            retVal = ourTeam.properties.getProperty(myStringBuffer.toString());
        }
        return retVal;        
    }

    /*
     * Get a Task Property as above.  If we don't find one, then we use the default
     * object specified for the call.
     */
    public Object getTaskProperty(String propKey, Object defVal) {
        Object retVal = getTaskProperty(propKey);
        if (retVal != null) {
            return retVal;
        }
        // The default applies only when all four lookups miss.
        return defVal;
    }

    /*
     * This method sets a value for the Task Property.  If there is already a Task Property 
     * of the same name, it will be overwritten.
     */
    public void setTaskProperty(String propKey, Object propValue) {
        if (overriddenProps == null) {
            overriddenProps = new Hashtable();
        }
        try {
            // Hashtable rejects null keys and values with NullPointerException, which is swallowed
            // here. Setting null therefore leaves any earlier override in place.
            overriddenProps.put(propKey, propValue);
        }
        catch (Exception e) {
        }
    }

    /**
     * Opens the interface of this Task from its "filename" property, resolved against
     * the source URL of the Task or the document base of the applet.
     */
    public boolean openInterface(Applet ourApplet) {
        String ourURL = (String) getTaskProperty("filename");
        // Relative filenames resolve against the task's source URL, or against the applet's
        // document base when none is set.
        URL sourceURL = ourTeam.properties.getSourceURL(keyString);
        if (sourceURL == null)
            sourceURL = ourApplet.getDocumentBase();

        /*
         * If there is no URL, then there is nothing to make ready.
         */
        if (ourURL == null) {
            System.err.println("ERROR - No URL");
            return false;
        }

        URL theURL = null;
        try {
            // The URL is tried as absolute first; only a MalformedURLException leads to the
            // relative form.
            theURL = new URL(ourURL);
        }
        catch (MalformedURLException mue) {
            try {
                theURL = new URL(sourceURL, ourURL);
            }
            catch (MalformedURLException mue2) {
                System.err.println("ERROR - Invalid URL");
                return false;
            }
        }

        String targetString = (String) getTaskProperty("target", "bottom");

        /*
         * Set the Task to OPEN.
         */
        taskState = OPEN;
        // The task turns OPEN and the event goes out before the document is shown, so listeners
        // see OPEN even if showDocument then fails.
        ourTeam.taskEvent(new TaskEvent(this, ourApplet, OPEN));

        /*
         * Show the document.  If the window is closed or busy, ignore the
         * error, but go ahead and start the timer.
         */
        try {
            ourApplet.getAppletContext().showDocument(theURL, targetString);
        }        
        catch (NullPointerException nullPtr) {
        }

        /*
         * Start the timer thread for this Task.
         */
        TimerThread timeOut = new TimerThread(this, ourApplet);
        // Started whether or not showDocument succeeded.
        timeOut.start();

        return true;
    }

    /**
     * This method opens an interface based on the URL passed in and handles the
     * special conditions of defaulting.  If the URL is not provided (null) then
     * there is no action.
     */
    public boolean openInterface(Applet ourApplet, String urlString) {
        userSpecifiedTarget = null;
        if (urlString == null) {
            return false;
        }

        /*
         * The urlString can contain a LINK (or URL) that has an OVERRIDE clause
         * that directs the document to a different window (like HELP).  If the 
         * clause is there, then we use that instead.  This is a quick and simple
         * parse where anything to the left of the word TARGET is considered to be
         * part of the URL.
         */
        if ((targetIndex = urlString.indexOf("target=")) >= 0) {
            // Everything from the first, case-sensitive "target=" (7 characters) on is the target.
            // For "doc.html target=help" the URL is "doc.html " and the target is "help".
            valueStart = targetIndex + 7;
            userSpecifiedTarget = urlString.substring(valueStart, urlString.length());
            urlString = urlString.substring(0, targetIndex);            
        }
        
        URL theURL = null;
        try {
            theURL = new URL(urlString);
        }
        catch (MalformedURLException mue) {
            try {
                theURL = new URL(ourApplet.getDocumentBase(), urlString);
            }
            catch (MalformedURLException mue2) {
                System.err.println("ERROR - Invalid URL");
                return false;
            }
        }

        String targetString = (String) getTaskProperty("target", "bottom");
        if (userSpecifiedTarget != null)
            targetString = userSpecifiedTarget;

        try {
            // For "help", only the file part of the URL is handed on and helpwindow.html opens in
            // the "hidden" frame. The task state is left unchanged and no task event is sent.
            if (targetString.equals("help")) {
                ActionCenterApplet.setHelpUrl(theURL.getFile());
                URL helpWindowURL = new URL(ActionCenterApplet.getCodBase(), "helpwindow.html");
                ourApplet.getAppletContext().showDocument(helpWindowURL, "hidden");
                targetString = "bottom";
            }
            else {
                /*
                 * Set the state to OPEN and send a notice to other listeners.
                 */
                taskState = OPEN;
                ourTeam.taskEvent(new TaskEvent(this, ourApplet));
                
                ourApplet.getAppletContext().showDocument(theURL, targetString);
            }
        }        
        catch (MalformedURLException mue) {
            // Only building the help window URL can raise this; true is still returned below.
            ourApplet.getAppletContext().showStatus(mue.toString());
            mue.printStackTrace();
        }

        return true;
    }

    
    /*
     * Not used by most Tasks; subclasses may override it.  Always returns true here.
     */
    public boolean refreshInterface(Applet ourApplet) {
        return true;
    }

    /*
     * This method is called during initialization by the Interface to register itself
     * with the Task and to store the parameters that are of interest.
     */
    public void interfaceReady(Applet ourApplet) {
        /*
         * Make sure the state is set first.
         */
        taskState = READY;

        // Missing parameters come back null. Because setTaskProperty drops nulls, they do not
        // clear values set earlier on this task. The READY event is sent only after all properties
        // are stored.
        String titleStr = ourApplet.getParameter("title");
        String subtitleStr = ourApplet.getParameter("subtitle");
        String messageStr = ourApplet.getParameter("message");
        String severityStr = ourApplet.getParameter("severity");
        String helpfieldStr = ourApplet.getParameter("FieldHelpUrl");
        String helptopicsStr = ourApplet.getParameter("HelpTopicsUrl");        
        String helpindexStr = ourApplet.getParameter("HelpIndexUrl");        
        String restartStr = ourApplet.getParameter("restartUrl");        
        String objectIdStr = ourApplet.getParameter("objectid");

        /*
         * All interfaces are registered here to request notices from the Task Object.
         */
        if (registeredInterfacesForTask == null) {
            registeredInterfacesForTask = new Hashtable(20);
        }          
        // Keyed by the applet itself; interfaceInactive and interfaceClosed remove it again.
        registeredInterfacesForTask.put(ourApplet, ourApplet);

        /*
         * Always store these on the Task so that they can be taken from Parameters or
         * can be dynamically changed by other programs.
         */
        setTaskProperty("title", titleStr);
        setTaskProperty("subtitle", subtitleStr);
        setTaskProperty("message", messageStr);
        setTaskProperty("severity", severityStr);
        setTaskProperty("FieldHelpUrl", helpfieldStr);
        setTaskProperty("HelpTopicsUrl", helptopicsStr);
        setTaskProperty("HelpIndexUrl", helpindexStr);        
        setTaskProperty("restartUrl", restartStr);        
        setTaskProperty("objectid", objectIdStr);

        /*
         * Broadcast the event out to interested listeners.
         */
        ourTeam.taskEvent(new TaskEvent(this, ourApplet, READY));
    }
    
    /*
     * This method is called by the Interface when the properties of the Task have changed.
     */
    public void interfaceUpdated(Applet ourApplet) {
        /*
         * Broadcast the event out to interested listeners.
         */
        ourTeam.taskEvent(new TaskEvent(this, ourApplet, 4));
    }

    /*
     * This interface tells the Manager that this Task is no longer active and the interface
     * can be detached from the Team.
     */
    public void interfaceInactive(Applet ourApplet) {
        taskState = INACTIVE;
        // A null applet only changes the state. This requires interfaceReady to have run on this
        // task, since the registry is created there.
        if (ourApplet != null) {
            ourTeam.taskEvent(new TaskEvent(this, ourApplet, 6));
        	registeredInterfacesForTask.remove(ourApplet);
        }
    }
    
    /*
     * This interface tells the Manager that the interface has been closed and can be removed
     * from the Team.
     */
    public void interfaceClosed(Applet ourApplet) {
        taskState = CLOSED;
        // The applet must be non-null and interfaceReady must have run: the registry is created
        // there, and Hashtable.remove throws on null.
        ourTeam.taskEvent(new TaskEvent(this, ourApplet, 7));
    	registeredInterfacesForTask.remove(ourApplet);
    }

    /*
     * Placeholder for context help; always returns true.
     */
    public boolean openHelpInterface(Applet ourApplet) {
        return true;
    }

    /*
     * Tree Support.  Tasks can be the target of a request; visitor requests are
     * passed on to processVisitorRequest.
     */
    public void processObject(Tree startingTree, Object requestFrom, String objectType) {
        // Any other objectType is ignored; a null objectType throws.
        if (objectType.equals("visitor")) {
            processVisitorRequest(startingTree, (VisitorInterface) requestFrom);
        } 
    }

    /*
     * This method is an interface for handling Visitors.  The Visitor is handed the
     * caller of the given tree, which isolates the Visitor from the traversal task.
     */
    public void processVisitorRequest(Tree startingTree, VisitorInterface whichVisitor) {
        whichVisitor.visit(startingTree.getCaller());
    }

    /*
     * Other interface routines.  They are not used in this Object, but are required
     * by the TreeInterface.
     */
    public void addingSameLevel(Tree incomingTree) {
    }
    public void addingLowerLevel(Tree incomingTree) {
    }
    public void initFromParent(Tree parentTree) {
    }

    /*
     * Simple accessor to return the key string.
     */
    public String getKey() {
        return keyString;
    }

    /*
     * Simple toString for the Task Object; This provides verbose listing 
     * for debugging purposes.
     */
    public String toString() {
        return this.getClass().getName() + ":" +
               this.hashCode() + 
               "(Key=" + keyString + 
               ",eventHub=" + ourTeam.getClass().getName() + ":" + ourTeam.hashCode() +
               ",name=" + taskName + ")";
    }

    /**
     * This method is called to set the message
     * informing the user that no HeraldApplet was launched and
     * detected, if this Task is the current Task.
     */
    public void noHeraldDetected(Applet ourApplet) {
    	// Acts only when this task is the team's current task. noHeraldSeverity must parse as an
    	// int; otherwise Integer.parseInt throws after the properties are already set.
    	Task myTask = ourTeam.getCurrentTask();
        if (myTask == this) {
            String noHeraldMessage = (String) getTaskProperty("noHeraldMessage", "No HeraldApplet found!");
            String noHeraldSeverity = (String) getTaskProperty("noHeraldSeverity", "1");
    	    taskState = READY;
            myTask.setTaskProperty("message", noHeraldMessage);
            myTask.setTaskProperty("severity", noHeraldSeverity);
            ourTeam.messageEvent(new MessageEvent(new Message(noHeraldMessage, Integer.parseInt(noHeraldSeverity)),this));
            myTask.interfaceUpdated(ourApplet);    	
        }
    	
    }

    /***
     * Looks up a property, first in the overridden properties of this Task,
     * then in the team properties.
     * 
     * @param keyString Contains the name of the property sought.
     *
     * @return the requested Property.
     */
    public Object getProperty(String keyString) {
        // The parameter hides the keyString field. Unlike getTaskProperty, there is no
        // task-prefixed or TaskDefault lookup.
        Object retVal = null;
        if (overriddenProps != null) {
            retVal = overriddenProps.get(keyString);
        }
        if (retVal == null) {
            retVal = ourTeam.properties.getProperty(keyString);
        }
        return retVal;
    }

    public URL getSourceURL() {
        try {
            // An empty or missing SourceURL, a malformed one, or a non-String value (caught as
            // Throwable) all fall back to the source URL from the properties.
            String theStr = (String) getTaskProperty("SourceURL");
            if (theStr == null || theStr.length() == 0)
                return ourTeam.properties.getSourceURL(keyString);
            try {
                return new URL(theStr);
            }
            catch (Exception e) {
            }
        }
        catch (Throwable t) { 
        }
        return ourTeam.properties.getSourceURL(keyString);        
    }

}
