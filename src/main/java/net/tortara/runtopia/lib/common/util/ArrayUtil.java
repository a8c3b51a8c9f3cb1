/*
 * Static byte-array helpers for copying a range, equality, prefix and substring tests, CRC32 and
 * XOR checksums, hex dumps and unsigned sums, plus a list membership test. The XOR routine getCrc8
 * does the work for appendCrc8, which writes the XOR of all bytes but the last into the last slot,
 * in place. The comparison helpers treat two nulls as matching, and a null data array matches only
 * a null key.
 */
package net.tortara.runtopia.lib.common.util;

import android.util.Log;

import java.util.List;
import java.util.zip.CRC32;

public class ArrayUtil {

	public static final String TAG = "ArrayUtil";

	public static byte[] copyBytes(byte[] b, int start, int length) {
		byte[] newB = new byte[length];
		// The result is a new array of exactly length bytes, so copyBytes({1,2,3,4},1,2) gives
		// {2,3}, and a range past the end of b throws.
		System.arraycopy(b, start, newB, 0, length);
		return newB;
	}

	public static boolean areBytesEqual(byte[] a, byte[] b) {
		if (a == null) {
			return (b == null) ? true : false;
		}
		if (b == null) {
			return false;
		}
		// The same reference returns true before the lengths are compared.
		if (a == b) {
			return true;
		}
		final int N = a.length;
		if (N != b.length) {
			return false;
		}
		for (int i = 0; i < N; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}

	public static boolean startsWithBytes(byte[] bytes, byte[] start) {
		if (bytes == null) {
			return (start == null) ? true : false;
		}
		// A null prefix on a non-null array counts as a match.
		if (start == null) {
			return true;
		}
		if (bytes.length < start.length) {
			return false;
		}
		for (int i = 0; i < start.length; i++) {
			if (bytes[i] != start[i]) {
				return false;
			}
		}
		return true;
	}

	public static boolean containsBytes(byte[] bytes, byte[] key) {
		if (bytes == null) {
			return (key == null) ? true : false;
		}
		if (key == null || key.length == 0) {
			return true;
		}
		if (bytes == key) {
			return true;
		}
		// Both arrays are decoded to Strings with the platform default charset and compared by
		// substring search.
		return (new String(bytes)).contains(new String(key));
	}

	public static long getCrc32(byte[] data, int offset, int length) {
		CRC32 crc32 = new CRC32();
		// getValue holds the unsigned 32-bit CRC in the low bits of the long.
		crc32.update(data, offset, length);
		return crc32.getValue();
	}

	// XOR checksum over the first length bytes of data.
	public static byte xorChecksum(byte[] data, int length) {
		byte sum = 0;
		for (int i = 0; i < length; i++) {
			sum ^= data[i];
		}
		return sum;
	}

	public static String toHexString(byte[] data) {
		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// Each byte becomes two lowercase hex digits followed by a comma, the last one too, so
			// {0x0a,(byte)0xff} gives "0a,ff,".
			strBuffer.append(String.format("%02x", data[i]));
			strBuffer.append(",");
		}
		return strBuffer.toString();
	}

	public static <T> boolean containsItem(List<T> _list, T _itemCompare) {
		if (_list == null || _list.isEmpty()) {
			return false;
		}
		for (T i : _list) {
			// Matching calls equals on each list element, so the element type's equality decides.
			if (i.equals(_itemCompare)) {
				return true;
			}
		}
		return false;
	}

	public static byte getCrc8(byte[] content, int nBegin, int nEnd) {
		byte crc8;
		byte sum8;
		int i;
		sum8 = 0;
		crc8 = 0;
		if (content == null) {
			Log.e(TAG, "getCrc8, content==null");
			return 0;
		}
		if (content.length <= 2) {
			Log.e(TAG, "getCrc8, content.length<=2");
			return content[0];
		}
		int nContentLength = content.length;
		// The indices are clamped: a negative begin becomes 0, an end past the array becomes the
		// last index, and a begin past the end collapses to the end, so a 5-byte array with (-2,9)
		// XORs bytes 0 through 4.
		if (nBegin < 0) {
			nBegin = 0;
		}
		if (nEnd > nContentLength - 1) {
			nEnd = nContentLength - 1;
		}
		if (nBegin > nEnd) {
			nBegin = nEnd;
		}
		for (i = nBegin; i <= nEnd; i++) {
			// This is a plain XOR of the bytes, not a polynomial CRC: 0x01 ^ 0x03 = 0x02.
			sum8 ^= content[i];
		}
		crc8 = sum8;
		return crc8;
	}

	public static void appendCrc8(byte[] value) {
		if (value == null || value.length <= 1) {
			Log.e(TAG,
					"addCrcToArrayEnd, but dataSize="
							+ (value == null ? null : value.length));
			return;
		}
		int nLength = value.length;
		// The XOR of value[0..n-2] overwrites the last byte, so {0x01,0x02,0x00} becomes
		// {0x01,0x02,0x03}.
		value[nLength - 1] = getCrc8(value, 0, nLength - 2);
	}

	/*
	 * b[] byte array begin end sum unsigned bytes
	 */
	public static int sumUnsignedBytes(byte[] b, int begin, int end) {
		int sum = 0;
		// Only end is clamped, and begin is used as given.
		int end2 = end;
		int length = b.length;
		if (end2 > length - 1) {
			end2 = length - 1;
		}
		for (int i = begin; i <= end2; i++) {
			// Masking with 0xff adds each byte as 0..255, so {(byte)0xff,0x01} sums to 256.
			sum += b[i] & 0xff;
		}
		return sum;
	}

	public static boolean isEqual(byte[] a, byte[] b) {
		return areBytesEqual(a, b);
	}
}
