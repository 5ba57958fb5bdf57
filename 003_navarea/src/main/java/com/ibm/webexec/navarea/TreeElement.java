package com.ibm.webexec.navarea;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * One entry of the navigation tree: a label indented by its depth; grey when disabled.
 */
public class TreeElement extends Canvas {
  private static final int INDENT = 16;
  private String label;
  private int depth;

  public TreeElement(String label, int depth) {
    this.label = label;
    this.depth = depth;
  }

  /*
   * Netscape's Java VM needed a patch for the order in which ScrollPanel adds its parts;
   * no Netscape VM runs here.
   */
  public static boolean isNetscapePatchInstalled() {
    return false;
  }

  public String getLabel() {
    return label;
  }

  public Dimension getPreferredSize() {
    FontMetrics fm = getFontMetrics(getFont());
    return new Dimension(depth * INDENT + fm.stringWidth(label) + 8, fm.getHeight() + 4);
  }

  public void paint(Graphics g) {
    g.setColor(isEnabled() ? getForeground() : Color.gray);
    g.drawString(label, depth * INDENT + 4, 2 + getFontMetrics(getFont()).getAscent());
  }
}
