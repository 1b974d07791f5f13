/*
 * Tests DirectoryTreeObject under a VirtualDirectoryTreeObject root fed by a one-thread
 * QueueThread scanner. setUp builds a folder with visible, hidden and empty subfolders and files
 * of several kinds, and adds it to the root unconnected; tearDown closes the root, stopping the
 * scanner. The tests check listing order, disconnect, identifiers and the root's recorded states,
 * file watching, reload, removal rules and display names. names and waitFor are static, so
 * FileNavigatorInformationTest reuses them.
 */
package com.tallarix.rice.navigator.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tallarix.common.connection.util.QueueThread;
import com.tallarix.rice.dashboardsuite.tree.ITreeObjectListener;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryTreeObjectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private VirtualDirectoryTreeObject root;
    private File dir;
    private DirectoryTreeObject top;

    @Before
    public void setUp() throws Exception {
        dir = tmp.newFolder("top");
        // After connecting, these give a, B, empty, b.xml, Z.txt: hidden entries and c.bin, noext
        // and .cfg are left out, folders come before files, and names are ordered without regard
        // to case.
        for (String folder : new String[] { "B", "a", ".hidden", "empty" })
            new File(dir, folder).mkdir();
        for (String file : new String[] { "Z.txt", "b.xml", "c.bin", "noext", ".cfg" })
            new File(dir, file).createNewFile();
        // Priority 1 is the lowest thread priority, and as a daemon the thread cannot keep the
        // test JVM alive. The root has neither a parent nor a file.
        root = new VirtualDirectoryTreeObject(new QueueThread("test scanner", 1, true), "File Navigator", null, null);
        top = (DirectoryTreeObject) root.addDirectory(null, dir, true, true);
    }

    @After
    public void tearDown() {
        root.close();
    }

    public static List<String> names(TreeParent parent) {
        return Arrays.stream(parent.getChildren()).map(TreeObject::getDisplayName).collect(Collectors.toList());
    }

    /**
     * Polls up to 100 times with 50 ms pauses, about 5000 ms at most, and then fails through the
     * final assertion if the condition still does not hold.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void browseListsFoldersThenHandledFilesSkippingHiddenAndUnhandled() {
        assertEquals(Arrays.asList("loading..."), names(top));
        // The assertion follows without waiting, so connect(true) must have listed the folder by
        // the time it returns.
        top.connect(true);
        assertEquals(Arrays.asList("a", "B", "empty", "b.xml", "Z.txt"), names(top));
        DirectoryTreeObject empty = (DirectoryTreeObject) top.getChildByFile(new File(dir, "empty"));
        empty.connect(true);
        // A connected folder with no entries shows one child named empty.
        assertEquals(Arrays.asList("empty"), names(empty));
    }

    @Test
    public void disconnectDropsChildrenAndConnectShowsThemAgain() {
        top.connect(true);
        top.disconnect();
        assertFalse(top.isConnected());
        assertEquals(Arrays.asList("loading..."), names(top));
        top.connect(true);
        assertEquals(Arrays.asList("a", "B", "empty", "b.xml", "Z.txt"), names(top));
    }

    @Test
    public void rootRecordsConnectionStatesByIdentifier() {
        top.connect(true);
        DirectoryTreeObject sub = (DirectoryTreeObject) top.getChildByFile(new File(dir, "a"));
        sub.connect(true);
        // For a top folder /t, the top's identifier is /t, its folder a gets /t,a, and its file
        // b.xml gets FileNavigator,/t,b.xml; only files carry the prefix.
        assertEquals(dir.getAbsolutePath(), top.getIdentifier());
        assertEquals(dir.getAbsolutePath() + ",a", sub.getIdentifier());
        assertEquals("FileNavigator," + dir.getAbsolutePath() + ",b.xml", top.getFileIdentifierFor(new File(dir, "b.xml")));
        // The root learns both states from connectionState events and forgets the sub folder once
        // it is disconnected.
        assertTrue(root.shouldReconnect(top.getIdentifier()));
        assertTrue(root.shouldReconnect(sub.getIdentifier()));
        sub.disconnect();
        assertFalse(root.shouldReconnect(sub.getIdentifier()));
    }

    @Test
    public void fileWatcherAddsAndRemovesNodes() throws Exception {
        top.connect(true);
        // Watcher callbacks arrive on another thread, hence the thread-safe list.
        List<TreeObject> added = new CopyOnWriteArrayList<TreeObject>();
        top.addTreeObjectListener(new ITreeObjectListener() {
            public void treeObjectChanged(TreeObject changed) {
            }

            public void childAdded(TreeParent parent, TreeObject child) {
                added.add(child);
            }

            public void childRemoved(TreeParent parent, TreeObject child) {
            }
        });
        File created = new File(dir, "new.txt");
        created.createNewFile();
        new File(dir, "newdir").mkdir();
        waitFor(() -> names(top).containsAll(Arrays.asList("new.txt", "newdir")) && !added.isEmpty());
        // A created child must reach the listener as a node, never as null.
        assertFalse(added.contains(null));
        created.delete();
        waitFor(() -> !names(top).contains("new.txt"));
    }

    @Test
    public void reloadRescansConnectedAndMarksDisconnected() throws Exception {
        top.connect(true);
        // With the watcher off, only the reload can find later.xml, and it is checked without
        // waiting.
        top.disableFileWatcher();
        new File(dir, "later.xml").createNewFile();
        top.reload(true);
        assertTrue(names(top).contains("later.xml"));

        DirectoryTreeObject sub = (DirectoryTreeObject) top.getChildByFile(new File(dir, "B"));
        AtomicInteger changes = new AtomicInteger();
        sub.addTreeObjectListener(new ITreeObjectListener() {
            public void treeObjectChanged(TreeObject changed) {
                changes.incrementAndGet();
            }

            public void childAdded(TreeParent parent, TreeObject child) {
            }

            public void childRemoved(TreeParent parent, TreeObject child) {
            }
        });
        sub.reload();
        // Reloading folder B, which was never connected, fires exactly one change event and leaves
        // only the placeholder.
        assertEquals(1, changes.get());
        assertEquals(Arrays.asList("loading..."), names(sub));
    }

    @Test
    public void onlyTopDirectoriesAreRemovableAndNeverInTouchUI() {
        top.connect(true);
        // Only a directory directly under the root may be removed.
        assertFalse(((DirectoryTreeObject) top.getChildByFile(new File(dir, "a"))).isRemoveEnabled());
        assertTrue(top.isRemoveEnabled());
        System.setProperty("tallarix.touchUI", "true");
        try {
            assertFalse(top.isRemoveEnabled());
        } finally {
            // System properties are shared by the whole JVM, so the touch UI flag is cleared even
            // when the assertion fails.
            System.clearProperty("tallarix.touchUI");
        }
        top.close();
        // Closing a top directory detaches it from the root and drops its recorded connection.
        assertFalse(Arrays.asList(root.getChildren()).contains(top));
        assertFalse(root.shouldReconnect(top.getIdentifier()));
    }

    @Test
    public void displayNameIsOverrideElseFileNameElsePath() {
        assertEquals("top", top.getDisplayName());
        top.setNameOverride("Renamed");
        assertEquals("Renamed", top.getDisplayName());
        // The file system root has no name of its own, so its path is shown.
        assertEquals("/", new DirectoryTreeObject(null, null, new File("/")).getDisplayName());
    }
}
