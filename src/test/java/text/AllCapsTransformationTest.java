/*
 * Checks that AllCapsTransformation changes only what a TextView shows: the transformed text is
 * upper-cased, accented letters included, while getText still returns the original.
 */
package text;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AllCapsTransformationTest {
  @Test
  public void upperCasesWhatTheTextViewShowsButKeepsItsText() {
    Context context = RuntimeEnvironment.getApplication();
    TextView view = new TextView(context);
    view.setTransformationMethod(new AllCapsTransformation(context));
    view.setText("élève ok");
    // getTransformation is called directly to get the text the view would display.
    CharSequence shown = view.getTransformationMethod().getTransformation(view.getText(), view);
    assertEquals("ÉLÈVE OK", shown.toString());
    assertEquals("élève ok", view.getText().toString());
  }
}
