/*
 * Carries one ScrollBar adjustment to the ScrollBarListeners: the bar it came from, the type code
 * and the new value, which getValue hands back boxed as an Integer.
 */
package com.ibm.webexec.navarea;

import java.awt.Adjustable;
import java.util.EventObject;

/**
 * One adjustment of a ScrollBar; see ScrollBar for its types.
 */
public class ScrollEvent extends EventObject {
  private int adjustmentType;
  private int value;

  public ScrollEvent(Adjustable source, int adjustmentType, int value) {
    super(source);
    this.adjustmentType = adjustmentType;
    this.value = value;
  }

  public Adjustable getAdjustable() {
    return (Adjustable) getSource();
  }

  public int getAdjustmentType() {
    return adjustmentType;
  }

  public Integer getValue() {
    return Integer.valueOf(value);
  }
}
