package com.ibm.websphere.edge.util;

/**
 * This utility runs a system command line for the other command line utilities in this package.
 */
public final class SystemCmdUtil {

    /**
     * Run the command line and wait for it to end.
     * 
     * @param command the command line, its words separated by white space
     * @return true if the command ran and exited with 0
     */
    public static boolean executeCommand(String command) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            process.getOutputStream().close();
            return process.waitFor() == 0;
        }
        catch (Exception e) {
            return false;
        }
    }

}
