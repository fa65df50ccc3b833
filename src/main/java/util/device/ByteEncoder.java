/*
 * Turns bytes into text for DeviceIds.generateId: Base64 with the given android.util.Base64
 * flags (2 is NO_WRAP, so the 16-byte id comes out as one line).
 */
package util.device;

import android.util.Base64;

public class ByteEncoder {
    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
