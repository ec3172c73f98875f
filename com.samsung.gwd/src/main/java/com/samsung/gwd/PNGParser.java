package com.samsung.gwd;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads a PNG's IHDR header and checks that its image data has the size that header declares.
 */
public class PNGParser {
	private static final long SIGNATURE = 0x89504E470D0A1A0AL;

	private int width;
	private int height;
	private int bitDepth;
	private int colorType;
	private int interlace;
	private boolean headerDataMismatch;

	/**
	 * Throws IOException for a file that is not a PNG or ends early.
	 */
	public void parse(String path) throws IOException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
			if (in.readLong() != SIGNATURE) {
				throw new IOException("Not a PNG file: " + path);
			}
			Inflater inflater = new Inflater();
			long dataSize = 0;
			byte[] out = new byte[65536];
			try {
				while (true) {
					int length = in.readInt();
					String type = new String(new byte[] { in.readByte(), in.readByte(), in.readByte(), in.readByte() }, "US-ASCII");
					byte[] chunk = new byte[length];
					in.readFully(chunk);
					in.readInt(); // CRC
					if (type.equals("IHDR")) {
						width = ((chunk[0] & 0xFF) << 24) | ((chunk[1] & 0xFF) << 16) | ((chunk[2] & 0xFF) << 8) | (chunk[3] & 0xFF);
						height = ((chunk[4] & 0xFF) << 24) | ((chunk[5] & 0xFF) << 16) | ((chunk[6] & 0xFF) << 8) | (chunk[7] & 0xFF);
						bitDepth = chunk[8] & 0xFF;
						colorType = chunk[9] & 0xFF;
						interlace = chunk[12] & 0xFF;
					} else if (type.equals("IDAT")) {
						inflater.setInput(chunk);
						int n;
						while ((n = inflater.inflate(out)) > 0) {
							dataSize += n;
						}
					} else if (type.equals("IEND")) {
						break;
					}
				}
			} catch (DataFormatException e) {
				headerDataMismatch = true;
				return;
			} finally {
				inflater.end();
			}
			// Interlaced data is stored in seven passes, so only plain images are checked.
			headerDataMismatch = interlace == 0 && dataSize != (long) height * (1 + rowBytes());
		}
	}

	private long rowBytes() {
		int samples;
		switch (colorType) {
		case 2: samples = 3; break;  // RGB
		case 4: samples = 2; break;  // grey + alpha
		case 6: samples = 4; break;  // RGBA
		default: samples = 1; break; // grey, palette
		}
		return ((long) width * samples * bitDepth + 7) / 8;
	}

	public int getBitDepth() {
		return bitDepth;
	}

	public boolean isHeaderDataMismatch() {
		return headerDataMismatch;
	}
}
