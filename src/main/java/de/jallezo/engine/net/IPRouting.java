/*
 * Declares the lookup contract: rebuild the network-to-user table, then resolve an address string
 * to its user.
 */
package de.jallezo.engine.net;

import de.jallezo.engine.net.impl.IPRefreshException;
import de.jallezo.engine.user.User;

public interface IPRouting {

    public void refreshIP() throws IPRefreshException;

    public User getUserByIP(String ip);


}
