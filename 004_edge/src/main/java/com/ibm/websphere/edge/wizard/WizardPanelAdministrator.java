/*
 * Wizard step that asks for the administrator's id and password and copies them between its two
 * fields and the shared WizardBean; restore fills the fields, save writes them back, and
 * isPanelValid shows an error dialog when either field is left empty.
 */
package com.ibm.websphere.edge.wizard;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class WizardPanelAdministrator extends WizardPanel 
{

  protected JTextField administratorId = new JTextField(16);
  protected JPasswordField administratorPassword = new JPasswordField(16);
  protected WizardBean bean;


  WizardPanelAdministrator(WizardBean bean)
  {
    // initialize button canvas
    super.initialize();

    this.bean = bean;
    WizardPanelLayout.layout(this, "administrator",
                             new String[] { "panel.administrator.label.id", "panel.administrator.label.password" },
                             new Component[] { administratorId, administratorPassword });
  }

  public void displayPanel()
  {
    administratorId.requestFocus();
    setDefaultButton();
  }

  public void restore()
  {
    administratorId.setText(bean.getAdministratorId());
    // A null value from the bean, as before any save, leaves the field empty.
    administratorPassword.setText(bean.getAdministratorPassword());
    administratorId.requestFocus();
  }

  public void save()
  {
    bean.setAdministratorId(administratorId.getText());
    // The bean keeps the password as a String built from the field's characters.
    bean.setAdministratorPassword(new String(administratorPassword.getPassword()));
  }

  public boolean isPanelValid()
  {
    // The id needs a non-blank character after trimming; the password needs only one character, so
    // a password of spaces passes.
    if ((administratorId.getText().trim().length() != 0) &&
      (administratorPassword.getPassword().length != 0)) {
      return true;
    }
    JOptionPane.showMessageDialog(this, 
                                  CPWizard.resource.getString("panel.administrator.invalid"), 
                                  CPWizard.resource.getString("panel.error"),  
                                  JOptionPane.ERROR_MESSAGE);
    return false;
  }
}
