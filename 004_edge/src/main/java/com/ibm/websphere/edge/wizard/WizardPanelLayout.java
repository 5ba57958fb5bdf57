/*
 * Builds a wizard panel as a vertical stack: a white header, a form with the note and one
 * label-and-field row per field, vertical glue, and the panel's button canvas at the bottom.
 */
package com.ibm.websphere.edge.wizard;

import com.ibm.websphere.edge.util.ImageCanvas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Lays out a wizard panel as WizardPanelUrl does: a header with the step, its description
 * and the brand image, a note, a row for each field with its label, and the buttons.
 * The texts are read from the resource keys panel.<key>.step, panel.<key>.step.description,
 * panel.<key>.note and the label keys given.
 */
final class WizardPanelLayout
{

  /**
   * labelKeys must be at least as long as fields, because row i reads labelKeys[i]; empty arrays
   * give a form that holds only the note.
   */
  static void layout(WizardPanel panel, String key, String labelKeys[], Component fields[])
  {
    ImageCanvas brand = new ImageCanvas("/resources/brand.png");

    JPanel header = new JPanel();

    // Unlike the texts from text(), the step title does not wrap and is set in bold 12-point
    // SansSerif.
    JTextArea step = new JTextArea(CPWizard.resource.getString("panel." + key + ".step"));
    step.setEditable(false);
    step.setFocusable(false);
    step.setFont(new Font("SansSerif", Font.BOLD, 12));

    JTextArea stepDescription = text("panel." + key + ".step.description");
    JTextArea note = text("panel." + key + ".note");

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    header.setLayout(gridbag);
    header.setBackground(Color.WHITE);

    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(5, 5, 2, 20);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.BOTH;
    header.add(step, c);

    c.gridy = 1;
    // This weightx of 1.0 is never reset, so the brand image's column gets it too and the two
    // columns share the spare width.
    c.weightx = 1.0;
    c.insets = new Insets(2, 30, 2, 20);
    header.add(stepDescription, c);

    c.gridx = 2;
    c.gridy = 0;
    c.gridheight = 2;
    c.insets = new Insets(0, 0, 0, 0);
    c.anchor = GridBagConstraints.NORTHEAST;
    c.fill = GridBagConstraints.NONE;
    header.add(brand, c);

    // Fixing both sizes to the image's height keeps BoxLayout from stretching the header
    // vertically.
    header.setMaximumSize(new Dimension(1000, brand.getPreferredSize().height));
    header.setPreferredSize(new Dimension(1000, brand.getPreferredSize().height));

    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(header);

    JPanel form = new JPanel(new GridBagLayout());
    c = new GridBagConstraints();
    c.gridwidth = 2;
    c.weightx = 1.0;
    // With no fields the note takes all the spare height; otherwise the loop gives it to the last
    // field row.
    c.weighty = (fields.length == 0) ? 1.0 : 0.0;
    c.insets = new Insets(10, 10, 10, 10);
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.NORTHWEST;
    note.setBackground(form.getBackground());
    form.add(note, c);

    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    for (int i = 0; i < fields.length; i++) {
      c.gridy = i + 1;
      // With two fields, rows 1 and 2 are used and only row 2 gets weighty 1.0, so the rows stay
      // packed under the note.
      c.weighty = (i == fields.length - 1) ? 1.0 : 0.0;
      c.gridx = 0;
      c.weightx = 0.0;
      form.add(new JLabel(CPWizard.resource.getString(labelKeys[i])), c);
      c.gridx = 1;
      c.weightx = 1.0;
      form.add(fields[i], c);
    }

    panel.add(form);
    panel.add(Box.createVerticalGlue());
    panel.add(panel.getButtonCanvas());
  }

  private static JTextArea text(String key)
  {
    JTextArea text = new JTextArea(CPWizard.resource.getString(key));
    // Wraps at word boundaries; because it cannot take focus, the keyboard skips over these texts.
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setEditable(false);
    text.setFocusable(false);
    return text;
  }
}
