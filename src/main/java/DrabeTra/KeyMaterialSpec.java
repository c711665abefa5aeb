package DrabeTra;

import java.security.spec.KeySpec;

/**
 * Key specification holding key material and its key provider.
 */
class KeyMaterialSpec implements KeySpec {
    /**
     * The key provider.
     */
    private KeyProvider provider;

    /**
     * Key Material.
     */
    private byte[] material;

    /**
     * Build a new key material specification.
     *
     * @param material key material
     * @param provider key provider
     */
    public KeyMaterialSpec(final byte[] material, final KeyProvider provider) {
        // The material array is stored as given, so later changes made by the caller show through.
        this.provider = provider;
        this.material = material;
    }
}
