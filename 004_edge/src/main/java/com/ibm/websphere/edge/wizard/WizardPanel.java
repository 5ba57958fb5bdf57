package com.ibm.websphere.edge.wizard;

import com.ibm.websphere.edge.util.EButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Base for one wizard step: owns the Back, Next, Cancel and Finish buttons, and is notified by
 * WizardPanelRoot through restore, save and isPanelValid.
 */
public abstract class WizardPanel extends JPanel
{

  /**
   * These fields read CPWizard.resource during construction, so the bundle must be loaded before
   * any panel exists.
   */
  private EButton back = new EButton(CPWizard.resource, "button.back");
  private EButton next = new EButton(CPWizard.resource, "button.next");
  private EButton finish = new EButton(CPWizard.resource, "button.finish");
  private EButton cancel = new EButton(CPWizard.resource, "button.cancel");
  protected JPanel buttonCanvas = new JPanel();


  /**
   * Subclasses call this before building their own layout, since they add the filled button canvas
   * last.
   */
  protected void initialize()
  {
    buttonCanvas.setLayout(new BoxLayout(buttonCanvas, BoxLayout.X_AXIS));
    buttonCanvas.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 250));

    buttonCanvas.add(Box.createHorizontalGlue());

    back.setActionCommand("back");
    buttonCanvas.add(back);

    buttonCanvas.add(Box.createRigidArea(new Dimension(10, 0)));

    next.setActionCommand("next");
    buttonCanvas.add(next);
    
    buttonCanvas.add(Box.createRigidArea(new Dimension(10, 0)));

    cancel.setActionCommand("cancel");
    buttonCanvas.add(cancel);
    
    // Finish gets its command but is not placed on the canvas; a panel shows it by swapping it in
    // with replaceButtonOnCanvas.
    finish.setActionCommand("finish");
  }

  /**
   * This method is used to determine whether it is reasonable to leave the panel 
   * to go either forward or backwards. 
   * @return returns true to allower the panel to continue, otherwise returns false.
   */
  public boolean isPanelValid()
  {
    return true;
  }

  /**
   * This method is called on the next or back panel immediately before it is displayed
   * so it can restore whatever information was previously captured.
   */
  public void restore()
  {
  }
  /**
   * This method is called when leaving the panel. Information should be stored by the
   * wizard for use on a subsequent "restore".
   */
  public void save()
  {
  }

  public void displayPanel()
  {
  }

  public EButton getBackButton()
  {
    return back;
  }

  public EButton getNextButton()
  {
    return next;
  }

  public EButton getCancelButton()
  {
    return cancel;
  }
  public EButton getFinishButton()
  {
    return finish;
  }

  public JPanel getButtonCanvas()
  {
    return buttonCanvas;
  }
  
  /**
   * One listener serves all four buttons and tells them apart by action command.
   */
  public void addActionListener(ActionListener listener)
  {
    getBackButton().addActionListener(listener);
    getNextButton().addActionListener(listener);
    getCancelButton().addActionListener(listener);
    getFinishButton().addActionListener(listener);
  }

  /**
   * The new button takes the old one's slot, keeping the order; if oldButton is not on the canvas
   * nothing changes.
   */
  public void replaceButtonOnCanvas(EButton oldButton, EButton newButton)
  {
    Component components[] = getButtonCanvas().getComponents();
    for (int i=0; i < components.length; i++) {
      if (components[i] == oldButton) {
        getButtonCanvas().remove(oldButton);
        getButtonCanvas().add(newButton, i);
      }
    }
  }

  /**
   * getRootPane() is null until the panel is inside a window, so call this only after it is
   * displayed.
   */
  public void setDefaultButton()
  {
    getRootPane().setDefaultButton(getNextButton());
  }

  public void setDefaultButton(EButton button)
  {
    getRootPane().setDefaultButton(button);
  }
}
