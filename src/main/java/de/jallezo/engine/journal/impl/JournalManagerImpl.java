/*
 * Logs each opened detail view as a Journal row. The public method skips logging entirely when the
 * active profile is "electron". Otherwise it takes the current user from the session and the
 * product key from the product context. The private overload then builds the entity and persists
 * it inside the transaction opened by the public method.
 */
package de.jallezo.engine.journal.impl;

import de.jallezo.engine.journal.JournalManager;
import de.jallezo.engine.model.Journal;
import de.jallezo.engine.product.ProductManager;
import de.jallezo.engine.user.User;
import de.jallezo.engine.user.UserContextSession;
import de.jallezo.engine.user.impl.IPUserTO;

import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("journalManager")
public class JournalManagerImpl implements JournalManager {

	private final static String DETAIL_VIEW_ACTION = "DETAIL";
	
	@PersistenceContext
	private EntityManager entityManager;
	
	@Autowired
	private UserContextSession userContextSession;
	
	@Autowired
	private ProductManager productManager;
	
	/**
	 * Defaults to an empty string when the property is unset, so the profile check fails and
	 * logging goes ahead.
	 */
	@Value("${spring.profiles.active:}")
	private String activeProfile;
	
	@Override
	@Transactional
	public void addDetailView(String id) {
		// Do not log in the electron profile
		if ("electron".equals(activeProfile)) {
		    return;
		}

		User user = userContextSession.getUser();
		String productKey = productManager.getProductContext().getProductInfo().getProductKey();
		addDetailView(user, id, productKey);
	}

	/**
	 * Stamps the row with the current time; the item id goes into actionInfo and the fixed DETAIL
	 * action marks the kind of event.
	 */
	private void addDetailView(User user, String id, String productKey) {
		Journal journal = new Journal();
		journal.setAction(DETAIL_VIEW_ACTION);
		journal.setActionInfo(id);
		journal.setEventTime(new Date());
		journal.setProductId(productKey);
		journal.setUserId(user.getUserId());
		
		// Only IP-based users carry an address; for every other user, userInfo stays unset.
		if (user instanceof IPUserTO) {
			journal.setUserInfo(((IPUserTO)user).getIp());
		}
		
		// The insert becomes visible when the surrounding transaction commits or flushes.
		entityManager.persist(journal);
	}
}
