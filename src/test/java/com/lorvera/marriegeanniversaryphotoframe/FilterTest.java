/*
 * Robolectric tests for the filter panel in both editors and for the filter factory itself. The
 * helper opens the panel and lays the RecyclerView out by hand so the wanted row has a view
 * holder. It then taps the row and reads GPUImage's private filter field by reflection to compare
 * its class with what PortraitEffectLoader builds for that position. Each test sets
 * AppConstants.sourceBitmap before building its editor, because the editors share that field.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import static com.lorvera.marriegeanniversaryphotoframe.Screens.click;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.photo;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /** Opens the panel, taps thumbnail N and checks what GPUImage got and what the picture shows. */
    private void tapThumbnail(Activity editor, int button, int n, GPUImage gpuImage, ImageView picture) {
        View panel = editor.findViewById(R.id.effectll);
        click(editor, button);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView list = editor.findViewById(R.id.rvselect);
        // 21 rows, one for each PortraitEffectLoader position from 0 to 20.
        assertEquals(21, list.getAdapter().getItemCount());
        // Scrolling, then measuring and laying out explicitly, makes a view holder exist for row
        // n. Without a layout pass, findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(n);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
        // Only the class is compared, because createFilter builds a new instance on every call.
        // The last test shows each position has a class of its own.
        GPUImageFilter filter = ReflectionHelpers.getField(gpuImage, "filter");
        assertEquals(PortraitEffectLoader.createFilter(editor, n).getClass(), filter.getClass());
        // The picture must still show the very same source bitmap object after the tap.
        assertSame(AppConstants.sourceBitmap, shown(picture));
        // A second tap on the same button closes the panel again.
        click(editor, button);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void aThumbnailAppliesItsFilterInTheFrameEditor() {
        AppConstants.sourceBitmap = photo(30, 20);
        Edit_App_Activity editor = Robolectric.buildActivity(Edit_App_Activity.class).setup().get();
        tapThumbnail(editor, R.id.bfilter, 13, editor.gpuImage, Edit_App_Activity.pictureView);
    }

    @Test
    public void aThumbnailAppliesItsFilterInThePortraitEditor() {
        AppConstants.sourceBitmap = photo(30, 20);
        Edit_Portait_Activity editor = Robolectric.buildActivity(Edit_Portait_Activity.class).setup().get();
        tapThumbnail(editor, R.id.effect1, 4, editor.gpuImageHelper, editor.photoView);
    }

    @Test
    public void eachPositionHasAFilterOfItsOwnAndTheFirstLeavesThePictureAsItIs() {
        Set<Class<?>> filters = new HashSet<>();
        for (int n = 0; n < 21; n++) {
            // A set of classes with 21 entries proves that no two positions share a filter type.
            filters.add(PortraitEffectLoader.createFilter(RuntimeEnvironment.getApplication(), n).getClass());
        }
        assertEquals(21, filters.size());
        assertEquals(GPUImageFilter.class, PortraitEffectLoader.createFilter(RuntimeEnvironment.getApplication(), 0).getClass());
    }
}
