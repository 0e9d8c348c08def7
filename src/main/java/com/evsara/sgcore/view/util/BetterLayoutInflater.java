package com.evsara.sgcore.view.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wrap the LayoutInflater factory API with a class that, by default, performs the things we'd like
 * LayoutInflater to do for us. One quirk of this class is that it doesn't extend LayoutInflater,
 * so it wraps a LayoutInflater instead of replacing it.
 */
public class BetterLayoutInflater {

  /**
   * All inflation is delegated to this wrapped inflater.
   */
  private final LayoutInflater mInflater;

  /** Return an instance of BetterLayoutInflater wrapped around the standard LayoutInflater from the given context */
  public static BetterLayoutInflater from(Context context) {
    return new BetterLayoutInflater(context);
  }

  /**
   * Return an instance of BetterLayoutInflater wrapped around the given inferiorLayoutInflater.
   * The most reliable way to get a new LayoutInflater is through the LayoutInflater.from(context),
   * so call that and pass its result along.
   */
  public static BetterLayoutInflater from(LayoutInflater inferiorLayoutInflater) {
    return new BetterLayoutInflater(inferiorLayoutInflater);
  }

  public BetterLayoutInflater(Context context) {
    // The inflater comes from, and uses the theme of, the given context.
    mInflater = LayoutInflater.from(context);
  }

  public BetterLayoutInflater(LayoutInflater inferiorLayoutInflater) {
    // The inflater is used as given, so it keeps its own context and factories.
    mInflater = inferiorLayoutInflater;
  }

  /**
   * Inflate the layout specified by resourceId without attaching it to the given container;
   * the container only supplies the LayoutParams.
   */
  public <ViewSubclass extends View> ViewSubclass inflate(int resourceId, ViewGroup container) {
    //noinspection unchecked
    return (ViewSubclass) mInflater.inflate(resourceId, container, false);
  }

  /**
   * Inflate the layout specified by resourceId, and then attach it to
   * the given container.
   */
  public void inflateAndAttach(int resourceId, ViewGroup container) {
    // With attachToRoot true, inflate returns the container rather than the new view, so nothing
    // useful is returned here.
    mInflater.inflate(resourceId, container, true);
  }

  /**
   * If toBeReused is null, inflate a new view and return it, otherwise return it. Useful for
   * implementing getView in BaseAdapter
   *
   *
   * @param toBeReused a view that might be obsolete
   * @param resourceId the resource id for the layout to inflate if toBeReused is null
   * @param container  the parent that the view will be attached to but not added, for LayoutParams purposes
   */
  public <ViewSubclass extends View> ViewSubclass reuseOrInflate(View toBeReused, int resourceId, ViewGroup container) {
    // The cast is unchecked: a recycled view of another type fails with ClassCastException at the
    // caller's assignment. Nothing checks that toBeReused came from resourceId.
    return toBeReused == null ? inflate(resourceId, container) : (ViewSubclass) toBeReused;
  }

}
