package com.belmerex.api.tools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Conversions between ints, 16-bit samples and bytes.
 */
public class ByteTools {

    public static byte[] int2Bytes(int value, ByteOrder order) {
        return ByteBuffer.allocate(4).order(order).putInt(value).array();
    }

    /**
     * Reads the first four bytes as an int.
     */
    public static int bytes2Int(byte[] bytes, ByteOrder order) {
        return ByteBuffer.wrap(bytes, 0, 4).order(order).getInt();
    }

    /**
     * Pairs of bytes to 16-bit samples; littleEndian tells the byte order of the pairs.
     */
    public static short[] Bytes2Shorts(byte[] bytes, boolean littleEndian) {
        short[] shorts = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }
}
