// Replacement for the plug-in framework's (kd.ebg.egf) node-id source (there: a cluster node registry).
package kd.ebg.egf.common.zookeeper.node;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;

import kd.ebg.egf.common.annotation.Component;

/**
 * The id of this service node, written on payment records to tell which node sent them. It is the
 * system property {@code ebg.nodeId} when set, otherwise "host-pid" of this JVM.
 */
@Component
public class SingleNodeIDGetter {

    private static final SingleNodeIDGetter INSTANCE = new SingleNodeIDGetter();

    private volatile String nodeID;

    public static SingleNodeIDGetter getInstance() {
        return INSTANCE;
    }

    public String nodeID() {
        String id = nodeID;
        if (id == null) {
            id = System.getProperty("ebg.nodeId");
            if (id == null || id.trim().isEmpty()) {
                id = host() + "-" + pid();
            }
            nodeID = id;
        }
        return id;
    }

    private static String host() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    private static String pid() {
        String name = ManagementFactory.getRuntimeMXBean().getName();
        int at = name.indexOf('@');
        return at > 0 ? name.substring(0, at) : name;
    }
}
