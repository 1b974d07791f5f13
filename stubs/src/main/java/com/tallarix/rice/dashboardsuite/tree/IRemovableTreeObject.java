/* Stand-in for the host product's IRemovableTreeObject: a tree object that the user may remove. */
package com.tallarix.rice.dashboardsuite.tree;

public interface IRemovableTreeObject {
    boolean isRemoveEnabled();

    void close();
}
