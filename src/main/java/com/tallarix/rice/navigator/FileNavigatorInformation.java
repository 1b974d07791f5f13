/*
 * Keeps the file navigator's virtual-directory tree and stores it as XML in a file store. The
 * constructor registers the object with the shared workbench state saver. It also starts a daemon
 * thread that waits for the workbench and then calls restoreTopDirectories. That method clears the
 * tree, reads the XML, applies it through restore and hands the root to the tree root service via
 * registerRoot. Adding a directory or changing a node's connected state flags the state saver, and
 * save writes the whole tree back to the same location. The root is created lazily under a lock,
 * so the background restore and UI callers share one instance.
 */
package com.tallarix.rice.navigator;

import com.tallarix.common.connection.util.QueueThread;
import com.tallarix.rice.dashboardsuite.ISaveable;
import com.tallarix.rice.dashboardsuite.IWorkbenchStateSaver;
import com.tallarix.rice.dashboardsuite.WorkbenchStateSaver;
import com.tallarix.rice.dashboardsuite.tree.ITreeRootService;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;
import com.tallarix.rice.fileaccess.utils.IOUtils;
import com.tallarix.rice.navigator.tree.VirtualDirectoryTreeObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileNavigatorInformation implements ISaveable
{

	private static Logger cat = LoggerFactory.getLogger(FileNavigatorInformation.class);

	private VirtualDirectoryTreeObject directoryRoot;

	private IFileStore location;

	/**
	 * Set to true only while restore is applying saved state; volatile so other threads read the
	 * current value.
	 */
	private volatile boolean restoringState = false;
	
	private IWorkbenchStateSaver stateSaver = null;
	
	
	public FileNavigatorInformation(IFileStore stateLocation)
	{
		// Retrieve our state saver
		stateSaver = WorkbenchStateSaver.getSingleton();
				
		this.location = stateLocation;
		
		// Create the listener thread
		Runnable runnable = new Runnable() {
			// Polls every 100 ms until the workbench is running. If interrupted, it stops waiting
			// and restores only when the workbench is already up; otherwise the saved directories
			// are not loaded by this thread.
			public void run() {
				// Give the UI a chance to load completely
				while (!PlatformUI.isWorkbenchRunning()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						break;
					}
				}
				if (PlatformUI.isWorkbenchRunning())
					FileNavigatorInformation.this.restoreTopDirectories();
			}
		};		
		
		Thread myThread = new Thread (runnable);
		// A daemon thread does not keep the JVM alive if the workbench never starts.
		myThread.setDaemon(true);
		myThread.start();
		
		// From here the state saver can call save; close removes this registration again.
		stateSaver.addSavable(this);		
	}

	/**
	 * Add a directory to the virtual directory root.
	 */
	public TreeObject addDirectory(String nameOverride, File file, boolean fireChange, boolean blocking)
	{
		// The delegated add does not persist anything itself, so the state saver is told the tree
		// changed.
		TreeObject ret = getVirtualDirectoryTreeRoot().addDirectory(nameOverride, file, fireChange, blocking);
		markSaveNeeded();
		return ret;
	}
	
	/**
	 * Retrieve the tree root.
	 */
	public TreeParent getTreeRoot()
	{
		return getVirtualDirectoryTreeRoot();
	}	

	/**
	 * Retrieve the virtual directory root, creating it if necessary.
	 */
	protected VirtualDirectoryTreeObject getVirtualDirectoryTreeRoot()
	{
		// Locking makes the check-and-create atomic, so the restore thread and UI callers cannot
		// create two roots.
		synchronized (this) {
			if (directoryRoot == null) {
				directoryRoot = new VirtualDirectoryTreeObject(new QueueThread("Directory Scanner", 1, true), "File Navigator", null, null)
				{
					// Each change of a node's connected state is also flagged to the state saver
					// so it reaches the next save.
					protected void storeConnectedState(String identifier, boolean connectedState) 
					{
						super.storeConnectedState(identifier, connectedState);
						stateSaver.markSaveNeeded();
					}
				};
			}
		}
		return directoryRoot;
	}
	
	public void close()
	{
		// The root exists only once the tree was accessed or restored.
		if (directoryRoot != null)
			directoryRoot.close();
		WorkbenchStateSaver.getSingleton().removeSavable(this);
	}

	/**
	 * Restore the top directories from the state.
	 */
	protected void restoreTopDirectories()
	{
		// Clearing first makes a restore replace the tree rather than add to it. If no stream is
		// returned or parsing fails, memento stays null and the root is still registered, but
		// empty.
		getVirtualDirectoryTreeRoot().clearChildren();
		XMLMemento memento = null;
		// Try to open the file; the stream is closed even when parsing fails
		try (InputStream is = IOUtils.openInputStreamSafe(location))
		{
			if (is != null) {
				InputStreamReader reader = new InputStreamReader(is, "UTF-8");
				memento = XMLMemento.createReadRoot(reader);
			}
		} catch (IOException e) {
			cat.error("Unable to restore connections (cannot open file)", e);
		} catch (WorkbenchException ex) {
			cat.error("Unable to restore connections (cannot read file)", ex);
		}
		restore(memento);
		registerRoot();
	}
	
    /**
     * Register the tree root with the tree root service.
     */
    public void registerRoot()
    {
        // Looks the service up through the dashboard suite's bundle context; if no reference or
        // service is found, the root is simply not registered.
        ServiceReference<ITreeRootService> ref = com.tallarix.rice.dashboardsuite.Activator.getBundleContext().getServiceReference(ITreeRootService.class);
        if ( ref != null )
        {
        	ITreeRootService rootService = com.tallarix.rice.dashboardsuite.Activator.getBundleContext().getService(ref);
            if ( rootService != null )
            {
                rootService.registerTreeRoot(getTreeRoot());
            }
        }
    }
	
	protected void restore(XMLMemento memento)
	{
		// A null memento leaves the tree unchanged; only a virtual directory root can take the
		// saved state.
		restoringState = true;
		if (memento != null) {
			TreeObject obj = getTreeRoot();
			if (obj instanceof VirtualDirectoryTreeObject) {
				((VirtualDirectoryTreeObject)obj).restoreState(memento);
			}
		}
		restoringState = false;
	}	
	
	protected void markSaveNeeded()
	{
		stateSaver.markSaveNeeded();
	}

	/* (non-Javadoc)
	 * @see com.tallarix.rice.dashboardsuite.ISaveable#save()
	 */
	public void save()
	{
		TreeObject obj = getTreeRoot();
		if (!(obj instanceof VirtualDirectoryTreeObject)) 
			return;
		VirtualDirectoryTreeObject directoryRoot = (VirtualDirectoryTreeObject)obj;
		// The whole tree is rewritten on every save under a root element named fileNavigator. If
		// openOutputStreamSafe returns null, nothing is written and nothing is logged.
		XMLMemento memento = XMLMemento.createWriteRoot("fileNavigator");
		directoryRoot.saveState(memento);
		OutputStream os = null;
		OutputStreamWriter writer = null;
		try {
			os = IOUtils.openOutputStreamSafe(location);
			if (os != null) 
			{
				// Written as UTF-8, the charset that restoring reads.
				writer = new OutputStreamWriter(os, "UTF-8");
				memento.save(writer);
			}
		} catch (IOException ex) {
			cat.error("Unable to save file navigator", ex);
		} finally {
			// The writer is closed before the stream so its buffered characters are flushed; close
			// errors are ignored so one failure does not skip the other close.
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					// Ignore
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					// Ignore
				}
			}
		}		
	}

}
