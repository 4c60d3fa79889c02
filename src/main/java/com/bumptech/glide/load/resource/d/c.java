package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.i;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.n;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a source into d.a holding either a bitmap resource or a multi-frame stream resource. The
 * choice is made by peeking at the stream header.
 */
public class c implements com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, com.bumptech.glide.load.resource.d.a> {
   /**
    * Shared by every instance created through the public constructor. Neither helper class keeps
    * any state.
    */
   private static final b a_3 = new b();
   private static final a b = new a();
   private String h;
   private final com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> c;
   private final com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> d;
   private final com.bumptech.glide.load.engine.a.c e;
   private final b f;
   private final a g;

   public c(com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> bitmapDecoder,
         com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> streamDecoder,
         com.bumptech.glide.load.engine.a.c engine) {
      this(bitmapDecoder, streamDecoder, engine, a_3, b);
   }

   /**
    * The header parser and stream factory are parameters so they can be replaced. The public
    * constructor passes the shared static ones.
    */
   c(com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> bitmapDecoder,
         com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> streamDecoder,
         com.bumptech.glide.load.engine.a.c engine, b typeParser, a streamFactory) {
      this.c = bitmapDecoder;
      this.d = streamDecoder;
      this.e = engine;
      this.f = typeParser;
      this.g = streamFactory;
   }

   @Override
   public i<com.bumptech.glide.load.resource.d.a> a(com.bumptech.glide.load.b.g source, int width, int height) throws IOException {
      // The byte array comes from a pool and goes back in the finally block, even if decoding
      // throws.
      com.bumptech.glide.h.a byteArrays = com.bumptech.glide.h.a.a();
      byte[] bytes = byteArrays.b();
      com.bumptech.glide.load.resource.d.a result;
      try {
         result = this.a(source, width, height, bytes);
      } finally {
         byteArrays.a(bytes);
      }
      // Null means neither decoder produced anything. It is passed on as null rather than wrapped.
      return result != null ? new com.bumptech.glide.load.resource.d.b(result) : null;
   }

   private com.bumptech.glide.load.resource.d.a a(com.bumptech.glide.load.b.g source, int width, int height, byte[] bytes)
         throws IOException {
      // When source.a() is null there is no stream to sniff, so only the bitmap decoder is tried.
      return source.a() != null ? this.b(source, width, height, bytes) : this.b(source, width, height);
   }

   private com.bumptech.glide.load.resource.d.a b(com.bumptech.glide.load.b.g source, int width, int height, byte[] bytes)
         throws IOException {
      InputStream stream = this.g.a(source.a(), bytes);
      // Peek at the header to detect the image type, then rewind for decoding
      stream.mark(2048);
      // The parser must not read past the 2048 bytes marked above, or the reset below may fail.
      ImageHeaderParser.ImageType type = this.f.a(stream);
      stream.reset();
      com.bumptech.glide.load.resource.d.a result;
      if (type == ImageHeaderParser.ImageType.GIF) {
         result = this.a(stream, width, height);
      } else {
         result = null;
      }
      // Non-GIF data, or a GIF the stream decoder returns null for, goes to the bitmap decoder. It
      // gets the wrapped stream together with source.b().
      return result == null ? this.b(new com.bumptech.glide.load.b.g(stream, source.b()), width, height) : result;
   }

   private com.bumptech.glide.load.resource.d.a a(InputStream stream, int width, int height) throws IOException {
      i<com.bumptech.glide.load.resource.c.b> resource = this.d.a(stream, width, height);
      com.bumptech.glide.load.resource.d.a result;
      if (resource != null) {
         com.bumptech.glide.load.resource.c.b decoded = resource.b();
         // Multi-frame results are kept; a single frame is wrapped as a bitmap resource
         if (decoded.e() > 1) {
            result = new com.bumptech.glide.load.resource.d.a(null, resource);
         } else {
            com.bumptech.glide.load.resource.bitmap.c bitmapResource = new com.bumptech.glide.load.resource.bitmap.c(decoded.b(), this.e);
            result = new com.bumptech.glide.load.resource.d.a(bitmapResource, null);
         }
      } else {
         result = null;
      }
      return result;
   }

   private com.bumptech.glide.load.resource.d.a b(com.bumptech.glide.load.b.g source, int width, int height) throws IOException {
      i<Bitmap> resource = this.c.a(source, width, height);
      return resource != null ? new com.bumptech.glide.load.resource.d.a(resource, null) : null;
   }

   @Override
   public String a() {
      // The id is built once and cached. It is the stream decoder's id followed by the bitmap
      // decoder's.
      if (this.h == null) {
         this.h = this.d.a() + this.c.a();
      }
      return this.h;
   }

   static class b {
      public ImageHeaderParser.ImageType a(InputStream stream) throws IOException {
         return new ImageHeaderParser(stream).b();
      }
   }

   static class a {
      public InputStream a(InputStream stream, byte[] bytes) {
         return new n(stream, bytes);
      }
   }
}
