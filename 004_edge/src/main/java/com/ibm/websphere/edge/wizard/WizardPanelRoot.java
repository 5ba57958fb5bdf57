/*
 * Runs a wizard that shows one of five panels at a time in a fixed order, with every panel except
 * the intro sharing one WizardBean. ButtonListener reacts to each panel's back, next, cancel and
 * finish commands. Moving between panels saves the current one, swaps the child and restores the
 * new one. Finish writes the proxy configuration and creates the administrator, reporting each
 * result in a dialog.
 */
package com.ibm.websphere.edge.wizard;

import com.ibm.websphere.edge.util.CPFileUtil;
import com.ibm.websphere.edge.util.CPHtadmUtil;
import com.ibm.websphere.edge.util.ImageCanvas;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class WizardPanelRoot extends JPanel 
{

  /**
   * The input panels share this bean, so values saved on one panel survive navigation and are read
   * at finish.
   */
  WizardBean bean = new WizardBean();
  WizardPanel panels[] = { 
                          new WizardPanelIntro(),
                          new WizardPanelPort(bean),
                          new WizardPanelUrl(bean), 
                          new WizardPanelAdministrator(bean),
                          new WizardPanelConfirm(bean) 
                      };
  /**
   * Index into panels of the single child currently shown; back and next move it by one.
   */
  int currentPanel = 0;
  ImageCanvas image = new ImageCanvas("/resources/welcome.png");
  int canvasHeight = 0;
  ButtonListener listener = new ButtonListener(this);


  public WizardPanelRoot()
  {
    
    // attach the listener for each button on each panel.
    for (int i=0; i < panels.length; i++) { panels[i].addActionListener(listener); }

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // Only the current panel is ever a child; the listener swaps it on navigation.
    this.add(panels[currentPanel]);
    canvasHeight = image.getHeight();
  }
  
  public void displayPanel()
  {
    panels[currentPanel].displayPanel();
  }


  class ButtonListener implements ActionListener
  {
    WizardPanelRoot root;

    ButtonListener(WizardPanelRoot root) { this.root = root; }
  
    public void actionPerformed(ActionEvent event) 
    {
      
      // Save runs before removal and restore before re-adding, so each panel keeps its entries.
      // The panel is inserted at index 0, and revalidate and repaint make the swap visible.
      if ("back".equals(event.getActionCommand())) {
        root.panels[root.currentPanel].save();
        root.remove(panels[root.currentPanel]);
        root.currentPanel--;
        root.panels[root.currentPanel].restore();
        root.add(root.panels[root.currentPanel], 0);
        root.revalidate();
        root.repaint();
        root.panels[root.currentPanel].displayPanel();
      }

      else if ("next".equals(event.getActionCommand())) {
        // Next advances only if the panel accepts its input; a panel that rejects it shows its own
        // message, as the URL panel does.
        if (root.panels[root.currentPanel].isPanelValid()) {
          root.panels[root.currentPanel].save();
          root.remove(root.panels[root.currentPanel]);
          root.currentPanel++; 
          root.setLayout(new BoxLayout(root, BoxLayout.Y_AXIS));
          root.panels[root.currentPanel].restore();
          root.add(root.panels[currentPanel]);
          root.revalidate();
          root.repaint();
          root.panels[root.currentPanel].displayPanel();
        }
      }
      else if ("cancel".equals(event.getActionCommand())) {
        System.exit(0);
      }
      else if ("finish".equals(event.getActionCommand())) {
        if (!CPFileUtil.updateConfig(Integer.toString(root.bean.getPort()), "Proxy /* "+root.bean.getUrl()+"/* :"+Integer.toString(root.bean.getPort()))) { 
          JOptionPane.showMessageDialog(root, 
                                        CPWizard.resource.getString("panel.confirm.error.ibmproxy.conf"), 
                                        CPWizard.resource.getString("panel.dialog.error"),  
                                        JOptionPane.ERROR_MESSAGE);
          return; 
        }
        else if (!CPHtadmUtil.createUser(root.bean.getAdministratorId(), 
                                     root.bean.getAdministratorPassword(),
                                     root.bean.getAdministratorId())) {
          JOptionPane.showMessageDialog(root, 
                                        CPWizard.resource.getString("panel.confirm.error.administrator.id"), 
                                        CPWizard.resource.getString("panel.dialog.error"),  
                                        JOptionPane.ERROR_MESSAGE);
          // After the user step fails, this calls restoreConfigFile and then returns without
          // exiting, so the wizard stays open.
          CPFileUtil.restoreConfigFile();
          return;
        }
        JOptionPane.showMessageDialog(root, 
                                      CPWizard.resource.getString("panel.confirm.success"), 
                                      CPWizard.resource.getString("panel.dialog.success"),  
                                      JOptionPane.INFORMATION_MESSAGE);
        System.exit(0);
      }      
    }
  }
}
