/* Stand-in for the host product's ISwingImageDescriptorProvider. */
package com.tallarix.rice.dashboardsuite.util;

import javax.swing.Icon;

public interface ISwingImageDescriptorProvider {
    Icon getIcon(int size);
}
