/*
 * Keeps the product registry and chooses the product context for the current thread.
 * registerProduct filters each product by profile, the download-only list, its data directory and
 * an optional single-product setting. It then builds the context through the factory and records
 * it in a sorted list and two maps keyed by product key. The active context is cached in a
 * ThreadLocal, filled by setProductContext or, on first read, from the session's stored key;
 * initProductContext clears it. Selecting a product also copies its languages into the search
 * session and drops query options that the product's layout has no search field for.
 */
package de.jallezo.engine.product.impl;

import de.jallezo.engine.layout.SearchField;
import de.jallezo.engine.product.ProductContext;
import de.jallezo.engine.product.ProductContextFactory;
import de.jallezo.engine.product.ProductContextSession;
import de.jallezo.engine.product.ProductInfo;
import de.jallezo.engine.product.ProductManager;
import de.jallezo.engine.search.Query;
import de.jallezo.engine.search.SearchSession;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("productManager")
public class ProductManagerImpl implements ProductManager {

	private final static Log LOG = LogFactory.getLog(MethodHandles.lookup().lookupClass());

	/**
	 * A thread that serves several requests keeps its previous value until initProductContext
	 * removes it.
	 */
	private ThreadLocal<ProductContext> currentProductContext = new ThreadLocal<>();

	/**
	 * Replaced by a new unmodifiable sorted copy on each registration, so readers never see the
	 * list change under them.
	 */
	private List<ProductInfo> productInfos = Collections.emptyList();
	/**
	 * Registering the same key twice replaces the entries in both maps, while the list keeps both
	 * ProductInfo objects.
	 */
	private Map<String, ProductInfo> productInfoMap = new HashMap<>();
	private Map<String, ProductContext> productContexts = new HashMap<>();

	@Value("${genoa.products.datadir:#{null}}")
	private File productsContentDir;

	@Value("${genoa.search.provider.eager.init:#{true}}")
	private boolean searchProviderEagerInit;
	
	/**
	 * When set, only the product with exactly this key is registered, and the data directory check
	 * is skipped.
	 */
	@Value("${genoa.products.product:#{null}}") 
	private String productToUse;

	@Autowired
	private SearchSession searchSession;

	private ProductContextFactory productContextFactory;

	private ProductContextSession productContextSession;
	
	@Value("${spring.profiles.active:}")
	private String activeProfile;

	@Resource
	private ProductsConfig productsConfig;

	@Override
	public void registerProduct(ProductInfo productInfo) {
		// Outside the electron profile, keys listed in dl-only are skipped. Under electron they
		// are registered like any other key.
		if ( !"electron".equals( activeProfile ) ) {
			if ( productsConfig.getDlOnly().contains(productInfo.getProductKey()) ) {
				LOG.info("Skipping download-only " + productInfo.getProductKey());
				return;
			}
		}
		
		// With a null content dir, the File constructor resolves the key relative to the working
		// directory.
		File dataDir = new File(productsContentDir, productInfo.getProductKey());
		
		if ( productToUse == null ) {
			if (!dataDir.exists()) {
				LOG.warn(String.format("data dir %s missing, product not registered.", dataDir));
				return;
			}
		} else {
			if ( !productInfo.getProductKey().equals(productToUse)) {
				return;
			}
		}
		
		LOG.info("processing " + productInfo.getProductKey());
		
		// The context is built before the list and maps change, so a factory exception leaves
		// nothing registered.
		ProductContext productContext = productContextFactory.createProductContext(productInfo);

		List<ProductInfo> pList = new ArrayList<>(productInfos);
		pList.add(productInfo);
		// Ordering follows ProductInfo.compareTo.
		Collections.sort(pList);
		productInfos = Collections.unmodifiableList(pList);

		productInfoMap.put(productInfo.getProductKey(), productInfo);
		productContexts.put(productInfo.getProductKey(), productContext);
	}

	@Override
	public List<ProductInfo> getProductInfos() {
		return productInfos;
	}

	@Override
	public ProductInfo getProductInfo(String productKey) {
		return productInfoMap.get(productKey);
	}
	
	@Override
	public void initProductContext() {
		// After this removal, the next getProductContext on this thread reads the key from the
		// session again.
		currentProductContext.remove();
	}

	@Override
	public ProductContext getProductContext() {
		ProductContext productContext = currentProductContext.get();
		if ( productContext == null ) {
			// Returns null without a session bean, or when the stored key is null or not
			// registered. A cached null makes the next call look up the key again.
			if ( productContextSession != null ) {
				String productKey = productContextSession.getProductKey();
				productContext = productContexts.get(productKey);
				currentProductContext.set(productContext);
			}
		}
		return productContext;
	}

	@Override
	public void setProductContext(String productKey) {
		ProductContext productContext = productContexts.get(productKey);
		currentProductContext.set(productContext);
		// Unlike getProductContext, this needs a session bean. It also stores an unknown key,
		// after which getProductContext yields null.
		productContextSession.setProductKey(productKey);

		if (productContext != null) {
			// getSearchProvider may trigger a lazy init of the search provider here.
			searchSession.setLanguages(productContext.getSearchProvider().getLanguages());
			
			Query query = searchSession.getQuery();
			if (query != null) {
				// The keys are copied first, and the loop runs over the copy while options are
				// removed from the query. Example: a key k survives only if some SearchField of
				// the new layout has field k.
				HashSet<String> keySet = new HashSet<>();
				keySet.addAll(query.getQueryKeySet());
				
				for (String key : keySet) {
					boolean found = false;
					// Scanning continues after a match, which does not change the result.
					for (SearchField searchField : productContext.getLayoutProvider().getSearchFields()) {
						String field = searchField.getField();
						if (field.equals(key)) {
							found = true;
						}
					}
					if (!found) {
						query.removeQueryOption(key);
					}
				}
			}
		}
	}

	public ProductContextFactory getProductContextFactory() {
		return productContextFactory;
	}

	/**
	 * Setter injection. The factory is needed by registerProduct.
	 */
	@Resource
	public void setProductContextFactory(ProductContextFactory productContextFactory) {
		this.productContextFactory = productContextFactory;
	}

	public ProductContextSession getProductContextSession() {
		return productContextSession;
	}

	@Resource
	public void setProductContextSession(ProductContextSession productContextSession) {
		this.productContextSession = productContextSession;
	}

}
