/*
 * Opens the file, makes the temporary folder, then reads the stream once from front to back: the
 * header, every layer record, then every layer's channel data. Records come before any pixel data,
 * so bounds and channel lengths are kept in arrays until the second pass. Each pass adds one entry
 * per layer, so an index means the same layer in files and layers. Any IOException reaches the
 * caller as a PsdException.
 */
package com.samsung.gwd;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;

/**
 * Splits the layers of an 8-bit RGB Photoshop file into PNG files, one per layer, written into a
 * folder named after the file under the system's temporary folder. list(), getPoint() and
 * getLayerInfo() follow the layers from the bottom one up.
 */
public class PsdFile {
	/**
	 * Keys of extra layer blocks; a layer carrying any of them stops the whole read.
	 */
	private static final List<String> ADJUSTMENT_KEYS = Arrays.asList("SoCo", "GdFl", "PtFl", "brit", "levl", "curv",
			"expA", "vibA", "hue ", "hue2", "blnc", "blwh", "phfl", "mixr", "clrL", "nvrt", "post", "thrs", "grdm", "selc");

	/**
	 * Position in the face, taken from the layer's top-left corner.
	 */
	public record Point(int x, int y) {
	}

	/**
	 * What the import dialog shows of a layer: its name, bounds and whether it was visible.
	 */
	public record LayerInfo(String name, int x, int y, int width, int height, boolean visible) {
	}

	private final String name;
	private final String path;
	private final List<String> files = new ArrayList<String>();
	private final List<LayerInfo> layers = new ArrayList<LayerInfo>();

	public PsdFile(String psdPath) throws PsdException {
		File psd = new File(psdPath);
		// "Face.PSD" gives "Face", since the match ignores case.
		name = psd.getName().replaceFirst("(?i)\\.psd$", "");
		try (DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(new FileInputStream(psd)))) {
			// Characters other than letters, digits, _ and - become _, so "my face" gives the
			// prefix "my_face_", and the JDK adds a unique suffix.
			path = Files.createTempDirectory(name.replaceAll("[^A-Za-z0-9_-]", "_") + "_").toString();
			read(in);
		} catch (IOException e) {
			throw new PsdException(e.getMessage());
		}
	}

	private void read(DataInputStream in) throws IOException, PsdException {
		if (in.readInt() != 0x38425053 || in.readShort() != 1) { // "8BPS", version 1
			throw new PsdException("Not a Photoshop file");
		}
		// Six reserved bytes; the channel count, height and width that follow are read and
		// dropped.
		in.skipBytes(6);
		in.readShort(); // channels of the merged image
		in.readInt();
		in.readInt();
		int depth = in.readShort();
		int colorMode = in.readShort();
		if (depth != 8 || colorMode != 3) {
			throw new PsdException("Only 8-bit RGB files are read");
		}
		skip(in, in.readInt()); // color mode data
		skip(in, in.readInt()); // image resources
		// Read as unsigned; a length of 0 means no layers, which leaves files and layers empty.
		long layerAndMask = in.readInt() & 0xFFFFFFFFL;
		if (layerAndMask == 0) {
			return;
		}
		in.readInt(); // layer info length
		// The count may be stored negative; its magnitude is the number of layers.
		int count = Math.abs(in.readShort());
		int[][] bounds = new int[count][];
		int[][] channelIds = new int[count][];
		int[][] channelLengths = new int[count][];
		for (int i = 0; i < count; i++) {
			// top 10, left 20, bottom 110, right 70 gives x 20, y 10, width 50, height 100.
			int top = in.readInt(), left = in.readInt(), bottom = in.readInt(), right = in.readInt();
			bounds[i] = new int[] { left, top, right - left, bottom - top };
			int channels = in.readShort();
			channelIds[i] = new int[channels];
			channelLengths[i] = new int[channels];
			for (int c = 0; c < channels; c++) {
				channelIds[i][c] = in.readShort();
				channelLengths[i][c] = in.readInt();
			}
			in.readInt(); // "8BIM"
			in.readInt(); // blend mode
			in.readUnsignedByte(); // opacity
			in.readUnsignedByte(); // clipping
			// Bit 0x02 set marks a hidden layer.
			int flags = in.readUnsignedByte();
			in.readUnsignedByte();
			int extra = in.readInt();
			byte[] data = new byte[extra];
			in.readFully(data);
			String layerName = readExtra(data);
			layers.add(new LayerInfo(layerName, left, top, right - left, bottom - top, (flags & 0x02) == 0));
		}
		for (int i = 0; i < count; i++) {
			int w = bounds[i][2], h = bounds[i][3];
			byte[][] planes = new byte[4][];
			for (int c = 0; c < channelIds[i].length; c++) {
				// Every channel is read, even unused ones, so the stream stays aligned with the
				// next channel.
				byte[] data = new byte[channelLengths[i][c]];
				in.readFully(data);
				int id = channelIds[i][c];
				// Masks (-2, -3) have bounds of their own and are not drawn.
				if (id >= -1 && id <= 2) {
					// Ids 0 to 2 fill slots 0 to 2 and transparency (-1) goes to slot 3; absent
					// planes stay null.
					planes[id == -1 ? 3 : id] = decodeChannel(data, w, h);
				}
			}
			files.add(save(i, w, h, planes));
		}
	}

	/**
	 * Reads the mask and blending data and the name of one layer record, refusing group and
	 * adjustment layers.
	 */
	private String readExtra(byte[] data) throws PsdException {
		int pos = 0;
		// Each section begins with its 4-byte length, which is added along with the 4 bytes of
		// that field.
		pos += 4 + readInt(data, pos); // mask data
		pos += 4 + readInt(data, pos); // blending ranges
		int nameLength = data[pos] & 0xFF;
		String layerName = new String(data, pos + 1, nameLength, java.nio.charset.StandardCharsets.ISO_8859_1);
		// The name's length byte and text are padded to a multiple of 4: a 5-character name takes
		// (5+4)/4*4 = 8 bytes.
		pos += (nameLength + 4) / 4 * 4;
		// Each block holds a 4-byte signature, a 4-byte key and a 4-byte length, then data padded
		// to an even size.
		while (pos + 12 <= data.length) {
			String key = new String(data, pos + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
			int length = readInt(data, pos + 8);
			if (key.equals("lsct") || key.equals("lsdk") || ADJUSTMENT_KEYS.contains(key)) {
				throw new PsdException("Group and adjustment layers are not supported");
			}
			// The Unicode name holds a count of UTF-16 characters and replaces the shorter name
			// read above.
			if (key.equals("luni")) {
				int chars = readInt(data, pos + 12);
				layerName = new String(data, pos + 16, chars * 2, java.nio.charset.StandardCharsets.UTF_16BE);
			}
			// A length of 7 moves pos by 12 + 8 = 20.
			pos += 12 + (length + 1) / 2 * 2;
		}
		return layerName;
	}

	private byte[] decodeChannel(byte[] data, int w, int h) throws PsdException {
		int compression = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
		byte[] plane = new byte[w * h];
		if (compression == 0) {
			System.arraycopy(data, 2, plane, 0, Math.min(plane.length, data.length - 2));
		} else if (compression == 1) {
			// Row data starts after one 2-byte byte count per row.
			int pos = 2 + 2 * h;
			for (int y = 0; y < h; y++) {
				int rowLength = ((data[2 + 2 * y] & 0xFF) << 8) | (data[3 + 2 * y] & 0xFF);
				unpackBits(Arrays.copyOfRange(data, pos, pos + rowLength), plane, y * w, w);
				pos += rowLength;
			}
		} else {
			throw new PsdException("Compressed layer data is not supported");
		}
		return plane;
	}

	/**
	 * PackBits: a header n below 128 copies n+1 bytes, one above repeats the next byte 257-n
	 * times.
	 */
	static void unpackBits(byte[] src, byte[] dest, int offset, int length) {
		int s = 0, d = offset, end = offset + length;
		// Stops when the source runs out or the row is full; a short source leaves the rest of the
		// row zero.
		while (s < src.length && d < end) {
			// The byte is signed, so a 0xFE header is -2 and repeats the next byte 1-(-2) = 3
			// times.
			int n = src[s++];
			if (n >= 0) {
				for (int k = 0; k <= n && d < end; k++) {
					dest[d++] = src[s++];
				}
			} else if (n != -128) {
				byte b = src[s++];
				for (int k = 0; k < 1 - n && d < end; k++) {
					dest[d++] = b;
				}
			}
		}
	}

	private String save(int index, int w, int h, byte[][] planes) {
		String fileName = String.format("%s_%d.png", name, index);
		// A layer with no width or height saves as a single pixel that stays fully transparent,
		// since the loops do not run.
		ImageData image = new ImageData(Math.max(w, 1), Math.max(h, 1), 24, new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
		image.alphaData = new byte[image.width * image.height];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = y * w + x;
				// A missing color plane counts as 0, and a missing transparency plane makes the
				// pixel opaque.
				int rgb = (value(planes[0], p) << 16) | (value(planes[1], p) << 8) | value(planes[2], p);
				image.setPixel(x, y, rgb);
				image.alphaData[y * image.width + x] = (byte) (planes[3] == null ? 255 : value(planes[3], p));
			}
		}
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image };
		// Only the file name is returned, so callers join it with getPath().
		loader.save(path + File.separator + fileName, SWT.IMAGE_PNG);
		return fileName;
	}

	private static int value(byte[] plane, int p) {
		return plane == null ? 0 : plane[p] & 0xFF;
	}

	private static int readInt(byte[] b, int pos) {
		return ((b[pos] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
	}

	/**
	 * Throws EOFException when fewer than n bytes remain.
	 */
	private static void skip(DataInputStream in, int n) throws IOException {
		in.readFully(new byte[n]);
	}

	public String getName() {
		return name;
	}

	/**
	 * The folder holding the layer images.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Names in the same order as the indexes of getPoint and getLayerInfo.
	 */
	public String[] list() {
		return files.toArray(new String[0]);
	}

	public Point getPoint(int index) {
		return new Point(layers.get(index).x(), layers.get(index).y());
	}

	public LayerInfo getLayerInfo(int index) {
		return layers.get(index);
	}
}
