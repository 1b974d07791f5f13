/* Stand-in for the host product's activator: keeps the bundle context and serves the tree roots. */
package com.tallarix.rice.dashboardsuite;

import com.tallarix.rice.dashboardsuite.tree.ITreeRootService;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
    private static BundleContext context;

    private final List<TreeParent> treeRoots = new CopyOnWriteArrayList<TreeParent>();

    public static BundleContext getBundleContext() {
        return context;
    }

    public void start(BundleContext context) throws Exception {
        Activator.context = context;
        context.registerService(ITreeRootService.class, treeRoots::add, null);
    }

    public void stop(BundleContext context) throws Exception {
        Activator.context = null;
    }
}
