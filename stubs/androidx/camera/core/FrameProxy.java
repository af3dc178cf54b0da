// Part of the CameraX stand-in (CameraX is not served on Maven Central): a frame of the stand-in
// camera, a picture turned into a YUV_420_888 image as a camera gives it (luma from the pixels,
// neutral chroma), upright (rotation 0).
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Turns a bitmap into one upright YUV_420_888 frame: luma is (299·R + 587·G + 114·B) / 1000 per
 * pixel, and both chroma planes are filled with 128. close only releases the latch that awaitClose
 * waits on; the wrapped Image's own close does nothing here, whereas Android's Image.close frees
 * its buffers.
 */
final class FrameProxy implements ImageProxy {

    private final CountDownLatch closed = new CountDownLatch(1);
    private final Image image;

    FrameProxy(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] argb = new int[width * height];
        picture.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] luma = new byte[width * height];
        for (int i = 0; i < argb.length; i++) {
            int p = argb[i];
            luma[i] = (byte) ((299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000);
        }
        int chromaWidth = (width + 1) / 2;
        byte[] chroma = new byte[chromaWidth * ((height + 1) / 2)];
        Arrays.fill(chroma, (byte) 128);
        Image.Plane[] planes = {plane(luma, width), plane(chroma, chromaWidth), plane(chroma.clone(), chromaWidth)};
        long timestamp = System.nanoTime();
        image = new Image() {
            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public long getTimestamp() {
                return timestamp;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Image.Plane[] getPlanes() {
                return planes;
            }

            @Override
            public void close() {
            }
        };
    }

    private static Image.Plane plane(byte[] bytes, int rowStride) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new Image.Plane() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return 1;
            }

            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }
        };
    }

    boolean awaitClose(long time, TimeUnit unit) throws InterruptedException {
        return closed.await(time, unit);
    }

    @Override
    public Image getImage() {
        return image;
    }

    @Override
    public ImageInfo getImageInfo() {
        // Rotation is fixed at 0 here, where CameraX reports the frame's rotation.
        return () -> 0;
    }

    @Override
    public void close() {
        closed.countDown();
    }
}
