/*
 * Builds length-limited prefix codes from per-symbol weights and writes them through a BitWriter.
 * A caller fills weights and calls encode. encode builds a tree for raw lengths, clamps any length
 * above maxLength and redistributes the counts, then assigns canonical codes, stored bit-reversed,
 * in codes. The public weights, codes and lengths arrays are indexed by symbol, and setWriter must
 * precede writeCode.
 */
package DrabeTra;

class HuffmanEncoder {
	public byte maxLength;
	public short[] weights;
	public short[] codes;
	public byte[] lengths;
	private BitWriter writer;
	private static byte[] nibbleReverse;
	
	static {
		nibbleReverse = new byte[16];
		nibbleReverse[0] = 0;
		nibbleReverse[1] = 8;
		nibbleReverse[2] = 4;
		nibbleReverse[3] = 12;
		for (int i = 0; i < 4; ++i) {
			nibbleReverse[4 + i] = (byte) (nibbleReverse[i] + 2 &
							0xF);
			nibbleReverse[8 + i] = (byte) (nibbleReverse[i] + 1 &
							0xF);
			nibbleReverse[12 + i] = (byte) (nibbleReverse[i] + 3 &
							0xF);
		}
	}
	
	/**
	 * Looks up each nibble and places the low nibble's entry on top and so on; for 0xC000 only
	 * code>>12 = 12 is nonzero, entry 12 = entry 0 + 3 = 3, so the result is 3.
	 */
	public static short reverseBits(int code)
					throws RuntimeException {
		return (short) (nibbleReverse[code & 0xF] << 12 |
						nibbleReverse[code >> 4 & 0xF] << 8 |
						nibbleReverse[code >> 8 & 0xF] << 4 |
						(nibbleReverse[code >> 12] & 0xF));
	}
	
	public HuffmanEncoder(int size,
					int maxLength) {
		this.writer = null;
		this.maxLength = (byte) maxLength;
		this.weights = new short[size];
		this.codes = new short[size];
		this.lengths = new byte[size];
		for (int i = 0; i < size; ++i) {
			this.weights[i] = 0;
			this.codes[i] = 0;
			this.lengths[i] = 0;
		}
	}
	
	/**
	 * A ConfigException with code 132 falls back to giving one symbol length 1 and code 0; any
	 * other code propagates.
	 */
	public void encode() throws ConfigException {
		try {
			buildTree(this.weights).assignLengths(this.lengths,
							0);
			short[] blVCount = this.countLengths(this.lengths);
			this.assignCodes(this.lengths,
							blVCount);
		} catch (ConfigException ce) {
			if (ce.getCode() != 132) {
				throw ce;
			}
			this.setSingleSymbol();
		}
	}
	
	public void setWriter(BitWriter writer) {
		this.writer = writer;
	}
	
	public void writeCode(int ch) {
		this.writer.writeBits(this.codes[ch],
						this.lengths[ch]);
	}
	
	/**
	 * Returns the index of the last nonzero length plus one; an all-zero array still yields 1.
	 */
	public int getUsedLength() {
		int length;
		for (length = this.lengths.length -
						1; this.lengths[length] == 0 &&
										length > 0; --length) {
		}
		return length + 1;
	}
	
	/**
	 * Merges the two nodes polled from the heap until one remains, which is the root.
	 */
	private HuffmanNode buildTree(short[] weights)
					throws ConfigException {
		NodeHeap pqHeap = new NodeHeap(
						weights,
						weights.length);
		while (pqHeap.size > 1) {
			HuffmanNode first = pqHeap.poll();
			HuffmanNode second = pqHeap.poll();
			pqHeap.add(new HuffmanNode(
							first,
							second));
		}
		return pqHeap.poll();
	}
	
	// Moves codes down from shorter lengths until the overflow fits within maxLength.
	private void limitLengths(byte[] bits,
					short[] blVCount,
					int maxSum)
					throws ConfigException {
		int lim = this.maxLength;
		while (true) {
			--lim;
			if (blVCount[lim] == 0) {
				continue;
			}
			// Each step moves one code from length lim to lim+1 and takes 2^(maxLength-lim) off
			// the overflow; with maxLength 4 and maxSum 3, moving one code from length 3 leaves 1,
			// so the outer loop searches again.
			do {
				--blVCount[lim];
				++blVCount[lim + 1];
				maxSum -= 1 << this.maxLength -
								lim;
				++lim;
			} while (maxSum > 0 &&
							lim < this.maxLength);
			if (maxSum <= 0) {
				// An overshoot is split between the two longest lengths by half of maxSum.
				if (maxSum < 0) {
					blVCount[this.maxLength] += (short) (maxSum /
									2);
					blVCount[this.maxLength -
									1] -= (short) (maxSum /
									2);
				}
				try {
					final NodeHeap pq = new NodeHeap(
									this.weights,
									this.weights.length);
					// Hands out lengths, longest first, to symbols in the order a fresh heap
					// yields them, replacing the clamped lengths from countLengths.
					for (lim = this.maxLength; lim >= 1; --lim) {
						for (int i = 0; i < blVCount[lim]; ++i) {
							bits[pq.poll().symbol] = (byte) lim;
						}
					}
				} catch (ConfigException ce) {
					if (ce.getCode() == 132) {
						throw new ConfigException(
										199,
										"Unexpected trivial heap.");
					}
					throw ce;
				}
				return;
			}
		}
	}
	
	/**
	 * Walks overflowed lengths from the deepest upward, halving the carry at each level; with
	 * maxLength 4 and two symbols at length 6, the sum is 2 at length 6 plus 1 at length 5, giving
	 * 3. A carry that is odd before halving throws.
	 */
	private int overflowSum(byte[] overflowedBits)
					throws ConfigException {
		int maxSum = 0;
		int extraBits = 0;
		for (int i = overflowedBits.length -
						1; i >= this.maxLength +
										1; --i) {
			if (extraBits % 2 != 0) {
				throw new ConfigException(
								199,
								"Uneven overflow.");
			}
			maxSum += extraBits /
							2 +
							overflowedBits[i];
			extraBits = extraBits /
							2 +
							overflowedBits[i];
		}
		return maxSum;
	}
	
	private short[] countLengths(byte[] bits)
					throws ConfigException {
		// Sized maxLength+100 so that raw lengths up to maxLength+99 can be tallied.
		byte[] overflowedBits = new byte[this.maxLength +
						100];
		for (int i = 0; i < overflowedBits.length; ++i) {
			overflowedBits[i] = 0;
		}
		boolean needsRestructuring = false;
		short[] blVCount = new short[this.maxLength +
						1];
		for (int i = 0; i <= this.maxLength; ++i) {
			blVCount[i] = 0;
		}
		for (int i = 0; i < bits.length; ++i) {
			if (bits[i] > this.maxLength) {
				++overflowedBits[bits[i]];
				bits[i] = this.maxLength;
				needsRestructuring = true;
			}
			++blVCount[bits[i]];
		}
		if (needsRestructuring) {
			int currentOverSum = this.overflowSum(overflowedBits);
			this.limitLengths(bits,
							blVCount,
							currentOverSum);
		}
		return blVCount;
	}
	
	private void assignCodes(byte[] bits,
					short[] blVCount)
					throws ConfigException {
		int code = 0;
		// Drops the count of unused symbols, which countLengths tallied at length 0.
		blVCount[0] = 0;
		int[] assignNext = new int[this.maxLength +
						1];
		for (int bit = 1; bit <= this.maxLength; ++bit) {
			assignNext[bit] = code;
			// Codes are built left-aligned in 16 bits; lengths {1,2,2} give starts 0 and 32768 and
			// a total of exactly 65536, which a complete code must reach.
			code += blVCount[bit] <<
							16 -
											bit;
		}
		if (code != 65536) {
			throw new ConfigException(
							199,
							"Codes do not add up");
		}
		for (int n = 0; n < bits.length; ++n) {
			if (bits[n] != 0) {
				// In the {1,2,2} case the symbols get 0, reverse(32768)=1 and reverse(49152)=3.
				this.codes[n] = reverseBits(
								assignNext[bits[n]]);
				assignNext[bits[n]] += 1 <<
								16 -
												bits[n];
			}
		}
	}
	
	private void setSingleSymbol() {
		int i;
		for (i = 0; i < this.weights.length &&
						this.weights[i] ==
										0; ++i) {
		}
		if (i != this.weights.length) {
			this.lengths[i] = 1;
		} else {
			this.lengths[0] = 1;
		}
	}
}
