package fr.pcsoft.wdjava.ui.image.svg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.caverock.androidsvg.SVG;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.ressources.ResourceManager;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Image SVG (lue et dessinée sur un canevas Android par la librairie AndroidSVG) : ses dimensions, et son rendu en
 * bitmap ou en drawable. Les unités du SVG sont des points indépendants de la densité (dp).
 */
public final class SvgLoader
{
	private final SVG m_document;

	private SvgLoader(SVG p_document)
	{
		m_document = p_document;
	}

	private static SvgLoader parse(InputStream p_flux)
	{
		try (InputStream flux = p_flux)
		{
			SVG document = SVG.getFromInputStream(flux);
			return document != null ? new SvgLoader(document) : null;
		}
		catch (Exception e)
		{
			// pas un SVG
			return null;
		}
	}

	private static SvgLoader parseResource(int p_nIdRessource)
	{
		try
		{
			return parse(AppContext.getInstance().getResources().openRawResource(p_nIdRessource));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * @param p_strChemin nom d'une ressource ou chemin d'un fichier
	 * @return le SVG lu, ou null si la source n'est pas un SVG lisible
	 */
	public static SvgLoader parse(String p_strChemin)
	{
		try
		{
			int nIdRessource = ResourceManager.getResourceId(p_strChemin);
			return nIdRessource > 0 ? parseResource(nIdRessource) : parse(new FileInputStream(FileUtils.resolveFile(p_strChemin)));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * @return les dimensions de l'image en pixels pour la densité donnée
	 */
	public RectF getBounds(int p_nDensite)
	{
		RectF taille = m_document.getDocumentViewBox();
		float fLargeur = m_document.getDocumentWidth(), fHauteur = m_document.getDocumentHeight();
		if (fLargeur < 0 || fHauteur < 0)
		{
			// sans largeur ni hauteur : celles de sa viewBox
			fLargeur = taille != null ? taille.width() : 0;
			fHauteur = taille != null ? taille.height() : 0;
		}
		float fEchelle = (float) p_nDensite / DisplayMetrics.DENSITY_DEFAULT;
		return new RectF(0, 0, fLargeur * fEchelle, fHauteur * fEchelle);
	}

	/**
	 * @return l'image rendue à la taille donnée (0 ou moins : à sa taille pour la densité de l'écran)
	 */
	public static Bitmap renderBitmap(SvgLoader p_svg, int p_nLargeur, int p_nHauteur)
	{
		if (p_nLargeur <= 0 || p_nHauteur <= 0)
		{
			RectF bornes = p_svg.getBounds(DisplayUtils.getDensityDpi());
			p_nLargeur = Math.max(1, Math.round(bornes.width()));
			p_nHauteur = Math.max(1, Math.round(bornes.height()));
		}
		SVG document = p_svg.m_document;
		if (document.getDocumentViewBox() == null && document.getDocumentWidth() > 0 && document.getDocumentHeight() > 0)
		{
			// sans viewBox le dessin ne suivrait pas la taille demandée
			document.setDocumentViewBox(0, 0, document.getDocumentWidth(), document.getDocumentHeight());
		}
		// sa largeur et sa hauteur propres fixeraient la taille du dessin : il prend celle demandée
		document.setDocumentWidth(p_nLargeur);
		document.setDocumentHeight(p_nHauteur);
		Bitmap image = Bitmap.createBitmap(p_nLargeur, p_nHauteur, Bitmap.Config.ARGB_8888);
		document.renderToCanvas(new Canvas(image), new RectF(0, 0, p_nLargeur, p_nHauteur));
		return image;
	}

	/**
	 * @return l'image rendue à la taille donnée, en drawable de cette taille
	 */
	public Drawable createDrawable(int p_nLargeur, int p_nHauteur)
	{
		return new BitmapDrawable(AppContext.getInstance().getResources(), renderBitmap(this, p_nLargeur, p_nHauteur));
	}

	/**
	 * @return l'image à sa taille pour la densité de l'écran
	 */
	public static Drawable getDrawable(SvgLoader p_svg)
	{
		return p_svg.createDrawable(0, 0);
	}

	public static Bitmap loadBitmapFromResource(int p_nIdRessource, int p_nLargeur, int p_nHauteur)
	{
		SvgLoader svg = parseResource(p_nIdRessource);
		return svg != null ? renderBitmap(svg, p_nLargeur, p_nHauteur) : null;
	}

	public static Bitmap loadBitmapFromPath(String p_strChemin, int p_nLargeur, int p_nHauteur)
	{
		SvgLoader svg = parse(p_strChemin);
		return svg != null ? renderBitmap(svg, p_nLargeur, p_nHauteur) : null;
	}

	public static Drawable loadDrawableFromResource(int p_nIdRessource)
	{
		SvgLoader svg = parseResource(p_nIdRessource);
		return svg != null ? getDrawable(svg) : null;
	}

	public static Drawable loadDrawableFromBytes(byte[] p_tabOctets)
	{
		SvgLoader svg = parse(new ByteArrayInputStream(p_tabOctets));
		return svg != null ? getDrawable(svg) : null;
	}
}
