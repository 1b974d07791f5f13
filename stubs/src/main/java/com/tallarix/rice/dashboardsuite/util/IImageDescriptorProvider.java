/* Stand-in for the host product's IImageDescriptorProvider. */
package com.tallarix.rice.dashboardsuite.util;

import org.eclipse.jface.resource.ImageDescriptor;

public interface IImageDescriptorProvider {
    ImageDescriptor getImageDescriptor(int size);
}
