/*
 * A card view that stacks a shadow image under a clickable surface frame, which holds a background
 * image and two digit images. The constructor inflates the children, and layoutViews sizes and
 * places them from this view's own width and height. toggle flips the selected flag and animates
 * the surface between the shadow's offset and zero. setNumber puts new digits on the card and
 * resets it to unselected. Focus, click-to-focus and D-pad handling are only turned on where h.y
 * is true for the context.
 */
package jp.branerix.android.game.veilcard.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.h;

import jp.branerix.android.game.veilcard.free.R;

public class CardFrameLayout
        extends FrameLayout
{
    // 表示するビューの参照
    private ImageView shadowView = null;
    private FrameLayout surfaceFrame = null;
    private ImageView surfaceImage = null;
    private ImageView digitView1 = null;
    private ImageView digitView2 = null;

    private float hiddenOffsetY;
    private ObjectAnimator raiseAnimator;
    private ObjectAnimator lowerAnimator;
    private boolean selected = false;

    public CardFrameLayout(final Context context,
                           final AttributeSet attrs)
    {
        super(context, attrs);

        // XML属性がなければ子ビューを配置しない
        if (attrs == null)
        {
            return;
        }

        final LayoutInflater inflater = LayoutInflater.from(context);

        // 子ビューを配置する
        // 影の部分
        this.shadowView = (ImageView)inflater.inflate(R.layout.card_shadow_image, this, false);
        addView(this.shadowView);
        // フレームを取得する
        this.surfaceFrame = (FrameLayout)inflater.inflate(R.layout.card_surface_frame, this, false);

        // Duplicating the parent state lets the surface frame show this layout's focused or
        // pressed state, while the layout itself is the view that takes focus.
        if (h.y(getContext())) {
            // 条件によりフォーカス可能にする
            surfaceFrame.setDuplicateParentStateEnabled(true);
            surfaceFrame.setHapticFeedbackEnabled(true);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        // 表面の背景
        this.surfaceImage = (ImageView)inflater.inflate(R.layout.card_surface_image, this, false);
        this.surfaceFrame.addView(this.surfaceImage);
        // 各桁の数字
        this.digitView1 = (ImageView)inflater.inflate(R.layout.card_digit_image, this, false);
        this.digitView2 = (ImageView)inflater.inflate(R.layout.card_digit_image, this, false);
        this.surfaceFrame.addView(this.digitView1);
        this.surfaceFrame.addView(this.digitView2);
        // クリックリスナー
        this.surfaceFrame.setOnClickListener(new CardClickListener(this));
        // 子ビューの取り付け
        addView(this.surfaceFrame);
    }

    public void layoutViews()
    {
        // The size comes from getHeight and getWidth, so this only gives useful values after
        // layout; at zero size everything collapses to zero. For example, at 200x200: lh = 180,
        // shw = ceil(120.24) = 121, margin = 39 and hiddenOffsetY = 20.
        final int layoutHeight = getHeight();
        // カードの高さは親の高さの90%
        final int lh = (int)Math.ceil(layoutHeight * 0.9);
        // カードの幅は高さに対する比率で決める
        final int shw = (int)Math.ceil(0.668 * lh);

        // レイアウトパラメータを設定する
        final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(shw, lh);
        // 左右のマージン
        final int margin = (getWidth() - shw) / 2;

        // 飛び出す距離
        hiddenOffsetY = layoutHeight - lh;

        // 影スプライトの設置
        this.shadowView.setLayoutParams(param);
        this.shadowView.setTranslationX(margin);
        this.shadowView.setTranslationY(hiddenOffsetY);

        // カードスプライトの設置
        // サイズは影レイヤーと同じ
        this.surfaceFrame.setLayoutParams(param);
        // 横位置は影レイヤーと同じ
        this.surfaceFrame.setTranslationX(margin);
        // 縦位置は選択フラグによる
        if (!selected)
        {
            this.surfaceFrame.setTranslationY(hiddenOffsetY);
        }

        // 数字スプライトの設置
        // 数字スプライトの幅を算出する
        final int dw = (int)Math.ceil(lh * 0.273);
        // The digit views are as tall as the card and are placed only by horizontal translation.
        // With lh = 180 and shw = 121: dw = 50, the left digit is at ceil(10.5) = 11 and the right
        // digit is at floor(60.5) = 60.
        final FrameLayout.LayoutParams digitParam = new FrameLayout.LayoutParams(dw, lh);
        // カードの中央を境に左右へ数字を並べる
        final double digitLeft2 = (shw / 2.0);
        // 左の数字は中央から数字の幅だけ左
        final int digitLeft1 = (int)Math.ceil(digitLeft2 - dw);
        this.digitView1.setLayoutParams(digitParam);
        this.digitView1.setTranslationX(digitLeft1);
        this.digitView2.setLayoutParams(digitParam);
        this.digitView2.setTranslationX((int)Math.floor(digitLeft2));
    }

    public void toggle()
    {
        // 選択の可否によってレイヤーを入れ替えアニメを走らせる
        if (selected)
        {
            // アクティブのものから通常のものへ戻す
            this.surfaceImage.setImageResource(R.drawable.selectable_card_surface);
            // end() jumps any running animator to its final value. The new animator always starts
            // from a fixed value (0 or hiddenOffsetY), not from the current translation.
            cancelAnimations();
            // アニメの設定をする
            lowerAnimator = ObjectAnimator.ofFloat(this.surfaceFrame, "translationY", 0f, hiddenOffsetY);
            // Lowering takes 100 ms. Raising takes 400 ms with an overshoot, so the card passes 0
            // before it settles.
            lowerAnimator.setDuration(100);
            lowerAnimator.start();
        }
        else
        {
            // 通常のものからアクティブのほうに変換する
            this.surfaceImage.setImageResource(R.drawable.selectable_card_surface_sel);
            cancelAnimations();
            // アニメの設定をする
            raiseAnimator = ObjectAnimator.ofFloat(this.surfaceFrame, "translationY", hiddenOffsetY, 0f);
            raiseAnimator.setDuration(400);
            raiseAnimator.setInterpolator(new OvershootInterpolator());
            raiseAnimator.start();
        }

        // The flag flips as soon as the animation starts, so isCardSelected reports the new state
        // right away.
        selected = !selected;
    }

    /**
     * Each digit must be 0 to 9; otherwise setDigitImage throws before any state is reset.
     */
    public void setNumber(final int n1,
                          final int n2)
    {
        setDigitImage(this.digitView1, n1);
        setDigitImage(this.digitView2, n2);
        // The animations must end before layoutViews runs. With selected cleared, layoutViews
        // snaps the surface to hiddenOffsetY, and a still-running animator would overwrite that
        // translation.
        cancelAnimations();
        selected = false;
        this.layoutViews();
        this.surfaceImage.setImageResource(R.drawable.selectable_card_surface);
    }

    private void cancelAnimations()
    {
        if (raiseAnimator != null && raiseAnimator.isRunning())
        {
            raiseAnimator.end();
        }
        if (lowerAnimator != null && lowerAnimator.isRunning())
        {
            lowerAnimator.end();
        }
    }

    /**
     * Each value from 0 to 9 maps to its own drawable, and any other value throws
     * IllegalArgumentException.
     */
    private void setDigitImage(final ImageView iv, final int n)
    {
        final int resId;
        switch (n)
        {
            case 0: resId = R.drawable.card_number0; break;
            case 1: resId = R.drawable.card_number1; break;
            case 2: resId = R.drawable.card_number2; break;
            case 3: resId = R.drawable.card_number3; break;
            case 4: resId = R.drawable.card_number4; break;
            case 5: resId = R.drawable.card_number5; break;
            case 6: resId = R.drawable.card_number6; break;
            case 7: resId = R.drawable.card_number7; break;
            case 8: resId = R.drawable.card_number8; break;
            case 9: resId = R.drawable.card_number9; break;
            default:
                throw new IllegalArgumentException();
        }
        iv.setImageResource(resId);
    }

    /**
     * このカードが選択されているかどうかを検査する。
     *
     * @return 選択状態ならtrue、未選択ならfalse.
     */
    public boolean isCardSelected()
    {
        return this.selected;
    }

    /**
     * On detach both animators are cancelled where they stand and dropped, so the next toggle
     * creates fresh ones.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (raiseAnimator != null) {
            raiseAnimator.cancel();
            raiseAnimator = null;
        }
        if (lowerAnimator != null) {
            lowerAnimator.cancel();
            lowerAnimator = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The D-pad center key toggles the card only where h.y is true; returning true consumes
        // the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER && h.y(getContext())) {
            toggle();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The surface frame carries the click listener, so disabling it also stops clicks from
        // toggling the card.
        surfaceFrame.setEnabled(enabled);
        if (h.y(getContext())) {
            setFocusable(enabled);
            setFocusableInTouchMode(enabled);
        }
    }
}
