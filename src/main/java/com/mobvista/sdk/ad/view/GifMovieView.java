/*
 * Plays an animated GIF decoded into an android.graphics.Movie, loaded from a raw resource, a file
 * path or a ready Movie; each load stores the movie and requests layout. onMeasure scales the
 * movie by screen density and shrinks it to fit the measure spec, and onLayout centres it. onDraw
 * picks the frame from elapsed uptime modulo the duration, then schedules the next frame. The
 * visible flag, kept by the visibility and screen-state callbacks, gates that redraw loop, so
 * drawing stops while the view is hidden.
 */
package com.mobvista.sdk.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.mobvista.sdk.ad.Manager.Interface.ScaleProvider;
import com.mobvista.sdk.utils.SDKUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifMovieView extends View implements ScaleProvider {

    /**
     * Null when nothing is loaded or after gcMemorry; onDraw then draws nothing.
     */
    private Movie movie;
    /**
     * Fitted pixel size set by onMeasure; onLayout uses it to centre the movie.
     */
    private int movieWidth;
    private int movieHeight;
    /**
     * Uptime of the first drawn frame, 0 until drawing starts. It is never reset, so a newly
     * loaded movie keeps the same time origin.
     */
    private long startTime;
    private int movieTime = 0; // current time

    /**
     * Density times fit factor from onMeasure; onDraw scales the canvas by it, and getScale hands
     * it to other views.
     */
    private float scale;
    /**
     * Position in view pixels that centres the movie; negative when the movie is larger than the
     * view.
     */
    private float offsetX;
    private float offsetY;

    /**
     * Starts true and gates the redraw loop.
     */
    private boolean visible = true;

    public GifMovieView(Context context) {
        this(context, null);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A software layer keeps Movie drawing on a software canvas on API 11 and above.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Call this to release memory used for the gif.
     */
    public void gcMemorry() {
        if (movie != null) {
            // Dropping the reference lets the movie's memory be reclaimed; nothing is drawn until
            // another gif is set.
            movie = null;
            System.gc(); // force garbage collect.
        }
    }

    public Movie getMovie() {
        return movie;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) return; // Null check.

        long curTime = SystemClock.uptimeMillis();
        // The first drawn frame fixes the playback origin.
        if (startTime == 0) {
            startTime = curTime;
        }

        // Determine the time to draw the movie.
        if (movie != null) {
            int dur = movie.duration();
            // A zero duration is treated as 1000 ms so the modulo below never divides by zero.
            if (dur == 0) {
                dur = 1000;
            }
            // Elapsed time wraps so playback loops: 2500 ms elapsed on a 1000 ms gif draws the
            // frame at 500 ms.
            movieTime = (int) ((curTime - startTime) % dur);
        }

        // Draw the movie.
        if (movie != null) {
            movie.setTime(movieTime);
            // The canvas is scaled, so the offsets are divided by scale to stay in view pixels;
            // restore removes the scale before anything else draws.
            canvas.save(Canvas.MATRIX_SAVE_FLAG);
            canvas.scale(scale, scale);
            movie.draw(canvas, offsetX / scale, offsetY / scale);
            canvas.restore();
        }

        // Asking for the next frame on every draw keeps the animation running while visible.
        invalidateIfVisible();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int w = getWidth();
        int h = getHeight();

        // Example: a 300 px wide movie in a 400 px view gives offsetX = 50. Both offsets stay
        // 0-based on the sizes from the last measure with a movie.
        offsetX = (w - movieWidth) / 2f;
        offsetY = (h - movieHeight) / 2f;

        // The flag is refreshed from the view's own visibility on each layout pass.
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            // These locals shadow the fields and hold the density-scaled size; the fields get the
            // fitted size below.
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            // Density first: density 2 turns a 100x50 gif into 200x100 px.
            scale = SDKUtils.getDensity(getContext());
            movieWidth = (int) (movieWidth * scale);
            movieHeight = (int) (movieHeight * scale);

            /*
             * Calculate horizontal scaling
             */
            float widthScale = 1f;
            int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);

            // Only bounded modes can shrink the movie; UNSPECIFIED leaves the factor at 1.
            if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth) {
                    // A factor above 1 is the overflow: 200 px into a 150 px bound gives 1.333.
                    widthScale = (float) movieWidth / (float) maximumWidth;
                }
            }

            /*
             * calculate vertical scaling
             */
            float heightScale = 1f;
            int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);

            if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight) {
                    heightScale = (float) movieHeight / (float) maximumHeight;
                }
            }

            /*
             * calculate overall scale
             */
            float overallScale = (float) 1 / Math.max(widthScale, heightScale);

            // The larger overflow gives one uniform factor, so the aspect ratio holds. With 1.333
            // and 1, overallScale is 0.75, the 200x100 movie becomes 150x75, and scale becomes 2 x
            // 0.75 = 1.5. The movie is never enlarged past its density size.
            scale = scale * overallScale;
            this.movieWidth = (int) (movieWidth * overallScale);
            this.movieHeight = (int) (movieHeight * overallScale);

            // The measured size is the fitted movie size even when the spec is EXACTLY.
            setMeasuredDimension(this.movieWidth, this.movieHeight);
        } else {
            // With no movie the view measures to its suggested minimum, and scale and movie sizes
            // keep their old values.
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @SuppressLint("NewApi")
    private void invalidateIfVisible() {
        // Nothing is scheduled while not visible, which ends the onDraw loop. API 16+ aligns the
        // redraw with the next animation frame.
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen off stops the redraw loop; screen on restarts it.
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @SuppressLint("NewApi")
	@Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The reported visibility may belong to this view or to an ancestor; the flag follows it
        // either way.
        visible = visibility == View.VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window visibility drives the same flag, so a hidden window stops redraws.
        visible = visibility == View.VISIBLE;
        invalidateIfVisible();
    }

    /**
     * Sets the gif id.
     *
     * @param id the new gif id
     */
    public void setGifId(int id) {
        try {
            InputStream in = getResources().openRawResource(id);
            // requestLayout makes onMeasure recompute size and scale for the new movie. If
            // OutOfMemoryError is thrown while decoding, the previous movie stays.
            movie = Movie.decodeStream(in);
            requestLayout();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the movie to display.
     *
     * @param movie the new movie
     */
    public void setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
    }

    /**
     * Sets the movie resource id to display.
     *
     * @param movieResourceId the new movie resource id
     */
    public void setMovieResource(int movieResourceId) {
        try {
            // Same loading path as setGifId.
            InputStream in = getResources().openRawResource(movieResourceId);
            movie = Movie.decodeStream(in);
            requestLayout();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the movie time to the specified value.
     *
     * @param time the new movie time
     */
    public void setMovieTime(int time) {
        // onDraw recomputes movieTime from elapsed time whenever a movie is present, so this value
        // lasts only until the next draw.
        movieTime = time;
        invalidate();
    }

    /**
     * Sets the gif path.
     *
     * @param path the new gif path
     */
    public void setGifPath(String path) {
        File file = new File(path);

        // A missing file keeps the current movie.
        if (!file.exists()) return;

        // The old movie is released before reading, so both are not held in memory at once.
        gcMemorry();

        try {
            if (file.exists()) {
                try {
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(
                            new FileInputStream(file));

                    // The whole file is read into memory and decoded from bytes.
                    byte[] data = readStream(bufferedInputStream);
                    bufferedInputStream.close();

                    movie = Movie.decodeByteArray(data, 0, data.length);
                    requestLayout();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads to end of stream in 1 KB chunks. An IOException stops reading and returns the bytes
     * gathered so far, possibly none.
     */
    private static byte[] readStream(InputStream inputStream) {
        byte[] buffer = new byte[1024];
        byte[] data = null;
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        try {
            // A zero-length read keeps looping; only -1 ends the loop.
            while ((len = inputStream.read(buffer)) >= 0) {
                baos.write(buffer, 0, len);
            }
        } catch (IOException e) {
        }
        data = baos.toByteArray();
        return data;
    }
}
