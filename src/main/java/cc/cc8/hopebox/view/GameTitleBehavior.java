/*
 * Adjusts the standard AppBarLayout scrolling behavior so the app bar follows only touch-driven
 * nested scrolls. onStartNestedScroll refuses non-touch scrolls. After the normal stop handling,
 * onStopNestedScroll passes a small fixed upward velocity to the base pre-fling handling.
 */
package cc.cc8.hopebox.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

public class GameTitleBehavior extends AppBarLayout.Behavior {
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    /**
     * This two-argument constructor lets a layout name the behavior by class, which
     * CoordinatorLayout then creates by reflection.
     */
    public GameTitleBehavior(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout,
                                    @NonNull AppBarLayout child,
                                    @NonNull View target,
                                    float velocityX,
                                    float velocityY) {

        // Delegates unchanged to the base behavior.
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Ignore fling-driven (non-touch) nested scrolls.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // Declining here also means no later nested-scroll callbacks for that scroll reach
            // this behavior.
            return false;
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // Runs after the base stop logic and always passes zero horizontal and -10 vertical
        // velocity, whatever the real gesture was.
        super.onNestedPreFling(coordinatorLayout, child, target, 0.0f, -10f);
    }
}
