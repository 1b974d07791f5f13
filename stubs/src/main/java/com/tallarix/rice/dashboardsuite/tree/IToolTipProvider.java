/* Stand-in for the host product's IToolTipProvider. */
package com.tallarix.rice.dashboardsuite.tree;

public interface IToolTipProvider {
    String getToolTipText();
}
