package com.ibm.websphere.edge.wizard;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ends the program when its window is closed.
 */
public class BasicWindowMonitor extends WindowAdapter
{

  public void windowClosing(WindowEvent event)
  {
    event.getWindow().dispose();
    // This ends the whole JVM, not just this window, even if other windows are open.
    System.exit(0);
  }
}
