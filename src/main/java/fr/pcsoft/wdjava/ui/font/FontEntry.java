package fr.pcsoft.wdjava.ui.font;

import android.graphics.Typeface;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.File;

/**
 * Police de caractères déclarée dans l'application : un fichier de police, ou à défaut (police de
 * secours) la police du système de ce nom.
 */
public class FontEntry
{
	private final String m_sNom;
	private final String m_sFichier;
	private final int m_nStyle;
	private Typeface m_typeface = null;
	private boolean m_bChargee = false;

	public FontEntry(String p_sNom, String p_sFichier, int p_nStyle)
	{
		m_sNom = p_sNom;
		m_sFichier = p_sFichier;
		m_nStyle = p_nStyle;
	}

	/**
	 * @return <code>true</code> si la police n'a pas de fichier local (police du système)
	 */
	public boolean isFallback()
	{
		return StringUtils.isEmpty(m_sFichier);
	}

	/**
	 * @return la police, chargée au premier appel, ou <code>null</code> si son fichier est introuvable
	 */
	public synchronized Typeface getTypeface()
	{
		if (!m_bChargee)
		{
			m_bChargee = true;
			if (isFallback())
			{
				m_typeface = Typeface.create(m_sNom, m_nStyle);
			}
			else
			{
				File fichier = FileUtils.resolveFile(m_sFichier);
				m_typeface = fichier.exists() ? Typeface.createFromFile(fichier) : null;
			}
		}
		return m_typeface;
	}
}
