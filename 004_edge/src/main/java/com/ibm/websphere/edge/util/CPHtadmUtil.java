/*
 * Builds the paths of the htadm tool and the webadmin.passwd file once at class load, and runs
 * htadm to add a user to that file. On Windows both paths hang off the parent of the temp
 * directory, which CPEnvironmentHelper sets to user.dir. On other platforms they sit under the
 * root directory.
 */
package com.ibm.websphere.edge.util;

import java.io.File;

/**
 * This utility provides helper method that support adding an admin user using the Caching Proxy htadm command.
 */
public final class CPHtadmUtil {

    private static String PASSWD_FILE = null;
	private static String HTADM_CMD = null;
	
	static {
		if (CPEnvironmentHelper.getPlatform() == PlatformType.WINDOWS) {
	        PASSWD_FILE = new StringBuffer().append(CPEnvironmentHelper.getTmpDirectory()).append(File.separatorChar).append("..").append(File.separatorChar).append("server_root").append(File.separatorChar).append("protect").append(File.separatorChar).append("webadmin.passwd").toString();
	    }
	    else {
	        PASSWD_FILE = new StringBuffer().append(CPEnvironmentHelper.getRootDirectory()).append(File.separator).append("server_root").append(File.separatorChar).append("protect").append(File.separatorChar).append("webadmin.passwd").toString();
	    }
		
	    if (CPEnvironmentHelper.getPlatform() == PlatformType.WINDOWS) {
	        HTADM_CMD = new StringBuffer().append(CPEnvironmentHelper.getTmpDirectory()).append(File.separatorChar).append("..").append(File.separatorChar).append("bin").append(File.separatorChar).append("htadm.exe").toString();
	    }
	    else {
	        HTADM_CMD = new StringBuffer().append(CPEnvironmentHelper.getRootDirectory()).append(File.separatorChar).append("sbin").append(File.separatorChar).append("htadm").toString();	
	    }	
	}

	public static boolean createUser(String admuserid, String admuserpw, String realm) {
		// String.valueOf turns a null realm into the text null, so htadm still gets a realm
		// argument. The boolean returned is whatever executeCommand reports.
		return SystemCmdUtil.executeCommand(HTADM_CMD, "-adduser", PASSWD_FILE, admuserid, admuserpw, String.valueOf(realm));
	}	    

    /**
     * The main method creates a user from the command line arguments.
     */
	public static void main(String[] args) {
		// The realm is optional; with only a user and password, createUser is called with a null
		// realm.
		if (args.length < 2) {
			System.err.println("Usage: " + CPHtadmUtil.class.getName() + " user password realname");
			System.exit(1);
		}	
		boolean success;
		if (args.length >= 3){
            success = createUser(args[0], args[1], args[2]);
		}
		else {
            success = createUser(args[0], args[1], null);			
		}
		System.out.println("createUser(), rc=" + success);
	}
		
}
