/*
 * Upper-cases the text a TextView displays, using the locale read from the context's configuration
 * when the object is built, and leaves the stored text unchanged.
 */
package text;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.annotation.RestrictTo;

import java.util.Locale;

/**
 * Transformation de texte en majuscule selon la locale courante.<br>
 * Cette classe est appliquée directement sur un TextView par la méthode {@code TextView#setTransformationMethod(TransformationMethod)}
 *
 */
@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public class AllCapsTransformation implements TransformationMethod {
  private Locale locale;
  
  
  /**
   * Constructeur qui enregistre la locale courante utilisée par 
   * la méthode {@link String#toUpperCase(Locale)}
   * 
   * @param context le contexte utilisé pour la sauvegarde de {@link Locale}
   */
  public AllCapsTransformation(Context context) {
    // The locale is read only here, so a later configuration change is not followed unless a new
    // instance is set on the view.
    locale = context.getResources().getConfiguration().locale;
  }
  
  @Override
  public CharSequence getTransformation(CharSequence source, View view) {
    // A null source gives null, and any styling spans are lost because toString() drops them
    // before upper-casing.
    return source != null ? source.toString().toUpperCase(locale) : null;
  }
  
  @Override
  public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    // Aucun traitement lors du changement de focus
  }
}
