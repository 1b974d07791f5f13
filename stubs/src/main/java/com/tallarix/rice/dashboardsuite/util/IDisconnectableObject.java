/* Stand-in for the host product's IDisconnectableObject. */
package com.tallarix.rice.dashboardsuite.util;

public interface IDisconnectableObject {
    void connect();

    void disconnect();

    boolean isConnected();

    boolean isDisconnectEnabled();
}
