/*
 * Checks that a license is bound to the current machine by comparing the lock data carried in the
 * license with lock data generated locally. Lock data is a string of blocks such as "[MAC:value]",
 * one per network interface address. generateLockData builds it, getDataBlockList parses it back
 * into values, and validateMACData looks for any value common to both sides. validateLockData also
 * records the locally generated data in the secure store when it finds none there.
 */
package de.landalin.lm.impl.lock;

import de.landalin.lm.spi.license.License;
import de.landalin.lm.spi.lock.LockManager;
import de.landalin.lm.spi.store.SecureStore;
import de.landalin.lm.spi.store.SecureStoreFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultLockManager implements LockManager {

	private static final char DATA_START = '[';

	private static final char DATA_END = ']';

	private static final char DATA_TYPE_SEPARATOR = ':';

	private String generateLockData(License license) {
		String lockType = license.getProperty("license.lockType", "NONE");
		StringBuffer lockData = new StringBuffer();

		// Only MAC blocks are produced, and any lock type whose text contains MAC triggers them.
		if (lockType.indexOf("MAC") != -1) {
			String macLockData = generateMACData(license);
			if (macLockData != null) {
				lockData.append(macLockData);
			}
		}

		if (lockData.length() > 0) {
			return lockData.toString();
		} else {
			return null;
		}
	}

	public boolean validateLockData(License license) {
		String licenseLockType = license.getProperty("license.lockType",
				"NONE");

		// This is a substring test too, so any lock type containing NONE skips all checks,
		// including the default used when the property is missing.
		if (licenseLockType.indexOf("NONE") != -1) {
			return true;
		}

		String currentLockData = generateLockData(license);

		SecureStore secureStore = SecureStoreFactory.getInstance()
				.getSecureStore();
		String secureLockData = secureStore
				.getProperty("license.lockData");
		// When the secure store holds no lock data yet, the current machine's data is saved there;
		// any failure while saving is ignored, so validation still goes on.
		if (secureLockData == null || secureLockData.length() == 0) {
			try {
				secureLockData = generateLockData(license);
				secureStore.setProperty("license.lockData",
						secureLockData);
			} catch (Throwable t) {
			}
		}

		String licenseLockData = license
				.getProperty("license.lockData");

		if (licenseLockType.indexOf("MAC") != -1) {
			if (!validateMACData(currentLockData, licenseLockData))
				return false;
		}

		return true;
	}

	private String generateMACData(License license) {
		MACAddressManager macAddressManager = new MACAddressManager();
		String[] macAddresses = macAddressManager.getMACAddresses();
		if (macAddresses != null && macAddresses.length > 0) {
			StringBuffer lockData = new StringBuffer();
			for (int i = 0; i < macAddresses.length; i++) {
				// Addresses are lower-cased so the generated blocks always have one consistent
				// case.
				lockData.append(generateDataBlock("MAC",
						macAddresses[i].toLowerCase()));
			}

			return lockData.toString();
		} else {
			return null;
		}
	}

	private boolean validateMACData(String currentLockData,
			String licenseLockData) {
		List currentLockDataList = getDataBlockList("MAC",
				currentLockData);
		List licenseLockDataList = getDataBlockList("MAC",
				licenseLockData);
		// If either side has no MAC blocks, for example because no interfaces could be read, the
		// check passes; otherwise one shared address is enough, so a machine that gained or lost
		// other adapters still validates.
		if (!licenseLockDataList.isEmpty() && !currentLockDataList.isEmpty()) {
			for (Iterator licenseMACIterator = licenseLockDataList.iterator(); licenseMACIterator
					.hasNext();) {
				String licenseMAC = (String) licenseMACIterator.next();
				for (Iterator currentMACIterator = currentLockDataList
						.iterator(); currentMACIterator.hasNext();) {
					String currentMAC = (String) currentMACIterator.next();
					if (licenseMAC.equals(currentMAC)) {
						return true;
					}
				}
			}
			return false;
		}
		return true;
	}

	private String generateDataBlock(String dataType, String data) {
		StringBuffer dataBlock = new StringBuffer();
		dataBlock.append(DATA_START);
		dataBlock.append(dataType);
		dataBlock.append(DATA_TYPE_SEPARATOR);
		dataBlock.append(data);
		dataBlock.append(DATA_END);
		return dataBlock.toString();
	}

	private List getDataBlockList(String dataType, String data) {
		List result = new ArrayList();
		if (data != null) {
			int pos = 0;
			// Scans for each '[' and keeps the text between "type:" and the next ']'. For
			// "[MAC:a1][MAC:b2]" it finds '[' at 0, moves pos to 1, skips "MAC:" to reach 5 and
			// takes substring(5,7) = "a1". It then searches on from 5 and finds "b2" the same way.
			// Blocks of another type are passed over because pos has already moved past their '['.
			while (pos < data.length() && (pos = data.indexOf(DATA_START, pos)) != -1) {
				pos++;
				String sub = data.substring(pos);
				if (sub.startsWith(dataType)) {
					pos = pos + dataType.length() + 1;
					int pos2 = data.indexOf(DATA_END, pos);
					result.add(data.substring(pos, pos2));
				}
			}
		}
		return result;
	}
}
