// Stand-in for ZBar's Symbol: one decoded barcode (type and text bytes).
package net.sourceforge.zbar;

public class Symbol {
    public static final int NONE = 0;
    private final int type;
    private final byte[] data;

    Symbol(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getDataBytes() {
        return data;
    }
}
