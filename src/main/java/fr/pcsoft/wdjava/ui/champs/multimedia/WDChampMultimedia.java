package fr.pcsoft.wdjava.ui.champs.multimedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.font.Font;

/**
 * Champ multimédia : joue un son de l'application, nommé par son chemin dans le projet. Sa barre de contrôle
 * montre le nom du son, au-dessus des autres champs ; la toucher lance ou arrête la lecture.
 */
public class WDChampMultimedia extends WDChamp
{
	private int m_nIdSon = 0;
	private String m_strNomSon = "";
	private MediaPlayer m_lecteur = null;

	@Override
	protected View creerVue(Context p_contexte)
	{
		TextView vue = new TextView(p_contexte);
		vue.setGravity(Gravity.CENTER_VERTICAL);
		vue.setTextSize(8);
		vue.setIncludeFontPadding(false);
		// la barre de contrôle se superpose aux autres champs de la fenêtre, comme celle d'un média Android
		vue.setTranslationZ(1);
		vue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (isEnLecture())
				{
					arreter();
				}
				else
				{
					jouer();
				}
			}
		});
		return vue;
	}

	public void setValeurInitiale(String p_strSon)
	{
		m_nIdSon = getIdRessource(m_vue.getContext(), p_strSon, "raw");
		m_strNomSon = p_strSon.substring(Math.max(p_strSon.lastIndexOf('\\'), p_strSon.lastIndexOf('/')) + 1);
		majControles();
	}

	/**
	 * Lance la lecture du son (rien si l'application n'a pas ce son).
	 */
	public void jouer()
	{
		if (m_nIdSon == 0)
		{
			return;
		}
		if (m_lecteur == null)
		{
			m_lecteur = MediaPlayer.create(m_vue.getContext(), m_nIdSon);
			m_lecteur.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					majControles();
				}
			});
		}
		m_lecteur.start();
		majControles();
	}

	public void arreter()
	{
		if (m_lecteur != null)
		{
			m_lecteur.release();
			m_lecteur = null;
		}
		majControles();
	}

	public boolean isEnLecture()
	{
		return m_lecteur != null && m_lecteur.isPlaying();
	}

	private void majControles()
	{
		((TextView) m_vue).setText((isEnLecture() ? "\u25A0 " : "\u25B6 ") + m_strNomSon);
	}

	/**
	 * Style du libellé du champ : le libellé d'un champ multimédia n'est pas montré, la barre de contrôle garde
	 * son texte.
	 */
	@Override
	public void setStyleLibelle(int p_nCouleur, Font p_police, int p_nCouleurFond, int p_nOmbre, int p_nEffet)
	{
	}

	/**
	 * Mode d'affichage (vidéo ou barre de contrôle) : le son n'a que sa barre de contrôle.
	 */
	public void setModeAffichage(int p_nMode)
	{
	}

	/**
	 * Contrôles montrés dans la barre : lecture et arrêt.
	 */
	public void setParamControles(int p_nControles)
	{
	}
}
