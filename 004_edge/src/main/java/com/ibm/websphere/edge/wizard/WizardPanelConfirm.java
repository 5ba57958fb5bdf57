/*
 * Last wizard step: restore copies the port, URL and administrator id from the WizardBean into
 * read-only labels, and Finish takes Next's place as the default button.
 */
package com.ibm.websphere.edge.wizard;

import java.awt.Component;

import javax.swing.JLabel;

public class WizardPanelConfirm extends WizardPanel 
{

  protected JLabel port = new JLabel();
  protected JLabel url = new JLabel();
  protected JLabel administratorId = new JLabel();
  protected WizardBean bean;


  WizardPanelConfirm(WizardBean bean)
  {
    // initialize button canvas; Finish takes the place of Next
    super.initialize();
    replaceButtonOnCanvas(getNextButton(), getFinishButton());

    this.bean = bean;
    WizardPanelLayout.layout(this, "confirm",
                             new String[] { "panel.confirm.label.port", "panel.confirm.label.url", "panel.confirm.label.administrator" },
                             new Component[] { port, url, administratorId });
  }

  public void displayPanel()
  {
    setDefaultButton(getFinishButton());
  }

  public void restore()
  {
    // A port that was never saved shows here as "0", unlike the port step's empty field.
    port.setText(Integer.toString(bean.getPort()));
    url.setText(bean.getUrl());
    administratorId.setText(bean.getAdministratorId());
  }
}
