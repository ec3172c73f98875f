/*
 * Reads a TrueType font file once in parse and keeps a few facts for later queries: the family
 * name, the weight class, bold and italic flags, and the code ranges of the Microsoft Unicode
 * format 4 character map. parse walks the table directory to find four table offsets. It then
 * seeks into each table in turn, reading fields in file order so the pointer lands on the ones it
 * wants. The getters, isDataExist and getPrintable only read fields that parse filled, so parse
 * must run first. The range queries throw UnsupportedOperationException until cmap ranges exist.
 */
package com.samsung.gwd;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 
 * 
 * Major table <br>
 * Tag name<br>
 * 1. required table: cmap, glyf, head, hhea, hmtx, loca, maxp, name, post <br>
 * 2. optional table: cvt, fpgm, hdmx, kern, OS/2, prep, EBDT, EBLC, VDMX, vhea, vmtx, LTSH, DSIG<br>
 * 
 *
 */
public class TTFParser
{

	/**
	 * Each constant is compared with the four-byte tag of a table directory entry, which readInt
	 * reads as one big-endian int.
	 */
	static int TAG_NAME = 0x6e616d65;
	static int TAG_OS2 = 0x4f532f32;
	static int TAG_head = 0x68656164;
	static int TAG_cmap = 0x636d6170;

	/**
	 * <pre>
	 * 0 : Unicode
     * 1 : Macintosh
     * 2 : ISO
     * 3 : Microsoft
     * 4 : UCS-4 
     * </pre>
	 */
	final static short PlatformID_Macintosh = 1;
	final static short PlatformID_MICROSOFT = 3;

	/**
	 * Byte offsets from the start of the file; a value of 0 means the table was not listed, and in
	 * that case the OS/2, head and cmap sections are skipped.
	 */
	int tag_name_offset;
	int tag_os2_offset;
	int tag_head_offset;
	int tag_cmap_offset;

	short weight_class;
	String family_name;

	/**
	 * Parallel arrays of segment start and end codes taken from the kept format 4 subtable;
	 * cmapSegCount limits how many entries isDataExist scans.
	 */
	short[] cmapStartCount;
	short[] cmapEndCount;
	int cmapSegCount;

	boolean isItalic;
	boolean isBold;

	/**
	 * Returns quietly, leaving every field unset, when the path is not a regular file. Otherwise
	 * it closes the file and then throws UnsupportedOperationException if no platform 3, encoding
	 * 1 format 4 subtable was found.
	 */
	public void parse(String fontPath) throws IOException
	{
		File file = new File(fontPath);

		if (file.isFile() == false) {
			return;
		}

		RandomAccessFile fp = new RandomAccessFile(file, "r");

		// The offset table header takes 12 bytes; only numTables is used, to bound the directory
		// loop.
		int scaler_type = fp.readInt();
		short numTables = fp.readShort();
		short searchRange = fp.readShort();
		short entrySelector = fp.readShort();
		short rangeShift = fp.readShort();

		// Each directory entry is 16 bytes: tag, checksum, offset and length; offsets of tags not
		// listed here are dropped.
		for (int i = 0; i < numTables; i++) {
			int tag = fp.readInt();
			int checkSum = fp.readInt();
			int offset = fp.readInt();
			int length = fp.readInt();
			if (tag == TAG_NAME) {
				tag_name_offset = offset;
			}
			else if (tag == TAG_OS2) {
				tag_os2_offset = offset;
			}
			else if (tag == TAG_head) {
				tag_head_offset = offset;
			}
			else if (tag == TAG_cmap) {
				tag_cmap_offset = offset;
			}
		}

		// ===========================================================
		// name table
		// ===========================================================
		// 0: unicode
		// 1: mac
		// 2: reserved
		// 3: microsoft
		// 4: custom
		fp.seek(tag_name_offset);
		short name_table_format = fp.readShort();
		int number_of_name_records = fp.readUnsignedShort();
		int offset_to_start_of_string = fp.readUnsignedShort();

		// Each name record is 12 bytes. The pointer is saved after the record and restored at the
		// top of the next pass, because reading the string moves it into string storage.
		long prePos = fp.getFilePointer();
		for (int i = 0; i < number_of_name_records; i++) {
			fp.seek(prePos);
			short platform_id = fp.readShort();
			short platform_specific_id = fp.readShort();
			short language_id = fp.readShort();
			short name_id = fp.readShort();
			int string_langth = fp.readUnsignedShort();
			int string_offset = fp.readUnsignedShort();
			prePos = fp.getFilePointer();

			// String storage starts offset_to_start_of_string bytes into the name table, and each
			// record's string offset counts from there.
			fp.seek(tag_name_offset + offset_to_start_of_string + string_offset);
			byte[] bytes = new byte[string_langth];
			fp.read(bytes);
			// Only Macintosh and Microsoft records are decoded, as UTF-8 and as UTF-16 (big-endian
			// when there is no byte order mark). Each name ID 1 record overwrites family_name, so
			// the last one in the table wins.
			switch (platform_id) {
			case PlatformID_Macintosh:
				String str = new String(bytes, "utf-8");
				if (name_id == 1) {
					family_name = str;
				}
				break;
			case PlatformID_MICROSOFT:
				str = new String(bytes, "utf-16");
				if (name_id == 1) {
					family_name = str;
				}
				break;
			}
		}

		// ===========================================================
		// OS/2 table
		// ===========================================================
		if (tag_os2_offset != 0) {

			// The fields before fsSelection are read only to move the pointer. Sixteen shorts, 10
			// PANOSE bytes, four ints and four vendor bytes place fsSelection 62 bytes into the
			// table, and weight_class is the third short.
			fp.seek(tag_os2_offset);

			short usVersion = fp.readShort();
			short xAvgCharWidth = fp.readShort();
			weight_class = fp.readShort();
			short usWidthClass = fp.readShort();
			short fsType = fp.readShort();
			short ySubscriptXSize = fp.readShort();
			short ySubscriptYSize = fp.readShort();
			short ySubscriptXOffset = fp.readShort();
			short ySubscriptYOffset = fp.readShort();
			short ySuperscriptXSize = fp.readShort();
			short ySuperscriptYSize = fp.readShort();
			short ySuperscriptXOffset = fp.readShort();
			short ySuperscriptYOffset = fp.readShort();
			short yStrikeoutSize = fp.readShort();
			short yStrikeoutPosition = fp.readShort();
			short sFamilyClass = fp.readShort();

			char[] panose = new char[10];
			for (int i = 0; i < 10; i++) {
				panose[i] = (char) fp.read();
			}

			int ulUnicodeRange1 = fp.readInt();
			int ulUnicodeRange2 = fp.readInt();
			int ulUnicodeRange3 = fp.readInt();
			int ulUnicodeRange4 = fp.readInt();

			char[] achVendID = new char[4];
			for (int i = 0; i < 4; i++) {
				achVendID[i] = (char) fp.read();
			}

			// Bit 0 sets isItalic and bit 5 sets isBold, so 0x21 makes both true and 0x40 makes
			// both false; fsSelectionStr only collects the flag names.
			short fsSelection = fp.readShort();
			String fsSelectionStr = String.format("fsSelection = 0x%X", fsSelection);
			if ((fsSelection & 1) == 1) {
				fsSelectionStr += " Italic";
				isItalic = true;
			}
			else {
				isItalic = false;
			}

			if ((fsSelection & 2) == 2) {
				fsSelectionStr += " Underscore";
			}

			if ((fsSelection & 4) == 4) {
				fsSelectionStr += " Negative";
			}

			if ((fsSelection & 8) == 8) {
				fsSelectionStr += " Outlined";
			}

			if ((fsSelection & 32) == 32) {
				fsSelectionStr += " Bold";
				isBold = true;
			}
			else {
				isBold = false;
			}

			if ((fsSelection & 64) == 64) {
				fsSelectionStr += " Regular";
			}
		}

		// ===========================================================
		// head table
		// ===========================================================
		if (tag_head_offset != 0) {
			fp.seek(tag_head_offset);

			int version = fp.readInt();
			int fontRevision = fp.readInt();
			int checkSumAdjustment = fp.readInt();
			int magicNumber = fp.readInt();
			short flags = fp.readShort();
			short unitsPerEm = fp.readShort();
			Long created = fp.readLong();
			Long modified = fp.readLong();
			short xMin = fp.readShort();
			short yMin = fp.readShort();
			short xMax = fp.readShort();
			short yMax = fp.readShort();
			// macStyle sits 44 bytes into the head table, after four ints, two shorts, two longs
			// and four shorts.
			short macStyle = fp.readShort();

			// In macStyle, bit 0 means bold and bit 1 means italic. These checks only set flags,
			// so a style already found in OS/2 stays true.
			if ((macStyle & 0x1) == 0x1) {
				isBold = true;
			}
			if ((macStyle & 0x2) == 0x2) {
				isItalic = true;
			}
		}

		// ===========================================================
		// cmap table
		// ===========================================================
		if (tag_cmap_offset != 0) {
			fp.seek(tag_cmap_offset);
			short version = fp.readShort();
			short numberOfEncodingTable = fp.readShort();

			// Each encoding record is 8 bytes. As with the name table, the pointer is saved and
			// restored around the seek into the subtable, whose offset counts from the start of
			// cmap.
			long backupPos = fp.getFilePointer();
			for (int i = 0; i < numberOfEncodingTable; i++) {
				fp.seek(backupPos);
				short platformId = fp.readShort();
				short encodingId = fp.readShort();
				int offset = fp.readInt();

				backupPos = fp.getFilePointer();
				fp.seek(tag_cmap_offset + offset);
				short format = fp.readShort();

				/**
				 * Format 4 subtable; the ranges of the Microsoft Unicode (3, 1) one are kept
				 */
				if (format == 4) {
					short length = fp.readShort();
					short language = fp.readShort();
					// segCountX2 is twice the segment count, so each array has room for every
					// segment.
					int segCountX2 = fp.readUnsignedShort();
					searchRange = fp.readShort();
					entrySelector = fp.readShort();
					rangeShift = fp.readShort();
					short[] endCount = new short[segCountX2];
					// The scan stops at the 0xFFFF end code, which is the last segment in a
					// well-formed map, and stores its index as cmapSegCount. End codes 0x007E then
					// 0xFFFF give 1, which leaves the final segment out of lookups.
					for (int j = 0; j < segCountX2; j++) {
						endCount[j] = fp.readShort();
						if (endCount[j] == (short) 0xFFFF) {
							cmapSegCount = j;
							break;
						}
					}
					short reservedPad = fp.readShort();
					short[] startCount = new short[segCountX2];
					for (int j = 0; j < segCountX2; j++) {
						startCount[j] = fp.readShort();
						if (startCount[j] == (short) 0xFFFF) {
							break;
						}
					}
					short[] idDelta = new short[segCountX2];
					for (int j = 0; j < segCountX2; j++) {
						idDelta[j] = fp.readShort();
					}

					short[] idRangeOffset = new short[segCountX2];
					for (int j = 0; j < segCountX2; j++) {
						idRangeOffset[j] = fp.readShort();
					}

					// idDelta and idRangeOffset are read but not kept; only the range arrays of
					// the last platform 3, encoding 1 subtable are stored.
					if (platformId == PlatformID_MICROSOFT && encodingId == 1) {
						this.cmapStartCount = startCount;
						this.cmapEndCount = endCount;
					}
				}
			}
		}
		fp.close();

		// The check comes after close, so the file is released before the throw.
		if (this.cmapStartCount == null || this.cmapEndCount == null) {
			Application.LOGGER.error("not initialized");
			throw new UnsupportedOperationException();
		}
	}

	public short getWeightClass()
	{
		return weight_class;
	}

	public String getFamilyName()
	{
		return family_name;
	}

	public boolean isItalic()
	{
		return isItalic;
	}

	public boolean isBold()
	{
		return isBold;
	}

	public boolean isDataExist(int code)
	{
		if (this.cmapStartCount == null || this.cmapEndCount == null) {
			Application.LOGGER.error("not initialized");
			throw new UnsupportedOperationException();
		}

		// cmap range bounds are unsigned 16-bit values
		int segCount = Math.min(this.cmapSegCount, Math.min(this.cmapEndCount.length, this.cmapStartCount.length));
		// Scans the segments in order and returns on the first range that holds the code; the
		// count is also capped by both array lengths. For example, an end stored as (short)0xFFFD,
		// which is -3, masks to 65533, so with a start of 0x0020 the code 0x4E00 is found.
		for (int i = 0; i < segCount; i++) {
			if (code <= (this.cmapEndCount[i] & 0xFFFF) && code >= (this.cmapStartCount[i] & 0xFFFF)) {
				return true;
			}
		}

		return false;
	}

	public boolean isDataExist(String str)
	{
		// Checks the code point at every char index and fails on the first one not mapped; an
		// empty string returns true.
		for (int i = 0; i < str.length(); i++) {
			if (isDataExist(str.codePointAt(i)) == false) {
				return false;
			}
		}

		return true;
	}

	public String getPrintable(String str)
	{
		String result = "";

		if (str == null || str.length() == 0) {
			return str;
		}

		for (int i = 0; i < str.length(); i++) {
			if (isDataExist(str.codePointAt(i))) {
				result += str.charAt(i);
			}
			else {
				result += " ";
			}
		}

		return result;
	}
}
