package com.ibm.webexec.applets;

/**
 * The base of the WebExec applets.
 */
public class Applet extends java.applet.Applet {
}
