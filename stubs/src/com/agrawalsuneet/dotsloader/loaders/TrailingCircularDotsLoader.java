// Replacement for the dots loader library's TrailingCircularDotsLoader (not served): a plain View that draws a
// ring of eight white dots while it is shown.
package com.agrawalsuneet.dotsloader.loaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TrailingCircularDotsLoader extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TrailingCircularDotsLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f, dot = radius / 6;
        for (int k = 0; k < 8; k++) {
            double angle = Math.PI * k / 4;
            canvas.drawCircle(getWidth() / 2f + (float) ((radius - dot) * Math.cos(angle)),
                    getHeight() / 2f + (float) ((radius - dot) * Math.sin(angle)), dot, paint);
        }
    }
}
