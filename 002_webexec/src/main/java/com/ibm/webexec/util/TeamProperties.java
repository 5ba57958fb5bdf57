package com.ibm.webexec.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * The map file of a team: its tasks, their properties and the team-wide settings.
 */
public class TeamProperties extends Properties {
    private URL sourceURL;

    public TeamProperties(URL mapFile) throws IOException {
        sourceURL = mapFile;
        InputStream in = mapFile.openStream();
        try {
            load(in);
        }
        finally {
            in.close();
        }
    }

    /*
     * Look for <scope>.<key>, then for the scope less its last dotted part, and so on.
     */
    public String getScopedProperty(String scope, String key) {
        while (scope != null) {
            String value = getProperty(scope + "." + key);
            if (value != null) {
                return value;
            }
            int dot = scope.lastIndexOf('.');
            scope = (dot < 0) ? null : scope.substring(0, dot);
        }
        return null;
    }

    /*
     * The URL of the map file that defined the key, or null.
     */
    public URL getSourceURL(String key) {
        return containsKey(key) ? sourceURL : null;
    }
}
