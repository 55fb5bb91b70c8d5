// Stand-in for the HPRT CPCL printer driver (cpcl.PrinterHelper): no printer is ever connected, so opening the
// Bluetooth port fails and printing returns -1.
package cpcl;

import android.content.Context;
import android.graphics.Bitmap;

public final class PrinterHelper {
    private PrinterHelper() {
    }

    public static int portOpenBT(Context context, String macAddress) {
        return -1;
    }

    public static boolean portClose() {
        return true;
    }

    public static boolean IsOpened() {
        return false;
    }

    public static int printAreaSize(String offset, String horRes, String verRes, String height, String qty) {
        return -1;
    }

    public static int printBitmapCPCL(Bitmap bitmap, int a, int b, int c, int d, int e) {
        return -1;
    }

    public static int Form() {
        return -1;
    }

    public static int Print() {
        return -1;
    }
}
