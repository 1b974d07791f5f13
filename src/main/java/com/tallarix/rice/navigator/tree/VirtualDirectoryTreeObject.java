package com.tallarix.rice.navigator.tree;

import com.tallarix.common.connection.util.IQueueThread;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IMemento;

/**
 * The root of the file navigator: holds the directories the user chose, without a file of its own,
 * and records which nodes below it are connected.
 */
public class VirtualDirectoryTreeObject extends DirectoryTreeObject {
    private static final String TAG_CONNECTED = "connected";
    private static final String ATT_PATH = "path";
    private static final String ATT_NAME = "name";
    private static final String ATT_ID = "id";

    // identifiers of the connected directories and file elements
    private final Set<String> connectedIdentifiers = ConcurrentHashMap.newKeySet();

    public VirtualDirectoryTreeObject(IQueueThread directoryScanner, String nameOverride, DirectoryTreeObject parent,
            File file) {
        super(directoryScanner, nameOverride, parent, file);
    }

    @Override
    protected boolean isAddChildrenEnabled() {
        return true; // holds the chosen directories although it is never connected itself
    }

    @Override
    protected void handleChildPropertyChange(PropertyChangeEvent event) {
        // every connectionState change below this root is re-fired up to here
        if (event.getProperty().equals("connectionState")) {
            TreeObject source = (TreeObject) event.getSource();
            String identifier = null;
            if (source instanceof DirectoryTreeObject)
                identifier = ((DirectoryTreeObject) source).getIdentifier();
            else if (source.getParent() instanceof DirectoryTreeObject)
                identifier = ((DirectoryTreeObject) source.getParent()).getFileIdentifierFor(source);
            if (identifier != null)
                storeConnectedState(identifier, Boolean.TRUE.equals(event.getNewValue()));
        }
        super.handleChildPropertyChange(event);
    }

    protected void storeConnectedState(String identifier, boolean connectedState) {
        if (connectedState)
            connectedIdentifiers.add(identifier);
        else
            connectedIdentifiers.remove(identifier);
    }

    public boolean shouldReconnect(String identifier) {
        return identifier != null && connectedIdentifiers.contains(identifier);
    }

    public void saveState(IMemento memento) {
        for (TreeObject child : getChildren()) {
            if (child instanceof DirectoryTreeObject) {
                DirectoryTreeObject directory = (DirectoryTreeObject) child;
                IMemento folder = memento.createChild(TAG_VIRTUAL_FOLDER);
                folder.putString(ATT_PATH, directory.getFile().getPath());
                folder.putString(ATT_NAME, directory.getNameOverride());
            }
        }
        for (String identifier : connectedIdentifiers)
            memento.createChild(TAG_CONNECTED).putString(ATT_ID, identifier);
    }

    public void restoreState(IMemento memento) {
        // the connected identifiers come first, so the directories added below connect again
        for (IMemento connected : memento.getChildren(TAG_CONNECTED))
            connectedIdentifiers.add(connected.getString(ATT_ID));
        for (IMemento folder : memento.getChildren(TAG_VIRTUAL_FOLDER))
            addDirectory(folder.getString(ATT_NAME), new File(folder.getString(ATT_PATH)), true);
    }

    /** Stops the directory scanner; the recorded connection states are kept. */
    @Override
    public void close() {
        IQueueThread queue = getQueueThread();
        if (queue != null)
            queue.stopQueue();
    }
}
