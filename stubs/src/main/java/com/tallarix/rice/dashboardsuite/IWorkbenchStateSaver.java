/* Stand-in for the host product's IWorkbenchStateSaver. */
package com.tallarix.rice.dashboardsuite;

public interface IWorkbenchStateSaver {
    void addSavable(ISaveable saveable);

    void removeSavable(ISaveable saveable);

    void markSaveNeeded();
}
