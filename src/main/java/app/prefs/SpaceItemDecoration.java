/*
 * RecyclerView decoration that insets every item by the same amount left and right and nothing
 * vertically, so neighbours end up twice the space apart, e.g. 16 px for space 8.
 */
package app.prefs;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int leftSpace = 0;
    public int rightSpace = 0;

    public SpaceItemDecoration(int space) {
        this.leftSpace = space;
        this.rightSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(leftSpace, 0, rightSpace, 0);
    }
}
