package com.ibm.webexec.navarea;

import java.awt.Panel;

/**
 * The panel that a ScrollPanel scrolls; it holds the TreeElements of the navigation tree.
 */
public class TreeElementPanel3 extends Panel {
}
