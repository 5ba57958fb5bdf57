/*
 * Works out, once at class load, the platform, a language_country locale tag, the proxy root
 * directory and a temp directory, and serves them through static getters. The platform and locale
 * fields are declared above the static block, so they are assigned first and the block can branch
 * on the platform. On Windows the root directory comes from WindowsRegistryUtil; elsewhere both
 * directories are fixed paths.
 */
package com.ibm.websphere.edge.util;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This helper class provides key information about the platform that Caching Proxy is installed on and the Caching
 * Proxy install root directory.  These environment settings are used by other command line utilities in this package.
 */
public final class CPEnvironmentHelper {

	private static final PlatformType platform = determinePlatform();
	private static final String localeString = buildLocaleString();
	private static String rootDirectory = null;
	private static String tmpDirectory = null;
    
	/**
	 * Returns the default locale as language_country: fr with country FR gives fr_FR. When the
	 * locale has no country, the map supplies one, so a plain de locale gives de_DE.
	 */
	private static String buildLocaleString() {
		// used in determining which locale version of some files to use
	    Map localeCountryMap = new HashMap();
	    localeCountryMap.put("de", "DE");
		localeCountryMap.put("en", "US");
		localeCountryMap.put("es", "ES");
		localeCountryMap.put("fr", "FR");
		localeCountryMap.put("it", "IT");
		localeCountryMap.put("ja", "JP");
		localeCountryMap.put("ko", "KR");
		localeCountryMap.put("pt", "BR");
		localeCountryMap.put("zh", "CN");
		// This second put for zh replaces CN, so a zh locale with no country becomes zh_TW.
		localeCountryMap.put("zh", "TW");
		localeCountryMap.put("cs", "CZ");
		localeCountryMap.put("cz", "CZ");
		localeCountryMap.put("hu", "HU");
		localeCountryMap.put("pl", "PL");
		localeCountryMap.put("ru", "RU");

		StringBuffer localeLocBuf = new StringBuffer();
		Locale locale = Locale.getDefault();
		String localeLanguage = locale.getLanguage();
		String localeCountry = locale.getCountry();
		if (localeLanguage.equals("Ja")) {
			localeLanguage = localeLanguage.toLowerCase();
		}
		localeLocBuf.append(localeLanguage).append("_");
		if (localeCountry == null || localeCountry.length() == 0) {
			localeCountry = (String) localeCountryMap.get(localeLanguage);
		}
		localeLocBuf.append(localeCountry);
		return localeLocBuf.toString();
	}

	private static PlatformType determinePlatform() {
		// The match ignores case and only checks the start of os.name, so Windows 10 and windows
		// server both give WINDOWS; any other value gives ULNIX.
		Pattern platformPattern = Pattern.compile("^Windows.*", Pattern.CASE_INSENSITIVE);
		Matcher platMatcher = platformPattern.matcher(System.getProperty("os.name"));
		if (platMatcher.matches()) {
			return PlatformType.WINDOWS;
		}
		else {
			return PlatformType.ULNIX; // assume it's Unix
		}
	}

	public static String getLocaleString() {
		return localeString;
	}

	public static PlatformType getPlatform() {
		return platform;
	}

	public static String getRootDirectory() {
		return rootDirectory;
	}

	public static String getTmpDirectory() {
		return tmpDirectory;
	}

    /**
	 * The main method just tests by getting all the environmental values.
	 * 
	 */
	public static void main(String[] args) {		
		System.out.println(new StringBuffer().append("Operating System=").append(getPlatform()).toString());
		System.out.println(new StringBuffer().append("CP root directory=").append(getRootDirectory()).toString());
		System.out.println(new StringBuffer().append("temp directory=").append(getTmpDirectory()).toString());
		System.out.println(new StringBuffer().append("System Locale=").append(getLocaleString()).toString());
	}	

    static {
	    if (platform == PlatformType.WINDOWS) {
	        // tmpDirectory must be set before the next call, because loading WindowsRegistryUtil
	        // runs its static block, which calls getTmpDirectory() to place the registry export
	        // file.
	        tmpDirectory = System.getProperty("user.dir");
	        // This can be null when the regedit export fails or has no Main Directory line.
	        rootDirectory = WindowsRegistryUtil.getMainDirectoryValue();			
		}
		else {
			// On Unix this gives /tmp, and the next line gives /opt/ibm/edge/cp.
			tmpDirectory = new StringBuffer().append(File.separatorChar).append("tmp").toString();
			rootDirectory = new StringBuffer().append(File.separatorChar).append("opt").append(File.separatorChar).append("ibm").append(File.separatorChar).append("edge").append(File.separatorChar).append("cp").toString();
		}
	}
                      
}
