/* Stand-in for the host product's TreeObjectWrapper: shows another parent's element under a second parent. */
package com.tallarix.rice.dashboardsuite.advanced.tree;

import com.tallarix.rice.dashboardsuite.tree.TreeObject;

public class TreeObjectWrapper extends TreeObject {
    private final TreeObject wrapped;

    public TreeObjectWrapper(TreeObject wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public String getDisplayName() {
        return wrapped.getDisplayName();
    }

    @Override
    public Object getAdapter(Class<?> adapter) {
        return wrapped.getAdapter(adapter);
    }
}
