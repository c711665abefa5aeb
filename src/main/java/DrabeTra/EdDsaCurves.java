package DrabeTra;

import java.security.spec.NamedParameterSpec;

/**
 * Maps an EdDSA curve name to the JDK's parameters for it.
 */
public final class EdDsaCurves {
    /**
     * The name is matched without regard to case. Any other name, null included, throws a
     * ConfigException.
     */
    public static NamedParameterSpec idFor(String curve) {
        if ("Ed25519".equalsIgnoreCase(curve))
            return NamedParameterSpec.ED25519;
        if ("Ed448".equalsIgnoreCase(curve))
            return NamedParameterSpec.ED448;
        throw new ConfigException("Unknown EdDSA curve " + curve + ".");
    }
}
