/*
 * Builds GIF and PNG images in memory with javax.imageio and runs each through the decoder
 * assembled in decode. It then checks which of the two resources the returned GifBitmapWrapper
 * holds, and the frame count and size of that resource. The two-frame GIF, the single-frame GIF
 * and the PNG each use different dimensions, so the sizes show which image was decoded.
 */
package com.bumptech.glide.load.resource.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.ImageVideoBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.gif.GifResourceDecoder;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/** Glide's GIF-or-bitmap decoder: an animated GIF stays a GIF, anything else becomes a bitmap. */
@RunWith(RobolectricTestRunner.class)
public class DecoderTest {

    /**
     * Fills every pixel with one color. TYPE_INT_RGB has no alpha channel.
     */
    private static BufferedImage image(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        return image;
    }

    /** A GIF of the given number of 6x4 frames. */
    private static byte[] gif(int frames) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // next() throws if the JVM has no GIF writer, so the test needs the JDK's built-in one.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            // Starts a multi-image stream so that each writeToSequence below adds a frame.
            writer.prepareWriteSequence(null);
            for (int i = 0; i < frames; i++) {
                // Frames alternate red (even index) and blue (odd index), so neighbouring frames
                // differ: two frames give red then blue.
                writer.writeToSequence(new IIOImage(image(6, 4, i % 2 == 0 ? Color.RED : Color.BLUE), null, null), null);
            }
            // Ends the sequence before the try block closes the stream, so all frame data is
            // flushed into bytes before toByteArray runs.
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    private static Resource<GifBitmapWrapper> decode(byte[] data) throws Exception {
        // Both the bitmap decoders and the GIF decoder share this one pool.
        BitmapPool pool = new BitmapPoolAdapter();
        c decoder = new c(new ImageVideoBitmapDecoder(new StreamBitmapDecoder(pool, DecodeFormat.DEFAULT),
                new FileDescriptorBitmapDecoder(pool, DecodeFormat.DEFAULT)),
                new GifResourceDecoder(RuntimeEnvironment.getApplication(), pool), pool);
        // Only a stream is given and the file descriptor is null. 100 by 100 is the requested
        // size, larger than any image here.
        return decoder.decode(new ImageVideoWrapper(new ByteArrayInputStream(data), null), 100, 100);
    }

    @Test
    public void animatedGifGivesAGifAndPngGivesABitmap() throws Exception {
        // A two-frame GIF is expected to come back as a GIF resource with both frames and no
        // bitmap. Its first frame keeps its width of 6.
        GifBitmapWrapper gif = decode(gif(2)).get();
        assertNull(gif.getBitmapResource());
        assertEquals(2, gif.getGifResource().get().getFrameCount());
        assertEquals(6, gif.getGifResource().get().getFirstFrame().getWidth());

        // A 5x3 PNG is expected to come back as a bitmap of the same size, with no GIF resource.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image(5, 3, Color.GREEN), "png", png);
        GifBitmapWrapper bitmap = decode(png.toByteArray()).get();
        assertNull(bitmap.getGifResource());
        Bitmap decoded = bitmap.getBitmapResource().get();
        assertEquals(5, decoded.getWidth());
        assertEquals(3, decoded.getHeight());
    }

    @Test
    public void singleFrameGifGivesItsFrameAsABitmap() throws Exception {
        // With one frame, the 6x4 frame is expected as a bitmap and the GIF resource is null.
        GifBitmapWrapper single = decode(gif(1)).get();
        assertNull(single.getGifResource());
        assertEquals(6, single.getBitmapResource().get().getWidth());
        assertEquals(4, single.getBitmapResource().get().getHeight());
    }
}
