/* Stand-in for the host product's TreeParent: a tree node with children. */
package com.tallarix.rice.dashboardsuite.tree;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class TreeParent extends TreeObject {
    // read by the UI thread while a scanner thread adds children
    protected final List<TreeObject> children = new CopyOnWriteArrayList<TreeObject>();
    private final IPropertyChangeListener childListener = this::handleChildPropertyChange;

    public TreeObject[] getChildren() {
        return children.toArray(new TreeObject[0]);
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public void addChild(TreeObject child, boolean fireChange) {
        child.setParent(this);
        child.addPropertyChangeListener(childListener);
        children.add(child);
        if (fireChange)
            fireChildAdded(this, child);
    }

    public boolean removeChild(TreeObject child) {
        return removeChild(child, true);
    }

    public boolean removeChild(TreeObject child, boolean fireChange) {
        if (!children.remove(child))
            return false;
        child.removePropertyChangeListener(childListener);
        if (child.getParent() == this)
            child.setParent(null);
        if (fireChange)
            fireChildRemoved(this, child);
        return true;
    }

    /** Removes every child through removeChild(child, false), then fires one change. */
    public void clearChildren() {
        for (TreeObject child : getChildren())
            removeChild(child, false);
        fireChange(this);
    }

    protected void handleReplaceTreeObject(TreeObject oldObject, TreeObject newObject) {
        int index = children.indexOf(oldObject);
        if (index < 0)
            return;
        oldObject.removePropertyChangeListener(childListener);
        newObject.setParent(this);
        newObject.addPropertyChangeListener(childListener);
        children.set(index, newObject);
        fireChange(this);
    }

    protected void handleChildPropertyChange(PropertyChangeEvent event) {
        fireChange((TreeObject) event.getSource());
    }
}
