package com.ibm.webexec.navarea;

import java.awt.Color;
import java.awt.Font;

/**
 * Turns the colour and font strings of the map file into a Color and a Font.
 */
public class Drawer {

  /*
   * "#RRGGBB"; null for null.
   */
  public static Color getColorFromString(String color) {
    return (color == null) ? null : Color.decode(color.trim());
  }

  /*
   * "Name-style-size", e.g. "SansSerif-bold-12"; null for null.
   */
  public static Font getFontFromString(String font) {
    return (font == null) ? null : Font.decode(font.trim());
  }
}
