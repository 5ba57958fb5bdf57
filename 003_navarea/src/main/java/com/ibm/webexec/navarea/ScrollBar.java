package com.ibm.webexec.navarea;

import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

/**
 * A Scrollbar that hands each of its adjustments to its ScrollBarListeners as a ScrollEvent:
 * 0 line up/left, 1 line down/right, 2 page up/left, 3 page down/right, 4 track.
 * Its maximum is the largest value it takes, as ScrollPanel gives it; the AWT bar underneath
 * counts the visible amount inside its maximum, so it gets that amount on top.
 */
public class ScrollBar extends Scrollbar implements AdjustmentListener {
  private Vector listeners = new Vector();
  private boolean mouseDown = false;
  private int largest;

  public ScrollBar(int orientation) {
    super(orientation);
    addAdjustmentListener(this);
  }

  public void addScrollListener(ScrollBarListener listener) {
    listeners.addElement(listener);
  }

  public synchronized void setValues(int value, int visible, int minimum, int maximum) {
    largest = maximum;
    super.setValues(value, visible, minimum, maximum + visible);
  }

  /*
   * Scrollbar.setValue calls setValues with the AWT maximum; give it the largest value instead.
   */
  public void setValue(int value) {
    setValues(value, getVisibleAmount(), getMinimum(), largest);
  }

  public int getMaximum() {
    return largest;
  }

  /*
   * True while the thumb is being dragged.
   */
  public boolean getMouseDown() {
    return mouseDown;
  }

  public void adjustmentValueChanged(AdjustmentEvent e) {
    int type;
    switch (e.getAdjustmentType()) {
    case AdjustmentEvent.UNIT_DECREMENT: type = 0; break;
    case AdjustmentEvent.UNIT_INCREMENT: type = 1; break;
    case AdjustmentEvent.BLOCK_DECREMENT: type = 2; break;
    case AdjustmentEvent.BLOCK_INCREMENT: type = 3; break;
    default: type = 4;
    }
    mouseDown = e.getValueIsAdjusting();
    ScrollEvent event = new ScrollEvent(this, type, e.getValue());
    for (int i = 0; i < listeners.size(); i++) {
      ((ScrollBarListener) listeners.elementAt(i)).ScrollBarEvent(event);
    }
  }
}
