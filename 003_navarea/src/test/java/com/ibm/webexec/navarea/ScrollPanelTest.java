/*
 * Puts a ScrollPanel holding one Canvas into a 200 by 200 Frame. Each test sizes the child through
 * layOut, then either sends AdjustmentEvents straight to the panel's ScrollBars or moves the real
 * mouse with a Robot. It then reads the child's location, which goes negative as the view moves
 * down or right. A line step is 10 pixels and a page 50 in both directions, so every expected
 * offset is a sum of these.
 */
package com.ibm.webexec.navarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** ScrollPanel as a Frame holds it, with ScrollBar's adjustments sent as the AWT sends them. */
public class ScrollPanelTest {

  private Frame frame;
  private ScrollPanel panel;
  private Canvas content = new Canvas();

  @Before
  public void show() throws Exception {
    frame = new Frame();
    panel = new ScrollPanel();
    panel.setVerticalLineIncrement(10);
    panel.setVerticalPageIncrement(50);
    panel.setHorizontalLineIncrement(10);
    panel.setHorizontalPageIncrement(50);
    panel.addChild(content);
    frame.add(panel);
    frame.setSize(200, 200);
    frame.setVisible(true);
  }

  @After
  public void close() {
    frame.dispose();
  }

  /**
   * invalidate marks the child so that validate lays out the ScrollPanel again, and waitForIdle
   * lets the event queue drain before sizes or bars are read.
   */
  private void layOut(int width, int height) throws Exception {
    content.setPreferredSize(new Dimension(width, height));
    content.invalidate();
    frame.validate();
    new Robot().waitForIdle();
  }

  /**
   * dispatchEvent delivers the event to ScrollBar.adjustmentValueChanged as AWT would; adjusting
   * becomes the bar's mouse-down flag, and the tests pass a real value only for TRACK.
   */
  private void adjust(ScrollBar bar, int type, int value, boolean adjusting) {
    bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, type, value, adjusting));
  }

  private int childY() {
    return panel.child.getLocation().y;
  }

  @Test
  public void showsOnlyTheScrollBarsThatTheChildNeeds() throws Exception {
    // A 50 by 50 child fits the frame, so no bar shows; a height of 600 needs only the vertical
    // bar, and 600 by 600 needs both.
    layOut(50, 50);
    assertFalse(panel.vert.isVisible());
    assertFalse(panel.horz.isVisible());
    layOut(50, 600);
    assertTrue(panel.vert.isVisible());
    assertFalse(panel.horz.isVisible());
    layOut(600, 600);
    assertTrue(panel.vert.isVisible());
    assertTrue(panel.horz.isVisible());
  }

  @Test
  public void lineAndPageAdjustmentsMoveTheChildAndStopAtTheEnds() throws Exception {
    layOut(50, 600);
    // Starting at 0: a line down gives -10, a page more gives -60, a line back gives -50 and a
    // page back gives 0; a further line back stays clamped at 0.
    adjust(panel.vert, AdjustmentEvent.UNIT_INCREMENT, 0, false);
    assertEquals(-10, childY());
    adjust(panel.vert, AdjustmentEvent.BLOCK_INCREMENT, 0, false);
    assertEquals(-60, childY());
    adjust(panel.vert, AdjustmentEvent.UNIT_DECREMENT, 0, false);
    assertEquals(-50, childY());
    adjust(panel.vert, AdjustmentEvent.BLOCK_DECREMENT, 0, false);
    assertEquals(0, childY());
    adjust(panel.vert, AdjustmentEvent.UNIT_DECREMENT, 0, false);
    assertEquals(0, childY());
    // Twenty pages are 1000 pixels, more than the child can move, so it stops at minus the bar's
    // maximum, which ScrollBar reports as the largest value; one more line changes nothing.
    for (int i = 0; i < 20; i++) {
      adjust(panel.vert, AdjustmentEvent.BLOCK_INCREMENT, 0, false);
    }
    assertEquals(-panel.vert.getMaximum(), childY());
    adjust(panel.vert, AdjustmentEvent.UNIT_INCREMENT, 0, false);
    assertEquals(-panel.vert.getMaximum(), childY());
  }

  @Test
  public void horizontalAdjustmentsMoveTheChildSideways() throws Exception {
    layOut(600, 50);
    adjust(panel.horz, AdjustmentEvent.BLOCK_INCREMENT, 0, false);
    assertEquals(-50, panel.child.getLocation().x);
    adjust(panel.horz, AdjustmentEvent.UNIT_DECREMENT, 0, false);
    assertEquals(-40, panel.child.getLocation().x);
    // TRACK puts the child at the event's value, 120, instead of stepping from where it was.
    adjust(panel.horz, AdjustmentEvent.TRACK, 120, false);
    assertEquals(-120, panel.child.getLocation().x);
    // getHorizPosition reports the child's x, so 100 reads back as -100, and the next line back
    // starts from there: 100 - 10 = 90.
    panel.setHorizPosition(100);
    assertEquals(-100, panel.getHorizPosition());
    adjust(panel.horz, AdjustmentEvent.UNIT_DECREMENT, 0, false);
    assertEquals(-90, panel.child.getLocation().x);
  }

  @Test
  public void aUserDragsTheThumbToTheChildsEndAndBackWithTheMouse() throws Exception {
    layOut(50, 600);
    Robot robot = new Robot();
    Point bar = panel.vert.getLocationOnScreen();
    // The arrows are taken as tall as the bar is wide, so arrow + 4 lands on the thumb, which sits
    // at the top while the child is at 0.
    int x = bar.x + panel.vert.getWidth() / 2;
    int arrow = panel.vert.getWidth();
    robot.mouseMove(x, bar.y + arrow + 4);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    // Dragging 50 pixels past the bar's end must leave the child's bottom on the panel's bottom,
    // within one pixel.
    robot.mouseMove(x, bar.y + panel.vert.getHeight() + 50);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
    assertEquals(panel.getHeight(), childY() + panel.child.getHeight(), 1);
    int end = childY();
    // At the end, a click on the bottom arrow must not move the child further.
    robot.mouseMove(x, bar.y + panel.vert.getHeight() - arrow / 2);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
    assertEquals(end, childY());
    // The thumb now sits just above the bottom arrow, and dragging it past the bar's top brings
    // the child back to 0.
    robot.mouseMove(x, bar.y + panel.vert.getHeight() - arrow - 4);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseMove(x, bar.y - 50);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
    assertEquals(0, childY());
  }

  @Test
  public void trackMovesTheChildToTheThumbAndWithoutSmoothScrollingOnlyOnceLetGo() throws Exception {
    layOut(50, 600);
    // With smooth scrolling on, the child follows a thumb still being dragged; once
    // setSmoothScrolling(false) is called, a dragging event leaves it at -120 and only the
    // release, with adjusting false, moves it to -30.
    adjust(panel.vert, AdjustmentEvent.TRACK, 120, true);
    assertEquals(-120, childY());
    panel.setSmoothScrolling(false);
    adjust(panel.vert, AdjustmentEvent.TRACK, 30, true);
    assertEquals(-120, childY());
    adjust(panel.vert, AdjustmentEvent.TRACK, 30, false);
    assertEquals(-30, childY());
  }
}
