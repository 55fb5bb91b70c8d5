// Stand-in for ZBar's Image: a frame's luminance ("Y800") bytes, its size and the crop to scan.
package net.sourceforge.zbar;

public class Image {
    final int width, height;
    int cropX, cropY, cropW, cropH;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        cropW = width;
        cropH = height;
    }

    public void setCrop(int x, int y, int w, int h) {
        cropX = x;
        cropY = y;
        cropW = w;
        cropH = h;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
