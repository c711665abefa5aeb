package DrabeTra;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Provider;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Hashes data or a file with one of 23 hash and HMAC algorithms, handing on to the JDK's
 * MessageDigest and Mac, and to BouncyCastle for MD4 and RIPEMD160 that the JDK lacks. It reports
 * errors and progress to its host. Code 101: the algorithm cannot run; 102: the input file cannot
 * be read.
 */
public class DigestEngine {
    /** Algorithm codes 0..22, as DigestWrapper.setAlgorithmName numbers them; MD5SHA1 joins MD5 and SHA-1. */
    private static final String[] NAMES = {"SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512", "MD2", "MD4",
        "MD5", "RIPEMD160", "MD5SHA1", "HmacMD5", "HmacSHA1", "HmacSHA224", "HmacSHA256", "HmacSHA384",
        "HmacSHA512", "HmacRIPEMD160", "SHA3-224", "SHA3-256", "SHA3-384", "SHA3-512", "SHA-512/224", "SHA-512/256"};
    /**
     * Made on first use and shared by every engine.
     */
    private static Provider bouncyCastle;

    public boolean settingDefaults = false;
    private final ErrorSink host;
    private final Object parent;
    private boolean baseFlag = false;
    /**
     * Index 2 is SHA-256, the default that reset restores.
     */
    private int algorithm = 2;
    private boolean encode = true;
    private String inputFile = "";
    private byte[] input = EmptyBytes.EMPTY;
    private byte[] hmacKey = EmptyBytes.EMPTY;

    public DigestEngine(ErrorSink host, Object parent) {
        this.host = host;
        this.parent = parent;
    }

    public void setBaseFlag(boolean value) {
        this.baseFlag = value;
    }

    /**
     * Out of range throws at once, so hash can index NAMES without a check.
     */
    public void setAlgorithm(int algorithm) {
        if (algorithm < 0 || algorithm >= NAMES.length)
            throw new ConfigException("Invalid hash algorithm " + algorithm + ".");
        this.algorithm = algorithm;
    }

    /**
     * Whether digestText gives the hash hex-encoded (else one character per byte).
     */
    public void setEncode(boolean encode) {
        this.encode = encode;
    }

    /**
     * The file to hash; while it is empty, the input data is hashed.
     */
    public void setInputFile(String inputFile) {
        this.inputFile = inputFile == null ? "" : inputFile;
    }

    /**
     * The data to hash.
     */
    public void setInput(byte[] input) {
        this.input = input == null ? EmptyBytes.EMPTY : input;
    }

    public void setHmacKey(byte[] key) {
        this.hmacKey = key == null ? EmptyBytes.EMPTY : key;
    }

    public String getEncoding() {
        return "UTF-8";
    }

    /**
     * baseFlag and the host are kept.
     */
    public void reset() {
        algorithm = 2;
        encode = true;
        inputFile = "";
        input = EmptyBytes.EMPTY;
        hmacKey = EmptyBytes.EMPTY;
    }

    /**
     * The hash of the input file, or of the input data.
     */
    public byte[] getDigest() {
        // An empty file name means the input data is hashed.
        if (inputFile.isEmpty())
            return hash(input);
        // The file's length is only used for progress. A read failure inside hash also ends up as
        // code 102.
        try (InputStream in = new FileInputStream(inputFile)) {
            return hash(in, new File(inputFile).length());
        } catch (IOException e) {
            // The host hears of the failure before the exception is thrown.
            host.onError(102, e.getMessage());
            throw new ConfigException(102, "The input file cannot be read: " + e.getMessage());
        }
    }

    /**
     * The hash of the text in the engine's encoding, hex-encoded when the flag is set.
     */
    public String digestText(String text) {
        byte[] hash = hash(ArrayUtils.toBytes(text, getEncoding()));
        // ISO-8859-1 maps each byte to one character from 0 to 255, so the bytes come back
        // exactly.
        if (!encode)
            return new String(hash, StandardCharsets.ISO_8859_1);
        StringBuilder hex = new StringBuilder();
        // Two lowercase hex digits per byte: SHA-256 gives 64 characters.
        for (byte b : hash)
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private byte[] hash(byte[] data) {
        try {
            return hash(new ByteArrayInputStream(data), data.length);
        } catch (IOException e) {
            throw new ConfigException(e.getMessage());
        }
    }

    /**
     * total is used only to compute the progress percentage.
     */
    private byte[] hash(InputStream in, long total) throws IOException {
        String name = NAMES[algorithm];
        MessageDigest digest = null;
        MessageDigest second = null;
        Mac mac = null;
        try {
            // Only HmacRIPEMD160 needs BouncyCastle; the other HMACs come from the JDK.
            if (name.startsWith("Hmac")) {
                mac = name.contains("RIPEMD") ? Mac.getInstance(name, provider()) : Mac.getInstance(name);
                // The key is used only by the HMAC algorithms; plain hashes ignore it.
                mac.init(new SecretKeySpec(hmacKey, name));
            } else if (name.equals("MD5SHA1")) {
                digest = MessageDigest.getInstance("MD5");
                second = MessageDigest.getInstance("SHA-1");
            } else {
                digest = name.equals("MD4") || name.equals("RIPEMD160")
                        ? MessageDigest.getInstance(name, provider()) : MessageDigest.getInstance(name);
            }
        } catch (Exception e) {
            // Every setup failure, including a bad key, is reported as code 101.
            host.onError(101, name + ": " + e.getMessage());
            throw new ConfigException(101, "The hash algorithm " + name + " cannot run: " + e.getMessage());
        }
        // Input is read in 64 KiB blocks, with one progress report per block.
        byte[] block = new byte[65536];
        long done = 0;
        // The loop ends on end of stream (-1) or on a read of 0.
        for (int count; (count = in.read(block)) > 0; ) {
            if (mac != null)
                mac.update(block, 0, count);
            else
                digest.update(block, 0, count);
            if (second != null)
                second.update(block, 0, count);
            done += count;
            // An empty or zero-length total reports 100%. Otherwise 65536 of 262144 bytes gives
            // 25.
            host.onProgress(done, total == 0 ? 100 : (int) (done * 100 / total));
        }
        if (mac != null)
            return mac.doFinal();
        // MD5SHA1 gives the 16 MD5 bytes followed by the 20 SHA-1 bytes, 36 in all.
        return second == null ? digest.digest() : ArrayUtils.concat(digest.digest(), second.digest());
    }

    /**
     * Synchronized so that concurrent first calls create only one provider.
     */
    static synchronized Provider provider() {
        if (bouncyCastle == null)
            bouncyCastle = new BouncyCastleProvider();
        return bouncyCastle;
    }
}
