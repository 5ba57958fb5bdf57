package com.ibm.websphere.edge.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This utility provides helper method that support reading the windows registry for Caching Proxy.
 */
public final class WindowsRegistryUtil {
    
	private static String mainDirectory = null;

	static {
        String version = null;
        try {
            Properties props = new Properties();		
            // If the resource is missing, the stream is null and load throws. The exception is
            // caught, version stays null, and the key then contains "null". "8.0" is used only
            // when the file loads but has no version property.
            props.load(WindowsRegistryUtil.class.getClassLoader().getResourceAsStream("resources/cpwizard.properties"));
            version = props.getProperty("version", "8.0");
        }
        catch (Exception e) {}
        // OUTFILE lives in the temp directory, which on Windows is the JVM's working directory.
        String OUTFILE = new StringBuffer().append(CPEnvironmentHelper.getTmpDirectory()).append(File.separatorChar).append("cp-registry.txt").toString();
        String KEY = new StringBuffer().append("HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\WSES-Caching Proxy\\").append(version).append("\\Directories").toString();
        // regedit /E exports the key to OUTFILE. A false status leaves mainDirectory null.
        boolean status = SystemCmdUtil.executeCommand("regedit.exe", "/E", OUTFILE, KEY);
        if (status) {
            // read the file and extract the main directory values
            File mainDirFile = new File(OUTFILE);
            // make sure to delete the temporary file
            mainDirFile.deleteOnExit();            
            // match the exported line "Main Directory"="<path>" and capture the path
            String mainDirPattern = "^[\\\"](Main)\\s(Directory)\\\"=\\\"(.*)\\\"";
            Pattern mdp = Pattern.compile(mainDirPattern);
            // regedit exports its files as UTF-16 text, so the lines are decoded with that
            // charset.
            mainDirectory = readAndMatch(mainDirFile, Charset.forName("UTF-16"), mdp);
        }
	}
    
    /**
     * Returns the third group of the first matching line. Returns null if the file is missing or
     * unreadable, if no line matches, or if reading throws.
     */
    private static String readAndMatch(File regFile, Charset charset, Pattern pattern) {
    	String kvpair = null;
    	// do this read and search short-circuiting till match found
    	if (regFile.exists() && regFile.isFile() && regFile.canRead()) {
    	    try {
          	    String line = null;
                // specifically use the charset to read file lines, e.g. 'UTF-16' contents   
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(regFile), charset));
                while ((line = br.readLine()) != null) {
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.matches()) {
                        kvpair = matcher.group(3);
                        break; // short-circuit the loop
                    }
                }
                br.close();
    	    }
    	    catch (Exception ignore) {}
    	}
    	return kvpair;	    	
    }
    
    public static String getMainDirectoryValue() {
    	return mainDirectory;
    }
    
    /**
     * The main method prints the main directory value.
     */
    public static void main(String[] args) {
        System.out.println(new StringBuffer().append("Main Directory value=").append(getMainDirectoryValue()).toString());
    }

}
