/*
 * Wizard step for the port number: restore shows the WizardBean's port, save parses the trimmed
 * text into it, and isPanelValid accepts only 1 to 65535 and shows an error dialog for anything
 * else.
 */
package com.ibm.websphere.edge.wizard;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class WizardPanelPort extends WizardPanel 
{

  protected JTextField port = new JTextField(6);
  protected WizardBean bean;


  WizardPanelPort(WizardBean bean)
  {
    // initialize button canvas
    super.initialize();

    this.bean = bean;
    WizardPanelLayout.layout(this, "port", new String[] { "panel.port.label" }, new Component[] { port });
  }

  public void displayPanel()
  {
    port.requestFocus();
    setDefaultButton();
  }

  public void restore()
  {
    // A port of zero, which is the bean's value before any save, shows as an empty field.
    port.setText(bean.getPort() == 0 ? "" : Integer.toString(bean.getPort()));
    port.requestFocus();
  }

  public void save()
  {
    try {
      // Any integer that parses is stored, even one out of range; text such as "80a" leaves the
      // bean's port as it was.
      bean.setPort(Integer.parseInt(port.getText().trim()));
    } catch (NumberFormatException exception) {
      // keep the last valid port
    }
  }

  public boolean isPanelValid()
  {
    try {
      int value = Integer.parseInt(port.getText().trim());
      if (value >= 1 && value <= 65535) {
        return true;
      }
    } catch (NumberFormatException exception) {
    }
    JOptionPane.showMessageDialog(this, 
                                  CPWizard.resource.getString("panel.port.invalidPort"), 
                                  CPWizard.resource.getString("panel.error"),  
                                  JOptionPane.ERROR_MESSAGE);
    return false;
  }
}
