package com.ibm.websphere.edge.wizard;

import java.awt.Component;

public class WizardPanelIntro extends WizardPanel 
{

  WizardPanelIntro()
  {
    // initialize button canvas; there is no panel to go back to
    super.initialize();
    getBackButton().setEnabled(false);
    WizardPanelLayout.layout(this, "intro", new String[0], new Component[0]);
  }

  public void displayPanel()
  {
    setDefaultButton();
  }
}
