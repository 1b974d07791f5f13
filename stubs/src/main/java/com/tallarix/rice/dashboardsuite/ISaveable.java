/* Stand-in for the host product's ISaveable. */
package com.tallarix.rice.dashboardsuite;

public interface ISaveable {
    void save();
}
