/*
 * Draws real strokes on the Drawing screen and reads back rendered pixels. It checks the colour
 * strip's selection mark, each chosen colour and the eraser. Native graphics mode makes the view
 * draw into real bitmaps, and the pixel positions are taken on the 600 dp wide configuration.
 */
package com.valmeren.antistress;

import static com.valmeren.antistress.Screens.launch;
import static com.valmeren.antistress.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.antistress.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp")
public class DrawingTest {

    /**
     * The colour read where nothing has been drawn, so the view's background shows.
     */
    private static final int CANVAS = 0xFF202020;

    @Before
    public void setUp() {
        Screens.prepare();
    }

    /** A finger drawn straight across the canvas at height y. */
    private static void stroke(View canvas, float y) {
        // x runs 20, 120, 220, so pixel x = 120 lies on the line. All three events share one down
        // time, which marks them as one gesture.
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 120, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 220, y, 0));
    }

    private static int pixel(View canvas, int x, int y) {
        // Renders the whole view, background and strokes, into a fresh bitmap of the same size and
        // reads one pixel.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** Taps the strip's entry at position and checks that it alone is marked. */
    private static void pick(RecyclerView strip, int position) {
        View item = strip.findViewHolderForAdapterPosition(position).itemView;
        // Entry 7 is the eraser and is tapped on its own image. Entries 0 to 6 are colours tapped
        // on their card.
        item.findViewById(position == 7 ? R.id.img_eraser : R.id.cv_color).performClick();
        Screens.idle();
        assertOnlySelected(strip, position);
    }

    private static void assertOnlySelected(RecyclerView strip, int position) {
        for (int i = 0; i < 8; i++) {
            View brush = strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.bg_brush);
            int expected = i == position ? R.drawable.bg_brush_selected : R.drawable.bg_brush_unselected;
            assertEquals("entry " + i, expected, shadowOf(brush.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void strokesDrawInTheChosenColourAndTheEraserClearsThem() {
        MainActivity activity = launch().get();
        Fragment screen = Screens.open(activity, 4);
        View canvas = view(screen, R.id.drawView);
        RecyclerView strip = (RecyclerView) view(screen, R.id.rcv_color);
        assertOnlySelected(strip, 2);

        // Yellow, 50 wide.
        stroke(canvas, 60);
        // With width 50, the stroke at y = 60 reaches 25 px each way, so y = 80 (20 away) is
        // painted and y = 100 (40 away) is not.
        assertEquals(0xFFFFFF00, pixel(canvas, 120, 60));
        assertEquals(0xFFFFFF00, pixel(canvas, 120, 80));
        assertEquals(CANVAS, pixel(canvas, 120, 100));

        pick(strip, 0);
        stroke(canvas, 200);
        assertEquals(0xFFFF0000, pixel(canvas, 120, 200));

        // The eraser, 100 wide, clears the yellow stroke.
        pick(strip, 7);
        // The 100 wide eraser at y = 100 covers y = 50 to 150, clearing the yellow at 60 but not
        // the red at 200.
        stroke(canvas, 100);
        assertEquals(CANVAS, pixel(canvas, 120, 60));
        assertEquals(0xFFFF0000, pixel(canvas, 120, 200));

        pick(strip, 5);
        stroke(canvas, 300);
        assertEquals(0xFF0000FF, pixel(canvas, 120, 300));

        view(screen, R.id.img_back).performClick();
        Screens.idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
