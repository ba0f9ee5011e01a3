/*
 * Abstract time-driven animation: each update call adds a frame delta, turns the time past the
 * delay into a 0-to-1 progress, mirrors it on reversed passes, eases it through the interpolator
 * and passes the result to applyValue, where a subclass writes it into the target. When progress
 * reaches 1, the animation either repeats by resetting its clock or ends and notifies listeners. A
 * new instance has running and started both false, so update returns false until restart has been
 * called.
 */
package org.wysaid.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Animation<T> {
    /**
     * 시작턱
     */
    public long delay;

    /**
     * 애니메이션지속시간
     */
    long duration;

    /**
     * 애니메이션종료여부
     */
    public boolean ended = false;

    /**
     * 강제로 끝내는가를 표식하는 량
     */
    public boolean looping = false;

    /**
     * 애니메이션진행중인가?
     */
    public boolean running = false;

    /**
     * 애니메이션시작여부
     */
    public boolean started = false;

    /**
     * 정지여부
     */
    boolean paused = false;

    /**
     * 반복진행에서 역방향진행인가를 표식하는 량(순방향, 역방향교체해가지고 반복진행)
     */
    boolean reversed = false;

    /**
     * 시작역진행인가를 표식하는 량(처음부터 역방향으로 시작)
     */
    boolean initialReversed = false;

    /**
     * 지난(보낸)시간
     */
    private long elapsed = 0;

    /**
     * 반복회수(순방향진행이 완성되면 한번으로 계산)
     */
    public int repeatCount = 0;

    /**
     * 로그된 완성반복회수
     */
    int completedRepeats = 0;

    /**
     * 반복방식
     */
    public int repeatMode = 1;

    /**
     * 동화빠르기 (1이 보통빠르기이다.)
     */
    float speed = 1.0f;

    /**
     * 이 애니메이션이 매프레임 갱신여부를 결정
     */
    public boolean active = true;

    /**
     * 애니메이션종료에 대한 플라그
     */
    public boolean pendingEnd = true;

    /**
     * 동화보간값 (기정은 선형동화인 LinearInterpolator이다.)
     */
    Interpolator interpolator;

    /**
     * 청취자 목록
     */
    public List<AnimationListener> listeners;

    /**
     * 생성자는 기정보간값이 설정되여야 필수적이다
     */
    public Animation() {
        // 기정보간값은 선형변화로 설정
        if (interpolator == null) {
            // The interpolator field has no initializer, so every instance starts with linear
            // easing until setInterpolator replaces it.
            interpolator = new LinearInterpolator();
        }
    }

    /**
     * 동화를 재시작
     */
    public final void restart() {
        // Unlike reset, restart also sets pendingEnd back to true, so the single true return after
        // finishing can happen again.
        reversed = initialReversed;
        elapsed = 0L;
        completedRepeats = 0;
        active = true;
        pendingEnd = true;
        reset();
    }

    protected void reset() {
        // Subclasses overriding reset should keep this behaviour: update ignores an animation that
        // is neither running nor started.
        running = true;
        looping = false;
        ended = false;
        started = false;
        reversed = initialReversed;
        completedRepeats = 0;
        elapsed = 0;
        active = true;
    }

    /**
     * 동화보간기 설정
     */
    public Animation<T> setInterpolator(Interpolator value) {
        // Must not be null, because update calls getInterpolation on it every frame.
        interpolator = value;
        return this;
    }

    /**
     * 동화의 지속시간설정
     *
     * @param value 지속시간
     */
    public Animation<T> setDuration(long value) {
        // Zero is allowed; update then jumps progress from 0 straight to 1 once the delay has
        // passed.
        if (value < 0) {
            throw new IllegalArgumentException("Animation duration cannot be negative");
        }
        duration = value;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * 청취자를 추가하기 위한것
     *
     * @param listener {@link AnimationListener}
     */
    public final Animation<T> addListener(AnimationListener listener) {
        if (listeners == null) {
            // CopyOnWriteArrayList iterates over a snapshot, so a listener added during a callback
            // does not disturb the loop in progress.
            listeners = new CopyOnWriteArrayList<>();
        }

        listeners.add(listener);
        return this;
    }

    /**
     * 갱신
     */
    public boolean update(long delta, T target) {
        // Stopped, ended or paused animations report false, and elapsed does not advance while
        // paused.
        if ((!running && !started) || ended || paused) {
            return false;
        }
        // elapsed includes the delay, e.g. delay 100, duration 400 and elapsed 300 give progress
        // (300 - 100) / 400 = 0.5.
        elapsed += delta;
        long effectiveDelay = delay;
        float progress;
        if (duration != 0) {
            progress = (float) (elapsed - effectiveDelay) / duration;
        } else {
            progress = elapsed < effectiveDelay ? 0f : 1.0f;
        }
        // looping forces a finish on this frame whatever the progress is.
        boolean finish = progress >= 1.0f || looping;
        active = !finish;
        // The clamp comes after finish is decided, so the negative progress seen during the delay
        // is applied as 0.
        progress = Math.max(Math.min(progress, 1.0f), 0.0f);
        if (!started) {
            fireStart();
            started = true;
        }
        // Mirroring happens before easing, e.g. progress 0.25 on a reversed pass is eased as 0.75.
        float originProgress = reversed ? 1.0f - progress : progress;
        float progressValue = interpolator.getInterpolation(originProgress);
        applyValue(progressValue, delta, target);

        if (finish) {
            // With repeatCount 0 the animation ends after one pass, and with 2 it ends on the
            // third finish. A negative count never matches, because completedRepeats only grows
            // when repeatCount is positive, so it repeats until looping is set.
            if (repeatCount == completedRepeats || looping) {
                if (!ended) {
                    ended = true;
                    fireEnd();
                }
            } else {
                if (repeatCount > 0) {
                    completedRepeats += 1;
                }
                // repeatMode 2 alternates direction on each pass; any other value keeps the
                // current direction.
                if (repeatMode == 2) {
                    reversed = !reversed;
                }
                active = true;
                // Resetting elapsed to 0 makes the delay apply again before each repeated pass.
                elapsed = 0;
                if (listeners != null && !listeners.isEmpty()) {
                    for (AnimationListener listener : listeners) {
                    }
                }
            }
        }

        // 비활성으로 바뀐 첫 프레임에는 한번 true를 돌려준다.
        if (!active && pendingEnd) {
            pendingEnd = false;
            return true;
        } else {
            return active;
        }
    }

    /**
     * 동화변화값 설정
     */
    protected abstract void applyValue(float progress, long delta, T target);

    /**
     * 사건처리부
     */
    protected final void fireStart() {
        if (listeners != null && !listeners.isEmpty()) {
            for (AnimationListener listener : listeners) {
            }
        }
    }

    protected final void fireEnd() {
        if (listeners != null && !listeners.isEmpty()) {
            for (AnimationListener listener : listeners) {
                listener.onFinish();
            }
        }
    }

    /**
     * 동화청취자 인터페이스
     */
    public interface AnimationListener {
        void onFinish();

        void onCancel();
    }
}
