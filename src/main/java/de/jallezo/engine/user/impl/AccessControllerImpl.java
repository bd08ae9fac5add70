/*
 * Works out which products a user can access by loading all of the user's activation records and
 * collapsing them into one ProductActivation per product. Records that ProductActivationImpl
 * treats as equal are combined: an active record beats an inactive one, and between two inactive
 * records the one ending later wins. A record that is kept is stretched to the later ending date
 * of the record it absorbed. getAccessibleProduct reuses the collapsed list to pick out a single
 * product by its key.
 */
package de.jallezo.engine.user.impl;

import de.jallezo.engine.model.Activation;
import de.jallezo.engine.product.ProductActivation;
import de.jallezo.engine.product.impl.ProductActivationImpl;
import de.jallezo.engine.user.AccessController;
import de.jallezo.engine.user.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("accessController")
public class AccessControllerImpl implements AccessController {
	@PersistenceContext
	private EntityManager entityManager;
	
	/**
	 * Each activation is checked against the list built so far with contains and indexOf, so the
	 * work grows with the square of the activation count. The returned array keeps the order in
	 * which each product was first seen.
	 */
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public ProductActivation[] getAccessibleProducts( final User user) {
		final List<Activation> activations = (List<Activation>)entityManager.createNamedQuery("findActivationsByUserId")
			.setParameter("userId", user.getUserId())
			.getResultList();
		
		final ArrayList<ProductActivationImpl> products = new ArrayList<ProductActivationImpl>();
		
		for ( final Activation activation : activations ) {
			final ProductActivationImpl productActivation = new ProductActivationImpl(activation);
			// Matching relies on ProductActivationImpl equality, so the indexOf calls below find
			// the same slot that contains matched.
			if ( products.contains(productActivation) ) {
				final ProductActivationImpl oldProductActivation = products.get(products.indexOf(productActivation));
				if ( replaceProductActivation(oldProductActivation, productActivation) ) {
					products.set(products.indexOf(productActivation), productActivation);
				} else {
					// Reached when the old entry is kept. An active old entry can still have its
					// ending date pushed out by a duplicate that ends later.
					mergeProductActivation(oldProductActivation, productActivation);
				}
			} else {
				products.add(productActivation);
			}
		}
		return products.toArray(new ProductActivation[products.size()]);
	}

	@Override
	public ProductActivation getAccessibleProduct( final User user, final String productKey ) {
		final ProductActivation[] accessibleProducts = getAccessibleProducts(user);
		for ( final ProductActivation productActivation : accessibleProducts ) {
			// Returns null when no product matches, including when productKey is null, because
			// equals(null) is false.
			if ( productActivation.getProductKey().equals(productKey)) {
				return productActivation;
			}
		}
		return null;
	}

	/**
	 * @param oldProductActivation
	 * @param productActivation
	 * @return true if the new activation should replace the old one
	 */
	private boolean replaceProductActivation(	final ProductActivationImpl oldProductActivation, 				final ProductActivationImpl productActivation) 				{
		if ( oldProductActivation.isActive() ) {
			// old one is active --> keep
			return false;
		}
		if ( productActivation.isActive() ) {
			// new one is active and old not --> replace
			return true;
		}
		// Equal ending dates fail the before test, so on a tie the entry seen first stays.
		if ( oldProductActivation.getActivation().getEndingAt().before(productActivation.getActivation().getEndingAt())) {
			// the new one is more recent --> replace
			return true;
		}
		return false;
	}

	private void mergeProductActivation(	final ProductActivationImpl productActivation, 				final ProductActivationImpl newProductActivation) 				{
		// Only ever moves the ending date forward. An earlier or equal date on the absorbed record
		// leaves the kept one unchanged.
		if ( productActivation.getActivation().getEndingAt().before(newProductActivation.getActivation().getEndingAt())) {
			productActivation.setEndingAt(newProductActivation.getActivation().getEndingAt());
		}
	}


}
