/* Stand-in for the host product's factory of file elements: it handles only a few file types. */
package com.tallarix.rice.dashboardsuite.tree;

import com.tallarix.common.connection.ConnectionSettings;

import java.util.Arrays;
import java.util.List;

public class CSTreeObjectElementFactory {
    private static final List<String> HANDLED_EXTENSIONS = Arrays.asList("xml", "txt");

    public CSTreeObjectElementFactory(boolean childElements) {
    }

    /** A leaf named by the node-name setting, or null for a file type that is not handled. */
    public Object createTreeElement(ConnectionSettings settings) {
        if (!HANDLED_EXTENSIONS.contains(settings.getPersistentSetting("file-extension")))
            return null;
        final String name = settings.getPersistentSetting("node-name");
        return new TreeObject() {
            @Override
            public String getDisplayName() {
                return name;
            }
        };
    }
}
