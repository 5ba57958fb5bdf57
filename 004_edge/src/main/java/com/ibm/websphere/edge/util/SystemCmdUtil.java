package com.ibm.websphere.edge.util;

import java.io.OutputStream;

/**
 * This utility runs a system command line for the other command line utilities in this package.
 */
public final class SystemCmdUtil {

    /**
     * Run the command line and wait for it to end.
     * 
     * @param command the program and its arguments, one word each
     * @return true if the command ran and exited with 0
     */
    public static boolean executeCommand(String... command) {
        try {
            // Error output is merged into standard output, so one drain empties both pipes and the
            // process cannot stall on a full pipe.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Closing stdin makes a command that reads input see end of input instead of waiting.
            process.getOutputStream().close();
            process.getInputStream().transferTo(OutputStream.nullOutputStream());
            return process.waitFor() == 0;
        }
        catch (Exception e) {
            // A failure to start, an I/O error or an interrupt while waiting all give false.
            return false;
        }
    }

}
