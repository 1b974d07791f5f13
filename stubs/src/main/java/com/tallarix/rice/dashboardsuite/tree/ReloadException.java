/* Stand-in for the host product's ReloadException. */
package com.tallarix.rice.dashboardsuite.tree;

public class ReloadException extends Exception {
    private static final long serialVersionUID = 1L;
}
