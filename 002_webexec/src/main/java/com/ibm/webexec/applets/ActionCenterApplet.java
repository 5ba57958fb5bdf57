/*
 * Builds the task tree panel. init joins the team for this applet, walks the first task's tree
 * depth first into one TreeElement row per task inside a one-column ScrollPanel, and then
 * registers as a task listener. The elements table maps each Task to its row so that taskEvent can
 * update the row's enabled look, and destroy detaches the applet from the team. The code base and
 * help URL are static, so every instance of the class shares them.
 */
package com.ibm.webexec.applets;

import com.ibm.webexec.navarea.ScrollPanel;
import com.ibm.webexec.navarea.Tree;
import com.ibm.webexec.navarea.TreeElement;
import com.ibm.webexec.util.Task;
import com.ibm.webexec.util.TaskEvent;
import com.ibm.webexec.util.TaskListener;
import com.ibm.webexec.util.webExec;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Hashtable;

/**
 * The navigation area of the Action Center page: it shows the team's task tree, and a
 * click on an enabled task opens its interface.
 */
public class ActionCenterApplet extends Applet implements TaskListener {

    /**
     * Set in init, so getCodBase returns the code base of the applet initialized last, or null
     * before any init.
     */
    private static URL codeBase;
    private static String helpUrl;
    private webExec ourTeam;
    /**
     * Maps each Task to its TreeElement; addElements fills it and taskEvent reads it.
     */
    private Hashtable elements = new Hashtable();

    public static void setHelpUrl(String url) {
        helpUrl = url;
    }

    public static String getHelpUrl() {
        return helpUrl;
    }

    public static URL getCodBase() {
        return codeBase;
    }

    public void init() {
        codeBase = getCodeBase();
        setLayout(new BorderLayout());
        ScrollPanel scrollPanel = new ScrollPanel();
        scrollPanel.setLayout(new GridLayout(0, 1));
        add("Center", scrollPanel);
        try {
            ourTeam = webExec.getWebExecFor(this);
        }
        catch (Exception e) {
            // If the team or its map file cannot be loaded, the failure goes to the status line
            // and the panel stays empty, with no listener registered.
            showStatus("ActionCenterApplet: " + e);
            return;
        }
        if (!ourTeam.getTasks().isEmpty()) {
            // Only the first task's tree is walked; its same-level links reach the other top-level
            // tasks.
            addElements(scrollPanel, ((Task) ourTeam.getTasks().elementAt(0)).getTree(), 0);
            // An arrow step scrolls by the first row's height, so rows of equal height move
            // exactly one row per step; the track step below scrolls one applet height.
            scrollPanel.setVerticalLineIncrement(scrollPanel.getComponent(0).getPreferredSize().height);
        }
        scrollPanel.setVerticalPageIncrement(getSize().height);
        ourTeam.addTaskListener(this);
    }

    /*
     * Add an element for the task of the tree node and the ones after it, depth first.
     */
    private void addElements(ScrollPanel scrollPanel, Tree tree, int depth) {
        // Each pass adds one sibling and then recurses into its children at depth + 1 before
        // moving on, so rows come out depth first, e.g. Administration, Users, Logs, then Release
        // notes.
        for (; tree != null; tree = tree.getNextTreeElementAtSameLevel()) {
            final Task task = (Task) tree.getCaller();
            TreeElement element = new TreeElement(task.getName(), depth);
            element.setEnabled(task.isEnabled());
            element.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Enabled state is read again at click time, since it can change after the row
                    // was built.
                    if (task.isEnabled()) {
                        task.openInterface(ActionCenterApplet.this);
                    }
                }
            });
            elements.put(task, element);
            scrollPanel.addChild(element);
            addElements(scrollPanel, tree.getNextTreeElementAtLowerLevel(), depth + 1);
        }
    }

    /*
     * Show the enabled state of a task when it changes.
     */
    public void taskEvent(TaskEvent t) {
        TreeElement element = (TreeElement) elements.get(t.getTask());
        // Only type 5 events, enabled changed, matter here; tasks without a row are ignored.
        if (t.getTaskEventType() == 5 && element != null) {
            element.setEnabled(t.getTask().isEnabled());
            element.repaint();
        }
    }

    public void destroy() {
        if (ourTeam != null) {
            ourTeam.removeTaskListener(this);
            ourTeam.removeTeamMember(this);
        }
    }
}
