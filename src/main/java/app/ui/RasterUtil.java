package app.ui;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

/**
 * Turns a raw JPEG raster that ImageIO could not convert itself ("Unsupported Image Type", e.g.
 * CMYK or YCCK files) into an RGB image.
 */
public class RasterUtil {

    /**
     * @param raster the raster read with ImageReader.readRaster
     * @param mode 0 for four-band data stored inverted (as Adobe writes CMYK JPEGs), any other
     *             value for plain CMYK
     */
    public static BufferedImage toImage(Raster raster, int mode) {
        int w = raster.getWidth();
        int h = raster.getHeight();
        int bands = raster.getNumBands();
        int minX = raster.getMinX();
        int minY = raster.getMinY();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[bands];

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                raster.getPixel(minX + x, minY + y, px);
                int r, g, b;

                if (bands >= 4) {
                    int c = px[0], m = px[1], ye = px[2], k = px[3];

                    if (mode != 0) {
                        c = 255 - c;
                        m = 255 - m;
                        ye = 255 - ye;
                        k = 255 - k;
                    }
                    // inverted values: 255 means no ink
                    r = c * k / 255;
                    g = m * k / 255;
                    b = ye * k / 255;
                } else if (bands == 3) {
                    r = px[0];
                    g = px[1];
                    b = px[2];
                } else {
                    r = g = b = px[0];
                }

                image.setRGB(x, y, (clamp(r) << 16) | (clamp(g) << 8) | clamp(b));
            }
        }

        return image;
    }

    static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
