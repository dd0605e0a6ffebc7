/*
 * Turns a list of games into pager pages. The constructor builds one GameDetailView per game up
 * front and keeps it, so each page's view is reused as the user scrolls. instantiateItem attaches
 * the stored root view and returns that same view as the page key. isViewFromObject matches that
 * key by identity, and destroyItem detaches the view again.
 */
package cc.cc8.hopebox.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cc.cc8.hopebox.model.GameInfo;

import java.util.ArrayList;
import java.util.List;

class GamePagerAdapter extends PagerAdapter {

    private ArrayList<GameDetailView> details;
    private boolean ready;

    public GamePagerAdapter(MainActivity context, List<GameInfo> gameInfoList)
    {
        details = new ArrayList<>();
        for (GameInfo game : gameInfoList)
            details.add(new GameDetailView(context, game));
    }

    /**
     * The index must lie in 0..getCount()-1, or the list lookup throws.
     */
    public GameDetailView getGameDetailView(int index) {
        return details.get(index);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return details.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(details.get(position).getRootView());
        return details.get(position).getRootView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
