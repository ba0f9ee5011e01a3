// Stand-in for the KSY player's buffering settings. The stand-in player leaves buffering to
// android.media.MediaPlayer, so they are kept and not applied.
package com.ksyun.media.player;

public class KSYPlayerConfig {
    EnumBufferStrategy bufferStrategy;
    Integer firstBufferTime;
    Integer minBufferTime;
    Integer bufferIncrementStep;
    Integer bufferSmoothTime;

    public static final class EnumBufferStrategy {
        final int value;

        private EnumBufferStrategy(int value) {
            this.value = value;
        }

        public static EnumBufferStrategy valueOf(Integer value) {
            return new EnumBufferStrategy(value);
        }
    }

    public static class Builder {
        private final KSYPlayerConfig config = new KSYPlayerConfig();

        public Builder setBufferStrategy(EnumBufferStrategy strategy) {
            config.bufferStrategy = strategy;
            return this;
        }

        public Builder setFirstBufferTime(Integer millis) {
            config.firstBufferTime = millis;
            return this;
        }

        public Builder setMinBufferTime(Integer millis) {
            config.minBufferTime = millis;
            return this;
        }

        public Builder setBufferIncrementStep(Integer millis) {
            config.bufferIncrementStep = millis;
            return this;
        }

        public Builder setBufferSmoothTime(Integer millis) {
            config.bufferSmoothTime = millis;
            return this;
        }

        public KSYPlayerConfig build() {
            return config;
        }
    }
}
