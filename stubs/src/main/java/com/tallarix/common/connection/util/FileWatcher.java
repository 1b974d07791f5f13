/* Stand-in for the host product's FileWatcher: reports the changed entries of watched directories. */
package com.tallarix.common.connection.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileWatcher {
    public interface FileChangeListener {
        void fileChanged(File directory, File[] changedFiles);
    }

    private static FileWatcher singleton;

    private final WatchService watchService;
    private final Map<File, WatchKey> keys = new ConcurrentHashMap<File, WatchKey>();
    private final Map<File, List<FileChangeListener>> listeners = new ConcurrentHashMap<File, List<FileChangeListener>>();

    public static synchronized FileWatcher getFor(File file) {
        if (singleton == null) {
            try {
                singleton = new FileWatcher(FileSystems.getDefault().newWatchService());
            } catch (IOException e) {
                throw new IllegalStateException("no file watch service", e);
            }
        }
        return singleton;
    }

    private FileWatcher(WatchService watchService) {
        this.watchService = watchService;
        Thread thread = new Thread(this::processEvents, "File Watcher");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void watchFile(File directory, FileChangeListener listener) throws IOException {
        if (!keys.containsKey(directory))
            keys.put(directory, directory.toPath().register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY));
        listeners.computeIfAbsent(directory, d -> new CopyOnWriteArrayList<FileChangeListener>()).add(listener);
    }

    public synchronized void removeWatch(File directory, FileChangeListener listener) {
        List<FileChangeListener> dirListeners = listeners.get(directory);
        if (dirListeners == null || !dirListeners.remove(listener) || !dirListeners.isEmpty())
            return;
        listeners.remove(directory);
        WatchKey key = keys.remove(directory);
        if (key != null)
            key.cancel();
    }

    private void processEvents() {
        try {
            while (true) {
                WatchKey key = watchService.take();
                Path dir = (Path) key.watchable();
                List<File> changed = new ArrayList<File>();
                for (WatchEvent<?> event : key.pollEvents())
                    if (event.context() instanceof Path)
                        changed.add(dir.resolve((Path) event.context()).toFile());
                key.reset();
                if (changed.isEmpty())
                    continue;
                File[] changedFiles = changed.toArray(new File[0]);
                for (Map.Entry<File, WatchKey> entry : keys.entrySet())
                    if (entry.getValue() == key)
                        for (FileChangeListener listener : listeners.getOrDefault(entry.getKey(), List.of()))
                            listener.fileChanged(entry.getKey(), changedFiles);
            }
        } catch (InterruptedException | ClosedWatchServiceException e) {
            // stopped
        }
    }
}
