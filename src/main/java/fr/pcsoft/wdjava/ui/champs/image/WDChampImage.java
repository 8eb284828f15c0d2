package fr.pcsoft.wdjava.ui.champs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.dessin.ImageElement;
import fr.pcsoft.wdjava.ui.dessin.peintre.ImagePainter;
import fr.pcsoft.wdjava.ui.image.ImageLoader;

/**
 * Champ image : une image de l'application, nommée par son chemin dans le projet, ou une image que charge
 * le chargeur d'images (fichier, adresse) ; sa valeur est ce chemin.
 */
public class WDChampImage extends WDChamp implements ImageElement
{
	private String m_strImage = "";

	@Override
	protected View creerVue(Context p_contexte)
	{
		ImageView vue = new ImageView(p_contexte);
		vue.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return vue;
	}

	public void setValeurInitiale(String p_strImage)
	{
		setImage(p_strImage);
	}

	protected void setImage(String p_strImage)
	{
		m_strImage = p_strImage;
		int nId = getIdRessource(m_vue.getContext(), p_strImage, "drawable");
		if (nId != 0)
		{
			((ImageView) m_vue).setImageResource(nId);
		}
		else
		{
			((ImageView) m_vue).setImageDrawable(ImageLoader.getDrawable(p_strImage));
		}
	}

	/**
	 * Transparence de l'image : celle de son fichier.
	 */
	public void setTransparence(int p_nTransparence)
	{
	}

	/**
	 * Mode d'affichage de l'image : elle est montrée entière et centrée dans le champ.
	 */
	public void setParamImage(int p_nMode, int p_nCadrage, boolean p_bHauteQualite, int p_nZoom)
	{
	}

	/**
	 * Symétrie : 0 aucune, 1 horizontale, 2 verticale.
	 */
	public void setSymetrie(int p_nSymetrie)
	{
		m_vue.setScaleX(p_nSymetrie == 1 ? -1 : 1);
		m_vue.setScaleY(p_nSymetrie == 2 ? -1 : 1);
	}

	/**
	 * Clic sur les seuls points opaques : tout le champ reçoit le clic.
	 */
	public void setZoneClicage(boolean p_bZone)
	{
	}

	/**
	 * Gestes à plusieurs doigts : le champ n'a pas de traitement multitouch.
	 */
	public void setPCodeMultitouch(boolean p_bMultitouch)
	{
	}

	/**
	 * Chargement en tâche de fond : les images de l'application se chargent tout de suite.
	 */
	public void setChargementEnTacheDeFond(boolean p_bTacheDeFond)
	{
	}

	/**
	 * Orientation EXIF d'une photo : les images de l'application sont droites.
	 */
	public void setOrientationExif(boolean p_bExif)
	{
	}

	/**
	 * Animation d'une image à plusieurs dessins : les images du projet sont fixes.
	 */
	public void setParamAnimation(int p_nNbDessins, int p_nType, boolean p_bBoucle, int p_nDuree, boolean p_bDebut, boolean p_bInverse)
	{
	}

	public void setAnimationInitiale(boolean p_bAnimee)
	{
	}

	/**
	 * @return la valeur du champ : le chemin de son image
	 */
	@Override
	public String getString()
	{
		return m_strImage;
	}

	@Override
	public String getCheminImage()
	{
		return m_strImage;
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		setImage(p_valeur.getString());
	}

	/**
	 * @return le peintre de l'image affichée par le champ (dessinée à la taille du champ)
	 */
	@Override
	public ImagePainter getImagePeintre(int p_nMode, boolean p_bCreer)
	{
		Bitmap image = Bitmap.createBitmap(Math.max(1, m_vue.getWidth()), Math.max(1, m_vue.getHeight()), Bitmap.Config.ARGB_8888);
		m_vue.draw(new Canvas(image));
		return new ImagePainter(image);
	}
}
