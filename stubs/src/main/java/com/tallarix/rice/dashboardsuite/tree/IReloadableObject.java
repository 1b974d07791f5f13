/* Stand-in for the host product's IReloadableObject: a tree object that can read its content again. */
package com.tallarix.rice.dashboardsuite.tree;

public interface IReloadableObject {
    void reload() throws ReloadException;
}
