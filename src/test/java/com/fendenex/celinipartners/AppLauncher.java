package com.fendenex.celinipartners;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import standin.CashDrawerHost;
import standin.CloudSoapServer;

/**
 * Starts the app the way a launcher does (MAIN/LAUNCHER intent of the manifest) in a Robolectric
 * sandbox, follows the activities it starts (splash, then the first window), prints the window with its
 * fields and the screen, and writes it to a PNG. Not a test: its name keeps Surefire away;
 * {@link RunApp} runs it through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

  @Test
  public void launch() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // the stand-in cash-drawer host of int_cashnsafe (stubs/standin) runs beside the app until it ends
    CashDrawerHost cashDrawer = new CashDrawerHost(CashDrawerHost.PORT);
    System.out.println("Cash-drawer host on 127.0.0.1:" + cashDrawer.getPort());
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (launch == null) {
      System.out.println("not yet: the manifest has no launcher activity");
      return;
    }
    // the app's cloud SOAP service (stand-in), at the address of its service description
    CloudSoapServer cloud = new CloudSoapServer(CloudSoapServer.PORT, CloudSoapServer.SAMPLE);
    String activityName = launch.getComponent().getClassName();
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activityName);
    try (ActivityController<? extends Activity> controller =
        Robolectric.buildActivity(cls, launch).setup()) {
      shadowOf(Looper.getMainLooper()).idle();
      Activity activity = controller.get();
      StringBuilder sb = new StringBuilder();
      sb.append("Launched ").append(activityName).append('\n');
      Screens.describe(activity.getWindow().getDecorView(), "  ", sb);
      // the launcher shows the splash, starts the project and hands on to the window it opens
      Intent next;
      while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> nextClass =
            (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        activity = Robolectric.buildActivity(nextClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        sb.append("Started ").append(nextClass.getName()).append('\n');
      }
      WDFenetre window = WDFenetre.getFenetreEnCours();
      if (window != null) {
        sb.append("Window ").append(window.getName()).append('\n');
        for (WDChamp field : window.getChamps()) {
          sb.append("  field ").append(field.getName())
              .append(" (").append(field.getClass().getSuperclass().getSimpleName()).append(") = \"")
              .append(field.getString()).append("\"\n");
        }
      }
      Screens.describe(activity.getWindow().getDecorView(), "  ", sb);
      Bitmap bitmap = Screens.render(activity);
      File out = new File(System.getProperty("app.screenshot", "target/screen.png"));
      Screens.writePng(bitmap, out);
      sb.append("Wrote ").append(out.getAbsolutePath()).append('\n');
      System.out.print(sb);
    }
  }
}
