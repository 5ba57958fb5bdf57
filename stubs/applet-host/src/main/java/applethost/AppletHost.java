/*
 * Stand-in for a browser's applet support (no browser that runs applets is to be had here).
 * It opens a window for an HTML page and runs each <applet> of the page in it, with its
 * <param> tags, an AppletStub and an AppletContext, and does no more than that.
 *
 * Usage: java -cp <classes of the host and of the applets> applethost.AppletHost page.html
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletContext {

  private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  /** The windows by name, each with the applets of the page it shows. */
  private final Map<String, Frame> windows = new HashMap<>();
  private final Map<Frame, List<Applet>> pages = new HashMap<>();
  private final Map<Applet, String> names = new HashMap<>();
  private final Map<String, InputStream> streams = new HashMap<>();

  public static void main(String[] args) throws Exception {
    new AppletHost().load(new File(args[0]).toURI().toURL(), "_top");
  }

  /** Shows the page in the window named target, running its applets; returns the window. */
  public synchronized Frame load(URL page, String target) throws Exception {
    String html = readPage(page);
    Frame window = windows.get(target);
    if (window == null) {
      window = new Frame();
      window.setLayout(new FlowLayout(FlowLayout.LEFT));
      window.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          close((Frame) e.getWindow());
        }
      });
      window.setLocation(250 * windows.size(), 0);
      windows.put(target, window);
    }
    unload(window);
    window.setTitle(target + " - " + page);
    List<Applet> applets = new ArrayList<>();
    Matcher m = APPLET.matcher(html);
    while (m.find()) {
      Map<String, String> attributes = attributes(m.group(1));
      Map<String, String> params = new HashMap<>();
      Matcher p = PARAM.matcher(m.group(2));
      while (p.find()) {
        Map<String, String> param = attributes(p.group(1));
        params.put(param.get("name").toLowerCase(), param.get("value"));
      }
      String code = attributes.get("code").replaceAll("\\.class$", "").replace('/', '.');
      Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
      String base = attributes.getOrDefault("codebase", ".");
      URL codeBase = new URL(page, base.endsWith("/") ? base : base + "/");
      applet.setStub(new Stub(applet, page, codeBase, params));
      names.put(applet, attributes.get("name"));
      int width = Integer.parseInt(attributes.getOrDefault("width", "100"));
      int height = Integer.parseInt(attributes.getOrDefault("height", "100"));
      applet.setPreferredSize(new java.awt.Dimension(width, height));
      applet.setSize(width, height);
      window.add(applet);
      applets.add(applet);
    }
    pages.put(window, applets);
    window.pack();
    for (Applet applet : applets) {
      applet.init();
    }
    window.pack();
    window.setVisible(true);
    for (Applet applet : applets) {
      applet.start();
    }
    return window;
  }

  private static String readPage(URL page) throws Exception {
    try (InputStream in = page.openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  private static Map<String, String> attributes(String tag) {
    Map<String, String> attributes = new HashMap<>();
    Matcher m = ATTRIBUTE.matcher(tag);
    while (m.find()) {
      String value = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
      attributes.put(m.group(1).toLowerCase(), value);
    }
    return attributes;
  }

  /** Stops and destroys the applets of the page that the window shows. */
  private synchronized void unload(Frame window) {
    List<Applet> applets = pages.remove(window);
    if (applets != null) {
      for (Applet applet : applets) {
        applet.stop();
        applet.destroy();
        names.remove(applet);
      }
    }
    window.removeAll();
  }

  private synchronized void close(Frame window) {
    unload(window);
    windows.values().remove(window);
    window.dispose();
    if (windows.isEmpty()) {
      System.exit(0);
    }
  }

  /**
   * Always null here, so an applet gets no audio clip, whereas a browser returns a clip it can
   * play.
   */
  public AudioClip getAudioClip(URL url) {
    return null;
  }

  public Image getImage(URL url) {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  public synchronized Applet getApplet(String name) {
    for (List<Applet> applets : pages.values()) {
      for (Applet applet : applets) {
        if (name.equals(names.get(applet))) {
          return applet;
        }
      }
    }
    return null;
  }

  public synchronized Enumeration<Applet> getApplets() {
    List<Applet> all = new ArrayList<>();
    for (List<Applet> applets : pages.values()) {
      all.addAll(applets);
    }
    return Collections.enumeration(all);
  }

  public void showDocument(URL url) {
    showDocument(url, "_self");
  }

  public void showDocument(URL url, String target) {
    System.out.println("showDocument " + target + " " + url);
    // Only a local .html page that holds an applet is loaded, and target is used literally as a
    // window name, so "_self" opens or reuses a window of that name instead of the applet's own; a
    // browser would resolve the target and show any other URL, which here is only printed.
    if ("file".equals(url.getProtocol()) && url.getPath().endsWith(".html")) {
      try {
        if (APPLET.matcher(readPage(url)).find()) {
          load(url, target);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void showStatus(String status) {
    // Status text goes to standard output instead of a browser's status bar.
    System.out.println("status: " + status);
  }

  public void setStream(String key, InputStream stream) {
    streams.put(key, stream);
  }

  public InputStream getStream(String key) {
    return streams.get(key);
  }

  public Iterator<String> getStreamKeys() {
    return streams.keySet().iterator();
  }

  /** One applet's view of its page. */
  private class Stub implements AppletStub {
    private final Applet applet;
    private final URL documentBase;
    private final URL codeBase;
    private final Map<String, String> params;

    Stub(Applet applet, URL documentBase, URL codeBase, Map<String, String> params) {
      this.applet = applet;
      this.documentBase = documentBase;
      this.codeBase = codeBase;
      this.params = params;
    }

    /**
     * Reports whether the applet is on screen rather than the start/stop state a browser tracks,
     * so it is already true before start runs and still true during stop.
     */
    public boolean isActive() {
      return applet.isShowing();
    }

    public URL getDocumentBase() {
      return documentBase;
    }

    public URL getCodeBase() {
      return codeBase;
    }

    public String getParameter(String name) {
      return params.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
      return AppletHost.this;
    }

    public void appletResize(int width, int height) {
      applet.setSize(width, height);
    }
  }
}
