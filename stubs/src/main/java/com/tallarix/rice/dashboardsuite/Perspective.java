/* Stand-in for the host product's perspective: the File Navigator view alone. */
package com.tallarix.rice.dashboardsuite;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {
    public static final String ID = "com.tallarix.rice.dashboardsuite.perspective";

    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(false);
        layout.addView("com.tallarix.rice.navigator.views.FileNavigator", IPageLayout.LEFT, 0.95f, layout.getEditorArea());
    }
}
