/*
 * Makes sure a window keeps a watermark image as the last child of its main layout.
 * ensureWatermark runs eight checks on that child; when a check marks the view as absent,
 * createWatermarkView builds a new image view and it is appended. After a first failure the checks
 * rerun once from the start, and if one fails again EvaluationException is thrown.
 * loadWatermarkBitmap decodes the bitmap once and keeps it in static fields with its generation
 * id, which check 5 compares against the bitmap on screen.
 */
package fr.pcsoft.wdjava.express;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.ressources.ResourceManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.Locale;

public class ExpressWatermark extends ExpressLicense {
	/**
	 * Shared by all windows; null until a resource with the expected checksum decodes.
	 */
	private static Bitmap watermarkBitmap;
	/**
	 * Generation id taken at decode time, compared in check 5 with the bitmap currently shown.
	 */
	private static int bitmapGenerationId;

	public static final void ensureWatermark(WDFenetre p_fenetre) {
		ViewGroup layout = (ViewGroup) p_fenetre.getCompPrincipal();
		// The watermark is expected to be the last child, so any view added after it fails check 2
		// or a later one.
		View title = layout.getChildAt(layout.getChildCount() - 1);
		Drawable backgrnd = null;
		// ok : résultat du test courant, present : la vue n'a pas à être recréée
		boolean ok = true;
		int step = 1;
		int width = 0;
		boolean present = true;
		int loop = 1;
		int height = 0;

		// ok holds the latest check result and ends the loop when false; present set to false asks
		// for a new view to be appended; check 7 always passes.
		while (ok) {
			switch (step) {
				case 1: // La vue existe
					ok = title != null;
					present = ok;
					break;
				case 2: // C'est la bonne classe de vue
					ok = title instanceof ImageView;
					present = ok;
					break;
				case 3: // La vue est visible
					ok = title.getVisibility() == View.VISIBLE;
					present = ok;
					break;
				case 4: // La vue a un drawable
					backgrnd = ((ImageView) title).getDrawable();
					ok = backgrnd != null;
					if (backgrnd != null) {
						width = backgrnd.getIntrinsicWidth();
						height = backgrnd.getIntrinsicHeight();
					}
					present = ok;
					break;
				case 5: // Le bitmap affiché est celui qui a été chargé
					if (backgrnd != null && backgrnd instanceof BitmapDrawable) {
						BitmapDrawable bmpDrawable = (BitmapDrawable) backgrnd;
						Bitmap bmp = bmpDrawable.getBitmap();
						ok = bmp.getGenerationId() == bitmapGenerationId;
						present = ok;
					} else {
						ok = false;
						present = false;
					}
					break;
				case 6: { // La vue a encore la bonne taille
					Rect rw = new Rect();
					title.getHitRect(rw);
					// The hit rectangle must sit at the origin with exactly the drawable's
					// intrinsic width and height.
					ok = (rw.left == 0 && rw.top == 0 && rw.right == width && rw.bottom == height);
					if (!ok) {
						// La taille a été modifiée après que la fenêtre ait été ouverte.
						ok = !p_fenetre.estOuverteEtAffichee();
						title.layout(0, 0, width, height);
						present = ok;
					}
					break;
				}
				case 7:
					ok = true;
					break;
				case 8: { // La vue n'est pas celle du premier champ de la fenêtre
					WDChamp cellule = p_fenetre.getPremierChamp();
					ok = !(cellule != null && cellule.getCompPrincipal() == title);
					present = ok;
					break;
				}

				default:
					break;
			}

			// Un problème a été détecté => on ajoute une nouvelle vue à la fenetre
			if (!present) {
				// The new view becomes title for the remaining checks; without a bitmap nothing is
				// added and present stays false.
				title = createWatermarkView(p_fenetre);
				if (title != null) {
					layout.addView(title);
					present = true;
				}
			}

			++step;
			// step 0 hits the default case, so the next pass restarts at check 1; with loop now 0,
			// a second failure leaves ok false and the loop ends.
			if (!ok && loop != 0) { // L'un des tests a échoué... on recommence tout une seule fois
				ok = true;
				step = 0;
				loop = 0;
			}
			// Reaching 9 means all eight checks passed in the current pass.
			if (step > 8)
				break; // Tous les tests sont passés, on peut poursuivre.
		}
		if (!ok) {
			throw new ExpressLicense.EvaluationException();
		}
	}

	public static final View createWatermarkView(WDFenetre p_fenetre) {
		// The view stays visible, ignores alpha, tint, matrix, level, state and other image
		// setters, and accepts a drawable only once.
		ImageView title = new ImageView(p_fenetre.getActivite()) {
			// La vue reste toujours visible.
			@Override
			public void setVisibility(int p_visibite) {
				super.setVisibility(VISIBLE);
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void setAlpha(float alpha) {
				// On empêche de modifier la transparence de la vue
			}

			/**
			 * Affecter l'image, uniquement si aucune n'est encore définie.
			 */
			@Override
			public void setImageDrawable(Drawable p_drawable) {
				// Only the first drawable is kept, so the one set in createWatermarkView cannot be
				// replaced later.
				final Drawable drawable = getDrawable();
				if (drawable == null) {
					super.setImageDrawable(p_drawable);
				}
			}

			@Override
			public void setImageResource(int resId) {
				// Do nothing
			}

			@Override
			public void setImageURI(Uri uri) {
				// Do nothing
			}

			@Override
			public void setImageBitmap(Bitmap bm) {
				// Do nothing
			}

			@Override
			public void setImageTintList(ColorStateList tint) {
				// Do nothing
			}

			@Override
			public void setImageTintMode(PorterDuff.Mode tintMode) {
				// Do nothing
			}

			@Override
			public void setImageMatrix(Matrix m) {
				// Do nothing
			}

			@Override
			public void setImageAlpha(int alpha) {
				// Do nothing
			}

			@Override
			public void setImageState(int[] state, boolean merge) {
				// Do nothing
			}

			@Override
			public void setImageLevel(int level) {
				// Do nothing
			}

		};
		Bitmap bitmap = loadWatermarkBitmap();
		if (bitmap != null) {
			// The drawable wraps the static watermarkBitmap, the same object as bitmap, so check 5
			// finds the generation id it expects.
			title.setImageDrawable(new BitmapDrawable(AppContext.getInstance().getResources(), watermarkBitmap));
			// On redimensionne la vue à la taille de l'image.
			ViewUtils.setSize(title, bitmap.getWidth(), bitmap.getHeight());
			return title;
		}
		return null;

	}

	private static final Bitmap loadWatermarkBitmap() {
		// Decoding is attempted until it succeeds; a missing resource or checksum mismatch leaves
		// the field null for the next call.
		if (watermarkBitmap == null) {
			// Le fichier d'icone est toujours au même endroit
			Context c = AppContext.getInstance().getContext();
			Resources res = c.getResources();

			// Recherche du fichier en fonction de la langue utilisée pour les messages système.
			boolean en = !ResourceMessages.getCurrentLocale().equals(Locale.FRENCH);
			int density = DisplayUtils.getDensityDpi();
			String resourceName = "mark_1_5";
			long checksum;
			// Below high density gives mark_1; high up to extra-high keeps mark_1_5; extra-high
			// gives mark_2; exactly DENSITY_XXHIGH (480) gives mark_3; above it gives mark_4. Each
			// name gets a language suffix and has its own expected checksum.
			if (density >= DisplayMetrics.DENSITY_HIGH) {
				if (density >= DisplayMetrics.DENSITY_XHIGH) {
					if (density >= DisplayMetrics.DENSITY_XXHIGH) {
						if (density > DisplayMetrics.DENSITY_XXHIGH) {
							resourceName = "mark_4";
							checksum = en ? 1351741358l : 3458119263l;
						} else {
							resourceName = "mark_3";
							checksum = en ? 913337440l : 275649582l;
						}
					} else {
						resourceName = "mark_2";
						checksum = en ? 2527977594l : 2295325880l;
					}
				} else {
					checksum = en ? 2158975343l : 2340642511l;
				}
			} else {
				resourceName = "mark_1";
				checksum = en ? 3256406270l : 273914679l;
			}
			resourceName += en ? "_en" : "_fr";

			final int resId = res.getIdentifier(resourceName, "raw", c.getPackageName());
			if (resId > 0) {
				long cs = ResourceManager.getResourceChecksum(resId);
				if (cs == checksum) {
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// No scaling on decode keeps the resource's pixel size; the bitmap's density
					// is then set to the screen's.
					options.inScaled = false;
					watermarkBitmap = BitmapFactory.decodeResource(res, resId, options);
					if (watermarkBitmap != null) {
						watermarkBitmap.setDensity(density);
						bitmapGenerationId = watermarkBitmap.getGenerationId();
					}
				}
			}
		}
		return watermarkBitmap;
	}

}
