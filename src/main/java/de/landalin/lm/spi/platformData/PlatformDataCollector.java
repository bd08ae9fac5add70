/*
 * Declares a single operation, collectData, which is given the SecureStore it works on.
 */
package de.landalin.lm.spi.platformData;

import de.landalin.lm.spi.store.SecureStore;

public interface PlatformDataCollector {
    public void collectData(SecureStore secureStore);
}
