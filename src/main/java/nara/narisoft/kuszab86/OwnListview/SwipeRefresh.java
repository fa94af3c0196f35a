package nara.narisoft.kuszab86.OwnListview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ListView;

/** Pull to refresh for an OwnListview's list: a pull fires the owner's SwipeRefreshing event. */
public class SwipeRefresh {
    private final SwipeRefreshLayout layout;

    public SwipeRefresh(OwnListview owner) {
        layout = new SwipeRefreshLayout(owner.context);
        layout.setOnRefreshListener(owner::SwipeRefreshing);
    }

    /** Puts the refresh layout, holding list, at list's place (index and layout params) in its parent. */
    public void Register(ListView list) {
        ViewGroup parent = (ViewGroup) list.getParent();
        int index = parent.indexOfChild(list);
        ViewGroup.LayoutParams params = list.getLayoutParams();
        parent.removeView(list);
        layout.addView(list, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(layout, index, params);
    }

    /** Colours the spinner's background circle. */
    public void BackgroundColor(int color) {
        layout.setProgressBackgroundColorSchemeColor(color);
    }

    /** Stops the spinner. */
    public void CancelRefreshing() {
        layout.setRefreshing(false);
    }
}
