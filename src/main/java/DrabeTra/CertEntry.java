package DrabeTra;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A certificate, and its private key where the store holds one, taken from a store named by its
 * type (KeyStoreWrapper.setStoreType numbers them) and path; for the BLOB types the path string
 * holds the store's bytes, one character each. The JDK's KeyStore reads PFX (PKCS12) and JKS stores,
 * BouncyCastle BCFKS ones, and the JDK's CertificateFactory certificates and P7B files; a PEM key
 * gives its PKCS#8 key and its certificates. AUTO tries PFX, JKS and then certificates. The other
 * types (system stores, SSH, PPK, XML, JWK, security keys, PKCS11) give ConfigException 121; a
 * store that cannot be read gives 122, one without a matching certificate 123.
 */
public class CertEntry {
    private int storeType = 0;
    private String store = "";
    private byte[] password = EmptyBytes.EMPTY;
    private String subject = "";
    private String alias = "";
    String keyPassword = null;
    X509Certificate certificate = null;
    byte[] keyBytes = null;

    public CertEntry() {
    }

    public CertEntry(int storeType, String store, String password, String subject) {
        this.storeType = storeType;
        this.store = store == null ? "" : store;
        this.password = password == null ? EmptyBytes.EMPTY : password.getBytes(StandardCharsets.UTF_8);
        this.subject = subject == null ? "" : subject;
    }

    public CertEntry(int storeType, String store, String password, String alias, String keyPassword) {
        this(storeType, store, password, "");
        this.alias = alias == null ? "" : alias;
        this.keyPassword = keyPassword;
    }

    public void setPasswordBytes(byte[] password) {
        this.password = password == null ? EmptyBytes.EMPTY : password;
        load();
    }

    public void setPassword(String password) {
        setPasswordBytes(password == null ? null : password.getBytes(StandardCharsets.UTF_8));
    }

    public void setFormatId(int storeType) {
        this.storeType = storeType;
        load();
    }

    public void setAlias(String alias) {
        this.alias = alias == null ? "" : alias;
        load();
    }

    /**
     * Reads the store again with the current settings; an entry without a store holds nothing.
     */
    void load() {
        certificate = null;
        keyBytes = null;
        if (store.isEmpty())
            return;
        byte[] data;
        try {
            boolean blob = storeType == 3 || storeType == 5 || storeType == 7 || storeType == 9 || storeType == 12 || storeType == 22;
            data = blob ? store.getBytes(StandardCharsets.ISO_8859_1) : Files.readAllBytes(Paths.get(store));
        } catch (Exception e) {
            throw new ConfigException(122, "The store cannot be read: " + e);
        }
        switch (storeType) {
            case 2: case 3: loadStore("PKCS12", data); break;
            case 4: case 5: loadStore("JKS", data); break;
            case 21: case 22: loadStore("BCFKS", data); break;
            case 6: case 7: case 8: case 9: case 11: case 12: loadCertificates(data); break;
            case 99:
                try {
                    loadStore("PKCS12", data);
                } catch (ConfigException notPkcs12) {
                    try {
                        loadStore("JKS", data);
                    } catch (ConfigException notJks) {
                        loadCertificates(data);
                    }
                }
                break;
            default:
                throw new ConfigException(121, "Store type " + storeType + " is not supported.");
        }
    }

    private void loadStore(String type, byte[] data) {
        KeyStore keyStore;
        try {
            keyStore = type.equals("BCFKS") ? KeyStore.getInstance(type, DigestEngine.provider()) : KeyStore.getInstance(type);
            keyStore.load(new ByteArrayInputStream(data), new String(password, StandardCharsets.UTF_8).toCharArray());
        } catch (Exception e) {
            throw new ConfigException(122, "The " + type + " store cannot be read: " + e.getMessage());
        }
        try {
            for (String name : Collections.list(keyStore.aliases())) {
                Certificate cert = keyStore.getCertificate(name);
                if (!(cert instanceof X509Certificate) || !(alias.isEmpty() ? matches((X509Certificate) cert) : alias.equalsIgnoreCase(name)))
                    continue;
                certificate = (X509Certificate) cert;
                String keyPass = keyPassword != null ? keyPassword : new String(password, StandardCharsets.UTF_8);
                Key key = keyStore.isKeyEntry(name) ? keyStore.getKey(name, keyPass.toCharArray()) : null;
                keyBytes = key == null ? null : key.getEncoded();
                return;
            }
        } catch (Exception e) {
            throw new ConfigException(122, "The key cannot be read: " + e.getMessage());
        }
        throw new ConfigException(123, "No certificate matches in the store.");
    }

    private void loadCertificates(byte[] data) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        Matcher key = Pattern.compile("-----BEGIN PRIVATE KEY-----([^-]*)-----END PRIVATE KEY-----").matcher(text);
        if (key.find())
            keyBytes = Base64.getMimeDecoder().decode(key.group(1));
        Vector<X509Certificate> found = new Vector<X509Certificate>();
        try {
            for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(data)))
                found.add((X509Certificate) cert);
        } catch (Exception e) {
            if (keyBytes == null)
                throw new ConfigException(122, "No certificate or key can be read: " + e.getMessage());
        }
        for (X509Certificate cert : found) {
            if (matches(cert)) {
                certificate = cert;
                return;
            }
        }
        if (keyBytes == null)
            throw new ConfigException(123, "No certificate matches in the store.");
    }

    private boolean matches(X509Certificate cert) {
        return subject.isEmpty() || subject.equals("*") || cert.getSubjectX500Principal().getName().toLowerCase().contains(subject.toLowerCase());
    }
}
