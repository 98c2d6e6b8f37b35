/*
 * Shared, stateless color evaluator that blends two ARGB ints with the red, green and blue
 * channels in linear light. Each RGB channel is normalized to 0..1 and raised to the power 2.2,
 * then blended linearly by fraction and raised back by 1/2.2. Alpha is blended directly, without
 * gamma.
 */
package unnamed;

import android.animation.TypeEvaluator;

import androidx.annotation.ColorInt;

public class GammaArgbEvaluator implements TypeEvaluator {
    private static final GammaArgbEvaluator instance = new GammaArgbEvaluator();

    public static GammaArgbEvaluator getInstance() {
        return instance;
    }

    @Override
    public Object evaluate(
            float fraction,
            @ColorInt Object startValue,
            @ColorInt Object endValue
    ) {
        // Channels with suffix 1 come from the start color and those with suffix 0 from the end
        // color, so fraction 0 gives the start color.
        float a1 = ((int)startValue >> 24 & 255) / 255.0F;
        float r1 = (float)Math.pow(((int)startValue >> 16 & 255) / 255.0F, 2.2D);
        float g1 = (float)Math.pow(((int)startValue >> 8 & 255) / 255.0F, 2.2D);
        float b1 = (float)Math.pow(((int)startValue & 255) / 255.0F, 2.2D);
        float a0 = ((int)endValue >> 24 & 255) / 255.0F;
        float r0 = (float)Math.pow(((int)endValue >> 16 & 255) / 255.0F, 2.2D);
        float g0 = (float)Math.pow(((int)endValue >> 8 & 255) / 255.0F, 2.2D);
        float b0 = (float)Math.pow(((int)endValue & 255) / 255.0F, 2.2D);
        int aF = Math.round(((a0 - a1) * fraction + a1) * 255.0F) << 24;
        // The exponent is 1/2.2; midway between black and white gives 0.5^(1/2.2) ≈ 0.730, so red
        // becomes 186 rather than the 128 of a plain sRGB blend.
        int rF = Math.round((float)Math.pow((r0 - r1) * fraction + r1, 0.45454545454545453D) * 255.0F) << 16;
        int gF = Math.round((float)Math.pow((g0 - g1) * fraction + g1, 0.45454545454545453D) * 255.0F) << 8;
        int bF = Math.round((float)Math.pow((b0 - b1) * fraction + b1, 0.45454545454545453D) * 255.0F);
        return aF | rF | gF | bF;
    }
}
