/*
 * Loads the navigation bar page in an applet host and drives its tree widget with synthetic mouse
 * and scroll events, then checks the node flags, the printed showDocument lines and the screen
 * pixels that result. Each test gets a fresh window from load, with standard output captured into
 * a buffer that close swaps back out before disposing the window. The node helper walks child
 * indices from the root, mouse finds the on-screen row of a node by probing nodeContains, and
 * litPixels counts non-black pixels over the widget.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import applethost.AppletHost;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** NavBar as the applet host runs it from web/navbar.html. */
public class NavBarTest {

  /**
   * Collects everything the applet prints; the leaf and parse tests search it for the showDocument
   * line and the word error.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private PrintStream stdout;
  private Frame window;
  private NavBar navBar;
  private JohnNav nav;

  @Before
  public void load() throws Exception {
    // The real stream is kept so close can restore it; without that, output from later tests would
    // keep going into this buffer.
    stdout = System.out;
    System.setOut(new PrintStream(out, true));
    AppletHost host = new AppletHost();
    // load returns the Frame that close disposes.
    window = host.load(new File("web/navbar.html").toURI().toURL(), "_top");
    // The cast fails the setup if the first applet of the page is not the NavBar.
    navBar = (NavBar) host.getApplets().nextElement();
    nav = navBar.nav;
    // Waits for the AWT event queue to drain so the tree is laid out and painted before a test
    // reads pixels or positions.
    new Robot().waitForIdle();
  }

  @After
  public void close() {
    System.setOut(stdout);
    window.dispose();
  }

  /**
   * Follows child indices from the root, so node(0, 1) is the second child of the first top-level
   * entry; an index out of range throws from elementAt.
   */
  private JohnNode node(int... path) {
    JohnNode node = nav.root;
    for (int i : path) {
      node = (JohnNode) node.children.elementAt(i);
    }
    return node;
  }

  private void mouse(int id, JohnNode node) {
    int y = 0;
    // Scans widget rows from the top until nodeContains returns the wanted node, shifting each row
    // by the scroll bar's value when the bar is visible; if nothing matches, y stops at the widget
    // height.
    for (; y < nav.getHeight() && nav.nodeContains(y + (nav.vert.isVisible() ? nav.vert.getValue() : 0)) != node; y++) { }
    // The 2-pixel offsets put the pointer just inside the node's drawn position rather than on its
    // edge.
    nav.dispatchEvent(new MouseEvent(nav, id, 0, 0, node.drawX + 2, y + 2, 1, false));
  }

  private int litPixels() throws Exception {
    // Captures the widget's on-screen area, so the window must be showing and uncovered.
    BufferedImage shot = new Robot().createScreenCapture(new Rectangle(nav.getLocationOnScreen(), nav.getSize()));
    int lit = 0;
    for (int x = 0; x < shot.getWidth(); x++) {
      for (int y = 0; y < shot.getHeight(); y++) {
        // Masks off alpha, so any pixel whose RGB is not pure black counts as lit.
        lit += (shot.getRGB(x, y) & 0xffffff) != 0 ? 1 : 0;
      }
    }
    return lit;
  }

  @Test
  public void drawsTheTree() throws Exception {
    int closed = litPixels();
    assertTrue(closed > 0);
    mouse(MouseEvent.MOUSE_PRESSED, node(0));
    // The press only changes the tree; waiting lets the repaint reach the screen before the second
    // capture.
    new Robot().waitForIdle();
    assertTrue(litPixels() > closed);
  }

  @Test
  public void clickOnAFolderOpensAndClosesIt() {
    // Pressing the same folder twice toggles its first child's visible flag on and then off again.
    mouse(MouseEvent.MOUSE_PRESSED, node(0));
    assertTrue(node(0, 0).visible);
    mouse(MouseEvent.MOUSE_PRESSED, node(0));
    assertFalse(node(0, 0).visible);
  }

  @Test
  public void clickOnALeafShowsItsPageInTopic() throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, node(2));
    assertTrue(out.toString().contains("showDocument topic " + navBar.getCodeBase() + "about.html"));
  }

  @Test
  public void mouseOverALabelHighlightsIt() {
    mouse(MouseEvent.MOUSE_MOVED, node(1));
    assertTrue(node(1).drawSelected);
    mouse(MouseEvent.MOUSE_MOVED, node(2));
    assertFalse(node(1).drawSelected);
    assertTrue(node(2).drawSelected);
  }

  @Test
  public void setSelectionMarksThePageEntry() {
    // setSelection takes a full URL; the entry whose page matches is flagged and remembered as
    // lastCurrentPage, and selecting another page clears that flag.
    navBar.setSelection(navBar.getCodeBase() + "glossary.html");
    assertTrue(node(1, 1).currentPage);
    assertSame(node(1, 1), nav.lastCurrentPage);
    navBar.setSelection(navBar.getCodeBase() + "about.html");
    assertFalse(node(1, 1).currentPage);
  }

  @Test
  public void scrollBarShowsForATallTreeAndScrollsIt() throws Exception {
    // Opening three folders makes the tree taller than the widget, which reveals the scroll bar.
    assertFalse(nav.vert.isVisible());
    mouse(MouseEvent.MOUSE_PRESSED, node(0));
    mouse(MouseEvent.MOUSE_PRESSED, node(0, 1));
    mouse(MouseEvent.MOUSE_PRESSED, node(1));
    new Robot().waitForIdle();
    assertTrue(nav.vert.isVisible());
    nav.vert.setValue(60);
    // Scrollbar.setValue does not notify listeners, so the adjustment event is sent by hand to
    // make the tree take the offset of 60.
    nav.vert.dispatchEvent(new AdjustmentEvent(nav.vert, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
        AdjustmentEvent.TRACK, 60));
    // Tree row 62 sits at widget row 2 after the scroll, so a move at y 2 must hit that node,
    // showing that hit testing adds the scroll offset.
    JohnNode shown = nav.nodeContains(62);
    assertNotSame(node(0), shown);
    nav.dispatchEvent(new MouseEvent(nav, MouseEvent.MOUSE_MOVED, 0, 0, shown.drawX + 2, 2, 1, false));
    assertTrue(shown.drawSelected);
  }

  @Test
  public void parseNestsByDepthSplitsLabelsOnAtAndSkipsMalformedLines() {
    assertEquals(3, nav.root.children.size());
    assertEquals(2, node(0).children.size());
    assertEquals(2, node(0, 1).children.size());
    assertEquals("install-linux.html", node(0, 1, 0).htmlPage);
    assertEquals(2, node(1).children.size());
    assertEquals("glossary.html", node(1, 1).htmlPage);
    assertTrue(out.toString().contains("error"));
    JohnNode twoLines = node(0, 1);
    // Drawing into a scratch image returns the next drawing position; a y of two text heights plus
    // vgap shows this label is drawn as two lines.
    Point next = twoLines.draw(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics(), new Point());
    assertEquals(2 * twoLines.textHeight + JohnNode.vgap, next.y);
  }
}
