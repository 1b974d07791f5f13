/* Stand-in for the host product's UIUtils: its touch UI setting and a blank navigator icon. */
package com.tallarix.common.lnf;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class UIUtils {
    private static Icon fileNavigatorIcon;

    /** Off unless the system property tallarix.touchUI is true. */
    public static boolean isTouchUI() {
        return Boolean.getBoolean("tallarix.touchUI");
    }

    public static synchronized Icon getFileNavigatorIcon() {
        if (fileNavigatorIcon == null)
            fileNavigatorIcon = new ImageIcon(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB));
        return fileNavigatorIcon;
    }
}
