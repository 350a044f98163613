/*
 * A button that is forced to be square when measured and can be given a circular ripple background
 * sized from its measured size. setCircleBackground reads the measured width and height, so before
 * measurement both are zero and the circle has radius zero.
 */
package jp.branerix.android.game.veilcard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import jp.branerix.android.game.veilcard.free.R;

/**
 * 丸形の背景を持つボタン。
 */
public class RoundButton extends AppCompatButton {

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 丸型背景色を設定する。
     *
     * @param bgId 通常時背景色
     * @param pressedId 押下時背景色
     */
    public void setCircleBackground(
            int bgId,
            int pressedId
    ) {
        // 自身の半径を求める
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int shortLen = Math.min(width, height);

        TypedValue value = new TypedValue();
        getResources()
                .getValue(R.dimen.record_button_size_coefficient, value, true);
        float coefficient = value.getFloat();

        // The radius is half of the shorter side scaled by a resource coefficient; for example,
        // 120 px with a coefficient of 0.8 gives floor(96 / 2) = 48.
        int radius = (int) Math.floor((shortLen * coefficient) / 2);

        // 丸形シェイプの作成
        ShapeDrawable shapeDrawable = new ShapeDrawable(
                new CircleShape(this, bgId, width / 2, height / 2, radius )
        );
        // リップルで切り抜き
        setBackground(
                new RippleDrawable(
                        ColorStateList.valueOf(ContextCompat.getColor(getContext(), pressedId)),
                        shapeDrawable, shapeDrawable
                )
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The larger measured side is used for both dimensions, so a 120x80 result becomes
        // 120x120.
        int larger = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(larger, larger);
    }
}
