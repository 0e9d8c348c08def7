package evsara.com.worknow.util;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import evsara.com.worknow.R;

public class SGViewUtils
{

  /**========== static final constants ==========*/

  public static final boolean ADD_TO_BACKSTACK = true;
  /**
   * Named flags for the addToBackStack argument of slideInFragment, for readable call sites.
   */
  public static final boolean NO_ADD_TO_BACKSTACK = false;

  /**========== Utility methods ==========*/

  public static void slideInFragment(FragmentActivity activity, Fragment fragment,
                                     int fragmentLayoutId, boolean addToBackStack, SlideDirection slideDirection)
  {
    // A finishing or destroyed activity can no longer take fragment transactions, so the slide is
    // dropped silently.
    if (activity.isFinishing() || activity.isDestroyed())
    {
      return;
    }

    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();

    // With a back stack entry, the four-argument form also sets pop animations. These play the
    // reverse slide when the user goes back.
    if (addToBackStack)
    {
      // A null slideDirection makes this switch throw NullPointerException.
      switch (slideDirection)
      {
        case RIGHT_TO_LEFT:
          ft.setCustomAnimations(R.animator.fragment_slide_left_enter,
              R.animator.fragment_slide_left_exit,
              R.animator.fragment_slide_right_enter,
              R.animator.fragment_slide_right_exit);
          break;
        case LEFT_TO_RIGHT:
          ft.setCustomAnimations(R.animator.fragment_slide_right_enter,
              R.animator.fragment_slide_right_exit,
              R.animator.fragment_slide_left_enter,
              R.animator.fragment_slide_left_exit);
          break;
        case DOWN:
          ft.setCustomAnimations(R.animator.fragment_slide_down_enter,
              R.animator.fragment_slide_down_exit,
              R.animator.fragment_slide_up_enter,
              R.animator.fragment_slide_up_exit);
          break;
        case UP:
          ft.setCustomAnimations(R.animator.fragment_slide_up_enter,
              R.animator.fragment_slide_up_exit,
              R.animator.fragment_slide_down_enter,
              R.animator.fragment_slide_down_exit);
          break;
      }
    }
    else
    {
      // Without a back stack entry there is no pop, so only enter and exit animations are set.
      switch (slideDirection)
      {
        case RIGHT_TO_LEFT:
          ft.setCustomAnimations(R.animator.fragment_slide_left_enter,
              R.animator.fragment_slide_left_exit);
          break;
        case LEFT_TO_RIGHT:
          ft.setCustomAnimations(R.animator.fragment_slide_right_enter,
              R.animator.fragment_slide_right_exit);
          break;
        case DOWN:
          ft.setCustomAnimations(R.animator.fragment_slide_down_enter,
              R.animator.fragment_slide_down_exit);
          break;
        case UP:
          ft.setCustomAnimations(R.animator.fragment_slide_up_enter,
              R.animator.fragment_slide_up_exit);
          break;
      }
    }

    if (addToBackStack)
    {
      ft.addToBackStack(null);
    }

    // Animations apply only to operations added after setCustomAnimations, so the replace must
    // follow them.
    ft.replace(fragmentLayoutId, fragment);

    //commit this transaction
    ft.commit();
  }

//
// -------------------------------------------
//

  /**
   * Takes whatever is at the given resource ID, and uses it to set the background of the
   * given view. The R.BLAH is usually the drawable, but not always. If it's not a drawable,
   * this is going to potentially cause problems!
   *
   * @param thisContext       The context this all runs in
   * @param viewToSetThis     This is the view who's background we're going to mess with
   * @param resourceToSetWith This is the resource (a reference to a drawable in most cases) to get
   *                          and set the view background with
   */
  public static void setViewBackground(final Context thisContext,
                                       final View viewToSetThis,
                                       int resourceToSetWith)
  {
    // ContextCompat.getDrawable throws Resources.NotFoundException if the ID does not resolve to a
    // drawable.
    viewToSetThis.setBackground(ContextCompat.getDrawable(thisContext, resourceToSetWith));
  }

//
// -------------------------------------------
//

  /**
   * SlideDirection -- tells which direction we need to take the animation from
   */
  public enum SlideDirection
  {
    /**
     * Each direction picks its enter and exit animators in slideInFragment. When the transaction
     * is on the back stack, UP and DOWN pop with each other's animators, as do LEFT_TO_RIGHT and
     * RIGHT_TO_LEFT.
     */
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT,
    DOWN,
    UP
  }
}
