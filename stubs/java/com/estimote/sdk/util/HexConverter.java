/* Stand-in for the beacon SDK's hex helper: bytes as lowercase hex, two characters a byte. */
package com.estimote.sdk.util;

public final class HexConverter {
    public static CharSequence toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        return hex;
    }
}
