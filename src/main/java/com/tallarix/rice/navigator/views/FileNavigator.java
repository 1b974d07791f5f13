/*
 * Shows the navigator's tree in a JFace TreeViewer inside an Eclipse view. createPartControl
 * builds the viewer, reading children straight from TreeParent nodes and labelling each node with
 * its display name, a 16-pixel image and a tooltip. It then takes the shared root from the
 * activator, listens to it and sets it as the viewer's input. Each tree event only schedules a
 * full refresh on the display thread, and dispose removes the listener from that same root.
 */
package com.tallarix.rice.navigator.views;

import com.tallarix.rice.dashboardsuite.tree.ITreeObjectListener;
import com.tallarix.rice.dashboardsuite.tree.IToolTipProvider;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;
import com.tallarix.rice.dashboardsuite.util.IImageDescriptorProvider;
import com.tallarix.rice.navigator.Activator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the file navigator's tree of directories.
 */
public class FileNavigator extends ViewPart {
    private TreeViewer viewer;
    /**
     * Kept so dispose unhooks the listener from the root it was added to; stays null if
     * createPartControl never ran.
     */
    private TreeParent treeRoot;

    // tree events come from the scanner thread; the viewer is refreshed on the UI thread
    private final ITreeObjectListener treeListener = new ITreeObjectListener() {
        // None of the events updates a single node; each asks for a refresh of the whole viewer.
        public void treeObjectChanged(TreeObject changed) {
            refreshLater();
        }

        public void childAdded(TreeParent parent, TreeObject child) {
            refreshLater();
        }

        public void childRemoved(TreeParent parent, TreeObject child) {
            refreshLater();
        }
    };

    /**
     * Retrieve the tree root; this also hooks the save on workbench shutdown.
     */
    public TreeParent getTreeRoot() {
        return Activator.getDefault().getNavigatorInfo().getTreeRoot();
    }

    @Override
    public void createPartControl(Composite parent) {
        viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        // Images made through this manager are disposed together with the viewer's control, so
        // getImage creates them without freeing them itself.
        final LocalResourceManager resources = new LocalResourceManager(JFaceResources.getResources(), viewer.getControl());
        viewer.setContentProvider(new ITreeContentProvider() {
            // The input is the tree root, so its children become the top-level rows and the root
            // itself is not shown as a row.
            public Object[] getElements(Object input) {
                return getChildren(input);
            }

            public Object[] getChildren(Object element) {
                return element instanceof TreeParent ? ((TreeParent) element).getChildren() : new Object[0];
            }

            public Object getParent(Object element) {
                return ((TreeObject) element).getParent();
            }

            public boolean hasChildren(Object element) {
                return element instanceof TreeParent && ((TreeParent) element).hasChildren();
            }
        });
        viewer.setLabelProvider(new ColumnLabelProvider() {
            public String getText(Object element) {
                return ((TreeObject) element).getDisplayName();
            }

            public Image getImage(Object element) {
                if (!(element instanceof IImageDescriptorProvider))
                    return null;
                ImageDescriptor descriptor = ((IImageDescriptorProvider) element).getImageDescriptor(16);
                return descriptor == null ? null : resources.create(descriptor);
            }

            public String getToolTipText(Object element) {
                return element instanceof IToolTipProvider ? ((IToolTipProvider) element).getToolTipText() : null;
            }
        });
        // Without this support the viewer does not show the label provider's tooltip texts.
        ColumnViewerToolTipSupport.enableFor(viewer);
        treeRoot = getTreeRoot();
        // The listener is added only after the viewer exists, so any event it receives can
        // schedule a refresh.
        treeRoot.addTreeObjectListener(treeListener);
        viewer.setInput(treeRoot);
    }

    private void refreshLater() {
        // Events that come before the part is built, or after its widget is gone, are dropped.
        if (viewer == null || viewer.getControl().isDisposed())
            return;
        // asyncExec returns at once, so the thread that fired the event does not wait for the UI.
        viewer.getControl().getDisplay().asyncExec(() -> {
            // The control can be disposed between scheduling and running, hence the second check.
            if (!viewer.getControl().isDisposed())
                viewer.refresh();
        });
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        if (treeRoot != null)
            treeRoot.removeTreeObjectListener(treeListener);
        super.dispose();
    }
}
