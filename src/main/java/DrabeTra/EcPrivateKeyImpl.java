/*
 * Holds an elliptic-curve private value together with its public point coordinates and curve
 * parameters, and exposes them through the JDK ECPrivateKey interface; getEncoded packs all three
 * values into an EcKeyStructure.
 */
package DrabeTra;

import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;

class EcPrivateKeyImpl
        implements ECPrivateKey {
    protected BigInteger sValue = null;

    protected BigInteger xValue = null;

    protected BigInteger yValue = null;

    private ECParameterSpec params;

    private String algorithmName;

    /**
     * algorithmName is read only by getEncoded; getAlgorithm reports a fixed name instead.
     */
    public EcPrivateKeyImpl(BigInteger sValue, BigInteger xValue, BigInteger yValue, ECParameterSpec params, String algorithmName) {
        this.sValue = sValue;
        this.xValue = xValue;
        this.yValue = yValue;
        this.params = params;
        this.algorithmName = algorithmName;
    }

    @Override
    public BigInteger getS() {
        return this.sValue;
    }

    @Override
    public String getAlgorithm() {
        return "ECC";
    }

    @Override
    public String getFormat() {
        return "";
    }

    @Override
    public byte[] getEncoded() {
        EcKeyStructure key = new EcKeyStructure();
        key.data = new EcKeyData();
        // The algorithm is set before the three getFieldSize calls, and each value is padded to
        // that size from BigInteger.toByteArray, which yields big-endian two's-complement bytes.
        key.data.setAlgorithm(this.algorithmName);
        key.data.privateValue = EcKeyData.pad(this.sValue.toByteArray(), key.data.getFieldSize());
        key.data.publicX = EcKeyData.pad(this.xValue.toByteArray(), key.data.getFieldSize());
        key.data.publicY = EcKeyData.pad(this.yValue.toByteArray(), key.data.getFieldSize());
        return key.encode();
    }

    @Override
    public ECParameterSpec getParams() {
        return this.params;
    }
}
