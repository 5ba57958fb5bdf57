/*
 * Stand-in for running on Windows: starts a program's main class with os.name set to
 * "Windows 10". The JDK on Linux refuses to start processes when os.name is set on the
 * command line, so process support is readied first and os.name is set after it.
 *
 * Usage: java -cp <classes> stubs/windows-registry/RunAsWindows.java <main class> [args]
 */
public class RunAsWindows {

  public static void main(String[] args) throws Exception {
    Class.forName("java.lang.ProcessImpl", true, null);
    System.setProperty("os.name", "Windows 10");
    String[] rest = java.util.Arrays.copyOfRange(args, 1, args.length);
    Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) rest);
  }
}
