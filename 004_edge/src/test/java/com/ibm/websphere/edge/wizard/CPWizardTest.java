/*
 * Builds the wizard's root panel in a JFrame on the Swing event thread and walks it with the Back
 * and Next buttons. The checks cover what each panel keeps, what it refuses and what the Finish
 * calls write. root.panels, indexed by root.currentPanel, holds intro, port, URL, administrator
 * and confirm in that order. The proxy config file is saved before each test and written back
 * after it.
 */
package com.ibm.websphere.edge.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.websphere.edge.util.CPEnvironmentHelper;
import com.ibm.websphere.edge.util.CPFileUtil;
import com.ibm.websphere.edge.util.CPHtadmUtil;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The wizard as CPWizard builds it, under Xvfb; stubs/caching-proxy/install.sh has run. */
public class CPWizardTest {

  private static final File CONFIG = new File(CPEnvironmentHelper.getRootDirectory() + "/etc/"
      + CPEnvironmentHelper.getLocaleString() + "/ibmproxy.conf");

  private JFrame frame;
  private WizardPanelRoot root;
  private byte[] config;

  @Before
  public void open() throws Exception {
    config = Files.readAllBytes(CONFIG.toPath());
    // The error texts compared below are read from this same bundle.
    CPWizard.resource = ResourceBundle.getBundle("resources/cpwizard");
    SwingUtilities.invokeAndWait(() -> {
      frame = new JFrame();
      root = new WizardPanelRoot();
      frame.getContentPane().add(root);
      root.displayPanel();
      frame.setSize(600, 460);
      frame.setVisible(true);
    });
  }

  @After
  public void close() throws Exception {
    Files.write(CONFIG.toPath(), config);
    SwingUtilities.invokeAndWait(() -> frame.dispose());
  }

  private WizardPanel panel() {
    return root.panels[root.currentPanel];
  }

  private void click(String command) throws Exception {
    // invokeAndWait returns only after the click has been handled, so the next panel is already
    // current.
    SwingUtilities.invokeAndWait(() -> button(command).doClick());
  }

  private JButton button(String command) {
    return "back".equals(command) ? panel().getBackButton() : panel().getNextButton();
  }

  /** Clicks, and returns the text of the error dialog that the click shows, closing it. */
  private String clickRefused(String command) throws Exception {
    // invokeLater lets this thread go on to look for the dialog while the click is still being
    // handled. The loop checks every 50 ms, up to 100 times, for a showing JDialog, takes the
    // JOptionPane from its content pane, closes the dialog on the event thread and returns its
    // message.
    SwingUtilities.invokeLater(() -> button(command).doClick());
    for (int i = 0; i < 100; i++) {
      for (Window window : Window.getWindows()) {
        if (window instanceof JDialog && window.isShowing()) {
          JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
          SwingUtilities.invokeAndWait(() -> window.dispose());
          return (String) pane.getMessage();
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog");
  }

  private void walkToConfirm() throws Exception {
    click("next");
    ((WizardPanelPort) panel()).port.setText("8080");
    click("next");
    ((WizardPanelUrl) panel()).url.setText("http://www.example.com");
    // A new administrator id on each run keeps the later createUser call from meeting an id
    // already in the password file.
    click("next");
    ((WizardPanelAdministrator) panel()).administratorId.setText("admin" + System.nanoTime());
    ((WizardPanelAdministrator) panel()).administratorPassword.setText("secret");
    click("next");
  }

  @Test
  public void nextAndBackWalkThePanelsKeepingWhatWasTyped() throws Exception {
    assertTrue(panel() instanceof WizardPanelIntro);
    assertFalse(panel().getBackButton().isEnabled());
    walkToConfirm();
    WizardPanelConfirm confirm = (WizardPanelConfirm) panel();
    assertEquals("8080", confirm.port.getText());
    assertEquals("http://www.example.com", confirm.url.getText());
    // Finish must be the fourth component of the button canvas and the frame's default button.
    assertSame(confirm.getFinishButton(), confirm.getButtonCanvas().getComponent(3));
    assertSame(confirm.getFinishButton(), frame.getRootPane().getDefaultButton());
    // Two Backs from confirm pass the administrator panel and reach the URL panel, where the typed
    // URL is still set.
    click("back");
    click("back");
    assertEquals("http://www.example.com", ((WizardPanelUrl) panel()).url.getText());
    click("back");
    assertEquals("8080", ((WizardPanelPort) panel()).port.getText());
  }

  @Test
  public void refusedValuesShowAnErrorAndStay() throws Exception {
    click("next");
    // An empty field, 0, 65536 and a non-number are all refused with one message, and the wizard
    // stays on the port panel at index 1; 65535 then passes.
    for (String port : new String[] { "", "0", "65536", "eighty" }) {
      ((WizardPanelPort) panel()).port.setText(port);
      assertEquals(CPWizard.resource.getString("panel.port.invalidPort"), clickRefused("next"));
      assertEquals(1, root.currentPanel);
    }
    ((WizardPanelPort) panel()).port.setText("65535");
    click("next");
    ((WizardPanelUrl) panel()).url.setText("http://");
    assertEquals(CPWizard.resource.getString("panel.url.invalidServer"), clickRefused("next"));
    ((WizardPanelUrl) panel()).url.setText("http://a");
    click("next");
    ((WizardPanelAdministrator) panel()).administratorId.setText("admin");
    // An id without a password and a blank id with a password are both refused, leaving the wizard
    // on the administrator panel at index 3.
    assertEquals(CPWizard.resource.getString("panel.administrator.invalid"), clickRefused("next"));
    ((WizardPanelAdministrator) panel()).administratorId.setText(" ");
    ((WizardPanelAdministrator) panel()).administratorPassword.setText("secret");
    assertEquals(CPWizard.resource.getString("panel.administrator.invalid"), clickRefused("next"));
    assertEquals(3, root.currentPanel);
  }

  @Test
  public void finishWritesTheConfigAndAddsTheAdministrator() throws Exception {
    walkToConfirm();
    WizardBean bean = root.bean;
    assertTrue(CPFileUtil.updateConfig(Integer.toString(bean.getPort()),
        "Proxy /* " + bean.getUrl() + "/* :" + bean.getPort()));
    assertTrue(CPHtadmUtil.createUser(bean.getAdministratorId(), bean.getAdministratorPassword(),
        bean.getAdministratorId()));
    String written = new String(Files.readAllBytes(CONFIG.toPath()));
    assertTrue(written.contains("\nPort 8080\n"));
    assertTrue(written.contains("\nProxy /* http://www.example.com/* :8080\n"));

    // when htadm refuses (the administrator is there already), Finish restores the config
    assertFalse(CPHtadmUtil.createUser(bean.getAdministratorId(), "other", bean.getAdministratorId()));
    // Creating the same id again is refused, and restoreConfigFile must then bring back exactly
    // the bytes saved before updateConfig ran.
    assertTrue(CPFileUtil.restoreConfigFile());
    assertEquals(new String(config), new String(Files.readAllBytes(CONFIG.toPath())));
  }
}
