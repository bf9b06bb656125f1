/*
 * Reads a whole stream into memory and decodes it as an animated Movie, or else as a Bitmap. It
 * then draws whichever decoded, stretched to the view's size, and redraws the Movie on every
 * frame.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Plays an animated GIF from a stream in a loop, scaled to the view; a still image is drawn as is. */
public class GifView extends View {
    private Movie movie;
    private Bitmap still;
    private long start;

    public GifView(Context context, InputStream stream) {
        super(context);
        // Movie drawing needs a software canvas, so hardware acceleration is turned off for this
        // view.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] data = out.toByteArray();
        movie = Movie.decodeByteArray(data, 0, data.length);
        // A failed decode or a zero-width movie means the data is not an animation; if the bitmap
        // decode also fails, onDraw draws nothing.
        if (movie == null || movie.width() <= 0) {
            movie = null;
            still = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (start == 0) {
                start = now;
            }
            // Loops by elapsed time: for a 1000 ms movie, 2500 ms after the first draw gives frame
            // 500; the max with 1 avoids dividing by a zero duration.
            movie.setTime((int) ((now - start) % Math.max(movie.duration(), 1)));
            canvas.save();
            // Width and height scale separately, so the aspect ratio is not kept.
            canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
            movie.draw(canvas, 0, 0);
            canvas.restore();
            // Requests the next frame, so the animation keeps redrawing.
            invalidate();
        } else if (still != null) {
            canvas.drawBitmap(still, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
