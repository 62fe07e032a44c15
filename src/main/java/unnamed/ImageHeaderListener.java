/*
 * Forwards ImageDecoder header callbacks to ImageDecodeHandler.applyHeader with the stored owner,
 * the decoder and the image info; the source argument is not passed on.
 */
package unnamed;

import android.graphics.ImageDecoder;

public final class ImageHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final ImageDecodeHandler owner;

    public ImageHeaderListener(ImageDecodeHandler imageDecodeHandler) {
        this.owner = imageDecodeHandler;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        ImageDecodeHandler.applyHeader(this.owner, imageDecoder, imageInfo);
    }
}
