package org.wysaid.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.wysaid.animation.BezierAnimation;
import org.wysaid.animation.FloatAnimation;
import org.wysaid.animation.ParallelAnimation;
import org.wysaid.animation.PositionAnimation;
import org.wysaid.render.Renderable;

/** Animations move, scale and fade a scene node as its time runs; the timeline keeps its nodes' entries. */
@RunWith(RobolectricTestRunner.class)
public class NodeAnimationTest {

    @Test
    public void parallelAnimationPlacesTheNodeOverTime() {
        Renderable sprite = new Renderable();
        Node node = new Node(sprite, 100, 100);
        ParallelAnimation animation = ParallelAnimation.parallel(
                new PositionAnimation(1, 1, 2, 3, 400), new FloatAnimation(0, 1, 200));
        node.setAnimation(animation);

        node.update(100);
        node.render();
        assertEquals(0.5f, sprite.getAlpha(), 1e-4f);
        assertEquals(1.25f, sprite.getScale().x, 1e-4f);
        assertEquals(1.5f, sprite.getScale().y, 1e-4f);

        node.update(200);
        node.render();
        assertEquals(1.0f, sprite.getAlpha(), 1e-4f);
        assertEquals(1.75f, sprite.getScale().x, 1e-4f);
        assertFalse(animation.ended);

        node.update(100);
        assertTrue(animation.ended);
        node.render();
        assertEquals(3.0f, sprite.getScale().y, 1e-4f);
    }

    @Test
    public void bezierAnimationEndsAtItsEndPoint() {
        Renderable sprite = new Renderable();
        Node node = new Node(sprite, 10, 10);
        node.setAnimation(new BezierAnimation(0, 640, 100, 300, 500));
        node.update(500);
        node.render();
        assertEquals(640f, sprite.getPosition().x, 1e-3f);
        assertEquals(80f, sprite.getPosition().y, 1e-3f);
    }

    @Test
    public void timelineEntriesFollowTheirNode() {
        Timeline timeline = new Timeline();
        Node first = new Node(new Renderable(), 10, 10);
        Node second = new Node(new Renderable(), 10, 10);
        timeline.elapsed = 300;
        timeline.addEntry(first, null, 50);
        timeline.addEntry(second, null, 0);
        assertEquals(300, timeline.entries.get(0).startTime);
        assertEquals(50, timeline.entries.get(0).delay);

        timeline.removeEntries(first);
        assertEquals(1, timeline.entries.size());
        assertEquals(second, timeline.entries.get(0).node);
    }
}
