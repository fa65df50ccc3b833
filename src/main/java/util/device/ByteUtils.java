/*
 * Writes an int into four bytes, most significant first; for example, 258 gives {0, 0, 1, 2}.
 */
package util.device;

public class ByteUtils {
    /** 将整数转换为字节数组保存 */
    public static byte[] toBytes(int n) {
        byte[] tab = new byte[4];
        // The byte cast keeps the low eight bits even when n is negative.
        tab[3] = (byte) (n % 256);
        n >>= 8;
        tab[2] = (byte) (n % 256);
        n >>= 8;
        tab[1] = (byte) (n % 256);
        n >>= 8;
        tab[0] = (byte) (n % 256);
        return tab;
    }
    /** 将整数n,设置到字节数组b中 */
    public static byte[] setIntBytes(byte[] b, int n) {
        // An array of any other length is left untouched, and null is returned.
        if (b.length != 4) return null;
        b[3] = (byte) (n % 256);
        n >>= 8;
        b[2] = (byte) (n % 256);
        n >>= 8;
        b[1] = (byte) (n % 256);
        n >>= 8;
        b[0] = (byte) (n % 256);
        return b;
    }
}
