/*
 * Starts the wizard. It loads the cpwizard resource bundle and exits with status 1 if the bundle
 * is missing, then opens a 600 by 460 frame holding a WizardPanelRoot and shows its first panel.
 */
package com.ibm.websphere.edge.wizard;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class CPWizard {

  public static ResourceBundle resource;
  private static JFrame frame;

  public static void main(String args[])
  {
    try {
      resource = ResourceBundle.getBundle("resources/cpwizard");
    } catch (MissingResourceException exception) { 
      exception.printStackTrace();
      System.exit(1);
    }
    
    // A bundle whose locale string is empty came from the base file, so the en_US bundle is
    // requested instead.
    if (resource == null || resource.getLocale().toString().equals("")) {
      resource = ResourceBundle.getBundle("resources/cpwizard", new Locale("en", "US"));
    }

    frame = new JFrame();
    frame.setTitle(resource.getString("application.title"));
    WizardPanelRoot panel = new WizardPanelRoot();
    frame.getContentPane().add(panel);
    panel.displayPanel();
    frame.addWindowListener(new BasicWindowMonitor());
    frame.pack();
    frame.setSize(600, 460);
    frame.show();
    
  }
}
