/* Stand-in for the host product's IOUtils: files in a plug-in's state location. */
package com.tallarix.rice.fileaccess.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Plugin;

public class IOUtils {
    public static IFileStore getUserPluginFileStore(String relativePath, Plugin plugin) {
        return EFS.getLocalFileSystem().fromLocalFile(plugin.getStateLocation().append(relativePath).toFile());
    }

    /** Null when the file does not exist yet. */
    public static InputStream openInputStreamSafe(IFileStore store) throws IOException {
        try {
            if (!store.fetchInfo().exists())
                return null;
            return store.openInputStream(EFS.NONE, null);
        } catch (CoreException e) {
            throw new IOException(e);
        }
    }

    /** Creates the parent folders first. */
    public static OutputStream openOutputStreamSafe(IFileStore store) throws IOException {
        try {
            store.getParent().mkdir(EFS.NONE, null);
            return store.openOutputStream(EFS.NONE, null);
        } catch (CoreException e) {
            throw new IOException(e);
        }
    }
}
