/*
 * Plugin contract for QR codes that gives the files for the code image and card and opens two QR
 * code screens.
 */
package com.velbeno.gifshow.plugin.impl.qrcode;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.plugin.impl.PluginAvailability;

import java.io.File;

public interface QRCodePlugin extends PluginAvailability {
    /**
     * Format patterns with one %s slot: String.format(QRCODE_PATH, "x") gives qrcode_x.jpg.
     */
    String QRCODE_CARD_PATH = "qrcode_card_%s.jpg";
    String QRCODE_PATH = "qrcode_%s.jpg";

    File getQRCodeCardFile();

    File getQRCodeImageFile();

    void startMyQRCodeActivity(GifshowActivity gifshowActivity);

    void startQRCodeActivity(GifshowActivity gifshowActivity);
}
