/*
 * A horizontal speed picker for recording. Five point views stand for speeds, and a draggable
 * label button sits over the chosen one. Taps on a point and drag releases both go through
 * updateSpeed, which relabels the button and posts a SpeedEvent on the default EventBus only when
 * the speed really changes. The button is then animated so that its center meets the chosen
 * point's center. The speed field is shared state that suppresses duplicate events, and the views
 * are bound in onFinishInflate, so no interaction is wired before inflation ends.
 */
package com.velbeno.gifshow.activity.record;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;

import de.greenrobot.event.EventBus;

public class ControlSpeedLayout extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * X of the finger within the button at ACTION_DOWN; each move measures the drag relative to
     * it.
     */
    private float downX;
    /**
     * Id of the pointer that started the drag, or -1 when no drag is active; moves are ignored
     * while it is -1.
     */
    private int activePointerId = -1;
    @BindView(R.id.editor_holder_text)
    TextView mSpeedButton;
    @BindView(R.id.com_facebook_tooltip_bubble_view_bottom_pointer)
    View mSpeedPoint1;
    @BindView(R.id.editor_holder_divider)
    View mSpeedPoint2;
    @BindView(R.id.title_bar_divider)
    View mSpeedPoint3;
    @BindView(R.id.write_comment_layout)
    View mSpeedPoint4;
    @BindView(R.id.editor_holder)
    View mSpeedPoint5;
    /**
     * Last reported speed; it starts at 1.0, so choosing a 1x point first posts no event.
     */
    private float speed = 1.0f;

    /**
     * Event posted on the default EventBus carrying the newly chosen multiplier, e.g. 0.5 for the
     * 0.5x point.
     */
    public static final class SpeedEvent {
        public final float speed;

        public SpeedEvent(float speed) {
            this.speed = speed;
        }
    }

    public ControlSpeedLayout(Context context) {
        super(context);
    }

    public ControlSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlSpeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Selects the third point and centers the button over it, once now and once more after the
     * next layout pass, because before layout the views' positions and widths may still be zero.
     */
    public final void alignSpeedButton() {
        final View speedPoint = this.mSpeedPoint3;
        updateSpeed(speedPoint);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Adds the gap between the two centers to the button's x. Example: a point at x
                // 200 with width 40 has center 220, and a button at x 100 with width 60 has center
                // 130, so x becomes 100 + 90 = 190 and the button's center lands on 220. Widths
                // are halved with integer division, so an odd width loses half a pixel.
                float translationX = (((speedPoint.getX() + ((float) (speedPoint.getWidth() / 2))) - (ControlSpeedLayout.this.mSpeedButton.getX() + ((float) (ControlSpeedLayout.this.mSpeedButton.getWidth() / 2))))) + ControlSpeedLayout.this.mSpeedButton.getX();
                ControlSpeedLayout.this.mSpeedButton.setX(translationX);
                // The listener removes itself after one run, so later layouts don't snap the
                // button back; removeOnGlobalLayoutListener exists only from API 16, and older
                // devices use the deprecated name.
                if (Build.VERSION.SDK_INT >= 16) {
                    ControlSpeedLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    ControlSpeedLayout.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // The same centering is applied immediately, which covers a layout that has already
        // happened.
        float translationX = (speedPoint.getX() + ((float) (speedPoint.getWidth() / 2))) - (this.mSpeedButton.getX() + ((float) (this.mSpeedButton.getWidth() / 2)));
        this.mSpeedButton.setX(translationX + this.mSpeedButton.getX());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the point and button fields through the generated ControlSpeedLayout_ViewBinding;
        // this must run before the listeners below use those fields.
        ButterKnife.bind(this, this);
        this.mSpeedPoint1.setOnClickListener(this);
        this.mSpeedPoint2.setOnClickListener(this);
        this.mSpeedPoint3.setOnClickListener(this);
        this.mSpeedPoint4.setOnClickListener(this);
        this.mSpeedPoint5.setOnClickListener(this);
        this.mSpeedButton.setOnTouchListener(this);
    }

    /**
     * A tap on any speed point selects it and slides the button over 200 ms until its center meets
     * the point's center, using the same offset math as alignSpeedButton.
     */
    @Override
    public void onClick(View view) {
        updateSpeed(view);
        float translationX = (view.getX() + ((float) (view.getWidth() / 2))) - (this.mSpeedButton.getX() + ((float) (this.mSpeedButton.getWidth() / 2)));
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.mSpeedButton, "x", new float[]{translationX + this.mSpeedButton.getX()});
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    /**
     * Drags the button horizontally and, on release or cancel, snaps it to the nearest point.
     * Returning false while disabled leaves the event unconsumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (MotionEventCompat.getActionMasked(event)) {
            // ACTION_DOWN: remembers where the finger landed and which pointer to track.
            case 0:
                this.downX = event.getX();
                this.activePointerId = MotionEventCompat.getPointerId(event, 0);
                break;
            case 1:
            case 3: {
                // Snap the button to the nearest speed point
                float closestOffset = 2.14748365E9f;
                View closestPoint = null;
                // Finds the point whose center is closest to the button's center and keeps the
                // signed offset, so it can be added to x directly. Ties keep the earlier point
                // because the comparison is strict.
                for (View speedPoint : new View[]{this.mSpeedPoint1, this.mSpeedPoint2, this.mSpeedPoint3, this.mSpeedPoint4, this.mSpeedPoint5}) {
                    float offset = (speedPoint.getX() + ((float) (speedPoint.getWidth() / 2))) - (this.mSpeedButton.getX() + ((float) (this.mSpeedButton.getWidth() / 2)));
                    if (Math.abs(offset) < Math.abs(closestOffset)) {
                        closestPoint = speedPoint;
                        closestOffset = offset;
                    }
                }
                updateSpeed(closestPoint);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.mSpeedButton, "x", new float[]{closestOffset + this.mSpeedButton.getX()});
                objectAnimator.setDuration(200);
                objectAnimator.start();
                // Ends the drag so that stray moves after release are ignored; returning false
                // leaves the up or cancel event unconsumed.
                this.activePointerId = -1;
                return false;
            }
            case 2: {
                // ACTION_MOVE: ignored unless a drag began here and its pointer is still present
                // in the event.
                if (this.activePointerId == -1) {
                    return false;
                }
                int pointerIndex = MotionEventCompat.findPointerIndex(event, this.activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                // The new translation is the finger's shift since down plus the current
                // translation; the finger's x is read relative to the already moved button, so
                // each move adds only the fresh motion.
                float translationX = (MotionEventCompat.getX(event, pointerIndex) - this.downX) + view.getTranslationX();
                float left = ((float) view.getLeft()) + translationX;
                float right = ((float) view.getRight()) + translationX;
                // Only follow the finger while the button stays inside this layout
                if (left >= 0.0f && right < ((float) getWidth())) {
                    ViewCompat.setTranslationX(this.mSpeedButton, translationX);
                }
                break;
            }
            default:
                break;
        }
        // Consuming down and move keeps the rest of the gesture coming to this listener.
        return true;
    }

    /**
     * Maps the point's id to a speed and a label. The 0.25x label uses 14sp text and every other
     * choice uses 16sp, and any id not matched, including the third point's, means 1x. Only a real
     * change is stored and posted.
     */
    private void updateSpeed(View speedPoint) {
        float newSpeed = 1.0f;
        if (speedPoint.getId() == AppResources.Id.speed_point_1) {
            newSpeed = 0.25f;
            this.mSpeedButton.setText("0.25x");
            this.mSpeedButton.setTextSize(14.0f);
        } else if (speedPoint.getId() == AppResources.Id.speed_point_2) {
            newSpeed = 0.5f;
            this.mSpeedButton.setText("0.5x");
            this.mSpeedButton.setTextSize(16.0f);
        } else if (speedPoint.getId() == AppResources.Id.speed_point_4) {
            newSpeed = 2.0f;
            this.mSpeedButton.setText("2x");
            this.mSpeedButton.setTextSize(16.0f);
        } else if (speedPoint.getId() == AppResources.Id.speed_point_5) {
            newSpeed = 4.0f;
            this.mSpeedButton.setText("4x");
            this.mSpeedButton.setTextSize(16.0f);
        } else {
            this.mSpeedButton.setText("1x");
            this.mSpeedButton.setTextSize(16.0f);
        }
        if (newSpeed != this.speed) {
            this.speed = newSpeed;
            EventBus.getDefault().post(new SpeedEvent(this.speed));
        }
    }
}
