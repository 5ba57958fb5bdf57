package com.ibm.websphere.edge.util;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * A component that paints an image read from the classpath, at the image's size.
 */
public class ImageCanvas extends JComponent
{

  private ImageIcon image;

  public ImageCanvas(String resource)
  {
    image = new ImageIcon(ImageCanvas.class.getResource(resource));
    setPreferredSize(new Dimension(image.getIconWidth(), image.getIconHeight()));
  }

  protected void paintComponent(Graphics g)
  {
    image.paintIcon(this, g, 0, 0);
  }
}
