/*
 * Represents one filesystem directory as a sorted navigator tree node that fills itself with child
 * nodes while connected. A scan lists the directory and builds a fresh File-to-child map in step
 * with the tree children. It adds a child directory node for each non-hidden subdirectory and asks
 * the element factory for a node for each file with an extension. Scans run on the caller's thread
 * when blocking, otherwise on the shared queue thread or a new thread, and a file watcher started
 * by connect triggers rescans when files appear or vanish. Until connect is called, children show
 * as a "loading..." placeholder, and a connected directory with no children shows an "empty" node.
 */
package com.tallarix.rice.navigator.tree;

import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.common.connection.util.FileWatcher;
import com.tallarix.common.connection.util.IQueueThread;
import com.tallarix.common.lnf.UIUtils;
import com.tallarix.rice.dashboardsuite.advanced.tree.TreeObjectWrapper;
import com.tallarix.rice.dashboardsuite.tree.CSTreeObjectElementFactory;
import com.tallarix.rice.dashboardsuite.tree.IDirectoryPathTreeObject;
import com.tallarix.rice.dashboardsuite.tree.IReloadableObject;
import com.tallarix.rice.dashboardsuite.tree.IRemovableTreeObject;
import com.tallarix.rice.dashboardsuite.tree.IToolTipProvider;
import com.tallarix.rice.dashboardsuite.tree.ReloadException;
import com.tallarix.rice.dashboardsuite.tree.SortedTreeParent;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;
import com.tallarix.rice.dashboardsuite.util.IDisconnectableObject;
import com.tallarix.rice.dashboardsuite.util.IImageDescriptorProvider;
import com.tallarix.rice.dashboardsuite.util.ISwingImageDescriptorProvider;
import com.tallarix.rice.navigator.Activator;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DirectoryTreeObject extends SortedTreeParent
        implements IImageDescriptorProvider,
        IDisconnectableObject,
        IToolTipProvider,
        IReloadableObject,
        IRemovableTreeObject, ISwingImageDescriptorProvider,
        IDirectoryPathTreeObject {
    protected static final String TAG_VIRTUAL_FOLDER = "dir";

    /**
     * Node shown as the only child of a connected directory whose scan produced no children; any
     * EmptyFile is equal to any other, whichever directory owns it.
     */
    protected class EmptyFile extends TreeObject implements IImageDescriptorProvider {
        @Override
        public ImageDescriptor getImageDescriptor(int size) {
            return Activator.imageDescriptorFromPlugin(Activator.PLUGIN_ID, "icons/file-empty.gif");
        }

        @Override
        public String getDisplayName() {
            return "empty";
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;
            if (obj instanceof EmptyFile)
                return true;
            return false;
        }
    }

    private CSTreeObjectElementFactory extensionTreeFactory;
    private File file;
    private boolean childrenScanned = false;
    /**
     * Maps each listed child file to its tree node; doDirScan swaps in a whole new map on each
     * scan, so the field is reassigned rather than only mutated.
     */
    private Map<File, TreeObject> treeObjectMap = new ConcurrentHashMap<File, TreeObject>();
    // files for which no tree element could be created
    private Set<File> unhandledFiles = ConcurrentHashMap.newKeySet();
    private DirectoryTreeObject parent; // for getIdentifier()
    private String nameOverride = null; // the name seen in navigator - if null, defaults to the file name

    /**
     * Null when built with the three-argument constructor, in which case non-blocking scans run on
     * a newly started thread.
     */
    private IQueueThread dirScannerQueue;

    private boolean connected = false;
    /**
     * Used only for waiting on and signalling the end of a scan; the check-and-set of the scan
     * flags synchronizes on this object instead.
     */
    private Object scanningMutex = new Object();

    private TreeObject placeholder = new TreeObject() {
        @Override
        public String getDisplayName() {
            return "loading...";
        }
    };

    private TreeObject empty = new EmptyFile();

    /**
     * Subdirectory nodes are created through this constructor with the parent's queue, so a whole
     * subtree shares one scanner queue.
     */
    public DirectoryTreeObject(IQueueThread directoryScanner, String nameOverride, DirectoryTreeObject parent,
            File file) {
        this(nameOverride, parent, file);
        this.dirScannerQueue = directoryScanner;
    }

    public DirectoryTreeObject(String nameOverride, DirectoryTreeObject parent, File file) {
        // Directories sort before all other nodes, then names compare case-insensitively; for
        // example a directory "zeta" comes before a file "Alpha.txt", and "alpha.txt" and
        // "Beta.txt" keep that order.
        super(new Comparator<TreeObject>() {
            public int compare(TreeObject o1, TreeObject o2) {
                if (o1 instanceof DirectoryTreeObject && o2 instanceof DirectoryTreeObject) {
                    return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
                }
                if (o1 instanceof DirectoryTreeObject)
                    return -1;
                if (o2 instanceof DirectoryTreeObject)
                    return 1;
                return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
            }
        });
        this.nameOverride = nameOverride;
        this.parent = parent;
        this.file = file;
        // Exposes the directory as the "file" client property so code holding only the tree node
        // can reach the File.
        putClientProperty("file", file);
        extensionTreeFactory = new CSTreeObjectElementFactory(false);
    }

    @Override
    public boolean removeChild(TreeObject child, boolean fireChange) {
        if (child == null)
            return false;
        // drop the file mapping of the removed child
        treeObjectMap.values().remove(child);
        boolean removeHappened = super.removeChild(child, false);
        if (removeHappened) {
            IRemovableTreeObject remObj = (IRemovableTreeObject) child.getAdapter(IRemovableTreeObject.class);
            IDisconnectableObject disObj = (IDisconnectableObject) child.getAdapter(IDisconnectableObject.class);
            if (remObj != null && remObj.isRemoveEnabled())
                remObj.close();
            else if (disObj != null) {
                disObj.disconnect();
            }
            if (fireChange) {
                fireChildRemoved(this, child);
                fireChange(this);
            }
        }
        return removeHappened;
    }

    public File getFile() {
        return file;
    }

    /**
     * The open or closed folder image reflects the connection state.
     */
    public ImageDescriptor getImageDescriptor(int size) {
        if (this.isConnected())
            return AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID, "/icons/folder.gif");
        else
            return AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID,
                    "/icons/folder-closed-col.gif");
    }

    @Override
    public Icon getIcon(int size) {
        // Only sizes 64 and 32 have an icon, and both return the same one; any other size gives
        // null.
        if (size == 64)
            return UIUtils.getFileNavigatorIcon();
        else if (size == 32)
            return UIUtils.getFileNavigatorIcon();
        else
            return null;
    }

    @Override
    public String getDisplayName() {
        String nameOverride = getNameOverride();
        if (nameOverride != null && nameOverride.trim().length() > 0)
            return nameOverride;
        if (this.file != null) {
            String retName = this.file.getName();
            if (retName != null && !retName.isEmpty())
                return retName;
            return this.file.getPath();
        } else {
            return "";
        }
    }

    @Override
    public TreeObject[] getChildren() {
        return getChildren(false);
    }

    /**
     * A blocking call waits for the scan, so the returned array holds the scanned children rather
     * than a possibly stale or empty list.
     */
    public TreeObject[] getChildren(boolean blocking) {
        // while not connected, show a placeholder node instead of scanning
        if (!this.isConnected() && !(this instanceof VirtualDirectoryTreeObject)) {
            placeholder.setParent(this);
            return new TreeObject[] { placeholder };
        }
        scanForChildren(false, blocking); // blocks until the directory scan is complete when blocking is set
        TreeObject[] children = super.getChildren();
        // The empty node is handed out only when the tree list is empty; the file map may still
        // hold entries at that point.
        if (children == null || children.length == 0) {
            empty.setParent(this);
            return new TreeObject[] { empty };
        }
        return children;
    }

    @Override
    public boolean hasChildren() {
        return true; // always expandable; a placeholder or empty node is shown when needed
    }

    public boolean hasVisibleChildren() {
        return true;
    }

    protected String getIdentifier() {
        // Builds a comma-joined chain from the topmost parent down. A root for "/data" yields
        // "/data,data", and its child "sub" yields "/data,data,sub". If the parent has no file,
        // its null identifier makes this node fall back to its own absolute path.
        if (file == null)
            return null;
        String existing = (parent != null ? parent.getIdentifier()
                : (file.getParentFile() != null ? file.getAbsolutePath() : "/" + file.getAbsolutePath()));
        if (existing == null)
            existing = file.getAbsolutePath();
        else
            existing += "," + file.getName();
        return existing;
    }

    public TreeObject addDirectory(String nameOverride, File file, boolean fireChange) {
        return addDirectory(nameOverride, file, fireChange, false);
    }

    /**
     * Returns the existing node when the file already maps to a directory node, and null when it
     * maps to any other kind of node. When this node is not connected, addChild ignores the new
     * node but it is still returned.
     */
    public TreeObject addDirectory(String nameOverride, File file, boolean fireChange, boolean blocking) {
        TreeObject obj = treeObjectMap.get(file);
        if (obj instanceof DirectoryTreeObject)
            return obj;
        else if (obj != null)
            return null;

        DirectoryTreeObject dirObj = new DirectoryTreeObject(getQueueThread(), nameOverride, this, file);
        addChild(file, dirObj, fireChange);
        TreeParent root = getRoot();
        // During construction of the tree, before a root exists, this node stands in as the root
        // for the reconnect check.
        if (root == null) // root hasn't been set yet
            root = this;
        // Only a VirtualDirectoryTreeObject root decides reconnection, using the new node's
        // identifier; blocking passes through so a blocking scan also fills reconnected
        // subdirectories.
        if (dirObj instanceof IDisconnectableObject && root instanceof VirtualDirectoryTreeObject) {
            if (((VirtualDirectoryTreeObject) root).shouldReconnect(dirObj.getIdentifier()))
                dirObj.connect(blocking);
        }
        return dirObj;
    }

    protected boolean isAddChildrenEnabled() {
        return this.isConnected();
    }

    /**
     * Does nothing while disconnected. A different node already mapped to the file is removed from
     * the tree and closed if it is removable. Mapping the same node again leaves the tree
     * untouched, so no duplicate child is added.
     */
    public void addChild(File file, TreeObject treeObject, boolean fireChange) {
        if (!isAddChildrenEnabled()) {
            // files can only be added while connected
            return;
        }
        TreeObject oldObj = treeObjectMap.put(file, treeObject);
        if (oldObj != null && oldObj != treeObject) {
            removeChild(oldObj);
            Object obj = oldObj.getAdapter(IRemovableTreeObject.class);
            if (obj instanceof IRemovableTreeObject)
                ((IRemovableTreeObject) obj).close();
        } else if (oldObj == treeObject) {
            // no need to re-add to tree, the object already exists
            treeObject = null;
        }
        if (treeObject != null)
            addChild(treeObject, fireChange);
    }

    public void setNameOverride(String nameOverride) {
        this.nameOverride = nameOverride;
        fireChange(this);
    }

    public String getNameOverride() {
        return this.nameOverride;
    }

    public TreeObject getChildByFile(File file) {
        return treeObjectMap.get(file);
    }

    /**
     * Linear search by identity; returns null if the node is not a mapped child.
     */
    public File getFileByChild(TreeObject obj) {
        for (Map.Entry<File, TreeObject> entry : treeObjectMap.entrySet()) {
            if (entry.getValue() == obj)
                return entry.getKey();
        }
        return null;
    }

    protected String getFileIdentifierFor(TreeObject obj) {
        File file = getFileByChild(obj);
        if (file != null)
            return getFileIdentifierFor(file);
        else
            return null;
    }

    /**
     * Prefixes the directory identifier and appends the file name; a file "report.csv" under the
     * root "/data" gives "FileNavigator,/data,data,report.csv".
     */
    public String getFileIdentifierFor(File file) {
        return "FileNavigator," + getIdentifier() + "," + file.getName();
    }

    protected boolean containsFile(File file) {
        return treeObjectMap.containsKey(file);
    }

    private volatile boolean scanInProgress = false;

    /**
     * Runs at most one scan at a time per node. findUpdates forces a rescan even if children were
     * already scanned, and blocking makes the call run the scan itself or wait for the one in
     * progress.
     */
    protected void scanForChildren(boolean findUpdates, final boolean blocking) {
        if (!this.isConnected() || Thread.currentThread() == scanningThread)
            return; // not connected, or called from within the running scan
        Runnable dirScanRunnable = new Runnable() {
            @Override
            public void run() {
                // Records the scanning thread so that calls made from inside the scan, such as
                // getChildren triggered by an event, return at once instead of starting a second
                // scan.
                scanningThread = Thread.currentThread();
                doDirScan(blocking);
                synchronized (scanningMutex) {
                    scanningThread = null;
                    scanInProgress = false;
                    scanningMutex.notifyAll();
                }
            }
        };

        // A blocking caller waits for the running scan to finish. If the caller is the queue
        // thread itself, the queued scan could not run while it waits, so the scan runs directly
        // on this thread.
        if (blocking && scanInProgress) {
            synchronized (scanningMutex) {
                if (scanInProgress) {
                    IQueueThread qt = getQueueThread();
                    if (qt != null && qt.isInQueueThread()) {
                        dirScanRunnable.run();
                        return;
                    }

                    try {
                        // The one-second timeout means the flag is re-checked even if a notifyAll
                        // is missed; an interrupt simply ends the wait.
                        while (scanInProgress)
                            scanningMutex.wait(1000);
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }
            }
        }

        // The check and the setting of both flags happen together under one lock, so two callers
        // cannot both start a scan. After a blocking wait, childrenScanned is already true, so a
        // call with findUpdates false returns here.
        synchronized (this) {
            if (scanInProgress) // scan is in progress - bail
                return;
            else if (childrenScanned && !findUpdates) // already scanned - bail
                return;
            scanInProgress = true;
            childrenScanned = true;
        }

        if (blocking) {
            dirScanRunnable.run();
        } else {
            // The local variable hides the field; getQueueThread allows subclasses to supply a
            // different queue.
            IQueueThread dirScannerQueue = this.getQueueThread();
            if (dirScannerQueue == null) {
                Thread myThread = new Thread(dirScanRunnable);
                myThread.start();
            } else
                dirScannerQueue.invokeLater(dirScanRunnable);
        }
    }

    protected IQueueThread getQueueThread() {
        return this.dirScannerQueue;
    }

    /**
     * Children that still exist are kept and re-put into the new map, new files get nodes, and
     * leftovers from the old map are dropped. Then a single change event covers the whole scan.
     */
    private void doDirScan(boolean blocking) {
        if (!this.isConnected())
            return;
        if (file != null && file.isDirectory()) {
            // A fresh map is built on each scan. Entries left in oldObjs after the loop are files
            // that no longer exist, and they are closed or removed below. If listFiles returns
            // null, the old entries are kept along with their children.
            Map<File, TreeObject> oldObjs = treeObjectMap;
            treeObjectMap = new ConcurrentHashMap<File, TreeObject>();
            // listFiles returns null on an I/O error or if the path stopped being a directory.
            File[] files = this.file.listFiles();
            if (files == null) {
                treeObjectMap = oldObjs;
                return;
            }
            for (File file : files) {
                // A disconnect during the loop stops the scan midway; the partly built map stays
                // in place.
                if (!isAddChildrenEnabled()) {
                    // disconnect has occurred while processing
                    return;
                }
                // Taking the file out of the old map marks it as still present, so only vanished
                // files remain there after the loop.
                TreeObject oldObj = oldObjs.remove(file);
                if (oldObj == null) {
                    // now check to determine the type of file
                    if (file.isDirectory()) {
                        // Hidden directories are skipped. Hidden files are skipped as well because
                        // their only dot is at index 0, for example ".profile", while "a.tar.gz"
                        // gives the extension "gz".
                        if (file.getName().startsWith("."))
                            continue;
                        addDirectory(null, file, false, blocking);
                    } else { // check to see if a tree element for it can be created
                        int extensionMarker = file.getName().lastIndexOf('.');
                        if (extensionMarker > 0) {
                            String extension = file.getName().substring(extensionMarker + 1).toLowerCase();
                            if (extension.length() > 0) {
                                // These settings describe the file to the element factory,
                                // including the node-id used later to decide reconnection.
                                ConnectionSettings settings = new ConnectionSettings("FILE");
                                settings.setPersistentSetting("file", file.getAbsolutePath());
                                settings.setPersistentSetting("file-extension", extension);
                                settings.setPersistentSetting("node-id",
                                        getFileIdentifierFor(file));
                                settings.setPersistentSetting("node-name", file.getName());
                                settings.setPersistentSetting("is-child", "true");
                                if (extensionTreeFactory != null) {
                                    Object o = extensionTreeFactory.createTreeElement(settings);
                                    if (o != null) {
                                        unhandledFiles.remove(file);
                                        // An element that already belongs to another parent is
                                        // wrapped so that this directory can hold it as its own
                                        // child.
                                        if (((TreeObject) o).getParent() != null && ((TreeObject) o).getParent() != this)
                                            o = new TreeObjectWrapper((TreeObject) o); // make sure it can be a child
                                        addChild(file, (TreeObject) o, false);
                                        TreeParent root = getRoot();
                                        if (o instanceof IDisconnectableObject
                                                && root instanceof VirtualDirectoryTreeObject
                                                && ((VirtualDirectoryTreeObject) root)
                                                        .shouldReconnect(settings
                                                                .getPersistentSetting("node-id"))) {
                                            // Directory elements connect with the same blocking
                                            // mode as this scan; other disconnectable elements use
                                            // their plain connect.
                                            if (o instanceof DirectoryTreeObject)
                                                ((DirectoryTreeObject) o).connect(blocking);
                                            else
                                                ((IDisconnectableObject) o).connect();
                                        }
                                    } else
                                        unhandledFiles.add(file);
                                }
                            }
                        }
                    }
                } else {
                    // The existing node is carried into the new map, and existing subdirectories
                    // are rescanned so changes deeper in the tree are picked up.
                    treeObjectMap.put(file, oldObj);
                    // rescan existing subdirectories
                    if (oldObj instanceof DirectoryTreeObject) {
                        try {
                            ((DirectoryTreeObject) oldObj).reload(blocking);
                        } catch (ReloadException e) {
                            // do nothing
                        }
                    }
                }
            }
            // Files gone from disk are closed if removable, which for a DirectoryTreeObject also
            // detaches it from this parent; other nodes are just removed.
            for (TreeObject obj : oldObjs.values()) {
                if (obj instanceof IRemovableTreeObject)
                    ((IRemovableTreeObject) obj).close();
                else
                    removeChild(obj, false);
            }

            fireChange(this);
        }
    }

    @Override
    public String getToolTipText() {
        if (this.file != null) {
            return this.file.getAbsolutePath();
        }
        return null;
    }

    @Override
    public void close() {
        disconnect();
        TreeParent parent = this.getParent();
        if (parent != null) {
            parent.removeChild(this, true);
        }
        removeAllPropertyChangeListeners();
        removeAllTreeObjectListeners();
    }

    @Override
    public boolean isRemoveEnabled() {
        if (UIUtils.isTouchUI())
            return false;
        return parent instanceof VirtualDirectoryTreeObject;
    }

    @Override
    public void reload() throws ReloadException {
        reload(false);
    }

    /**
     * When disconnected, this only resets the scanned flag and fires a change, because
     * scanForChildren would return at once.
     */
    public void reload(boolean blocking) throws ReloadException {
        if (this.isConnected())
            scanForChildren(true, blocking);
        else {
            childrenScanned = false;
            fireChange(this);
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isDisconnectEnabled() {
        return this.connected && this.hasChildren() && !UIUtils.isTouchUI();
    }

    private FileWatcher watch = null;
    private FileWatcher.FileChangeListener fcl = null;

    private Thread scanningThread = null;

    protected void enableFileWatcher(final boolean blocking) {
        // The watcher is only set up for an existing directory; if watchFile fails, both fields
        // are reset so the directory simply goes unwatched.
        if (watch == null && file != null && file.exists()) {
            fcl = new FileWatcher.FileChangeListener() {
                public void fileChanged(File directory, File[] changedFiles) {
                    boolean fireChange = false;
                    File fileAdded = null;
                    // Events for other directories are ignored, and so are events during a scan,
                    // because that scan will already see the current contents.
                    if (!directory.equals(file) || scanInProgress)
                        return;
                    // Stops at the first change that matters: a removed file that has a node, or a
                    // new file that has neither a node nor an unhandled mark. Changes to files
                    // with known nodes do not trigger a rescan.
                    for (File f : changedFiles) {
                        if (!f.exists()) {
                            // the file was removed
                            if (getChildByFile(f) != null) {
                                fireChange = true;
                                break;
                            } else
                                unhandledFiles.remove(f);
                        } else {
                            if (unhandledFiles.contains(f)) {
                                // we aren't interested in just any file change - only ones we can handle
                            } else if (getChildByFile(f) != null) {
                                // we already know about this one.
                            } else {
                                // there is a whole new file - go process it
                                fileAdded = f;
                                fireChange = true;
                                break;
                            }
                        }
                    }
                    if (fireChange)
                        scanForChildren(true, blocking);
                    if (fileAdded != null) {
                        // Announces the new file's child to listeners once the rescan has been
                        // requested.
                        fireChildAdded(DirectoryTreeObject.this, treeObjectMap.get(fileAdded));
                    }
                }
            };
            watch = FileWatcher.getFor(file);
            try {
                watch.watchFile(file, fcl);
            } catch (IOException e) {
                // don't bother watching the file
                fcl = null;
                watch = null;
            }
        }
    }

    protected void disableFileWatcher() {
        // Uses the same file and listener given to watchFile, so the exact registration is
        // removed.
        if (watch != null) {
            watch.removeWatch(file, fcl);
            watch = null;
            fcl = null;
        }
    }

    @Override
    public void connect() {
        connect(false);
    }

    /**
     * The watcher is started and the connectionState event fired only on a change from
     * disconnected to connected. Every call resets childrenScanned, so each connect forces a fresh
     * scan.
     */
    public void connect(boolean blocking) {
        boolean fireChange = false;
        if (!connected) {
            enableFileWatcher(blocking);
            fireChange = true;
        }
        connected = true;
        childrenScanned = false;
        scanForChildren(false, blocking);
        if (fireChange)
            firePropertyChange(new PropertyChangeEvent(this, "connectionState", false, true));
    }

    @Override
    public void disconnect() {
        disableFileWatcher();
        unhandledFiles.clear();
        boolean disconnectComplete = true;
        if (childrenScanned) {
            // childrenScanned is true here, so this call only returns the current children and
            // starts no scan.
            TreeObject[] objs = getChildren();
            if (objs != null) {
                for (TreeObject obj : objs) {
                    IDisconnectableObject dis = (IDisconnectableObject) obj.getAdapter(IDisconnectableObject.class);
                    if (dis != null && dis.isDisconnectEnabled()) {
                        dis.disconnect();
                        disconnectComplete = ((dis.isConnected() && obj.getParent() != null) ? false
                                : disconnectComplete);
                        if (!disconnectComplete) {
                            break;
                        }
                    }
                }
            }
        }
        if (disconnectComplete) {
            boolean fireChange = false;
            if (connected)
                fireChange = true;
            // childrenScanned is set while the children are cleared so that a getChildren()
            // call triggered by the resulting change does not start another scan.
            childrenScanned = true;
            clearChildren();
            connected = false;
            childrenScanned = false;
            if (fireChange)
                firePropertyChange(new PropertyChangeEvent(this, "connectionState", true, false));
        } else {
            fireChange(this);
        }
    }

    @Override
    protected void handleReplaceTreeObject(TreeObject oldObject, TreeObject newObject) {
        File file = null;
        for (Map.Entry<File, TreeObject> entries : treeObjectMap.entrySet()) {
            if (entries.getValue() == oldObject) {
                file = entries.getKey();
                break;
            }
        }
        super.handleReplaceTreeObject(oldObject, newObject);
        if (file != null)
            treeObjectMap.put(file, newObject);
    }

    @Override
    protected void handleChildPropertyChange(PropertyChangeEvent event) {
        if (event.getProperty().equals("connectionState"))
            firePropertyChange(event);
        super.handleChildPropertyChange(event);
    }

    @Override
    public String getDirectoryPath() {
        if (this.file == null)
            return null;
        return this.file.getPath();
    }

}
