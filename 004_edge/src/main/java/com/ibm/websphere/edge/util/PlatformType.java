package com.ibm.websphere.edge.util;

/**
 * The kinds of platform that Caching Proxy is installed on.
 */
public enum PlatformType {
    WINDOWS,
    ULNIX
}
