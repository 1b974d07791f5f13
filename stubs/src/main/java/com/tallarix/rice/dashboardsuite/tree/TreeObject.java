/* Stand-in for the host product's TreeObject: a node of the product's trees. */
package com.tallarix.rice.dashboardsuite.tree;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class TreeObject {
    private volatile TreeParent parent;
    private final Map<String, Object> clientProperties = new ConcurrentHashMap<String, Object>();
    private final List<IPropertyChangeListener> propertyListeners = new CopyOnWriteArrayList<IPropertyChangeListener>();
    private final List<ITreeObjectListener> treeListeners = new CopyOnWriteArrayList<ITreeObjectListener>();

    public TreeObject() {
    }

    public void setParent(TreeParent parent) {
        this.parent = parent;
    }

    public TreeParent getParent() {
        return parent;
    }

    /** The topmost ancestor, or null when this object has no parent. */
    public TreeParent getRoot() {
        TreeParent root = parent;
        while (root != null && root.getParent() != null)
            root = root.getParent();
        return root;
    }

    public String getDisplayName() {
        return "";
    }

    public Object getAdapter(Class<?> adapter) {
        return adapter.isInstance(this) ? this : null;
    }

    public void putClientProperty(String key, Object value) {
        if (value == null)
            clientProperties.remove(key);
        else
            clientProperties.put(key, value);
    }

    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        propertyListeners.add(listener);
    }

    public void removePropertyChangeListener(IPropertyChangeListener listener) {
        propertyListeners.remove(listener);
    }

    public void removeAllPropertyChangeListeners() {
        propertyListeners.clear();
    }

    public void firePropertyChange(PropertyChangeEvent event) {
        for (IPropertyChangeListener listener : propertyListeners)
            listener.propertyChange(event);
    }

    public void addTreeObjectListener(ITreeObjectListener listener) {
        treeListeners.add(listener);
    }

    public void removeTreeObjectListener(ITreeObjectListener listener) {
        treeListeners.remove(listener);
    }

    public void removeAllTreeObjectListeners() {
        treeListeners.clear();
    }

    public void fireChange(TreeObject changed) {
        fireTreeEvent(listener -> listener.treeObjectChanged(changed));
    }

    public void fireChildAdded(TreeParent parent, TreeObject child) {
        fireTreeEvent(listener -> listener.childAdded(parent, child));
    }

    public void fireChildRemoved(TreeParent parent, TreeObject child) {
        fireTreeEvent(listener -> listener.childRemoved(parent, child));
    }

    /** Tree events go to the listeners of this object and of all its ancestors. */
    private void fireTreeEvent(Consumer<ITreeObjectListener> event) {
        for (TreeObject obj = this; obj != null; obj = obj.getParent())
            obj.treeListeners.forEach(event);
    }
}
