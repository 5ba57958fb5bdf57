package com.ibm.websphere.edge.util;

import java.util.ResourceBundle;

import javax.swing.JButton;

/**
 * A button labelled with the text that a resource bundle holds for a key.
 */
public class EButton extends JButton
{

  public EButton(ResourceBundle resource, String key)
  {
    super(resource.getString(key));
  }
}
