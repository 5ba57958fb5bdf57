package com.ibm.websphere.edge.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.util.regex.Pattern;

/**
 * This utility provides helper methods that support updating the Caching Proxy ibmproxy.conf file.
 */
public final class CPFileUtil {    

    /**
     * Matches "Port" in any case, then exactly one whitespace character and the rest of the line.
     * A bare "Port" with no value does not match.
     */
    private static final Pattern PORT_PATTERN = Pattern.compile("^(Port)\\s(.*)", Pattern.CASE_INSENSITIVE);
    /**
     * Needs a leading '#', a whitespace, '|' or '*' character, the marker text with single spaces,
     * and at least one whitespace, '|' or '*' character after SECTION.
     */
    private static final Pattern MAP_PATTERN = Pattern.compile("^[#][\\s|\\*].*START\\sNEW\\sMAPPING\\sRULES\\sSECTION[\\s|\\*].*", Pattern.CASE_INSENSITIVE);
    private static File CONFIG_FILE = null;
    private static File BACKUP_CONFIG_FILE = null;
    /**
     * These flags are static and shared by all calls in one JVM. checkConfigFile only sets them to
     * true, and addConfigChanges clears isMapDelDefined after inserting the rules.
     */
    private static boolean isBackedUp = false;
    private static boolean isPortDefined = false;
    private static boolean isMapDelDefined = false;    
    
    static {
        // On Windows, the ibmproxy.conf file is in server_root\etc\<locale>\ibmproxy.conf
        if (CPEnvironmentHelper.getPlatform() == PlatformType.WINDOWS) {
            // go up one level from the working directory to the server_root dir
            CONFIG_FILE = new File(new StringBuffer().append(CPEnvironmentHelper.getTmpDirectory()).append(File.separatorChar).append("..").append(File.separatorChar).append("etc").append(File.separatorChar).append(CPEnvironmentHelper.getLocaleString()).append(File.separatorChar).append("ibmproxy.conf").toString());            
        }
        else {
            // On non-Windows the root is fixed, e.g. /opt/ibm/edge/cp/etc/en_US/ibmproxy.conf.
            CONFIG_FILE = new File(new StringBuffer().append(CPEnvironmentHelper.getRootDirectory()).append(File.separatorChar).append("etc").append(File.separatorChar).append(CPEnvironmentHelper.getLocaleString()).append(File.separatorChar).append("ibmproxy.conf").toString());
        }
        // save a backup copy of the ibmproxy.conf file to the temp directory
        BACKUP_CONFIG_FILE = new File(new StringBuffer().append(CPEnvironmentHelper.getTmpDirectory()).append(File.separatorChar).append("ibmproxy.conf.bak").toString());
        // tell JVM to delete backup file on exit
        BACKUP_CONFIG_FILE.deleteOnExit();
    }
    
    /**
     * Returns false if the config file is missing or the copy throws. Each successful copy
     * overwrites the previous backup file.
     */
    private static boolean backupConfigFile() {
        if (!isBackedUp) {        
            if (!CONFIG_FILE.exists()) {
                return false;
            }        
            try {
                // use a straight binary copy of the file to the backup location
                FileChannel in = new FileInputStream(CONFIG_FILE.getAbsolutePath()).getChannel();
                FileChannel out = new FileOutputStream(BACKUP_CONFIG_FILE.getAbsolutePath()).getChannel();
                out.transferFrom(in, 0, in.size());
                in.close();
                out.close();
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }         
        return true;
    }
    
    public static boolean restoreConfigFile() {         
        boolean status = false;         
        // Without a backup there is nothing to restore, so this reports failure.
        if (!BACKUP_CONFIG_FILE.exists()) {
            return status;
        }
        
        try {
            // Every platform other than ULNIX restores with a channel copy; ULNIX uses the cp
            // command.
            if (CPEnvironmentHelper.getPlatform() != PlatformType.ULNIX) {
                // copy the backup file into the config location
                FileChannel in = new FileInputStream(BACKUP_CONFIG_FILE.getAbsolutePath()).getChannel();
                FileChannel out = new FileOutputStream(CONFIG_FILE.getAbsolutePath()).getChannel();

                in.transferTo(0, in.size(), out);
                in.close();
                out.close();
                status = true;
            }
            else {
                // use the cp command to copy the backup file back
                if (SystemCmdUtil.executeCommand("cp", BACKUP_CONFIG_FILE.getAbsolutePath(), CONFIG_FILE.getAbsolutePath())) {
                    status = true;
                }
                else {
                    status = false;
                }	                        
            }
        }
        catch (Exception e) {
            status = false;
        }
        return status;
    }
    
    /**
     * Update the ibmproxy.conf file with the supplied values.
     * 
     * @param listenPort the new value for an existing Port entry
     * @param mapDel the mapping rules to add after the start of the new mapping rules section
     * @return true if the values were successfully updated in the config file
     */
    public static boolean updateConfig(String listenPort, String mapDel) {
        // Order matters. checkConfigFile sets the flags that addConfigChanges relies on, and the
        // backup must exist first because addConfigChanges reads from it and truncates the config
        // file.
        if (!checkConfigFile()) {
            return false;
        }        
        if (!backupConfigFile()) {
            return false;
        }
        // add the updated map rules and update the port entry
        if (!addConfigChanges(listenPort, mapDel)) {
            // The restore result is not checked; the method returns false either way.
            restoreConfigFile();
            return false;
        }	        
        return true;
    }

    /**
     * Returns false only when the file cannot be opened or read. A file with no Port line or
     * mapping marker still returns true.
     */
    private static boolean checkConfigFile() {
        boolean status = true;
        try {
            String line = null;
            // check each line against the Port and mapping section patterns
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(CONFIG_FILE)));
            while ((line = br.readLine()) != null) {
                if (PORT_PATTERN.matcher(line).matches()) {
                    isPortDefined = true;
                }
                if (MAP_PATTERN.matcher(line).matches()) {
                    isMapDelDefined = true;
                }
            }
            br.close();
        }
        catch (Exception e) {
            status = false;
        }	        
        return status;
    }
    
    private static boolean addConfigChanges(String listenPort, String mapDel) {
        boolean status = true;
        try {		
            String line = null;
            // Opening the FileWriter truncates the config file at once, so every line written here
            // comes from the backup.
            PrintWriter pw = new PrintWriter(new FileWriter(CONFIG_FILE), true);
            boolean delComponetFound =false;
            // Loop through the backup file contents and look for the Port and mapping section lines
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(BACKUP_CONFIG_FILE)));
            while ((line = br.readLine()) != null) {
                // update the existing Port properties			      
                if (isPortDefined && PORT_PATTERN.matcher(line).matches()) {
                    pw.println(new StringBuffer().append("Port ").append(listenPort).toString());
                    continue;
                }
                // add new map rules in the correct file location
                if (isMapDelDefined) {
                    // The rules go after the marker line, preceded by a blank line, and are
                    // inserted only once. If the marker is the last line, nothing is inserted.
                    if (delComponetFound) {
                        pw.println(); // format with blank line for readability
                        pw.println(mapDel);
                        isMapDelDefined = false;
                    }
                    else if (MAP_PATTERN.matcher(line).matches()) {
                        delComponetFound = true;
                        pw.println(line);
                        continue;
                    }					
                }
                pw.println(line);
            }
            br.close();
            pw.flush();
            pw.close();
            // PrintWriter does not throw on write errors, so checkError is the only way to detect
            // a failed write.
            if (!pw.checkError()) {
                status = true;
            }
            else {
                status = false;
            }
        }
        catch (Exception e) {
            status = false;
        }
        return status;
    }
    
    /**
     * The main method tests updating the config file.
     */
    public static void main(String[] args) {
        System.out.println(new StringBuffer().append("Config File=").append(CONFIG_FILE).toString());
        boolean success = updateConfig("9090", "Proxy /* http://foo.net/*");
        System.out.println(new StringBuffer().append("updateConfig() rc=").append(success).toString());
    }

}
