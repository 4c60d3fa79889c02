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
    * Shared by every instance created through the public constructor. Neither helper class keeps
    * any state.
    */
   private static final b a_3 = new b();
   private static final a b = new a();
   private String h;
   private final com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> c;
   private final com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> d;
   private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool e;
   private final b f;
   private final a g;

   public c(com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder,
         com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> streamDecoder,
         com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool engine) {
      this(bitmapDecoder, streamDecoder, engine, a_3, b);
   }

   /**
    * The header parser and stream factory are parameters so they can be replaced. The public
    * constructor passes the shared static ones.
    */
   c(com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder,
         com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> streamDecoder,
         com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool engine, b typeParser, a streamFactory) {
      this.c = bitmapDecoder;
      this.d = streamDecoder;
      this.e = engine;
      this.f = typeParser;
      this.g = streamFactory;
   }

   @Override
   public Resource<com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper> decode(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height) throws IOException {
      // The byte array comes from a pool and goes back in the finally block, even if decoding
      // throws.
      com.bumptech.glide.util.ByteArrayPool byteArrays = com.bumptech.glide.util.ByteArrayPool.get();
      byte[] bytes = byteArrays.getBytes();
      com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper result;
      try {
         result = this.a(source, width, height, bytes);
      } finally {
         byteArrays.releaseBytes(bytes);
      }
      // Null means neither decoder produced anything. It is passed on as null rather than wrapped.
      return result != null ? new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource(result) : null;
   }

   private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper a(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height, byte[] bytes)
         throws IOException {
      // When source.getStream() is null there is no stream to sniff, so only the bitmap decoder is tried.
      return source.getStream() != null ? this.b(source, width, height, bytes) : this.b(source, width, height);
   }

   private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper b(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height, byte[] bytes)
         throws IOException {
      InputStream stream = this.g.a(source.getStream(), bytes);
      // Peek at the header to detect the image type, then rewind for decoding
      stream.mark(2048);
      // The parser must not read past the 2048 bytes marked above, or the reset below may fail.
      ImageHeaderParser.ImageType type = this.f.a(stream);
      stream.reset();
      com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper result;
      if (type == ImageHeaderParser.ImageType.GIF) {
         result = this.a(stream, width, height);
      } else {
         result = null;
      }
      // Non-GIF data, or a GIF the stream decoder returns null for, goes to the bitmap decoder. It
      // gets the wrapped stream together with source.getFileDescriptor().
      return result == null ? this.b(new com.bumptech.glide.load.model.ImageVideoWrapper(stream, source.getFileDescriptor()), width, height) : result;
   }

   private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper a(InputStream stream, int width, int height) throws IOException {
      Resource<com.bumptech.glide.load.resource.gif.GifDrawable> resource = this.d.decode(stream, width, height);
      com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper result;
      if (resource != null) {
         com.bumptech.glide.load.resource.gif.GifDrawable decoded = resource.get();
         // Multi-frame results are kept; a single frame is wrapped as a bitmap resource
         if (decoded.getFrameCount() > 1) {
            result = new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(null, resource);
         } else {
            com.bumptech.glide.load.resource.bitmap.BitmapResource bitmapResource = new com.bumptech.glide.load.resource.bitmap.BitmapResource(decoded.getFirstFrame(), this.e);
            result = new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(bitmapResource, null);
         }
      } else {
         result = null;
      }
      return result;
   }

   private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper b(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height) throws IOException {
      Resource<Bitmap> resource = this.c.decode(source, width, height);
      return resource != null ? new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(resource, null) : null;
   }

   @Override
   public String getId() {
      // The id is built once and cached. It is the stream decoder's id followed by the bitmap
      // decoder's.
      if (this.h == null) {
         this.h = this.d.getId() + this.c.getId();
      }
      return this.h;
   }

   static class b {
      public ImageHeaderParser.ImageType a(InputStream stream) throws IOException {
         return new ImageHeaderParser(stream).getType();
      }
   }

   static class a {
      public InputStream a(InputStream stream, byte[] bytes) {
         return new RecyclableBufferedInputStream(stream, bytes);
      }
   }
}
