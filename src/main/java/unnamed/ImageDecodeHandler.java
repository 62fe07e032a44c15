package unnamed;

import android.graphics.ImageDecoder;
import android.util.Size;

/**
 * The owner of one image decode: takes the size from the image's header.
 */
public final class ImageDecodeHandler {
    public Size size;

    /**
     * Decodes into software memory, so the bitmap can be read back pixel by pixel.
     */
    public static void applyHeader(ImageDecodeHandler owner, ImageDecoder decoder, ImageDecoder.ImageInfo info) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        owner.size = info.getSize();
    }
}
