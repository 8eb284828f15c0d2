package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Dessin de texte repéré par le haut de la ligne (et non par la ligne de base comme Canvas.drawText), et
 * transformations d'images (miroirs, rotations).
 */
public final class TextDrawUtils
{
	private TextDrawUtils()
	{
	}

	/**
	 * Dessine une ligne de texte dont le haut est en p_nY.
	 *
	 * @param p_alignement position de p_nX par rapport au texte (début, milieu ou fin)
	 */
	public static void drawText(Canvas p_canvas, String p_strTexte, int p_nX, int p_nY, Paint.Align p_alignement, Paint p_paint)
	{
		Paint.Align alignement = p_paint.getTextAlign();
		p_paint.setTextAlign(p_alignement);
		p_canvas.drawText(p_strTexte, p_nX, p_nY - p_paint.ascent(), p_paint);
		p_paint.setTextAlign(alignement);
	}

	/**
	 * Dessine une ligne de texte verticale, qui se lit de bas en haut : sa colonne commence en p_nX, et
	 * l'alignement place p_nY au début (bas), au milieu ou à la fin (haut) du texte.
	 */
	public static void drawVerticalText(Canvas p_canvas, String p_strTexte, int p_nX, int p_nY, Paint.Align p_alignement, Paint p_paint)
	{
		p_canvas.save();
		p_canvas.rotate(-90, p_nX, p_nY);
		drawText(p_canvas, p_strTexte, p_nX, p_nY, p_alignement, p_paint);
		p_canvas.restore();
	}

	/**
	 * Lit l'en-tête d'une image pour en connaître le type.
	 *
	 * @param p_flux flux de l'image (les octets lus sont consommés)
	 * @param p_nMode 1 : le type sous forme d'extension ("png", "jpg", "gif", "bmp", "webp")
	 * @return le type de l'image, "" si l'en-tête n'est pas celui d'une image connue
	 */
	public static String readHeader(java.io.InputStream p_flux, int p_nMode) throws java.io.IOException
	{
		byte[] l_entete = new byte[12];
		int l_nLus = 0;
		int n;
		while (l_nLus < l_entete.length && (n = p_flux.read(l_entete, l_nLus, l_entete.length - l_nLus)) > 0)
		{
			l_nLus += n;
		}
		String l_sEntete = new String(l_entete, 0, l_nLus, java.nio.charset.StandardCharsets.ISO_8859_1);
		if (l_sEntete.startsWith("\u0089PNG"))
		{
			return "png";
		}
		if (l_sEntete.startsWith("\u00FF\u00D8\u00FF"))
		{
			return "jpg";
		}
		if (l_sEntete.startsWith("GIF8"))
		{
			return "gif";
		}
		if (l_sEntete.startsWith("BM"))
		{
			return "bmp";
		}
		if (l_sEntete.startsWith("RIFF") && l_sEntete.startsWith("WEBP", 8))
		{
			return "webp";
		}
		return "";
	}

	private static Bitmap transformer(Bitmap p_image, Matrix p_matrice)
	{
		return Bitmap.createBitmap(p_image, 0, 0, p_image.getWidth(), p_image.getHeight(), p_matrice, true);
	}

	/**
	 * @return l'image retournée de gauche à droite
	 */
	public static Bitmap flipHorizontal(Bitmap p_image)
	{
		Matrix matrice = new Matrix();
		matrice.setScale(-1, 1);
		return transformer(p_image, matrice);
	}

	/**
	 * @return l'image retournée de haut en bas
	 */
	public static Bitmap flipVertical(Bitmap p_image)
	{
		Matrix matrice = new Matrix();
		matrice.setScale(1, -1);
		return transformer(p_image, matrice);
	}

	/**
	 * @return l'image tournée de dAngle degrés dans le sens des aiguilles d'une montre
	 */
	public static Bitmap rotate(Bitmap p_image, double dAngle)
	{
		Matrix matrice = new Matrix();
		matrice.setRotate((float) dAngle);
		return transformer(p_image, matrice);
	}

	/**
	 * @return une copie modifiable de l'image
	 */
	public static Bitmap makeMutable(Bitmap p_image)
	{
		return p_image.copy(p_image.getConfig() != null ? p_image.getConfig() : Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * Applique un effet à l'image : 1 niveaux de gris ; les autres effets laissent l'image telle quelle.
	 */
	public static Bitmap applyEffect(Bitmap p_image, int p_nEffet)
	{
		if (p_nEffet != 1)
		{
			return p_image;
		}
		Bitmap resultat = Bitmap.createBitmap(p_image.getWidth(), p_image.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrice = new ColorMatrix();
		matrice.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrice));
		new Canvas(resultat).drawBitmap(p_image, 0, 0, paint);
		return resultat;
	}
}
