/*
 * Runs a frame loop over decoder b. Each frame is requested through builder f_3 into an a_2 target
 * stamped with an uptime. The target posts itself to handler c as message 1 at that uptime, and
 * the frame is then made current and reported to callback a. a() starts the loop through e(), and
 * a(a_2) continues it by calling e() again once a frame is taken, so at most one request is
 * pending. Flags d (running), e (request pending) and h (cleared) gate each step; b() pauses the
 * loop and c() also clears the current frame.
 */
package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.e_2;
import com.bumptech.glide.g_2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;

class f {
  private final b_2 a;
  private final com.bumptech.glide.b.a_2 b;
  private final Handler c;
  private boolean d = false;
  private boolean e = false;
  private a_2 g;
  private boolean h;
  private e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> f_3;

  f(b_2 callback, com.bumptech.glide.b.a_2 decoder, Handler handler,
      e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> requestBuilder) {
    if (handler == null) {
      // With no handler given, messages go to the main looper and are handled by c_2; the public
      // constructor always passes null, so it always takes this path.
      handler = new Handler(Looper.getMainLooper(), new c_2());
    }
    this.a = callback;
    this.b = decoder;
    this.c = handler;
    this.f_3 = requestBuilder;
  }

  public f(Context context, b_2 callback, com.bumptech.glide.b.a_2 decoder,
      int targetWidth, int targetHeight) {
    this(callback, decoder, null,
        a(context, decoder, targetWidth, targetHeight,
            g_2.a(context).a()));
  }

  private static e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap>
  a(Context context, com.bumptech.glide.b.a_2 decoder, int width, int height,
      com.bumptech.glide.load.b.a.c_2 bitmapPool) {
      h transformation = new h(bitmapPool);
    g gifDecoder = new g();
    com.bumptech.glide.load.b_2 signature = com.bumptech.glide.load.resource.a_2.b();
    return g_2.b(context)
        .a(gifDecoder, com.bumptech.glide.b.a_2.class)
        .a(decoder)
        .a(Bitmap.class)
        .b(signature)
        .b(transformation)
        .b(true)
        .b(com.bumptech.glide.load.b.b_2.NONE)
        .b(width, height);
  }

  public void a(com.bumptech.glide.load.g<Bitmap> transformation) {
    if (transformation == null) {
      throw new NullPointerException("Transformation must not be null");
    }
    // Later requests from e() use the returned builder; a frame already requested keeps the
    // builder it was made with.
    f_3 = f_3.b(transformation);
  }

  public void a() {
    if (d) {
      return;
    }
    d = true;
    // Clearing h lets a restart after c() keep its frames instead of discarding them.
    h = false;

    e();
  }

  public void b() {
    d = false;
  }

  public void c() {
    b();

    if (g != null) {
      g_2.a(g);
      g = null;
    }

    h = true;
  }

  public Bitmap d() {
    return g != null ? g.c_() : null;
  }

  private void e() {
    // e stays true from here until a(a_2) takes the frame, so repeated calls cannot stack up
    // requests.
    if (!d || e) {
      return;
    }
    e = true;
    b.a();

    // Example: at uptime 5000 with b.b() returning 80, message 1 is queued for 5080; a bitmap that
    // arrives after 5080 is delivered at once.
    long targetTime = SystemClock.uptimeMillis() + b.b();
    a_2 target = new a_2(c, b.d(), targetTime);
    // Each request gets a new d, whose random UUID makes its key differ from every earlier frame's
    // key.
    f_3.b(new d()).b(target);
  }

  void a(a_2 resource) {
    if (h) {
      // Once cleared, a late frame is only queued for clearing, and the loop is not resumed.
      c.obtainMessage(2, resource).sendToTarget();
    } else {
      a_2 previous = g;
      g = resource;

      a.b(resource.b);

      if (previous != null) {
        // The replaced frame is queued as message 2 rather than cleared inline, and only after the
        // callback has been given the new index.
        c.obtainMessage(2, previous).sendToTarget();
      }

      e = false;
      e();
    }
  }

  public static interface b_2 {
    void b(int index);
  }

  private class c_2 implements Handler.Callback {

    // what == 1: a delayed frame is ready; what == 2: the target is to be cleared
    @Override
    public boolean handleMessage(Message message) {
      boolean result = false;
      if (message.what == 1) {
        a_2 target = (a_2) message.obj;
        a(target);
        result = true;
      } else if (message.what == 2) {
        g_2.a((a_2) message.obj);
      }
      return result;
    }
  }

  static class a_2 extends com.bumptech.glide.g.b.g<Bitmap> {
    private final Handler a;
    private final int b;
    private final long c;

    private Bitmap d;

    public a_2(Handler handler, int index, long targetTime) {
      this.a = handler;
      this.b = index;
      this.c = targetTime;
    }

    public Bitmap c_() {
      return d;
    }

    @Override
    public void a(Bitmap resource, com.bumptech.glide.g.a.c_2<? super Bitmap> glideAnimation) {
      this.d = resource;
      Message msg = a.obtainMessage(1, this);
      a.sendMessageAtTime(msg, c);
    }
  }

  static class d implements com.bumptech.glide.load.c_2 {
    private final UUID a;

    public d() {
      this(UUID.randomUUID());
    }

    d(UUID uuid) {
      this.a = uuid;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof d)) {
        return false;
      }
      return ((d) o).a.equals(a);
    }

    @Override
    public int hashCode() {
      return a.hashCode();
    }

    @Override
    public void a(MessageDigest messageDigest) throws UnsupportedEncodingException {
      throw new UnsupportedOperationException("Not implemented");
    }
  }
}
