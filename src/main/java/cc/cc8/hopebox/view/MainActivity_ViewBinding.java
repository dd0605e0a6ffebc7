/*
 * Fills MainActivity's view fields from an inflated view tree. The constructor looks up each of
 * the five ids and casts the view to the field's type. The lookup throws when an id is missing or
 * its view has another type.
 */
package cc.cc8.hopebox.view;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.cc8.hopebox.R;

import com.tmall.ultraviewpager.UltraViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    target.gameContent = Utils.findRequiredViewAsType(source, R.id.gameContent, "field 'gameContent'", NestedScrollView.class);
    target.headbar = Utils.findRequiredViewAsType(source, R.id.headbar, "field 'headbar'", Toolbar.class);
    target.mainbar = Utils.findRequiredViewAsType(source, R.id.mainbar, "field 'mainbar'", Toolbar.class);
    target.app_bar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'app_bar'", AppBarLayout.class);
    target.ultraViewPager = Utils.findRequiredViewAsType(source, R.id.ultraViewPager, "field 'ultraViewPager'", UltraViewPager.class);
  }

  /**
   * Does nothing, so the bound fields keep their view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
