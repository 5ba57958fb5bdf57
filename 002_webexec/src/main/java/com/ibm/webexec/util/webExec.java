package com.ibm.webexec.util;

import java.applet.Applet;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The team that the applets of one page share: the tasks of its map file, linked as a tree,
 * the task and message listeners, the messages posted and the shared state.
 */
public class webExec {

    private static Hashtable teams = new Hashtable();

    public TeamProperties properties;
    private String teamName;
    private Vector members = new Vector();
    private Vector tasks = new Vector();
    private Vector taskListeners = new Vector();
    private Vector messageListeners = new Vector();
    private Vector messages = new Vector();
    private Hashtable sharedState = new Hashtable();
    private Task currentTask;

    private webExec(String teamName, URL mapFile) throws IOException {
        this.teamName = teamName;
        properties = new TeamProperties(mapFile);
        StringTokenizer keys = new StringTokenizer(properties.getProperty("tasks", ""), " ,");
        Task firstTopLevel = null;
        while (keys.hasMoreTokens()) {
            Task task = new Task(keys.nextToken(), this);
            // the parent is the nearest listed key that is a dotted prefix of this one
            Task parent = null;
            for (int i = 0; i < tasks.size(); i++) {
                Task candidate = (Task) tasks.elementAt(i);
                if (task.getKey().startsWith(candidate.getKey() + ".")
                    && (parent == null || candidate.getKey().length() > parent.getKey().length())) {
                    parent = candidate;
                }
            }
            if (parent != null) {
                parent.getTree().addLowerLevel(task.getTree());
            }
            else if (firstTopLevel != null) {
                firstTopLevel.getTree().addSameLevel(task.getTree());
            }
            else {
                firstTopLevel = task;
            }
            tasks.addElement(task);
        }
    }

    /**
     * The team of the applet's "team" parameter (its code base when there is none); the
     * first call loads the map file named by the "mapfile" parameter against the code base.
     */
    public static synchronized webExec getWebExecFor(Applet applet) throws IOException {
        String teamName = applet.getParameter("team");
        if (teamName == null) {
            teamName = applet.getCodeBase().toString();
        }
        webExec team = (webExec) teams.get(teamName);
        if (team == null) {
            String mapFile = applet.getParameter("mapfile");
            team = new webExec(teamName, new URL(applet.getCodeBase(), (mapFile == null) ? "webexec.properties" : mapFile));
            teams.put(teamName, team);
        }
        if (!team.members.contains(applet)) {
            team.members.addElement(applet);
        }
        return team;
    }

    /*
     * The team forgets the applet; the team is dropped when its last member leaves.
     */
    public void removeTeamMember(Applet applet) {
        synchronized (webExec.class) {
            members.removeElement(applet);
            if (members.isEmpty()) {
                teams.remove(teamName);
            }
        }
    }

    /*
     * The tasks in the order of the map file's "tasks" list (the tree order).
     */
    public Vector getTasks() {
        return tasks;
    }

    /*
     * The task whose objectid is the applet's "objectid" parameter, else the current task.
     */
    public Task findTask(Applet applet) {
        String objectId = applet.getParameter("objectid");
        Task task = (objectId == null) ? null : getTaskByObjectId(objectId);
        return (task != null) ? task : currentTask;
    }

    public Task getTaskByObjectId(String objectId) {
        for (int i = 0; i < tasks.size(); i++) {
            Task task = (Task) tasks.elementAt(i);
            if (objectId.equals(task.getTaskProperty("objectid"))) {
                return task;
            }
        }
        return null;
    }

    /*
     * The task of the last OPEN event.
     */
    public Task getCurrentTask() {
        return currentTask;
    }

    public void addTaskListener(TaskListener listener) {
        if (!taskListeners.contains(listener)) {
            taskListeners.addElement(listener);
        }
    }

    public void removeTaskListener(TaskListener listener) {
        taskListeners.removeElement(listener);
    }

    public void addMessageListener(MessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.addElement(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        messageListeners.removeElement(listener);
    }

    public void taskEvent(TaskEvent event) {
        if (event.getTaskEventType() == Task.OPEN) {
            currentTask = event.getTask();
        }
        Vector listeners = (Vector) taskListeners.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ((TaskListener) listeners.elementAt(i)).taskEvent(event);
        }
    }

    public void messageEvent(MessageEvent event) {
        messages.addElement(event.getMessage());
        Vector listeners = (Vector) messageListeners.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ((MessageListener) listeners.elementAt(i)).messageEvent(event);
        }
    }

    /*
     * The oldest message posted to the team that is not delivered yet, else null.
     */
    public Message getWaitingMessage() {
        for (int i = 0; i < messages.size(); i++) {
            Message message = (Message) messages.elementAt(i);
            if (message.getState() != Message.DELIVERED) {
                return message;
            }
        }
        return null;
    }

    /*
     * Shared state.
     */
    public void setProperty(String key, Object value) {
        sharedState.put(key, value);
    }

    public Object getProperty(String key) {
        return sharedState.get(key);
    }

    public void removeProperty(String key) {
        sharedState.remove(key);
    }

    /*
     * A value of the map file.
     */
    public String getP(String key) {
        return properties.getProperty(key);
    }

    public boolean isRecycling() {
        return "true".equals(getProperty("recycle"));
    }
}
