/*
 * Keeps a table from IPv4 networks to users and answers address lookups from it. refreshIP, first
 * run by init, loads each user's range text, converts it with IPNotationConverter.getBitSets and
 * files every masked network under its prefix length. getUserByIP masks the queried address with
 * growing prefix lengths and probes each table. Both methods are synchronized, so lookups never
 * see a half-built table.
 */
package de.jallezo.engine.net.impl;

import de.jallezo.engine.model.IPUser;
import de.jallezo.engine.net.IPRouting;
import de.jallezo.engine.user.User;
import de.jallezo.engine.user.impl.IPUserTO;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import utils.Pair;

@Service("ipRouting")
public class IPRoutingImpl implements IPRouting {

	private static final Log log = LogFactory.getLog(IPRoutingImpl.class);
	/**
	 * Index n - 1 holds networks of prefix length n; max below min marks an empty table.
	 */
	private HashMap<BitSet, User>[] netMasks;
	private int maxNetMask;
	private int minNetMask;

	@PersistenceContext
	private EntityManager entityManager;


	@PostConstruct
	public void init() {
		try {
			refreshIP();
		} catch (IPRefreshException e) {
			log.error(e.getErrors(), e);
		}
	}


	@Override
	@Transactional
	public synchronized void refreshIP() throws IPRefreshException {
		netMasks = new HashMap[32];
		maxNetMask = -1;
		minNetMask = 0;

		List<IPUser> ipUsers = entityManager.createNamedQuery("findIPUsers").getResultList();

		List<String> errors = new ArrayList<>();

		for (IPUser ipUser : ipUsers) {
			IPUserTO user = new IPUserTO();
			user.setUserId(ipUser.getUserId());


			List<Pair<BitSet, Integer>> bitSets = null;
			String ranges = ipUser.getRanges();
			try {
				bitSets = IPNotationConverter.getBitSets(ranges);
				for (Pair<BitSet, Integer> netMask : bitSets) {
					if (netMasks[netMask.getSecond() - 1] == null) {
						netMasks[netMask.getSecond() - 1] = new HashMap<>();
					}
					// A network listed for several users keeps the one loaded last.
					netMasks[netMask.getSecond() - 1].put(netMask.getFirst(), user);
				}
			} catch (Exception e) {
				String message = String.format("Failed to convert ranges for user %s (%s)", ipUser.getUserId(), e.getMessage());
				log.info(message);
				errors.add(message);
			}
		}

		for (int i = 0; i < netMasks.length; i++) {
			if (netMasks[i] != null) {
				minNetMask = i;
				break;
			}
		}

		for (int i = netMasks.length - 1; i >= 0; i--) {
			if (netMasks[i] != null) {
				maxNetMask = i;
				break;
			}
		}

		for (int i = minNetMask; i <= maxNetMask; i++) {
			HashMap<BitSet, User> map = netMasks[i];
			if (map != null) {
				for (BitSet mask : map.keySet()) {
					log.trace("Netmask " + (i + 1) + ": " + IPNotationConverter.bitSetToString(mask) + " -> "
							+ map.get(mask).getUserId());
				}
			}
		}
		if (!errors.isEmpty()) {
			throw new IPRefreshException(errors);
		}
	}


	@Override
	public synchronized User getUserByIP(String ip) {

		if (maxNetMask < minNetMask) {
			return null;
		}
		BitSet networkAddress = IPNotationConverter.getBitSet(ip);
		BitSet netmask = new BitSet(32);
		// The mask gains one bit per step, giving i + 1 bits at index i; shorter prefixes are
		// tried first, so the broadest matching network wins.
		netmask.set(32 - minNetMask, 32, true);

		for (int i = minNetMask; i <= maxNetMask; i++) {
			netmask.set(31 - i);
			if (netMasks[i] != null) {
				BitSet maskedNetworkAddress = (BitSet) networkAddress.clone();
				maskedNetworkAddress.and(netmask);
				HashMap<BitSet, User> users = netMasks[i];
				if (users != null) {
					User user = users.get(maskedNetworkAddress);
					if (user != null) {
						IPUserTO foundUser = new IPUserTO();
						foundUser.setUserId(user.getUserId());
						foundUser.getPreferences().putAll(user.getPreferences());
						foundUser.setIp(ip);
						return foundUser;
					}
				}
			}
		}
		return null;
	}


}
