/*
 * A Shape that fills one circle, using a center and radius in pixels that are fixed when it is
 * built; RoundButton works these out from its measured size. The paint passed to draw is
 * overwritten with the resolved color and antialiasing before each circle is drawn.
 */
package jp.branerix.android.game.veilcard.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

import androidx.core.content.ContextCompat;

class CircleShape
        extends Shape
{

    final RoundButton button;
    final int colorRes;
    final int centerX;
    final int centerY;
    final int radius;

    CircleShape(final RoundButton button,
                final int colorRes,
                final int centerX,
                final int centerY,
                final int radius)
    {
        super();

        this.button = button;
        this.colorRes = colorRes;

        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas,
                     Paint paint)
    {
        // colorRes is a resource id and is resolved through the button's context on every draw.
        paint.setColor(ContextCompat.getColor(button.getContext(), colorRes));
        paint.setAntiAlias(true);
        canvas.drawCircle( centerX, centerY, radius, paint );
    }

}
