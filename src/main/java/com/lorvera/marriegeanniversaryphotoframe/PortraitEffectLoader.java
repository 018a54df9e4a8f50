/*
 * Maps a position in the editors' filter list to a new GPUImage filter, building a fresh instance
 * on every call so callers never share filter state. Position 0, and any position without a case,
 * falls to the plain GPUImageFilter, which leaves the picture unchanged. Positions 0 to 20 each
 * return a different filter class, and FilterTest relies on this to tell them apart. Adding a case
 * that reuses an existing class would break that check.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The filters of the editors' filter lists, by position, in the order of the names in
 * setupFilters.
 */
public class PortraitEffectLoader {

    public static GPUImageFilter createFilter(Context context, int position) {
        switch (position) {
            case 1: // Tropic: vivid colours
                // Saturation 1.6, where 1.0 leaves colours unchanged and higher values strengthen
                // them.
                return new GPUImageSaturationFilter(1.6f);
            case 2: // Valencia: warm midtones
                GPUImageColorBalanceFilter valencia = new GPUImageColorBalanceFilter();
                // Shifts the midtones toward red by 0.12 and green by 0.05 and away from blue by
                // 0.08, which warms the picture.
                valencia.setMidtones(new float[]{0.12f, 0.05f, -0.08f});
                return valencia;
            case 3: // Nashville: pink and faded blue
                // Multiplies red by 1.1, green by 0.95 and blue by 0.85.
                return new GPUImageRGBFilter(1.1f, 0.95f, 0.85f);
            case 4: // B&W
                return new GPUImageGrayscaleFilter();
            case 5: // Lomo: dark corners
                return new GPUImageVignetteFilter();
            case 6: // Autumn: warm light
                // A colour temperature of 6500 with no tint. In GPUImage, values above its neutral
                // 5000 warm the picture.
                return new GPUImageWhiteBalanceFilter(6500f, 0f);
            case 7: // Fresh: brighter
                // Adds 0.12 to brightness, where 0 is unchanged.
                return new GPUImageBrightnessFilter(0.12f);
            case 8: // Elegance: muted colours
                // A negative vibrance of -0.6 pulls the less saturated colours toward grey.
                return new GPUImageVibranceFilter(-0.6f);
            case 9: // Mellow: low contrast
                // Contrast 0.75, where 1.0 is unchanged and lower values flatten the tones.
                return new GPUImageContrastFilter(0.75f);
            case 10: // Time: faded
                // Gamma 1.5, where 1.0 is unchanged.
                return new GPUImageGammaFilter(1.5f);
            case 11: // Earlybird: lifted shadows, soft highlights
                GPUImageLevelsFilter earlybird = new GPUImageLevelsFilter();
                // The three values are used for all channels as the levels minimum, midtone and
                // maximum.
                earlybird.setMin(0.1f, 1.1f, 0.9f);
                return earlybird;
            case 12: // Dark
                // Exposure multiplies each colour by 2 to the power of the value, so -0.7 scales
                // it to about 0.62.
                return new GPUImageExposureFilter(-0.7f);
            case 13: // Retro: sepia
                return new GPUImageSepiaToneFilter();
            case 14: // Twilight: hue turned towards blue
                // Turns the hue wheel by 200 degrees.
                return new GPUImageHueFilter(200f);
            case 15: // Inkwell: grey tones
                // Full intensity, toward a neutral grey of 0.6 in each channel with full alpha.
                return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.6f, 0.6f, 1.0f});
            case 16: // Rise: open shadows
                // Shadows 0.4 lifts the dark tones. Highlights 1.0 is the value that leaves the
                // bright tones unchanged.
                return new GPUImageHighlightShadowFilter(0.4f, 1.0f);
            case 17: // Myth: purple shadows, golden lights
                // Maps each pixel's luminance onto a ramp from dark purple (0.3, 0, 0.4) to gold
                // (1, 0.85, 0.4).
                return new GPUImageFalseColorFilter(0.3f, 0.0f, 0.4f, 1.0f, 0.85f, 0.4f);
            case 18: // Soft: a light blur
                return new GPUImageGaussianBlurFilter(0.6f);
            case 19: // Sweet: pink tint
                // Full intensity of a diagonal 4x4 matrix: red is scaled by 1.1, green by 0.9,
                // blue by 1.05, and alpha is kept.
                return new GPUImageColorMatrixFilter(1.0f, new float[]{
                        1.1f, 0, 0, 0,
                        0, 0.9f, 0, 0,
                        0, 0, 1.05f, 0,
                        0, 0, 0, 1});
            case 20: // Forest: green tint
                GPUImageToneCurveFilter forest = new GPUImageToneCurveFilter();
                // A green curve through (0,0), (0.5,0.62) and (1,1): mid greens rise while black
                // and white stay fixed.
                forest.setGreenControlPoints(new PointF[]{new PointF(0f, 0f), new PointF(0.5f, 0.62f), new PointF(1f, 1f)});
                return forest;
            default: // Original
                return new GPUImageFilter();
        }
    }
}
