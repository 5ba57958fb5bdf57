/*
 * Runs the util package's command-line utilities against an installed proxy layout, either in this
 * JVM or in child JVMs. Each test saves the proxy config file first and writes it back afterwards,
 * because the tests rewrite or delete it. Tests that need a Windows host start the main class
 * through RunAsWindows, which sets os.name before that class loads.
 */
package com.ibm.websphere.edge.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The command-line utilities against the Caching Proxy stand-in that stubs/caching-proxy/install.sh installs. */
public class CPUtilitiesTest {

  private static final File CONFIG = new File(CPEnvironmentHelper.getRootDirectory() + "/etc/"
      + CPEnvironmentHelper.getLocaleString() + "/ibmproxy.conf");

  private byte[] config;

  @Before
  public void save() throws Exception {
    config = Files.readAllBytes(CONFIG.toPath());
  }

  @After
  public void restore() throws Exception {
    // Files.write creates the file again, so this also restores it after the test that deletes it.
    Files.write(CONFIG.toPath(), config);
  }

  private static List<String> lines() throws Exception {
    return Files.readAllLines(CONFIG.toPath());
  }

  /** Runs a main class in a new JVM with the registry editor stand-in on the PATH; returns exit code and output. */
  private static String run(File directory, String... args) throws Exception {
    // The child JVM gets this JVM's classpath, and a null directory keeps the current one. Output
    // is read to its end before waitFor so that a full pipe cannot stall the child; the result is
    // the exit code, a newline and then the merged output.
    String java = System.getProperty("java.home") + "/bin/java";
    ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"));
    builder.command().addAll(Arrays.asList(args));
    builder.directory(directory);
    builder.redirectErrorStream(true);
    Process process = builder.start();
    String output = new String(process.getInputStream().readAllBytes());
    return process.waitFor() + "\n" + output;
  }

  @Test
  public void updateConfigReplacesThePortAndAddsTheRuleAfterTheSectionLine() throws Exception {
    // Port 80 and PORT 81 both become Port 9090 while Portal on stays, so the keyword matches in
    // any case but only as a whole word. The rule goes after the section line, behind a blank line
    // and ahead of the old Pass rule.
    Files.write(CONFIG.toPath(), Arrays.asList("Hostname localhost", "Port 80", "PORT 81",
        "# *** START NEW MAPPING RULES SECTION ***", "Pass /* /pub/*", "Portal on"));
    assertTrue(CPFileUtil.updateConfig("9090", "Proxy /* http://foo.net/*"));
    assertEquals(Arrays.asList("Hostname localhost", "Port 9090", "Port 9090",
        "# *** START NEW MAPPING RULES SECTION ***", "", "Proxy /* http://foo.net/*", "Pass /* /pub/*", "Portal on"),
        lines());
  }

  @Test
  public void updateConfigRefusesAMissingFile() throws Exception {
    // Once the file is gone, updateConfig returns false and does not create the file.
    assertTrue(CONFIG.delete());
    assertFalse(CPFileUtil.updateConfig("9090", "Proxy /* http://foo.net/*"));
    assertFalse(CONFIG.exists());
  }

  @Test
  public void createUserAddsTheUserOnceAndHtadmRefusesItAgain() throws Exception {
    // nanoTime makes the user new on each run, so the first create succeeds and the repeat is
    // refused; the password file must hold the user's line but not the plain password.
    String user = "user" + System.nanoTime();
    assertTrue(CPHtadmUtil.createUser(user, "secret", "realm"));
    String passwd = new String(Files.readAllBytes(new File(CPEnvironmentHelper.getRootDirectory()
        + "/server_root/protect/webadmin.passwd").toPath()));
    assertTrue(passwd.contains("\n" + user + ":") || passwd.startsWith(user + ":"));
    assertFalse(passwd.contains("secret"));
    assertFalse(CPHtadmUtil.createUser(user, "secret", "realm"));
  }

  @Test
  public void htadmUtilWithoutAPasswordPrintsItsUsageAndExits1() throws Exception {
    String result = run(null, CPHtadmUtil.class.getName(), "admin");
    assertTrue(result.startsWith("1\nUsage: "));
  }

  @Test
  public void registryUtilReadsTheMainDirectoryThroughRegedit() {
    // Each doubled backslash in the literal is one backslash in the string, so the value is
    // expected with two backslashes at every separator.
    assertEquals("C:\\\\Program Files\\\\IBM\\\\edge\\\\cp", WindowsRegistryUtil.getMainDirectoryValue());
  }

  @Test
  public void environmentHelperOnWindowsTakesTheRootDirectoryFromTheRegistry() throws Exception {
    String result = run(null, "../stubs/windows-registry/RunAsWindows.java", CPEnvironmentHelper.class.getName());
    assertTrue(result, result.startsWith("0\nOperating System=WINDOWS\n"));
    assertTrue(result, result.contains("CP root directory=C:\\\\Program Files\\\\IBM\\\\edge\\\\cp\n"));
  }

  @Test
  public void onWindowsTheUtilitiesRunFromAnInstallPathWithSpaces() throws Exception {
    // Both the temporary directory and the bin path contain spaces; htadm is copied in as
    // htadm.exe with its attributes so it stays executable.
    File bin = new File(Files.createTempDirectory("cp win").toFile(), "Caching Proxy/bin");
    File protect = new File(bin, "../server_root/protect");
    assertTrue(bin.mkdirs() && protect.mkdirs());
    Files.copy(new File(CPEnvironmentHelper.getRootDirectory() + "/sbin/htadm").toPath(),
        new File(bin, "htadm.exe").toPath(), StandardCopyOption.COPY_ATTRIBUTES);
    // Made absolute because the child runs in bin; the realm Web Admin must reach the password
    // file whole, as the line ending shows.
    String runAsWindows = new File("../stubs/windows-registry/RunAsWindows.java").getAbsolutePath();
    String result = run(bin, runAsWindows, CPHtadmUtil.class.getName(), "admin", "secret", "Web Admin");
    assertTrue(result, result.endsWith("rc=true\n"));
    assertTrue(new String(Files.readAllBytes(new File(protect, "webadmin.passwd").toPath())).endsWith(":Web Admin\n"));
    result = run(bin, runAsWindows, CPEnvironmentHelper.class.getName());
    assertTrue(result, result.contains("CP root directory=C:\\\\Program Files\\\\IBM\\\\edge\\\\cp\n"));
  }
}
