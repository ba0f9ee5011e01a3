/*
 * Ordered passes plus each pass's framebuffer texture, filled on size change.
 */
package com.velbeno.plugin.magicemoji.filter.feedforward;

import java.util.List;

final class PassChain {
    List<FeedForwardPass> passes;
    int[] frameTextures;

    PassChain(List<FeedForwardPass> passes) {
        this.passes = passes;
    }
}
