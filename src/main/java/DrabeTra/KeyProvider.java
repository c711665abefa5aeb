package DrabeTra;

/**
 * The parameters of an EdDSA key: the name of its curve ("Ed25519" or "Ed448").
 */
public class KeyProvider {
    private final String curve;

    public KeyProvider(String curve) {
        // The curve name is kept as given, without being checked.
        this.curve = curve;
    }

    public String getCurve() {
        return curve;
    }
}
