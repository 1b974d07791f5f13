/*
 * Tests FileNavigatorInformation against an XML file in a temporary folder, inside an OSGi
 * framework started once for the whole class. Each test makes its information objects through
 * newInfo, so closeAll closes them afterwards. The tests cover restoring names and connection
 * states from XML, the empty-tree fallback for a missing or non-XML file, saving after
 * addDirectory, and a full save and restore round trip. Registration of the tree root is checked
 * through a ranked service that collects roots in registeredRoots.
 */
package com.tallarix.rice.navigator;

import static com.tallarix.rice.navigator.tree.DirectoryTreeObjectTest.names;
import static com.tallarix.rice.navigator.tree.DirectoryTreeObjectTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tallarix.rice.dashboardsuite.tree.ITreeRootService;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;
import com.tallarix.rice.navigator.tree.DirectoryTreeObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.internal.filesystem.local.LocalFile;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class FileNavigatorInformationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Framework framework;
    /**
     * Static and never cleared, so it gathers the roots of every test; the checks only ask whether
     * a given root is in it.
     */
    private static final List<TreeParent> registeredRoots = new CopyOnWriteArrayList<TreeParent>();

    private final List<FileNavigatorInformation> infos = new ArrayList<FileNavigatorInformation>();
    private File xml;
    private File dir;

    @BeforeClass
    public static void startFramework() throws Exception {
        // Takes the first framework factory on the class path and stores the framework in a fresh
        // temporary folder, so no bundle state is left from earlier runs.
        framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(
                Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString()));
        framework.start();
        // The suite's activator is started directly on the framework's bundle context rather than
        // as an installed bundle.
        new com.tallarix.rice.dashboardsuite.Activator().start(framework.getBundleContext());
        // ranked above the stand-in's own service, so the test sees what is registered
        framework.getBundleContext().registerService(ITreeRootService.class, registeredRoots::add,
                new Hashtable<String, Object>(Map.of(Constants.SERVICE_RANKING, 1)));
    }

    @AfterClass
    public static void stopFramework() throws Exception {
        framework.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The connections folder is not created here, and addDirectoryMarksASave only waits for
        // the file, so the save must create the folder itself.
        xml = new File(tmp.getRoot(), "connections/virtualdirs.xml");
        dir = tmp.newFolder("Dökumente");
        new File(dir, "sub").mkdir();
        new File(dir, "notes.txt").createNewFile();
    }

    @After
    public void closeAll() {
        // Closes every information object a test made, even after a failure, and closes the
        // round-trip test's first one a second time.
        for (FileNavigatorInformation info : infos)
            info.close();
    }

    private FileNavigatorInformation newInfo() {
        // EFS itself needs the extension registry
        FileNavigatorInformation info = new FileNavigatorInformation(new LocalFile(xml));
        infos.add(info);
        return info;
    }

    @Test
    public void restoreAddsSavedDirectoriesReconnectsAndRegistersRoot() throws Exception {
        xml.getParentFile().mkdirs();
        // The connected id is the directory's absolute path, which is the identifier a top
        // directory gets, so the restored node reconnects.
        Files.writeString(xml.toPath(), "<fileNavigator><dir path=\"" + dir.getPath() + "\" name=\"Docs\"/>"
                + "<connected id=\"" + dir.getAbsolutePath() + "\"/></fileNavigator>", StandardCharsets.UTF_8);
        FileNavigatorInformation info = newInfo();
        info.restoreTopDirectories();
        assertTrue(registeredRoots.contains(info.getTreeRoot()));
        DirectoryTreeObject docs = (DirectoryTreeObject) info.getTreeRoot().getChildren()[0];
        assertEquals("Docs", docs.getDisplayName());
        assertTrue(docs.isConnected());
        // Children are scanned in the background, so the listing is polled; the folder is expected
        // before the file.
        waitFor(() -> names(docs).equals(Arrays.asList("sub", "notes.txt")));
    }

    @Test
    public void missingOrUnreadableFileRestoresAnEmptyTree() throws Exception {
        FileNavigatorInformation info = newInfo();
        info.restoreTopDirectories();
        // With no file, and then with content that is not XML, restoring gives the single
        // placeholder child and throws nothing.
        assertEquals(Arrays.asList("empty"), names(info.getTreeRoot()));
        xml.getParentFile().mkdirs();
        Files.writeString(xml.toPath(), "not xml");
        info.restoreTopDirectories();
        assertEquals(Arrays.asList("empty"), names(info.getTreeRoot()));
        assertTrue(registeredRoots.contains(info.getTreeRoot()));
    }

    @Test
    public void addDirectoryMarksASave() throws Exception {
        FileNavigatorInformation info = newInfo();
        info.addDirectory(null, dir, true, true);
        assertEquals(Arrays.asList(dir.getName()), names(info.getTreeRoot()));
        // addDirectory only marks the save, which runs later, so the test polls for the file.
        waitFor(() -> xml.exists());
        assertTrue(Files.readString(xml.toPath()).contains(dir.getPath()));
    }

    @Test
    public void saveThenRestoreKeepsDirectoriesNamesAndConnections() throws Exception {
        File other = tmp.newFolder("other");
        FileNavigatorInformation info = newInfo();
        DirectoryTreeObject top = (DirectoryTreeObject) info.addDirectory(null, dir, true, true);
        top.connect(true);
        ((DirectoryTreeObject) top.getChildByFile(new File(dir, "sub"))).connect(true);
        info.addDirectory(null, other, true, true);
        top.setNameOverride("Ärger");
        info.save();
        info.close();

        FileNavigatorInformation restored = newInfo();
        restored.restoreTopDirectories();
        TreeParent root = restored.getTreeRoot();
        // The top directory was added first but is expected back second.
        assertEquals(Arrays.asList("other", "Ärger"), names(root));
        DirectoryTreeObject restoredTop = (DirectoryTreeObject) root.getChildren()[1];
        assertFalse(((DirectoryTreeObject) root.getChildren()[0]).isConnected());
        // The sub folder's node exists only after the restored top's background scan, and must
        // then be connected again from its recorded identifier.
        waitFor(() -> restoredTop.getChildByFile(new File(dir, "sub")) != null);
        assertTrue(((DirectoryTreeObject) restoredTop.getChildByFile(new File(dir, "sub"))).isConnected());

        restoredTop.close();
        restored.save();
        // Closing the top directory takes it out of the root, so neither its folder entry nor any
        // connected identifier under its path may be saved again.
        assertFalse(Files.readString(xml.toPath()).contains(dir.getPath()));
    }
}
