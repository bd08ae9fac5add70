/*
 * Declares a string key-value store with defaulted lookup, key listing, setting and a boolean
 * delete operation. Each constant starts with secureStore. and names a key: first start, last
 * start, the test-license flag and the test period end.
 */
package de.landalin.lm.spi.store;

import java.util.Set;

public interface SecureStore {

    public final static String SECURE_STORE_PREFIX = "secureStore.";

    public final static String SECURE_STORE_FIRST_START = SECURE_STORE_PREFIX + "firstStart";

    public final static String SECURE_STORE_LAST_START = SECURE_STORE_PREFIX + "lastStart";

    public final static String IS_TEST = SECURE_STORE_PREFIX + "isTestLicense";

    public final static String TEST_PERIOD_END = SECURE_STORE_PREFIX + "testPeriodEnd";

    public String getProperty(String key);

    public String getProperty(String key, String aDefault);

    public Set<String> getPropertyKeys();

    public Object setProperty(String key, String value);

    public boolean delete();

}
