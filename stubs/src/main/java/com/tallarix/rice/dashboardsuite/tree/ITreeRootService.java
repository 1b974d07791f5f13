/* Stand-in for the host product's ITreeRootService: the service that holds the roots of the product's trees. */
package com.tallarix.rice.dashboardsuite.tree;

public interface ITreeRootService {
    void registerTreeRoot(TreeParent root);
}
