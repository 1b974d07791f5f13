/*
 * Lets the user pick a folder and add it under the file navigator's tree root. init keeps the
 * navigator view's root when it is a DirectoryTreeObject. run, also reached through the delegate's
 * run, opens a directory dialog at the last path kept in the plug-in's dialog settings. It then
 * adds an existing folder to that root and connects it when auto-connect is the default, and
 * stores the chosen path back for next time.
 */
package com.tallarix.rice.navigator.actions;

import com.tallarix.rice.dashboardsuite.tree.ProductTreeManager;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;
import com.tallarix.rice.dashboardsuite.util.IDisconnectableObject;
import com.tallarix.rice.navigator.Activator;
import com.tallarix.rice.navigator.tree.DirectoryTreeObject;
import com.tallarix.rice.navigator.views.FileNavigator;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class AddDirectoryAction extends Action implements IViewActionDelegate
{
    
    /**
     * Root that new directories go under; set by init, null when the view is not a FileNavigator.
     */
    private DirectoryTreeObject dirObj;
    
    /**
     * Constructor
     */
    public AddDirectoryAction()
    {
        super();
    }
    
    public void run()
    {
        IDialogSettings settings = Activator.getDefault().getDialogSettings();
        String lastPath = settings.get("fileNavigator.lastPath"); //$NON-NLS-1$
        
        // A new child shell of the active shell parents the dialog; it is disposed once the dialog
        // closes.
        Shell shell = new Shell(Display.getCurrent().getActiveShell());
        
        DirectoryDialog dialog = new DirectoryDialog(shell);
        dialog.setFilterPath(lastPath);
        String newDir = dialog.open();
        // open blocks until the dialog closes, so the temporary shell can be disposed right after
        // it returns.
        shell.dispose();
        
        if (newDir != null) {
            File myFile = new File(newDir);
            if (myFile.exists()) {
                TreeObject added = dirObj.addDirectory(null, myFile, true);
                // Connects only when the product-wide default asks for auto-connect, the new node
                // supports disconnecting and it is not yet connected. A node that addDirectory
                // already connected is left alone.
                if (ProductTreeManager.isDefaultAutoConnect() && added instanceof IDisconnectableObject && !((IDisconnectableObject) added).isConnected())
                    ((IDisconnectableObject) added).connect();
            }
            // The path is remembered even when the folder does not exist, so the dialog reopens
            // there next time.
            settings.put("fileNavigator.lastPath", myFile.getAbsolutePath()); //$NON-NLS-1$
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action)
    {
        run();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    public void init(IViewPart view)
    {
        // When the view's root is not a DirectoryTreeObject, init returns without changing dirObj,
        // so it keeps any earlier value.
        if (!(view instanceof FileNavigator)) {
            dirObj = null;
        } else {
            TreeParent treeRoot = ((FileNavigator) view).getTreeRoot();
            if (!(treeRoot instanceof DirectoryTreeObject)) {
                return;
            }
            
            dirObj = (DirectoryTreeObject) treeRoot; 
        }
    }
    
}
