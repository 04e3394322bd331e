// Stand-in for the rubikstudio LuckyWheel view: draws one slice per item and spins to a chosen slice.
// Slice 0 starts under the pointer at the top and the slices follow clockwise.
package rubikstudio.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends View {

    public static final long SPIN_MILLIS = 4000;

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<LuckyItem> items = new ArrayList<>();
    private int round = 1;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<LuckyItem> items) {
        this.items = items;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Turns the set number of rounds, then on until slice index is under the pointer, and tells the listener. */
    public void startLuckyWheelWithTargetIndex(final int index) {
        float sweep = 360f / items.size();
        setRotation(0);
        animate().rotation(round * 360f + 360f - (index + 0.5f) * sweep)
                .setDuration(SPIN_MILLIS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.LuckyRoundItemSelected(index);
                        }
                    }
                }).start();
    }

    /**
     * Draws only each item's color and top text; the icon field is never drawn in this stub,
     * unlike the real wheel, which also draws each item's image.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        float sweep = 360f / items.size();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 20);
        for (int i = 0; i < items.size(); i++) {
            paint.setColor(items.get(i).color);
            canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
            double middle = Math.toRadians(-90 + (i + 0.5) * sweep);
            paint.setColor(Color.WHITE);
            canvas.drawText(items.get(i).topText, oval.centerX() + (float) Math.cos(middle) * size * 0.4f,
                    oval.centerY() + (float) Math.sin(middle) * size * 0.4f + paint.getTextSize() / 3, paint);
        }
    }
}
