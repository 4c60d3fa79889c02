/*
 * Chooses between two decoders for an ImageVideoWrapper by reading the image header. The public
 * decode borrows a byte array from ByteArrayPool, runs the private decode path with it, and
 * returns the array in a finally block. When the source has a stream, that stream is wrapped in a
 * RecyclableBufferedInputStream built over the borrowed array. Its type is read inside a 2048-byte
 * mark and the stream is then reset. GIF data goes to the gif decoder, whose single-frame output
 * is rewrapped as a BitmapResource using the bitmap pool. Other data, or a null gif result, goes
 * to the bitmap decoder with the same buffered stream.
 */
package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a source into a GifBitmapWrapper holding either a bitmap resource or a multi-frame
 * stream resource. The choice is made by peeking at the stream header.
 */
public class c implements com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper> {
   /**
    * Neither default has fields, so one instance of each is shared by every decoder built with the
    * public constructor.
    */
   private static final ImageTypeParser DEFAULT_PARSER = new ImageTypeParser();
   private static final BufferedStreamFactory DEFAULT_STREAM_FACTORY = new BufferedStreamFactory();
   /**
    * Cache for getId. It stays null until the first getId call and is filled lazily, so it cannot
    * be final.
    */
   private String id;
   private final com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder;
   private final com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> gifDecoder;
   private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
   private final ImageTypeParser parser;
   private final BufferedStreamFactory streamFactory;

   public c(com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder,
         com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> streamDecoder,
         com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool engine) {
      this(bitmapDecoder, streamDecoder, engine, DEFAULT_PARSER, DEFAULT_STREAM_FACTORY);
   }

   /**
    * Package-private so a caller in this package can pass its own ImageTypeParser and
    * BufferedStreamFactory in place of the shared defaults.
    */
   c(com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder,
         com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> streamDecoder,
         com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool engine, ImageTypeParser typeParser, BufferedStreamFactory streamFactory) {
      this.bitmapDecoder = bitmapDecoder;
      this.gifDecoder = streamDecoder;
      this.bitmapPool = engine;
      this.parser = typeParser;
      this.streamFactory = streamFactory;
   }

   @Override
   public Resource<com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper> decode(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height) throws IOException {
      // The pooled array becomes the buffer of the stream built in decodeStream. The finally block
      // returns it to the pool whether decoding succeeds, returns null or throws.
      com.bumptech.glide.util.ByteArrayPool byteArrays = com.bumptech.glide.util.ByteArrayPool.get();
      byte[] bytes = byteArrays.getBytes();
      com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper result;
      try {
         result = this.decode(source, width, height, bytes);
      } finally {
         byteArrays.releaseBytes(bytes);
      }
      // When both decoder paths yield null, the result stays null instead of becoming an empty
      // wrapper resource.
      return result != null ? new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource(result) : null;
   }

   private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper decode(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height, byte[] bytes)
         throws IOException {
      // When source.getStream() is null there is no stream to sniff, so only the bitmap decoder is tried.
      return source.getStream() != null ? this.decodeStream(source, width, height, bytes) : this.decodeBitmapWrapper(source, width, height);
   }

   private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper decodeStream(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height, byte[] bytes)
         throws IOException {
      InputStream stream = this.streamFactory.build(source.getStream(), bytes);
      // Peek at the header to detect the image type, then rewind for decoding
      stream.mark(2048);
      ImageHeaderParser.ImageType type = this.parser.parse(stream);
      stream.reset();
      com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper result;
      if (type == ImageHeaderParser.ImageType.GIF) {
         result = this.decodeGifWrapper(stream, width, height);
      } else {
         result = null;
      }
      // Non-GIF data, or a GIF the stream decoder returns null for, goes to the bitmap decoder. It
      // gets the wrapped stream together with source.getFileDescriptor().
      return result == null ? this.decodeBitmapWrapper(new com.bumptech.glide.load.model.ImageVideoWrapper(stream, source.getFileDescriptor()), width, height) : result;
   }

   private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper decodeGifWrapper(InputStream stream, int width, int height) throws IOException {
      Resource<com.bumptech.glide.load.resource.gif.GifDrawable> resource = this.gifDecoder.decode(stream, width, height);
      com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper result;
      if (resource != null) {
         com.bumptech.glide.load.resource.gif.GifDrawable decoded = resource.get();
         // Multi-frame results are kept; a single frame is wrapped as a bitmap resource
         if (decoded.getFrameCount() > 1) {
            result = new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(null, resource);
         } else {
            com.bumptech.glide.load.resource.bitmap.BitmapResource bitmapResource = new com.bumptech.glide.load.resource.bitmap.BitmapResource(decoded.getFirstFrame(), this.bitmapPool);
            result = new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(bitmapResource, null);
         }
      } else {
         result = null;
      }
      return result;
   }

   private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper decodeBitmapWrapper(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height) throws IOException {
      Resource<Bitmap> resource = this.bitmapDecoder.decode(source, width, height);
      // A bitmap result fills the first wrapper slot; the second slot, which holds multi-frame
      // results, stays null.
      return resource != null ? new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(resource, null) : null;
   }

   @Override
   public String getId() {
      if (this.id == null) {
         // Built once from both decoder ids, gif id first: ids "G" and "B" give "GB".
         this.id = this.gifDecoder.getId() + this.bitmapDecoder.getId();
      }
      return this.id;
   }

   /**
    * Wraps ImageHeaderParser in an instance method so a replacement can be passed through the
    * package-private constructor.
    */
   static class ImageTypeParser {
      public ImageHeaderParser.ImageType parse(InputStream stream) throws IOException {
         return new ImageHeaderParser(stream).getType();
      }
   }

   /**
    * The borrowed array handed in here becomes the buffer of the returned stream.
    */
   static class BufferedStreamFactory {
      public InputStream build(InputStream stream, byte[] bytes) {
         return new RecyclableBufferedInputStream(stream, bytes);
      }
   }
}
