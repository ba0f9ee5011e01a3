/*
 * Maps an action's type to a range style held by the CropHelper: text and decoration actions share
 * its text style, frame-delete actions get its frame-delete style, and every other type gets null.
 * The styles are read at each call, so initStyles must have run first.
 */
package com.velbeno.gifshow.v3.editor.crop;

import com.velbeno.gifshow.v3.b.ActionRangeModels;
import com.velbeno.gifshow.widget.adv.Action;
import com.velbeno.gifshow.widget.adv.QRangeView;

final class CropStyleProvider implements ActionRangeModels.RangeModelProvider {
    final CropHelper helper;

    CropStyleProvider(CropHelper cropHelper) {
        this.helper = cropHelper;
    }

    @Override
    public final QRangeView.RangeViewModel.RangeStyle createRangeModel(Action action) {
        QRangeView.RangeViewModel.RangeStyle rangeStyle;
        CropHelper cropHelper = this.helper;
        switch (action.type) {
            case TEXT:
            case DECORATION:
                rangeStyle = cropHelper.textStyle;
                break;
            case FRAME_DELETE:
                rangeStyle = cropHelper.frameDeleteStyle;
                break;
            default:
                rangeStyle = null;
                break;
        }
        return rangeStyle;
    }
}
