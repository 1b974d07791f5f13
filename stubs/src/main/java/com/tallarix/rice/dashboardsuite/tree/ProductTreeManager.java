/* Stand-in for the host product's ProductTreeManager: only its auto-connect setting. */
package com.tallarix.rice.dashboardsuite.tree;

public class ProductTreeManager {
    /** On unless the system property tallarix.defaultAutoConnect is false. */
    public static boolean isDefaultAutoConnect() {
        return !"false".equals(System.getProperty("tallarix.defaultAutoConnect"));
    }
}
