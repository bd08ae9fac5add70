/*
 * Names the lock types NONE and MAC and declares a boolean check of a license's lock data.
 */
package de.landalin.lm.spi.lock;

import de.landalin.lm.spi.license.License;

public interface LockManager {
    public final static String LOCK_TYPE_NONE = "NONE";
    public final static String LOCK_TYPE_MAC = "MAC";

    public boolean validateLockData(License license);
}
