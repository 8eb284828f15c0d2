package fr.pcsoft.wdjava.ui.image.svg;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.LoaderContext;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.view.FloatSize;
import com.github.weisj.jsvg.view.ViewBox;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.ressources.ResourceManager;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Image SVG (lue par la librairie JSVG) : ses dimensions, et son rendu en bitmap ou en drawable.
 * Les unités du SVG sont des points indépendants de la densité (dp). JSVG dessine avec Java2D (AWT), que
 * la JVM qui fait tourner l'application (Robolectric) fournit.
 */
public final class SvgLoader
{
	private final SVGDocument m_document;

	private SvgLoader(SVGDocument p_document)
	{
		m_document = p_document;
	}

	private static SvgLoader parse(InputStream p_flux)
	{
		try (InputStream flux = p_flux)
		{
			SVGDocument document = new SVGLoader().load(flux, null, LoaderContext.builder().build());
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
		FloatSize taille = m_document.size();
		float fEchelle = (float) p_nDensite / DisplayMetrics.DENSITY_DEFAULT;
		return new RectF(0, 0, taille.width * fEchelle, taille.height * fEchelle);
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
		BufferedImage image = new BufferedImage(p_nLargeur, p_nHauteur, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		p_svg.m_document.render((java.awt.Component) null, g, new ViewBox(0, 0, p_nLargeur, p_nHauteur));
		g.dispose();
		int[] tabPixels = image.getRGB(0, 0, p_nLargeur, p_nHauteur, null, 0, p_nLargeur);
		return Bitmap.createBitmap(tabPixels, p_nLargeur, p_nHauteur, Bitmap.Config.ARGB_8888);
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
