package DrabeTra;

import java.security.SecureRandom;

/*
 * Hash-based pseudo-random byte generator, seeded from SecureRandom and
 * re-keyed after every request.
 */

class RandomKeyStream extends BaseCipher
{
	public RandomKeyStream() throws CryptoException
	{
	}
	
	@Override public void fill(byte[] buffer)
	{
		generate(buffer);
	}
	
	public void generate(byte[] buffer)
	{
		generateWithSalt(buffer, null);
	}
	
	/**
	 * Fills the buffer with random bytes, optionally mixing in additional data.
	 */
	public void generateWithSalt(byte[] buffer, byte[] salt)
	{
		// An empty buffer returns at once, without creating or advancing the generator.
		if (buffer.length == 0)
			return;
		try
		{
			// The generator is seeded lazily on the first non-empty request.
			if (random == null)
				instantiate();
			generateBlock(buffer, salt);
		}
		catch (Exception e)
		{
			// Any failure, including an over-long request, surfaces as ConfigException carrying
			// only the message.
			throw new ConfigException(e.getMessage());
		}
	}

	// Generate a key to start the process
	private void instantiate() throws CryptoException
	{
		random = new SecureRandom();
		rekey(newSeed(), seedA, seedB, null);
	}

	// Force a new round key into memory
	private void reseed(byte[] salt) throws CryptoException
	{
		byte[] seed = newSeed();
		rekey(TAG_ONE, chainKey, seed, salt);
	}

	private void generateBlock(byte[] buffer, byte[] salt) throws CryptoException
	{
		// The limit is 524288 bits, so one request can fill at most 65536 bytes.
		if (buffer.length * 8 > 524288)
			throw new CryptoException("Invalid data length");

		// Force a new round key
		if (counter > 281474976710656L || forceRekey)
			reseed(salt);

		// Add the salt to the key chain if it was provided
		byte[] tag = new byte[1];
		if (salt != null)
		{
			tag[0] = TAG_TWO;
			prf.initialize();
			prf.transformBlock(tag, 0, 1, null, 0);
			prf.transformBlock(chainKey, 0, chainKey.length, null, 0);
			prf.transformFinalBlock(salt, 0, salt.length);
			CryptoUtils.getHash(prf);
			byte[] roundKeyNew = CryptoUtils.getHash(prf);
			addInto(chainKey, roundKeyNew);
		}

		output(buffer);

		// Next round
		tag[0] = TAG_THREE;
		prf.initialize();
		prf.transformBlock(tag, 0, 1, null, 0);
		prf.transformFinalBlock(chainKey,0, chainKey.length);
		// Only the low 32 bits of counter are mixed into the chain key.
		byte [] next = new byte[]
		{
			(byte)(counter >> 24),(byte)(counter >> 16),(byte)(counter >> 8),(byte)(counter)
		};
		addInto(chainKey, CryptoUtils.getHash(prf));
		addInto(chainKey, macKey);
		addInto(chainKey, next);
		
		counter++;
	}
	
	// Resets the chain key and MAC key from the given inputs.
	private void rekey(byte[] key, byte[] chunk1, byte[] chunk2, byte[] chunk3) throws CryptoException
	{
		chainKey = derive(key, chunk1, chunk2, chunk3);
		macKey = derive(TAG_ZERO, chainKey, null, null);
		// Every rekey restarts the block counter at 1.
		counter = 1;
	}

	// Fresh random bytes from the system generator
	private byte[] newSeed()
	{
		byte[] seed = new byte[keyLength];
		random.nextBytes(seed);
		return seed;
	}

	// Output data, hashing an incrementing copy of the chain key per block
	private void output(byte[] outBuf) throws CryptoException
	{
		int length = outBuf.length;
		// Bytes per hash output. A 256-bit hash gives 32.
		int pass = CryptoUtils.getHashSize(prf) / 8;
		// plus one to round up
		int chunks = (length + pass - 1) / pass;
		int i = 0;
		byte[] roundKey = new byte[chainKey.length];
		// A copy is used so that stepping per block leaves chainKey unchanged. chainKey advances
		// only in generateBlock.
		System.arraycopy(chainKey, 0, roundKey, 0, chainKey.length);

		prf.initialize();

		for (int chunk = 0; chunk <= chunks; chunk++)
		{
			int tailLength = 0;
			if (pass + i > length)
				tailLength = length - i;
			else
				tailLength = pass;
			System.arraycopy(prf.computeHash(roundKey), 0, outBuf, i, tailLength);

			i += tailLength;
            
			// next chunk
			addInto(roundKey, TAG_ONE);
		}
	}

	// Derives outputBits / 8 bytes from the given inputs
	private byte[] derive(byte[] input1, byte[] input2, byte[] input3, byte[] input4) throws CryptoException
	{
		int pass = CryptoUtils.getHashSize(prf) / 8;
		// outputBits 440 gives 55 bytes, which is 2 chunks of 32 bytes. The second chunk copies 23
		// bytes.
		int chunks = (outputBits / 8 + pass - 1) / pass;

		int i = 0;
		byte[] inputBuf = new byte[5];
		byte [] rtnData = new byte[outputBits / 8];

		for (int chunk = 1; chunk <= chunks; chunk++)
		{
			// A 1-based chunk index, followed by the output length in bits, prefixes each hash
			// input.
			inputBuf[0] = (byte)(chunk);

			// Big-endian length in bits
			inputBuf[1] = (byte)(outputBits >> 24);
			inputBuf[2] = (byte)(outputBits >> 16);
			inputBuf[3] = (byte)(outputBits >> 8);
			inputBuf[4] = (byte)outputBits;

			prf.initialize();
			prf.transformBlock(inputBuf, 0, inputBuf.length, null, 0);
			// Null inputs are skipped entirely, not hashed as empty.
			if (input1 != null)
				prf.transformBlock(input1, 0, input1.length, null, 0);
			if (input2 != null)
				prf.transformBlock(input2, 0, input2.length, null, 0);
			if (input3 != null)
				prf.transformBlock(input3, 0, input3.length, null, 0);
			if (input4 != null)
				prf.transformBlock(input4, 0, input4.length, null, 0);
			
			int tailLength = 0;
			if (pass + i > rtnData.length)
				tailLength = rtnData.length - i;
			else
				tailLength = pass;
			prf.transformFinalBlock(EmptyBytes.EMPTY, 0, 0);
			System.arraycopy(CryptoUtils.getHash(prf), 0, rtnData, i, tailLength);
			
			i += tailLength;
		}

		return rtnData;
	}

	// Adds smallerAdd to addressedSource as big-endian numbers, in place.
	private void addInto(byte[] addressedSource, byte[] smallerAdd)
	{
		int carry = 0;
		for (int si = 1; si <= smallerAdd.length; ++si)
		{
			int sum = (addressedSource[addressedSource.length - si] & 0xff) + 
				(smallerAdd[smallerAdd.length - si] & 0xff) + carry;

			// Compute carry
			carry = sum > 255 ? 1 : 0;

			addressedSource[addressedSource.length - si] = (byte)(sum);
		}

		// propagate carry to the addressedSource
		for (int si = smallerAdd.length + 1; si <= addressedSource.length; ++si)
		{
			int sum = (addressedSource[addressedSource.length - si] & 0xff) + carry;

			carry = sum > 255 ? 1 : 0;

			addressedSource[addressedSource.length - si] = (byte)(sum);
		}
	}
	
	// Random byte source
	private SecureRandom random = null;
	private Hmac prf = CryptoUtils.createHash("sha256");
	
	// Length of the derived keys in bits
	private int outputBits = 440;

	// Length of the random seeds in bytes
	private int keyLength = 32;

	private byte[] seedA = null;
	private byte[] seedB = null;
	
	boolean forceRekey = false;
	private long counter = 0;
	// MAC key
	private byte [] macKey;
	private static final byte[] TAG_ZERO = new byte[] { 0 };
	private static final byte[] TAG_ONE = new byte[] { 1 };
	// Chainkey
	private byte [] chainKey;
	private static final byte TAG_TWO = 2;
	private static final byte TAG_THREE = 3;
}
