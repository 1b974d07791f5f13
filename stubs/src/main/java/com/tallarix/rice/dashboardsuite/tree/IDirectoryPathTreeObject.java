/* Stand-in for the host product's IDirectoryPathTreeObject: a tree object that stands for a directory. */
package com.tallarix.rice.dashboardsuite.tree;

public interface IDirectoryPathTreeObject {
    String getDirectoryPath();
}
