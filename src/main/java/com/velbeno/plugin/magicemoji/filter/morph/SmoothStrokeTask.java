/*
 * Replaces the newest stroke with a smoothed copy. Its current points are fitted with SplinePath
 * curves for x and y, sampled at even steps, and fed back through addPoint so the new stroke gets
 * fresh landmark weights. Nothing changes without landmarks or with fewer than three points.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import com.velbeno.plugin.magicemoji.filter.morph.geometry.SplinePath;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SmoothStrokeTask implements Runnable {

    final PaintFilter filter;

    public SmoothStrokeTask(PaintFilter filter) {
        this.filter = filter;
    }

    @Override
    public final void run() {
        if(filter.strokes.size() > 0 && filter.landmarks.size() > 0) {
            PaintFilter.Stroke stroke = filter.strokes.get(filter.strokes.size() - 1);
            List<Vec2> points = stroke.getPoints();
            if(points.size() > 2 && points.size() > 0) {
                SplinePath path = new SplinePath();
                path.points.addAll(points);
                List<Float> xList = new ArrayList<>(path.points.size());
                List<Float> yList = new ArrayList<>(path.points.size());
                Iterator pointIt = path.points.iterator();
                while(pointIt.hasNext()) {
                    Vec2 point = (Vec2)pointIt.next();
                    xList.add(Float.valueOf(point.x));
                    yList.add(Float.valueOf(point.y));
                }

                SplinePath.buildCurve(xList, path.xCurves);
                SplinePath.buildCurve(yList, path.yCurves);
                LogUtil.INFO.log("xArr:" + path.xCurves);
                LogUtil.INFO.log("yArr:" + path.yCurves);
                // Ten points give a step of 0.12, so samples are taken at 0, 0.12, … 0.96: nine in
                // all.
                float step = 1.2F * (1.0F / (float)points.size());
                PaintFilter.BarycentricStroke smoothStroke = filter.new BarycentricStroke(stroke.getColor().x, stroke.getColor().y, stroke.getColor().z);

                // Resample the stroke along the fitted curves
                for(float unit = 0.0F; unit < 1.0F; unit += step) {
                    // The integer part of count × unit picks a curve and the fraction is the local
                    // parameter. With nine curves, unit 0.5 gives curve 4 at 0.5; keeping unit
                    // below 1 keeps the index in range.
                    float total = (float)path.xCurves.size() * unit;
                    int index = (int)total;
                    float result = total - (float)index;
                    float xResult = path.xCurves.get(index).evaluate(result);
                    float yResult = path.yCurves.get(index).evaluate(result);
                    // addPoint drops samples that fall outside the landmark mesh or lie within
                    // epsilon of the previous sample.
                    smoothStroke.addPoint(new Vec2(xResult, yResult));
                }

                // The smoothed stroke keeps the original color and takes the original's place in
                // the list.
                filter.strokes.set(filter.strokes.size() - 1, smoothStroke);
            }
        }

    }
}
