/*
 * Checks the evaluation limits of the Express version. A launch time stored in the application's
 * preferences more than thirty days in the past makes checkExpiry show a notice and throw
 * EvaluationException. Adding the symbol view without its resource also throws.
 */
package fr.pcsoft.wdjava.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.widget.FrameLayout;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpressLicenseTest {

  @Test
  public void expiryPastThirtyDaysShowsTheNoticeAndStops() {
    ExpressLicense.checkExpiry(); // just launched: nothing happens
    // 31 days in milliseconds, with a long literal so the product does not overflow int. Storing
    // it as launch_time makes the first launch look 31 days old.
    long il_y_a_31_jours = System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000;
    RuntimeEnvironment.getApplication().getSharedPreferences("wd_application", Context.MODE_PRIVATE)
        .edit().putLong("launch_time", il_y_a_31_jours).commit();
    try {
      ExpressLicense.checkExpiry();
      fail("the evaluation period is over");
    } catch (ExpressLicense.EvaluationException e) {
      // The notice is posted to the main looper, so the looper must run before the toast can be
      // read.
      ShadowLooper.idleMainLooper();
      assertEquals(ResourceMessages.getUiMessage("#INFO_EXPRESS_1"), ShadowToast.getTextOfLatestToast());
    }
  }

  @Test(expected = ExpressLicense.EvaluationException.class)
  public void symbolViewWithoutItsResourceStops() {
    Context context = AppContext.getInstance().getContext();
    // In this build the symbol view's resource cannot be found, so the call throws.
    ExpressLicense.addSymbolView(context, new FrameLayout(context));
  }
}
