/* Stand-in for the host product's listener of tree events. */
package com.tallarix.rice.dashboardsuite.tree;

public interface ITreeObjectListener {
    void treeObjectChanged(TreeObject changed);

    /** The child may be null when only the parent is known to have a new child. */
    void childAdded(TreeParent parent, TreeObject child);

    void childRemoved(TreeParent parent, TreeObject child);
}
