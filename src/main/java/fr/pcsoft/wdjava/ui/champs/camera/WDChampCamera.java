package fr.pcsoft.wdjava.ui.champs.camera;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;
import fr.pcsoft.wdjava.ui.champs.WDChamp;

/**
 * Base des champs Caméra : la vue du champ est un conteneur où chaque version du champ place sa prévisualisation ;
 * les images de la caméra peuvent être analysées pour y décoder des codes-barres (zxing), dans une zone au centre
 * de l'image.
 */
public abstract class WDChampCamera extends WDChamp
{
	/** Types de codes-barres à décoder, -1 si le décodage est désactivé */
	protected int barcodeMode = -1;
	/** Types de codes-barres que l'analyseur décode */
	protected int barcodeModeCurrent = -1;
	protected final BarcodeAnalyzer barcodeAnalyzer = new BarcodeAnalyzer();
	/** Cadre de la zone de décodage affiché sur la prévisualisation (null sans cadre) */
	protected BarcodeOverlayView overlayView = null;
	/** Zone de décodage dans la prévisualisation (calculée à la première demande) */
	protected Rect decodeFrameRect = null;
	/** Taille de la zone de décodage, en pourcentage de la prévisualisation */
	protected int frameScale = 100;

	private WDObjet[] m_tabParametresEvenement = new WDObjet[0];

	protected WDChampCamera()
	{
		m_vue = new FrameLayout(CurrentActivity.getActivity());
	}

	@Override
	protected View creerVue(Context p_contexte)
	{
		return m_vue;
	}

	public abstract void capture(String p_sNomImage, int p_nQualitePrise, int p_nModePrise, int p_nQualiteImage, boolean p_bEnregSon) throws MediaException;

	/**
	 * Prend une photo ; la procédure reçoit la réussite et le chemin de la photo.
	 */
	public abstract void takePicture(WDProcedure p_callbackTarget);

	/**
	 * Lance l'enregistrement d'une vidéo ; à son arrêt, la procédure reçoit la réussite et le chemin de la vidéo.
	 */
	public abstract void startRecording(WDProcedure p_callbackTarget);

	public abstract void stopRecording();

	public abstract void startPreview();

	public abstract void stopPreview();

	public abstract void stopCapture(boolean p_bDelCapture);

	public abstract int getPreviewState();

	/**
	 * @return la version du champ (de l'API de la caméra qu'il utilise)
	 */
	public abstract int getApiVersion();

	/**
	 * @return la zone de décodage des codes-barres dans la prévisualisation
	 */
	public abstract Rect getDecodeFrameRect();

	public abstract void enableBarCodeDecoding(int p_nCodeType);

	public abstract void disableBarCodeDecoding();

	/**
	 * Un code-barres a été décodé dans une image de la caméra.
	 */
	public abstract void onBarcodeDecoded(Result result);

	/**
	 * Aucun code-barres dans une image de la caméra.
	 */
	public abstract void onDecodingFailed();

	public boolean isBarCodeDecodingEnabled()
	{
		return barcodeMode != -1;
	}

	/**
	 * Paramètres du décodage des codes-barres (code généré).
	 *
	 * @param p_nBoolPourcent décodage demandé (0 : pas de décodage)
	 * @param p_nCodeBarre types de codes-barres à décoder
	 * @param p_nTypeAffichage taille de la zone de décodage en pourcentage de la prévisualisation (100 ou plus :
	 *                         toute l'image, sans cadre)
	 */
	protected void setParamDecodageCodeBarres(int p_nBoolPourcent, int p_nCodeBarre, int p_nTypeAffichage)
	{
		frameScale = Math.min(p_nTypeAffichage, 100);
		decodeFrameRect = null;
	}

	/**
	 * @return l'état du champ : 0 actif, 4 grisé
	 */
	public int _getEtat()
	{
		return m_vue.isEnabled() ? 0 : ETAT_GRISE;
	}

	/**
	 * @return vrai si le champ ne doit pas réagir au toucher : libéré, ou sa fenêtre n'est pas affichée
	 */
	public boolean isBloqueTouchEvent()
	{
		return isReleased() || m_fenetre == null || !m_fenetre.estOuverteEtAffichee();
	}

	/**
	 * Lance le traitement d'un événement du champ, avec ses paramètres (le code-barres décodé, le zoom...), que le
	 * traitement lit par {@link #getParametresEvenement()}.
	 *
	 * @return le résultat du traitement (null sans résultat)
	 */
	public WDObjet appelPCode(int p_nEvenement, WDObjet... p_tabParametres)
	{
		WDObjet[] tabAnciens = m_tabParametresEvenement;
		m_tabParametresEvenement = p_tabParametres;
		try
		{
			return appelPCode(p_nEvenement);
		}
		finally
		{
			m_tabParametresEvenement = tabAnciens;
		}
	}

	/**
	 * @return les paramètres de l'événement en cours de traitement
	 */
	public WDObjet[] getParametresEvenement()
	{
		return m_tabParametresEvenement;
	}

	/**
	 * Analyseur des images de la caméra : décode (zxing) un code-barres dans la zone de décodage, un pourcentage de
	 * l'image pris au centre ; le champ reçoit le code décodé ou l'échec.
	 */
	protected class BarcodeAnalyzer implements ImageAnalysis.Analyzer
	{
		private final MultiFormatReader m_lecteur = new MultiFormatReader();
		private int m_nPourcentage = 100;

		/**
		 * @param p_nTypes types de codes-barres à décoder (zxing cherche tous les formats qu'il connaît)
		 */
		public void setFormats(int p_nTypes)
		{
			barcodeModeCurrent = p_nTypes;
		}

		/**
		 * @param p_nPourcentage taille de la zone de décodage, en pourcentage de l'image
		 */
		public void setThreshold(int p_nPourcentage)
		{
			m_nPourcentage = Math.max(1, Math.min(p_nPourcentage, 100));
		}

		@Override
		public void analyze(ImageProxy p_image)
		{
			try
			{
				if (overlayView != null)
				{
					overlayView.setCadre(getDecodeFrameRect());
				}
				ImageProxy.PlaneProxy luminance = p_image.getPlanes()[0];
				ByteBuffer buffer = luminance.getBuffer();
				byte[] tabDonnees = new byte[buffer.remaining()];
				buffer.get(tabDonnees);
				int nLargeur = p_image.getWidth() * m_nPourcentage / 100;
				int nHauteur = p_image.getHeight() * m_nPourcentage / 100;
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(tabDonnees, luminance.getRowStride(), p_image.getHeight(),
						(p_image.getWidth() - nLargeur) / 2, (p_image.getHeight() - nHauteur) / 2, nLargeur, nHauteur, false);
				Result resultat = m_lecteur.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
				onBarcodeDecoded(resultat);
			}
			catch (NotFoundException e)
			{
				onDecodingFailed();
			}
			finally
			{
				m_lecteur.reset();
				p_image.close();
			}
		}
	}
}
