/*
 * Scene-graph node that wraps a Renderable and copies its own position, scale, rotation and alpha,
 * combined with its parent's, into that renderer before drawing. Setters mark the node and all its
 * descendants dirty. render refreshes the parent first, recomputes the transform, and then draws
 * children in zOrder order. update advances an optional value animation, which writes back through
 * an AnimationTarget adapter, then either a frame animator or the renderer's own frame clock, and
 * then recurses into the children. A flag kept for each child decides whether removing it also
 * releases it.
 */
package org.wysaid.scene;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.wysaid.facefilter.TextureSpec;
import org.wysaid.math.Vector2;
import org.wysaid.render.AnimatedSpriteRenderer;
import org.wysaid.render.FrameRenderer;
import org.wysaid.render.Renderable;
import org.wysaid.render.SpriteRenderer;
import org.wysaid.shader.ShaderSource;
import org.wysaid.animation.Animation;
import org.wysaid.animation.AnimationTarget;
import org.wysaid.animation.TypedAnimation;

/**
 * 자식절점들을 가질수 있는 sprite 절점
 */
public class Node extends Renderable {
    /**
     * 부모절점
     */
    protected Node parent = null;
    /**
     * 자식절점들
     */
    protected List<Node> children = new ArrayList<>();
    /**
     * Written by insertChild and read by removeChild, removeAllChildren and detach.
     */
    protected Map<Node, Boolean> childFlags = new HashMap<>(); //자식을 떼여낼 때 해체해야 하는가?

    /**
     * Receives the computed transform in refresh; swapRenderer can replace it.
     */
    protected Renderable renderer;

    /**
     * texture크기에 맞춘 배률
     */
    protected Vector2 scale;
    /**
     * 절점의 너비
     */
    protected float width;
    /**
     * 절점의 높이
     */
    protected float height;

    /**
     * 렌더화하기전에 위치를 다시 계산해야 하는 플라그 설정
     */
    protected boolean dirty = false;

    /**
     * Reused by refresh to move a child's position around the parent's position.
     */
    private Matrix matrix;


    /**
     * Set when a child is inserted below the current top zOrder; refresh sorts once and then
     * clears it.
     */
    protected boolean childrenSorted = false;

    protected int zOrder = 0;

    protected float originX;
    protected float originY;

    protected float offsetX;
    protected float offsetY;

    public SparseArray<Object> tags;

    private TypedAnimation animator = null;
    private Animation<AnimationTarget> animation = null;

    /**
     * Given to the value animation in update, so that the animation's writes go through this
     * node's setters and mark the node dirty.
     */
    private AnimationTarget animationListener = new AnimationTarget() {
        @Override
        public final void setPosition(float x, float y) {
            Node.this.setPosition(x, y);
        }

        @Override
        public final void setScale(float x, float y) {
            Node.this.setScale(x, y);
        }

        @Override
        public final void setAlpha(float rad) {
            Node.this.setAlpha(rad);
        }
    };

    /**
     * Scale starts at 1, so without a fitToSize call the node draws at the renderer's own size.
     * The glBindBuffer call runs on the calling thread, which needs a current GL context.
     */
    public Node(Renderable ob, float width, float height) {
        scale = new Vector2(1.0f, 1.0f); //기정배률

        renderer = ob;
        this.width = width;
        this.height = height;

        matrix = new Matrix();

        // ARRAY_BUFFER 바인딩을 해제한다.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * texture적재에 기초해서 이 절점에 대한 배률과 절차를 자동적으로 조작한다.
     *
     * @param w 절점의 너비
     * @param h 절점의 높이
     */
    public Node(TextureSpec texSpec, float w, float h, ShaderSource font) {
        scale = new Vector2(1.0f, 1.0f); //기정배률

        if (font == null) {
            renderer = SpriteRenderer.create(texSpec);
        } else {
            renderer = SpriteRenderer.create(texSpec, font.vertexShader, font.fragmentShader);
        }

        width = w;
        height = h;


        matrix = new Matrix();

        // ARRAY_BUFFER 바인딩을 해제한다.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // Fits the node's size to the texture, e.g. a 200x100 node on a 400x400 texture gets scale
        // (0.5, 0.25).
        fitToSize(texSpec.width, texSpec.height);
    }

    /**
     * 인쇄기를 바꾸고 이전 인쇄기를 돌려준다.
     */
    public final Renderable swapRenderer(Renderable renderer) {
        Renderable old = this.renderer;
        this.renderer = renderer;

        // Carries the node's origin, offset, hotspot and z over to the new renderer, and marks the
        // node dirty so the next render rewrites its transform.
        if (this.renderer instanceof SpriteRenderer) {
            ((SpriteRenderer) this.renderer).setOrigin(originX, originY);
            ((SpriteRenderer) this.renderer).setOffset(offsetX, offsetY);
        }

        this.renderer.setHotspot(getHotspot().x, getHotspot().y);
        this.renderer.setZ(getZ());
        this.dirty = true;

        return old;
    }


    /**
     * texture의 원판의 크기에 맞게 텍스쳐의 배률을 조종한다.
     *
     * @param w texture의 원판의 너비
     * @param h texture의 원판의 높이
     */
    public final void fitToSize(float w, float h) {
        // For example, width 64 fitted to a 128-wide texture gives scale.x 0.5; a w or h of 0
        // gives an infinite or NaN scale.
        scale.x = width / w;
        scale.y = height / h;
        dirty = true;
    }


    /**
     * 조작원을 더한다.(zOrder순렬에 따라적당한 위치를 찾는다.)
     *
     * @param child {@link Node}
     */
    public final void addChild(Node child) {
        // Uses the child's own zOrder, which is 0 for a node never inserted before and therefore
        // means the top position.
        insertChild(child, child.zOrder, true);
    }

    /**
     * 주어진 zOrder에 하나의 조작원을 삽입한다.
     *
     * @param child  {@link Node}
     * @param zOrder 그리는 급수(크면 위층으로 그린다.) 0은 특별한 수치로서 최고층에 놓는다.
     */
    public final void addChildAt(Node child, int zOrder) {
        insertChild(child, zOrder, true);
    }


    /**
     * 하나의 조작원을 주어진 zOrder에 삽입한다.
     *
     * @param child           창조된 현상례
     * @param zOrder          그리기우선급수설정, 0은 특별한 수치
     * @param recycleOnRemove child를 제거할때 재순환할것인가에 대한 플라그
     */
    public final void insertChild(Node child, int zOrder, boolean recycleOnRemove) {
        // A zOrder of 0 means top. For the first child it becomes 1; otherwise it becomes the
        // highest zOrder among the children plus 1, so a highest child at 5 gives 6.
        if (children.isEmpty()) {
            // zOrder가 0일수 없다.
            child.zOrder = zOrder == 0 ? 1 : zOrder;
        } else {
            // zMax starts from the first child rather than from 0, so negative zOrders are
            // compared correctly.
            int zMax = children.get(0).zOrder;
            for (Node c : children) {
                zMax = Math.max(zMax, c.zOrder);
            }
            if (zOrder == 0) {
                // take maximum
                child.zOrder = ++zMax;
            } else {
                child.zOrder = zOrder;
                // A child at or above zMax is appended at the end, which keeps ascending order, so
                // a sort is requested only for a smaller zOrder.
                if (zOrder < zMax)
                    childrenSorted = true;
            }
        }
        // The child takes on this node's origin and offset, and setOffset passes them on to the
        // child's own subtree.
        child.setOffset(originX, originY, offsetX, offsetY);
        child.parent = this;
        child.markDirty();
        children.add(child);
        childFlags.put(child, recycleOnRemove);
    }

    /**
     * 자식절점을 떼여내고 필요하면 해체한다.
     *
     * @param child   떼여낼 조작원
     * @param dispose 해체해야 하는가 아닌가
     */
    public final void removeChild(Node child, boolean dispose) {
        // The child's entry in childFlags is removed whether or not it is disposed.
        if (children.remove(child)) {
            if (dispose) {
                child.release();
            }
            childFlags.remove(child);
        }
    }

    public final void removeAllChildren() {
        // Removing through the iterator keeps the loop valid while the list shrinks; a missing
        // flag means no release.
        Iterator<Node> iterator = children.iterator();
        while (iterator.hasNext()) {
            Node child = iterator.next();
            Boolean delOnRemove = childFlags.get(child);
            if (delOnRemove != null && delOnRemove) {
                child.release();
            }
            childFlags.remove(child);
            iterator.remove();
        }
    }

    /**
     * 절점을 부모절점으로부터 떼여낸다. 해체할것인가 아닌가는 부모의 childFlags가 정해준다.
     */
    public final void detach() {
        if (parent != null) {
            Boolean delOnRemove = parent.childFlags.get(this);
            // A null flag means the parent has no record of this node, so the node is detached
            // without being released.
            parent.removeChild(this, delOnRemove == null ? false : delOnRemove);
        }
    }

    /**
     * 부모로부터 떼여내고 이 절점과 그 자식들을 해체한다.
     */
    public final void recycle() {
        if (parent != null) {
            // Releases this node if the parent holds it. Its own children are released only if
            // they were inserted with recycleOnRemove true.
            parent.removeChild(this, true);
        }
    }

    /**
     * 출력블록의 기본위치와 오프셋을 갱신한다.
     */
    public final void setOffset(float originX, float originY, float offsetX, float offsetY) {
        this.originX = originX;
        this.originY = originY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        if (renderer instanceof SpriteRenderer) {
            ((SpriteRenderer) renderer).setOrigin(this.originX, this.originY);
            ((SpriteRenderer) renderer).setOffset(this.offsetX, this.offsetY);
        }

        // The same values are passed down, so the whole subtree shares one origin and offset.
        for (Node mc : children) {
            mc.setOffset(originX, originY, offsetX, offsetY);
        }
    }

    /**
     * 절점과 인쇄기의 hotspot을 설정한다.
     */
    @Override
    public final void setHotspot(float x, float y) {
        // Node and renderer hotspots stay in step, because refresh reads the parent's hotspot from
        // its renderer.
        super.setHotspot(x, y);
        renderer.setHotspot(x, y);
    }

    /**
     * 절점과 인쇄기의 hotspot을 되돌린다.
     */
    @Override
    public final void resetHotspot() {
        super.resetHotspot();
        renderer.resetHotspot();
    }

    /**
     * 절점과 인쇄기의 z값을 설정한다.
     */
    @Override
    public final void setZ(float rad) {
        super.setZ(rad);
        renderer.setZ(rad);
    }

    /**
     * 절점의 위치를 설정한다.
     *
     * @param x x방향위치
     * @param y y방향위치
     */
    @Override
    public final void setPosition(float x, float y) {
        // markDirty is recursive, so moving a node also schedules a refresh for every descendant
        // that depends on its position.
        super.setPosition(x, y);
        markDirty();
    }

    /**
     * 절점의 크기를 곱한다.
     *
     * @param sx x방향비률
     * @param sy y방향비률
     */
    @Override
    public final void scaleBy(float sx, float sy) {
        super.scaleBy(sx, sy);
        markDirty();
    }

    /**
     * 절점의 크기를 설정한다.
     */
    @Override
    public final void setScale(float v, float w) {
        super.setScale(v, w);
        markDirty();
    }

    /**
     * 절점을 더 회전시킨다.
     */
    @Override
    public final void rotateBy(float w) {
        super.rotateBy(w);
        markDirty();
    }

    /**
     * 절점의 회전각을 설정한다.
     *
     * @param α 원라디안에 의한 각
     */
    @Override
    public final void setRotation(float α) {
        super.setRotation(α);
        markDirty();
    }

    @Override
    public final void setAlpha(float w) {
        super.setAlpha(w);
        markDirty();
    }

    @Override
    public final void render() {
        // Children are drawn after their parent, in list order, which refresh has sorted by
        // ascending zOrder.
        refresh();
        renderer.render();

        for (Node child : children) {
            child.render();
        }
    }

    @Override
    public void release() {
        // Releases the renderer, then the children flagged for release; children flagged false are
        // only detached.
        super.release();
        renderer.release();
        removeAllChildren();
    }

    /**
     * 삽입된 모든 조작원들을 갱신한다.
     *
     * @param delta 단위는 ms
     */
    public final void update(long delta) {
        // The animation's writes set the dirty flag, so they reach the renderer on the next
        // render.
        if (animation != null) {
            animation.update(delta, animationListener);
        }

        // Once frameAnimation has created an animator, it replaces the renderer's own frame clock.
        // It gets no target because it sets frames on this node directly.
        if (animator != null) {
            animator.update(delta, null);
        } else {
            if (renderer instanceof AnimatedSpriteRenderer) {
                ((AnimatedSpriteRenderer) renderer).update((double) delta);
            } else if (renderer instanceof FrameRenderer) {
                ((FrameRenderer) renderer).update((double) delta);
            }
        }

        // Children are updated from a copy, so a child that adds or removes nodes during its
        // update does not break the iteration.
        Node[] copyChildren = new Node[children.size()];
        children.toArray( copyChildren);
        for (Node child : copyChildren) {
            child.update(delta);
        }
    }

    /**
     * 모든 그림들을 순환시키는 동화를 만든다.
     */
    public final TypedAnimation frameAnimation(final int frames) {
        if (animator == null) {
            // The animator is created only once and captures frames from the first call; later
            // calls change only its duration.
            animator = new TypedAnimation() {
                @Override
                protected final void applyValue(float progress, long delta, Object target) {
                    applyTarget(progress, (AnimationTarget) target);
                }

                @Override
                protected final void applyTarget(float progress, AnimationTarget target) {

                    // For example, 10 frames at progress 0.55 give frame 5, and progress 1.0 gives
                    // 10, which is clamped to the last frame, 9.
                    float fv = (float) frames * progress;
                    int iv = (int) fv;
                    iv = Math.min(frames - 1, iv);
                    iv = Math.max(iv, 0);
                    setFrame(iv);
                }
            };
        }
        // Plays at 20 frames per second, e.g. 10 frames last 500 ms.
        animator.setDuration((long) ((float) (frames) / 20f * 1000f));

        return animator;
    }

    protected final void setFrame(int frame) {
        // Frame changes have no effect on renderers of other types.
        if (renderer instanceof AnimatedSpriteRenderer) {
            ((AnimatedSpriteRenderer) renderer).setFrame(frame);
        } else if (renderer instanceof FrameRenderer) {
            ((FrameRenderer) renderer).setFrame(frame);
        }
    }

    /**
     * frame동화를 재시작한다.
     */
    public final void stopAnimation() {
        // Rewinds the frame animator to elapsed 0 and sets it running again.
        if (animator != null) {
            animator.restart();
        }
    }

    /**
     * animation 설정
     */
    public final void setAnimation(Animation<AnimationTarget> animation) {
        if ( this.animation!= null) {
            Animation<AnimationTarget> old = this.animation;
            // An animation replaced part-way through gets onCancel and is marked ended, so fireEnd
            // never runs for it.
            if (old.started && !old.ended) {
                if (old.listeners != null && !old.listeners.isEmpty()) {
                    for (Animation.AnimationListener listener : old.listeners) {
                        listener.onCancel();
                    }
                }
                old.ended = true;
            }
            // With these flags, any later update on the old animation returns false at once,
            // whether or not it had started.
            old.running = false;
            old.looping = true;
            old.pendingEnd = false;
            old.active = false;
            this.animation = null;
        }

        this.animation = animation;
        if (this.animation != null) {
            // restart is what lets the new animation run, because update ignores one that is
            // neither running nor started.
            this.animation.restart();
        }
    }

    public final Renderable getRenderer() {
        return renderer;
    }

    public final void setWidth(float width) {
        this.width = width;
        markDirty();
    }

    public final void setHeight(float height) {
        this.height = height;
        markDirty();
    }

    public final int getZOrder() {
        return zOrder;
    }

    public final Object getTag() {
        // Returns only the tag stored under key 0.
        return tags != null ? tags.get(0) : null;
    }


    /**
     * Recursive, because a node's transform feeds into every descendant's transform.
     */
    private void markDirty() {
        dirty = true;
        for (Node child : children) {
            child.markDirty();
        }
    }

    private void refresh() {
        // Sorting runs before the dirty check, so a reorder takes effect even when no transform
        // has changed.
        if (childrenSorted) {
            childrenSorted = false;
            Collections.sort(children, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    Node olhs = (Node) lhs;
                    Node orhs = (Node) rhs;
                    // Orders by ascending zOrder, so lower values are drawn first.
                    return olhs.getZOrder() - orhs.getZOrder();
                }
            });
        }
        if (!dirty)
            return;
        dirty = false;
        // For a node without a parent these are the final values, and the renderer's scale is the
        // node's own scaling times the texture-fit scale.
        renderer.setAlpha(alpha);
        renderer.setPosition(position.x, position.y);
        renderer.setScale(scaling.x * scale.x, scaling.y * scale.y);
        renderer.setRotation(rotation);


        // Refreshing the parent first makes sure its renderer holds current values before they are
        // read below.
        if (parent != null) {
            // 부모갱신우선
            parent.refresh();
        }

        Node p = parent;
        if (p != null) {

            Renderable pr = p.renderer;
            // Alpha multiplies down the tree, e.g. parent 0.5 and child 0.8 give 0.4.
            float scale = pr.getAlpha() * alpha;

            renderer.setAlpha(scale);

            // pivot at upper-left corner.

            PointF pivot = new PointF(
                    pr.getPosition().x - (p.width  * (pr.getHotspot().x + 1f)) / 2f,
                    pr.getPosition().y - (p.height * (pr.getHotspot().y + 1f)) / 2f
            );

            // Hotspot -1 puts the pivot at the parent's position, and 0 moves it back by half the
            // parent's size. For example, a parent at (100, 200) of size 50x40 with hotspot (0, 0)
            // gives pivot (75, 180), and a child at (10, 5) lands at (85, 185).
            float offX = pivot.x + position.x;
            float offY = pivot.y + position.y;

            renderer.setPosition(offX, offY);

            // Dividing out the parent's texture-fit scale leaves only its accumulated scaling,
            // e.g. a renderer scale of 1.0 over a fit of 0.5 gives 2.
            float sx = pr.getScale().x / p.scale.x;
            float sy = pr.getScale().y / p.scale.y;

            renderer.scaleBy(sx, sy);
            renderer.rotateBy(pr.getRotation());

            // The child's position is then scaled and rotated about the parent's position, so
            // children follow the parent's scaling and turning. Rotation is converted from radians
            // because Matrix works in degrees.
            matrix.reset();
            matrix.postScale(sx, sy, pr.getPosition().x, pr.getPosition().y);
            matrix.postRotate((float) Math.toDegrees(pr.getRotation()), pr.getPosition().x, pr.getPosition().y);
            float[] origCenter = new float[]{renderer.getPosition().x, renderer.getPosition().y};
            float[] newCenter = new float[]{0, 0};

            matrix.mapPoints(newCenter, origCenter);


            offX = newCenter[0];
            offY = newCenter[1];

            renderer.setPosition(offX, offY);
        }
    }
}
