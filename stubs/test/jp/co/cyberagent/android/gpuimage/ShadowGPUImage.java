// Stand-in for the GPU under Robolectric, which has no OpenGL ES: GPUImage itself is the real
// package, and this shadow (registered in robolectric.properties) lets it be made and hands the
// picture back unfiltered.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        // Ignores recycle, unlike GPUImage, which recycles the source bitmap when it is true.
        return bitmap;
    }
}
