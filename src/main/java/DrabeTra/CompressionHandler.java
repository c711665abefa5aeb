/*
 * Holds the per-stream state for gzip or deflate content. setEncoding picks the format and
 * allocates the buffers. decodeChunk strips a gzip or zlib header from the incoming bytes, runs
 * the rest through the Deflater or Inflater held here, and leaves the result in a shared output
 * buffer that the getOutput methods read. Header bytes may arrive over several calls, so they are
 * collected in gzipBuffer or deflateBuffer until the header is complete. encodeStream works on its
 * own: it compresses a byte array plus an input stream into memory, or wraps them in a
 * DecodingStream. reset clears the per-stream state but keeps the allocated buffers.
 */
package DrabeTra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

class CompressionHandler {
	/**
	 * Chooses the engine in setEncoding: true creates the Deflater and false the Inflater.
	 * decodeChunk uses the one that matches the current value, so this must not change between
	 * those two calls.
	 */
	private boolean enabled = true;
	private Inflater inflater = null;
	private Deflater decoder = null;
	/**
	 * Non-null only while a gzip header is still being collected; decodeChunk sets it to null once
	 * the header has been parsed.
	 */
	private ByteBuffer gzipBuffer = null;
	private ByteBuffer outputBuffer = null;
	/**
	 * Scratch array of 65536 bytes that each engine call fills before its bytes are appended to
	 * outputBuffer; it is allocated once and kept across reset.
	 */
	private byte[] workBuffer = null;
	private String encoding = null;
	private InputStream stream = null;
	private boolean flag = false;
	/**
	 * Non-null only until the first two deflate bytes have been collected and checked for a zlib
	 * header.
	 */
	private ByteBuffer deflateBuffer = null;

	/**
	 * Keeps enabled, flag, workBuffer and the outputBuffer allocation; setEncoding must run again
	 * before the next decodeChunk.
	 */
	public void reset() {
		this.inflater = null;
		this.decoder = null;
		this.gzipBuffer = null;
		if (this.outputBuffer != null) {
			this.outputBuffer.clear();
		}
		this.encoding = null;
		this.stream = null;
		this.deflateBuffer = null;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public void setEnabled(boolean on) {
		this.enabled = on;
	}
	
	public String getEncoding() {
		return this.encoding;
	}
	
	public void setEncoding(String encoding) {
		// encoding must be non-null and is matched case-sensitively; any other value leaves all
		// state as it was.
		if (encoding.equals("gzip") || encoding.equals("deflate")) {
			this.gzipBuffer = encoding.equals("gzip") ? new ByteBuffer() : null;
			this.deflateBuffer = encoding.equals("deflate") ? new ByteBuffer() : null;
			if (this.workBuffer == null) {
				this.workBuffer = new byte[65536];
			}
			if (this.outputBuffer == null) {
				this.outputBuffer = new ByteBuffer(65536);
			} else {
				this.outputBuffer.clear();
			}
			if (this.enabled) {
				this.decoder = new Deflater();
			} else {
				this.inflater = new Inflater();
			}
			this.encoding = encoding;
		}
	}
	
	/**
	 * @return false while more data is needed to complete the header
	 */
	public boolean decodeChunk(byte[] buffer, int offset, int length) {
		// The whole collected buffer is parsed again from offset 0 on every call, so a header
		// split across chunks returns false and is parsed again once more bytes arrive.
		if (this.gzipBuffer != null) {
			this.gzipBuffer.append(buffer, offset, length);
			int pos = 0;
			byte[] header = this.gzipBuffer.toByteArray();
			if (pos + 3 > header.length) {
				return false;
			}
			// gzip magic bytes and the deflate method
			if (header[pos++] != 31 || header[pos++] != -117 || header[pos++] != 8) {
				throw new ConfigException(102, "The GZIP header is invalid.");
			}
			// Needs the flags byte, four time bytes, the extra-flags byte and the OS byte, which
			// is 7 bytes after the 3 already read, making a fixed header of 10 bytes.
			if (pos + 7 > header.length) {
				return false;
			}
			byte flags = header[pos++];
			// Reserved flag bits 0x20, 0x40 and 0x80 must be zero.
			if ((flags & 0xE0) != 0) {
				throw new ConfigException(102, "The GZIP header is invalid.");
			}
			// modification time, extra flags and operating system
			pos += 4;
			pos++;
			pos++;
			// The extra-field length is little-endian: bytes 5 and 1 give 5 | (1 << 8) = 261 bytes
			// to skip.
			if ((flags & 4) != 0) {
				if (pos + 2 > header.length) {
					return false;
				}
				int lowByte = header[pos++] & 0xFF;
				int highByte = header[pos++] & 0xFF;
				int extraLength = lowByte | (highByte << 8);
				if (pos + extraLength > header.length) {
					return false;
				}
				for (int k = 0; k < extraLength; k++) {
					pos++;
				}
			}
			if ((flags & 8) != 0) {
				while ((pos < header.length) && (header[pos++] != 0)) {
					;
				}
				// The scan consumes the zero terminator, so this returns false unless at least one
				// byte follows it.
				if (pos >= header.length) {
					return false;
				}
			}
			if ((flags & 16) != 0) {
				while ((pos < header.length) && (header[pos++] != 0)) {
					;
				}
				if (pos >= header.length) {
					return false;
				}
			}
			if ((flags & 2) != 0) {
				if (pos + 2 > header.length) {
					return false;
				}
				pos++;
				pos++;
			}
			// The bytes after the header become the engine input, and both header buffers are
			// cleared so later calls go straight to the engine.
			buffer = ArrayUtils.copyRange(header, pos, header.length - pos);
			length = buffer.length;
			offset = 0;
			this.gzipBuffer = null;
			this.deflateBuffer = null;
		}
		if (this.deflateBuffer != null) {
			this.deflateBuffer.append(buffer, offset, length);
			if (this.deflateBuffer.size() < 2) {
				return false;
			}
			int first = this.deflateBuffer.byteAt(0) & 0xFF;
			int second = this.deflateBuffer.byteAt(1) & 0xFF;
			// skip a zlib header when one is present
			if ((first == 120) && ((second == 1) || (second == 94) || (second == 156) || (second == 218))) {
				buffer = this.deflateBuffer.copyFrom(2);
			} else {
				buffer = this.deflateBuffer.toByteArray();
			}
			length = buffer.length;
			offset = 0;
			this.deflateBuffer = null;
		}
		int count;
		// The output is rewound rather than added to, so each call replaces the previous result,
		// which must be read through the getters before the next call.
		this.outputBuffer.rewind();
		if (this.enabled) {
			this.decoder.setInput(buffer, offset, length);
			// Repeats while the engine reports unconsumed input, appending at most 65536 bytes per
			// pass.
			do {
				count = this.decoder.deflate(this.workBuffer, 0, this.workBuffer.length);
				this.outputBuffer.append(this.workBuffer, 0, count);
			} while (this.decoder.remaining() > 0);
		} else {
			this.inflater.setInput(buffer, offset, length);
			do {
				count = this.inflater.inflate(this.workBuffer, 0, this.workBuffer.length);
				this.outputBuffer.append(this.workBuffer, 0, count);
			} while (this.inflater.remaining() > 0);
		}
		return true;
	}
	
	public byte[] getOutputBytes() {
		return this.outputBuffer.copyAll();
	}
	
	public int getOutputLength() {
		return this.outputBuffer.size();
	}
	
	public byte[] getOutputArray() {
		return this.outputBuffer.toByteArray();
	}
	
	public boolean isFlagged() {
		return this.flag;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public InputStream getStream() {
		return this.stream;
	}
	
	public InputStream encodeStream(byte[] buffer, InputStream stream, boolean flag) throws IOException {
		DeflaterOutputStream output = null;
		int read = 0;
		this.stream = null;
		// With the flag parameter set, nothing is compressed here; the DecodingStream gets the
		// current encoding and both inputs.
		if (flag) {
			this.stream = new DecodingStream(this.encoding, buffer, stream);
			return this.stream;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Any encoding other than deflate, including null, produces gzip output.
		if ((this.encoding != null) && (this.encoding.equalsIgnoreCase("deflate"))) {
			output = new DeflaterOutputStream(bytes);
		} else {
			output = new GZIPOutputStream(bytes);
		}
		if ((buffer != null) && (buffer.length > 0)) {
			output.write(buffer, 0, buffer.length);
		}
		if (stream != null) {
			byte[] chunk = new byte[4096];
			try {
				// Reads in 4096-byte chunks until read returns -1 or 0.
				while ((read = stream.read(chunk, 0, chunk.length)) > 0) {
					output.write(chunk, 0, read);
				}
			} catch (IOException e) {
				// Closes the compressor on failure before the exception propagates.
				output.close();
				throw e;
			}
		}
		output.finish();
		output.flush();
		output.close();
		// The compressed bytes are kept in memory and returned again by getStream.
		this.stream = new ByteArrayInputStream(bytes.toByteArray());
		return this.stream;
	}
}
