/*
 * Command-line tool that, for one named product or for all products, issues a client key pair
 * signed by the CA held in an existing server key store. For each product, build first sets the
 * BuildContext product id, then loads the server JKS store. It creates a new client JKS holding
 * the CA and end-entity certificates, and writes the new private key with its chain back into the
 * server store. The product name and key come from ProductFactory lookups made after that id is
 * set. The static block registers the BouncyCastle provider that the certificate signing requests
 * by name.
 */
package de.landalin.lm.impl.security;

import de.landalin.jallezo.products.Products;
import de.landalin.lm.impl.util.BuildContext;
import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.directory.DirectoryLocatorFactory;
import de.landalin.lm.spi.product.ProductFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;
import javax.security.auth.x500.X500PrivateCredential;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

public class KeyPairBuilder extends KeyStoreBuilder {

	static {
		// Adds BouncyCastle only when no provider named BC is already installed, so it is never
		// registered twice.
		boolean hasBCProvider = false;
		Provider[] providers = Security.getProviders();
		for (int i = 0; i != providers.length; i++) {
			if (providers[i].getName().equals("BC")) {
				hasBCProvider = true;
				break;
			}
		}
		if (!hasBCProvider) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/**
	 * args[0] is either All, which builds every Products entry in order, or a single product name.
	 * The certificate serial number is that product's getLuceneKey value.
	 */
	public static void main(String[] args) throws FileNotFoundException,	IOException {
		if ("All".equals(args[0])) {
			for (Products product : Products.values()) {
				System.out.println("building: " + product.getName());
				build(product.getName(), product.getLuceneKey());
			}
		} else {
			Products product = Products.productByName(args[0]);
			if (product == null) {
				System.out.println("Produkt nicht gefunden");
				return;
			}
			build(product.getName(), product.getLuceneKey());
		}
	}
	
	/**
	 * BuildContext gets the product id before the builder is created and before anything reads
	 * product properties. Returns without writing anything when the server key store file does not
	 * exist.
	 */
	private static void build(String productId, String serialNumber) {
		
		BuildContext.setProductId(productId);
		KeyPairBuilder builder = new KeyPairBuilder();
		
		File keyStoreFile = builder.getKeyStoreFile();
		if ( !keyStoreFile.exists()){
			System.out.println("Error: there is no KeyStore");
			return;
		}
		
		KeyStore serverKeyStore = builder.getKeyStore();
		// create a KeyStore for the client application
		builder.createKeyStore(serverKeyStore, builder.getClientKeyStoreFile(),	serialNumber);		
	}
	
	/**
	 * Parses product.key as a long, and its decimal string becomes the password for both the
	 * client store and the new private-key entry. If the property is absent, Long.parseLong(null)
	 * throws NumberFormatException.
	 */
	private long getSalt(){
		String key = ProductFactory.getInstance().getProduct().getProperty("product.key");
		return Long.parseLong(key);
	}
	
	/**
	 * Located in the user directory, named with the locator's filename prefix followed by
	 * KeyStore.jks.
	 */
	private File getClientKeyStoreFile(){
		DirectoryLocator directoryLocator = DirectoryLocatorFactory.getInstance().getDirectoryLocator();
		File userDirectory = directoryLocator.getUserDirectory();
		return new File(userDirectory,	directoryLocator.getFilenamePrefix() + "KeyStore.jks");
	}
	
	/**
	 * Returns null when the file is absent; build has already checked that it exists. Any load
	 * failure, including a wrong store password, surfaces as a RuntimeException.
	 */
	private KeyStore getKeyStore(){
		File keyStoreFile = getKeyStoreFile();
		if ( keyStoreFile.exists()){
			try {
				FileInputStream fis = new FileInputStream(keyStoreFile);
				KeyStore keyStore = KeyStore.getInstance("JKS");
				keyStore.load(fis, "JalleZo".toCharArray());
				return keyStore;
			} catch (KeyStoreException e) {
				throw new RuntimeException(e);
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);			
			} catch (CertificateException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}
	
	/**
	 * Starts from an empty JKS, since load(null, null) initializes an empty store. It adds the CA
	 * certificate under alias ca and the new end certificate under public, then writes the store
	 * with the product key as password. Finally it adds the new private key and its chain to the
	 * server store and rewrites the server file. The private key goes only into the server store;
	 * the client store holds certificates only.
	 */
	private KeyStore createKeyStore(KeyStore serverKeyStore, File keyStoreFile,	String serialNumber) {
		System.out.println("Keystore: " + keyStoreFile);
		try {
			KeyStore store = KeyStore.getInstance("JKS");
			store.load(null, null);
			// generate a private/public key pair
			PrivateKey rootKey = (PrivateKey) serverKeyStore.getKey("caKey", "JalleZo".toCharArray());
			X509Certificate rootCert = (X509Certificate) serverKeyStore.getCertificate("ca");
			X500PrivateCredential endCredential = createEndEntityCredential(rootKey, rootCert, serialNumber);

			// Leaf certificate first, then the CA that signed it, which is the order setKeyEntry
			// expects for a chain.
			Certificate[] chain = new Certificate[2];

			chain[0] = endCredential.getCertificate();
			chain[1] = rootCert;

			store.setCertificateEntry("ca", rootCert);
			store.setCertificateEntry("public", endCredential.getCertificate());

			FileOutputStream fos = new FileOutputStream(keyStoreFile);
			store.store(fos, Long.toString(getSalt()).toCharArray());
			fos.close();
			// The alias is product.name, so a second run for the same product overwrites the
			// earlier entry in the server store.
			serverKeyStore.setKeyEntry(endCredential.getAlias(), endCredential.getPrivateKey(), Long.toString(getSalt()).toCharArray(), chain);
			fos = new FileOutputStream(getKeyStoreFile());
			serverKeyStore.store(fos, "JalleZo".toCharArray());
			fos.close();
			return store;
		} catch (KeyStoreException e) {
			throw new RuntimeException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (CertificateException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeyException e) {
			throw new RuntimeException(e);
		} catch (NoSuchProviderException e) {
			throw new RuntimeException(e);
		} catch (IllegalStateException e) {
			throw new RuntimeException(e);
		} catch (SignatureException e) {
			throw new RuntimeException(e);
		} catch (UnrecoverableKeyException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Generates a fresh RSA pair through the superclass helper and has the CA certify its public
	 * key. It then bundles the certificate, the private key and product.name as the alias.
	 */
	public X500PrivateCredential createEndEntityCredential(PrivateKey caKey,
			X509Certificate caCert, String serialNumber)
			throws CertificateEncodingException, InvalidKeyException,
			CertificateParsingException, IllegalStateException,
			NoSuchProviderException, NoSuchAlgorithmException,
			SignatureException {
		String alias = ProductFactory.getInstance().getProduct().getProperty("product.name");
		KeyPair endPair = generateRSAKeyPair();
		X509Certificate endCert = generateEndEntityCert(endPair.getPublic(), caKey, caCert, serialNumber);
		return new X500PrivateCredential(endCert, endPair.getPrivate(), alias);
	}

	/**
	 * serialNumber must be a decimal integer string, or new BigInteger throws
	 * NumberFormatException. Validity starts now and runs 7120 days: 86,400,000 ms per day times
	 * 7120 is 615,168,000,000 ms, which fits only because the 1000L literal makes the product a
	 * long.
	 */
	public X509Certificate generateEndEntityCert(PublicKey entityKey,
			PrivateKey caKey, X509Certificate caCert, String serialNumber)
			throws CertificateEncodingException, InvalidKeyException,
			IllegalStateException, NoSuchProviderException,
			NoSuchAlgorithmException, SignatureException,
			CertificateParsingException {
		String productName = ProductFactory.getInstance().getProduct().getProperty(
				"product.name");
		X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();

		certGen.setSerialNumber(new BigInteger(serialNumber));
		// The issuer is the CA certificate's subject, which links the new certificate to that CA
		// when the chain is validated.
		certGen.setIssuerDN(caCert.getSubjectX500Principal());
		certGen.setNotBefore(new Date(System.currentTimeMillis()));
		certGen.setNotAfter(new Date(System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 7120)));
		certGen.setSubjectDN(new X500Principal("CN=" + productName));
		certGen.setPublicKey(entityKey);
		certGen.setSignatureAlgorithm("SHA1WithRSAEncryption");

		certGen.addExtension(X509Extensions.AuthorityKeyIdentifier, false,	new AuthorityKeyIdentifierStructure(caCert));
		certGen.addExtension(X509Extensions.SubjectKeyIdentifier, false,new SubjectKeyIdentifierStructure(entityKey));
		// Both extensions are marked critical. BasicConstraints(false) marks the certificate as
		// not a CA, and the key usage limits the key to digital signatures and key encipherment.
		certGen.addExtension(X509Extensions.BasicConstraints, true,new BasicConstraints(false));
		certGen.addExtension(X509Extensions.KeyUsage, true,new KeyUsage(KeyUsage.digitalSignature| KeyUsage.keyEncipherment));

		return certGen.generate(caKey, "BC");
	}

}
