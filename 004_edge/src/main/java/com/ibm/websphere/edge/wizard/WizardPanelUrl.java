/*
 * Wizard step that asks for the URL the proxy should forward to. The constructor builds the base
 * button row, stores the shared WizardBean and lays out three parts: a header with step text and a
 * brand image, a note with a labelled text field, and the buttons at the bottom. restore and save
 * copy the field to and from the bean. isPanelValid gates the next button on the length of the
 * text.
 */
package com.ibm.websphere.edge.wizard;

import com.ibm.websphere.edge.util.ImageCanvas;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class WizardPanelUrl extends WizardPanel 
{

  protected JTextField url = new JTextField(16);
  protected WizardBean bean;


  WizardPanelUrl(WizardBean bean)
  {
    
    // initialize button canvas
    super.initialize();
    
    // The base initialize has already built the button row; the override below only places that
    // row at the bottom and does not call the base version.
    this.bean = bean;
    initialize();
  }

  protected void initialize()
  {

    ImageCanvas brand = new ImageCanvas("/resources/brand.png");

    JPanel header = new JPanel();

    JTextArea step = new JTextArea(CPWizard.resource.getString("panel.url.step"));
    step.setEditable(false);
    // Read-only, unfocusable text areas act as wrapping labels that tab traversal skips.
    step.setFocusable(false);
    step.setFont(new Font("SansSerif", Font.BOLD, 12));

    JTextArea stepDescription = new JTextArea(CPWizard.resource.getString("panel.url.step.description"));
    stepDescription.setLineWrap(true);
    stepDescription.setWrapStyleWord(true);
    stepDescription.setEditable(false);
    stepDescription.setFocusable(false);

    JTextArea note = new JTextArea(CPWizard.resource.getString("panel.url.note"));
    note.setLineWrap(true);
    note.setWrapStyleWord(true);
    note.setEditable(false);
    note.setFocusable(false);

    // Label for the URL field.
    JLabel urlLabel = new JLabel(CPWizard.resource.getString("panel.url.label"));
  
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    header.setLayout(gridbag);
    header.setBackground(Color.WHITE);
  
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weighty = 0.0;
    c.weightx = 0.0;
    c.insets = new Insets(5, 5, 2, 20);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(step, c);
    header.add(step);

    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 30, 2, 20);
    c.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(stepDescription, c);
    header.add(stepDescription);

    // c is reused, so weightx 1.0 from the description cell carries over to the brand cell. Column
    // 1 holds nothing, so the image sits in column 2, spanning both rows and pinned top-right.
    c.gridx = 2;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 2;
    c.ipadx = 0;
    c.insets = new Insets(0,0,0,0);
    c.anchor = GridBagConstraints.NORTHEAST;
    c.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(brand, c);
    header.add(brand);
    
    // Fixing the header's height to the brand image's height keeps the vertical BoxLayout from
    // stretching it.
    header.setMaximumSize(new Dimension(1000, brand.getPreferredSize().height));
    header.setPreferredSize(new Dimension(1000, brand.getPreferredSize().height));

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    add(header);

    JPanel urlPanel = new JPanel();

    GridBagLayout urlGridBag = new GridBagLayout();
    urlPanel.setLayout(urlGridBag);

    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(10, 10, 10, 10);
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.NORTHWEST;
    urlGridBag.setConstraints(note, c);
    note.setBackground(urlPanel.getBackground());
    urlPanel.add(note);

    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    // weighty 1.0 gives this row the panel's spare height, and the NORTHWEST anchor keeps the
    // label and field at its top.
    c.weighty = 1.0;
    c.insets = new Insets(10, 10, 10, 0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.NORTHWEST;
    urlGridBag.setConstraints(urlLabel, c);
    urlPanel.add(urlLabel);

    c.gridx = 1;
    c.gridy = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets = new Insets(10, 10, 10, 10);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.NORTHWEST;
    urlGridBag.setConstraints(url, c);
    urlPanel.add(url);

    add(urlPanel);
    // The glue takes the leftover height, so the button row stays at the bottom.
    add(Box.createVerticalGlue());
    add(getButtonCanvas());
  }

  public void displayPanel()
  {
    url.requestFocus();
    // Makes Next the root pane's default button, so Enter advances.
    setDefaultButton();
  }

  public void restore()
  {
    url.setText(bean.getUrl());
    url.requestFocus(); 

  }
  
  public void save()
  {
    bean.setUrl(url.getText());
  }

  public boolean isPanelValid()
  {
    if ((url.getText().trim().length() != 0)&&
      (url.getText().length() > 7)) {
      return true;
    }
    JOptionPane.showMessageDialog(this, 
                                  CPWizard.resource.getString("panel.url.invalidServer"), 
                                  CPWizard.resource.getString("panel.error"),  
                                  JOptionPane.ERROR_MESSAGE);
    // Returning false after the dialog keeps the root listener on this panel.
    return false;
  }

}
