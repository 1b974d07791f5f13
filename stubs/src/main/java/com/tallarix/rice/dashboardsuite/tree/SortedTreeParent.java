/* Stand-in for the host product's SortedTreeParent: keeps its children in the comparator's order. */
package com.tallarix.rice.dashboardsuite.tree;

import java.util.Comparator;

public class SortedTreeParent extends TreeParent {
    private final Comparator<TreeObject> comparator;

    public SortedTreeParent(Comparator<TreeObject> comparator) {
        this.comparator = comparator;
    }

    @Override
    public void addChild(TreeObject child, boolean fireChange) {
        super.addChild(child, false);
        children.sort(comparator);
        if (fireChange)
            fireChildAdded(this, child);
    }
}
