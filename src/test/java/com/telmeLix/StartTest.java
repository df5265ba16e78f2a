package com.telmeLix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

/**
 * Job 1: the launcher opens the start screen with the enabled features.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsEveryEnabledFeatureInOrder() {
        BeginActivity begin = launch(BeginActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(begin.isFinishing());
        NewStartActivity start = next(begin, NewStartActivity.class);
        RecyclerView grid = start.findViewById(R.id.optionsGridView);
        assertEquals(8, grid.getAdapter().getItemCount());
        int[] tags = new int[8];
        for (int i = 0; i < 8; i++) {
            tags[i] = (Integer) grid.findViewHolderForAdapterPosition(i).itemView.getTag();
        }
        // mirror, collage, pip, blender, free edit, eraser, splash, face swap
        assertArrayEquals(new int[]{2, 6, 3, 1, 0, 7, 5, 4}, tags);
    }
}
