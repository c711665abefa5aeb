/*
 * Holds an EdDSA private key as a seed and hashed seed. getEncoded serializes both with the curve
 * id taken from the key provider's curve, not from the stored curve name.
 */
package DrabeTra;

import java.security.PrivateKey;

class EdDsaSigningKey implements PrivateKey
{
 private KeyProvider keyProvider;
 private byte[] seed;
 private byte[] hashedSeed;
 private String edDsaCurve;

 public EdDsaSigningKey(byte[] seed, byte[] hashedSeed, String edDsaCurve, KeyProvider provider)
 {
  this.keyProvider = provider;
  this.seed = seed;
  this.hashedSeed = hashedSeed;
  this.edDsaCurve = edDsaCurve;
 }

 public int bitLength()
 {
  // A 32-byte seed gives 256, and a missing seed gives 0.
  return seed == null ? 0 : seed.length * 8;
 }

 @Override
 public byte[] getEncoded()
 {
  EdDsaKeyEncoder encoder = new EdDsaKeyEncoder();

  encoder.curveId = EdDsaCurves.idFor(keyProvider.getCurve());
  encoder.seed = seed;
  encoder.hash = hashedSeed;

  return encoder.encode();
 }

 public byte[] getKeyBytes()
 {
  return seed;
 }

 public KeyProvider getKeyProvider()
 {
  return keyProvider;
 }

 @Override
 public String getAlgorithm()
 {
  return "EdDSA";
 }

 @Override
 public String getFormat()
 {
  return "";
 }
}
