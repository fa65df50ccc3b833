/*
 * Returns the phone's device or subscriber id from TelephonyManager. A freshly generated 16-byte
 * id is returned instead when the context, service or value is missing or the call throws.
 * Generated ids are not stored, so each fallback call yields a different value.
 */
package util.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.soldaren.util.StringUtils;

import java.util.Random;

public class DeviceIds {

    public static String readDeviceId(Context context) {
        String deviceId = null;
        // Exceptions, such as a SecurityException when phone-state permission is missing, are
        // swallowed and lead to a generated id.
        try {
            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            // nothing to do
        }
        return StringUtils.isEmpty(deviceId) ? generateId() : deviceId;
    }

    public static String readSubscriberId(Context context) {
        String subscriberId = null;
        try {
            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    subscriberId = telephonyManager.getSubscriberId();
                }
            }
        } catch (Exception e) {
            // nothing to do
        }
        return StringUtils.isEmpty(subscriberId) ? generateId() : subscriberId;
    }


    /**
     * Layout: bytes 0-3 hold seconds since the epoch, bytes 4-7 the low 32 bits of nanoTime, and
     * bytes 8-15 two random ints, each big-endian via ByteUtils.toBytes. The array is then passed
     * to ByteEncoder.encode with 2.
     */
    public static final String generateId() {
        int time = (int) (System.currentTimeMillis() / 1000);//4字节
        int machine = (int) System.nanoTime(); // 4字节
        int random1 = (new Random()).nextInt();//4字节
        int random2 = (new Random()).nextInt();//4字节

        byte[] timeb = ByteUtils.toBytes(time);
        byte[] machineb = ByteUtils.toBytes(machine);
        byte[] random1b = ByteUtils.toBytes(random1);
        byte[] random2b = ByteUtils.toBytes(random2);

        byte[] ans = new byte[16];
        System.arraycopy(timeb, 0, ans, 0, 4);
        System.arraycopy(machineb, 0, ans, 4, 4);
        System.arraycopy(random1b, 0, ans, 8, 4);
        System.arraycopy(random2b, 0, ans, 12, 4);

        return ByteEncoder.encode(ans, 2);
    }
}
