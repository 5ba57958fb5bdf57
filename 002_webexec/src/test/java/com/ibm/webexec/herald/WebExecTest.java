/*
 * Loads the sample pages into an applet host and checks how the navigation applet, the ambassador,
 * herald and work-area applets and the shared team object cooperate. The host prints each
 * showDocument call to standard output, and the courier URLs carry the events the applets send, so
 * most checks wait for a decoded line to appear in the captured output. Before each test the
 * static team table is emptied through reflection, so every test builds its team afresh from the
 * map file. Afterwards all applets are stopped and all frames disposed.
 */
package com.ibm.webexec.herald;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import applethost.AppletHost;

import com.ibm.webexec.applets.ActionCenterApplet;
import com.ibm.webexec.navarea.ScrollPanel;
import com.ibm.webexec.navarea.TreeElement;
import com.ibm.webexec.sample.SampleWorkAreaApplet;
import com.ibm.webexec.util.Message;
import com.ibm.webexec.util.MessageEvent;
import com.ibm.webexec.util.Task;
import com.ibm.webexec.util.TaskEvent;
import com.ibm.webexec.util.webExec;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The WebExec applets as the applet host joins them from the pages in web/. */
public class WebExecTest {

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private PrintStream stdout;
  private AppletHost host;
  private ActionCenterApplet actionCenter;
  private AmbassadorApplet ambassador;
  private webExec team;

  @Before
  public void newTeam() throws Exception {
    stdout = System.out;
    System.setOut(new PrintStream(out, true));
    // getWebExecFor caches teams by name in a private static table; clearing it keeps one test's
    // tasks, listeners, messages and shared state from reaching the next test.
    Field teams = webExec.class.getDeclaredField("teams");
    teams.setAccessible(true);
    ((Hashtable) teams.get(null)).clear();
    host = new AppletHost();
  }

  @After
  public void close() {
    System.setOut(stdout);
    // Stopping the applets first ends their threads before the frames they live in are disposed.
    for (Applet applet : Collections.list(host.getApplets())) {
      applet.stop();
    }
    for (Frame frame : Frame.getFrames()) {
      frame.dispose();
    }
  }

  private URL page(String name) throws Exception {
    return new File("web/" + name).toURI().toURL();
  }

  private void openActionCenter() throws Exception {
    host.load(page("actioncenter.html"), "_top");
    actionCenter = (ActionCenterApplet) host.getApplet("actioncenter");
    ambassador = (AmbassadorApplet) host.getApplet("ambassador");
    // getWebExecFor returns the cached team for the ambassador's team name, the one built while
    // the page loaded.
    team = webExec.getWebExecFor(ambassador);
    // Polls up to 100 times at 20 ms, about two seconds, for the ambassador to register; on
    // timeout the loop ends quietly and later checks fail instead.
    for (int i = 0; i < 100 && !ambassador.registered; i++) {
      Thread.sleep(20);
    }
  }

  private Task task(String objectId) {
    return team.getTaskByObjectId(objectId);
  }

  private TreeElement element(int row) {
    // Component 0 of the action center is its ScrollPanel, and its n-th component is row n in
    // depth-first order.
    return (TreeElement) ((ScrollPanel) actionCenter.getComponent(0)).getComponent(row);
  }

  private void click(int row) {
    TreeElement element = element(row);
    // The synthetic click at (5, 5) goes straight to the row's mouse listener, with no real
    // pointer involved.
    element.dispatchEvent(new MouseEvent(element, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
  }

  /** Where the label of a row starts on the screen, from the left of its row. */
  private int textStart(int row) throws Exception {
    new Robot().waitForIdle();
    TreeElement element = element(row);
    BufferedImage shot = new Robot().createScreenCapture(new Rectangle(element.getLocationOnScreen(), element.getSize()));
    // Scans columns left to right and returns the first x where any pixel differs from the
    // top-left one, which serves as the background; -1 means the row is blank.
    for (int x = 0; x < shot.getWidth(); x++) {
      for (int y = 0; y < shot.getHeight(); y++) {
        if (shot.getRGB(x, y) != shot.getRGB(0, 0)) {
          return x;
        }
      }
    }
    return -1;
  }

  /** The courier lines and other showDocument lines printed so far, decoded. */
  private String printed() throws Exception {
    // Courier URLs are percent-encoded, so the buffer is decoded before the expected plain text is
    // searched for.
    return URLDecoder.decode(out.toString(), "UTF-8");
  }

  private void waitFor(String line) throws Exception {
    // Polls up to 100 times every 50 ms, about five seconds, then asserts with the whole output in
    // the failure message.
    for (int i = 0; i < 100 && !printed().contains(line); i++) {
      Thread.sleep(50);
    }
    assertTrue("expected " + line + " in\n" + printed(), printed().contains(line));
  }

  private <T> T applet(Class<T> type) {
    for (Applet applet : Collections.list(host.getApplets())) {
      if (type.isInstance(applet)) {
        return type.cast(applet);
      }
    }
    return null;
  }

  @Test
  public void actionCenterListsTheMapFilesTasksByLevel() throws Exception {
    openActionCenter();
    String[] names = { "Server status", "Administration", "Users", "Logs", "Release notes" };
    for (int row = 0; row < names.length; row++) {
      assertEquals(names[row], element(row).getLabel());
      // Rows follow the map file's tasks depth first; only row 3, Logs, starts disabled.
      assertEquals(row != 3, element(row).isEnabled());
    }
    // A child's label starts more than 10 pixels right of its parent's, siblings line up, and the
    // two top-level rows share one indent.
    assertTrue(textStart(2) > textStart(1) + 10);
    assertEquals(textStart(2), textStart(3));
    assertEquals(textStart(0), textStart(4));
    Task admin = task("admin");
    // Users is Administration's first child, Logs follows Users, and Release notes follows
    // Administration at the top level.
    assertSame(task("users"), admin.getTree().getNextTreeElementAtLowerLevel().getCaller());
    assertSame(task("logs"), task("users").getTree().getNextTreeElementAtSameLevel().getCaller());
    assertSame(task("notes"), admin.getTree().getNextTreeElementAtSameLevel().getCaller());
  }

  @Test
  public void theScrollBarsArrowMovesTheTreeOneRowAndItsTrackOnePanel() throws Exception {
    File web = Files.createTempDirectory("webexec").toFile();
    Files.copy(new File("web/actioncenter.html").toPath(), new File(web, "actioncenter.html").toPath());
    StringBuilder tasks = new StringBuilder("tasks =");
    StringBuilder names = new StringBuilder();
    // Thirty top-level tasks make the tree taller than the panel so its vertical bar appears; each
    // key T i is named Task i.
    for (int i = 0; i < 30; i++) {
      tasks.append(" T").append(i);
      names.append("T").append(i).append(" = Task ").append(i).append("\n");
    }
    Files.write(new File(web, "webexec.properties").toPath(), (tasks + "\n" + names).getBytes());
    host.load(new File(web, "actioncenter.html").toURI().toURL(), "_top");
    actionCenter = (ActionCenterApplet) host.getApplet("actioncenter");
    ScrollPanel panel = (ScrollPanel) actionCenter.getComponent(0);
    Robot robot = new Robot();
    robot.waitForIdle();
    Point bar = panel.vert.getLocationOnScreen();
    int x = bar.x + panel.vert.getWidth() / 2;
    // The arrow button's height is taken as the bar's width, so pressing half that above the
    // bottom hits the down arrow.
    int arrow = panel.vert.getWidth();
    robot.mouseMove(x, bar.y + panel.vert.getHeight() - arrow / 2);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
    // One arrow step moves the child panel up by exactly one row height.
    assertEquals(-element(0).getHeight(), panel.child.getLocation().y);
    // Three pixels above the down arrow is the track below the thumb, where a press pages down by
    // one panel height.
    robot.mouseMove(x, bar.y + panel.vert.getHeight() - arrow - 3);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
    // The two moves add up: one row plus one panel height.
    assertEquals(-element(0).getHeight() - panel.getHeight(), panel.child.getLocation().y);
  }

  @Test
  public void taskPropertiesFallBackToTheScopedAndThePlainTaskDefault() throws Exception {
    openActionCenter();
    // Status has its own title, Logs gets Administration's and Release notes none; timeout is 2
    // for notes and 10 for status, and the second argument of getTaskProperty is returned for a
    // key found nowhere.
    assertEquals("Server status", task("status").getTaskProperty("title"));
    assertEquals("Administration", task("logs").getTaskProperty("title"));
    assertNull(task("notes").getTaskProperty("title"));
    assertEquals("bottom", task("logs").getTaskProperty("target"));
    assertEquals("2", task("notes").getTaskProperty("timeout"));
    assertEquals("10", task("status").getTaskProperty("timeout"));
    assertEquals("fallback", task("status").getTaskProperty("nothing", "fallback"));
  }

  @Test
  public void clickOnATaskOpensItsPageAndTheHeraldReportsIt() throws Exception {
    openActionCenter();
    click(0);
    // The click makes status current at once, because team.taskEvent records the task of every
    // OPEN event.
    assertSame(task("status"), team.getCurrentTask());
    String courier = "showDocument courier1 http://localhost:8080/webexec/courier.html?ambassador=( from("
        + "http://localhost:8080,/webexec/,5.0,demo,webexec.properties), to("
        + "http://localhost:8080,/console/,5.0,console,console.properties))&";
    // Interface(2) with objectState 2 is the OPEN report for status.
    waitFor(courier + "eventType=Interface(2)&objectid=status&objectState=2&title=Server status\n");
    // The task's page then goes to its target frame, bottom.
    waitFor("showDocument bottom " + page("status.html") + "\n");
    // the HeraldApplet of the page: enable and disable, READY with its parameters, its message
    waitFor("showDocument courier2 http://localhost:8080/webexec/courier.html?ambassador=");
    waitFor("&eventType=Interface(5)&enable=logs\n");
    waitFor("&eventType=Interface(5)&disable=notes\n");
    waitFor("&eventType=Interface(3)&objectid=status&objectState=3&title=Server status"
        + "&message=The server is running.&severity=1\n");
    waitFor("&eventType=Message&severity=1&message=The server is running.&versionId=01\n");
    // The herald's READY report moved status to READY and applied its enable and disable requests
    // to rows 3 and 4.
    assertEquals(Task.READY, task("status").getState());
    assertTrue(element(3).isEnabled());
    assertFalse(element(4).isEnabled());

    // it blinks, and stops after its count
    HeraldApplet herald = applet(HeraldApplet.class);
    Thread blinking = herald.myAppletThread;
    assertTrue(blinking.isAlive());
    // With blinkCounter at 31 the blinking thread is expected to end within the five-second join.
    herald.blinkCounter = 31;
    blinking.join(5000);
    assertFalse(blinking.isAlive());
  }

  @Test
  public void aTaskWithoutAHeraldIsToldSoWhenItsTimeoutEnds() throws Exception {
    openActionCenter();
    // Release notes stays OPEN; with its 2-second timeout nothing is reported at 1.5 s, and then
    // TimerThread's noHeraldDetected posts a message and an Interface(4) update with state 3.
    click(4);
    assertEquals(Task.OPEN, task("notes").getState());
    Thread.sleep(1500);
    assertFalse(printed().contains("No HeraldApplet found!"));
    waitFor("&eventType=Message&severity=1&message=No HeraldApplet found!&versionId=01\n");
    waitFor("&eventType=Interface(4)&objectid=notes&objectState=3&message=No HeraldApplet found!&severity=1\n");
  }

  @Test
  public void ambassadorCatchesUpKeepsTheSsoParametersAndRecycles() throws Exception {
    // The status page alone loads first, so its herald creates the team and posts a message that
    // no ambassador has delivered yet.
    host.load(page("status.html"), "bottom");
    webExec early = webExec.getWebExecFor(applet(HeraldApplet.class));
    for (int i = 0; i < 100 && early.getWaitingMessage() == null; i++) {
      Thread.sleep(50);
    }
    assertNotNull(early.getWaitingMessage());
    // The action center then joins the same team, and its ambassador delivers the waiting message,
    // after which none remain.
    openActionCenter();
    assertSame(early, team);
    waitFor("&eventType=Message&severity=1&message=The server is running.&versionId=01\n");
    assertNull(team.getWaitingMessage());

    // The SSO values can be read from the team's shared state under their parameter names.
    assertEquals("c2Vzc2lvbi0xMjM0", team.getProperty("IBMSSOToken"));
    assertEquals("LtpaToken", team.getProperty("IBMSSOTokenName"));
    assertEquals("wasadmin", team.getProperty("IBMSSOUser"));

    // recycle sends a courier event whose query ends with recycle=true.
    ambassador.recycle();
    waitFor("console.properties))&&recycle=true\n");
  }

  @Test
  public void workAreaAppletReportsToItsTaskAndSharesItsState() throws Exception {
    openActionCenter();
    // Row 2 opens Users, whose page holds the sample work area; its start reports a subtitle, a
    // message and a shared value.
    click(2);
    waitFor("&eventType=Interface(4)&objectid=users&objectState=3&title=Users&subtitle=<1>3 users"
        + "&message=The user list was loaded.&severity=1\n");
    waitFor("&eventType=Message&severity=1&message=The user list was loaded.&versionId=01\n");
    SampleWorkAreaApplet workArea = applet(SampleWorkAreaApplet.class);
    // setSharedProperty stores the value under User.users in the team, while getSharedProperty
    // reads it back by the short name.
    assertEquals("3", team.getProperty("User.users"));
    assertEquals("3", workArea.getSharedProperty("users"));
    assertEquals(new Color(0xFFFFEE), workArea.getBackground());
    assertEquals(new Color(0x000066), workArea.getForeground());
    assertEquals(new Font("SansSerif", Font.BOLD, 12), workArea.getFont());
    // ssoCookie joins the token name and the token checked earlier with =.
    assertEquals("LtpaToken=c2Vzc2lvbi0xMjM0", workArea.ssoCookie);
    assertEquals("wasadmin", workArea.ssoUserName);

    // setMessage takes a number or a severity name; WARNING gives 2, and each call stores severity
    // and message as task properties.
    workArea.setMessage("Disk full", 4);
    assertEquals("4", task("users").getTaskProperty("severity"));
    waitFor("&eventType=Message&severity=4&message=Disk full&versionId=01\n");
    workArea.setMessage("Half full", "WARNING");
    assertEquals("2", task("users").getTaskProperty("severity"));
    assertEquals("Half full", task("users").getTaskProperty("message"));
    workArea.setSubtitle("STOPPED", "no users");
    // The subtitle is kept with a state prefix: STOPPED gives <0> where RUNNING gave <1>.
    assertEquals("<0>no users", task("users").getTaskProperty("subtitle"));

    // Logs starts disabled, setTaskEnabled turns it on, and an unknown task reads as disabled.
    assertFalse(workArea.isTaskEnabled("logs"));
    workArea.setTaskEnabled("logs", true);
    assertTrue(workArea.isTaskEnabled("logs"));
    assertFalse(workArea.isTaskEnabled("nothing"));

    // displayLogonPage shows the given page in frame bottom and posts a severity 4 message asking
    // to reauthenticate.
    workArea.displayLogonPage(1, page("notes.html"));
    waitFor("showDocument bottom " + page("notes.html") + "\n");
    waitFor("&eventType=Message&severity=4&message=cookie timedout reauthenticate&versionId=01\n");

    workArea.stop();
    // Stopping the work area leaves its task INACTIVE.
    assertEquals(Task.INACTIVE, task("users").getState());
  }

  @Test
  public void openInterfaceWithTargetHelpShowsTheHelpWindow() throws Exception {
    openActionCenter();
    // With target=help the call still returns true, but it shows helpwindow.html in the hidden
    // frame, stores the help page's location and leaves the task not OPEN.
    assertTrue(task("admin").openInterface(actionCenter, "adminhelp.html target=help"));
    waitFor("showDocument hidden " + page("helpwindow.html") + "\n");
    assertTrue(ActionCenterApplet.getHelpUrl().startsWith(new File("web/adminhelp.html").getAbsolutePath()));
    assertFalse(task("admin").getState() == Task.OPEN);

    // Without a target the same task opens normally and its page goes to frame bottom.
    assertTrue(task("admin").openInterface(actionCenter, "admin.html"));
    waitFor("&eventType=Interface(2)&objectid=admin&objectState=2&title=Administration\n");
    waitFor("showDocument bottom " + page("admin.html") + "\n");
  }

  @Test
  public void enablingPropagatesDownTheTreeAndTellsOnlyWhatChanged() throws Exception {
    openActionCenter();
    List<Task> changed = new ArrayList<>();
    // Records the task of every type 5, enabled changed, event in arrival order.
    team.addTaskListener(t -> {
      if (t.getTaskEventType() == 5) {
        changed.add(t.getTask());
      }
    });
    // Disabling Administration fires one event, for Administration only, yet its children Users
    // and Logs read as disabled while the sibling Release notes stays enabled.
    task("admin").setEnabled(false, actionCenter);
    assertEquals(List.of(task("admin")), changed);
    assertFalse(task("users").isEnabled());
    assertFalse(task("logs").isEnabled());
    assertTrue(task("notes").isEnabled());

    changed.clear();
    // Enabling Users fires for Users; disabling the already disabled Administration again fires
    // only for Users, whose state flips back.
    task("users").setEnabled(true, actionCenter);
    task("admin").setEnabled(false, actionCenter);
    assertEquals(List.of(task("users"), task("users")), changed);

    changed.clear();
    // Re-enabling Administration fires only for Administration, and Logs then reads as enabled.
    task("admin").setEnabled(true, actionCenter);
    assertEquals(List.of(task("admin")), changed);
    assertTrue(task("logs").isEnabled());
  }

  @Test
  public void waitingMessagesComeOldestFirstUntilDelivered() throws Exception {
    openActionCenter();
    // With the ambassador stopped, the messages posted below stay undelivered until the test marks
    // them.
    ambassador.stop();
    Message first = new Message("first", 1);
    Message second = new Message("second", 2);
    team.messageEvent(new MessageEvent(first, this));
    team.messageEvent(new MessageEvent(second, this));
    assertSame(first, team.getWaitingMessage());
    // State 3 is Message.DELIVERED, which getWaitingMessage skips.
    first.setState(3);
    assertSame(second, team.getWaitingMessage());
    second.setState(3);
    assertNull(team.getWaitingMessage());
  }

  @Test
  public void findTaskFallsBackToTheCurrentTaskAndUnknownObjectIdsFindNothing() throws Exception {
    openActionCenter();
    assertNull(team.getTaskByObjectId("nothing"));
    // No objectid match and no OPEN event exist yet, so findTask returns null.
    assertNull(team.findTask(actionCenter));
    // An OPEN event sets the current task that findTask falls back to, while the READY event that
    // follows leaves it unchanged.
    team.taskEvent(new TaskEvent(task("logs"), this, Task.OPEN));
    assertSame(task("logs"), team.findTask(actionCenter));
    team.taskEvent(new TaskEvent(task("admin"), this, Task.READY));
    assertSame(task("logs"), team.getCurrentTask());
  }
}
