package com.ibm.webexec.navarea;

/**
 * Receives the adjustments of a ScrollBar.
 */
public interface ScrollBarListener {
  public void ScrollBarEvent(ScrollEvent anEvent);
}
