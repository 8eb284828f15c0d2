package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.text.TextPaint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import fr.pcsoft.wdjava.ui.champs.chart.model.AxisModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;

/**
 * Graduations d'un axe de temps (valeurs en millisecondes) : le pas est un multiple permis d'une unité de temps
 * (ChartTimeScale), et les libellés sont des dates ou des heures.
 */
final class AxisHelper
{
	private ChartTimeScale m_unite = ChartTimeScale.MILLISECOND;
	private double m_dPas = 1;
	private double m_dDebut = 0;

	/**
	 * Choisit le plus petit pas de temps qui couvre le pas de valeurs demandé.
	 */
	void compute(AxisModel pAxis, double pMin, double pMax, double pValuePerPixel, double pStep, TextPaint pPaint, ChartContext pContext)
	{
		m_dDebut = pMin;
		ChartTimeScale unite = ChartTimeScale.MILLISECOND;
		while (true)
		{
			for (int nMultiple : unite.getSteps())
			{
				double dPas = (double) unite.getMillis() * nMultiple;
				if (dPas >= pStep)
				{
					m_unite = unite;
					m_dPas = dPas;
					return;
				}
			}
			if (unite.next() == unite)
			{
				m_unite = unite;
				m_dPas = (double) unite.getMillis() * unite.getSteps()[unite.getSteps().length - 1];
				return;
			}
			unite = unite.next();
		}
	}

	double getStep()
	{
		return m_dPas;
	}

	/** @return vrai si la première valeur tombe sur une graduation */
	boolean isRegular()
	{
		return m_dDebut % m_dPas == 0;
	}

	/** @return la longueur en pixels du premier pas, écourté quand la première valeur tombe entre deux graduations */
	int getFirstStepLength(int pMarkStep, double pStep)
	{
		double dReste = m_dDebut % m_dPas;
		return (int) Math.round(pMarkStep * (1 - dReste / m_dPas));
	}

	/** @return le nombre de lignes de libellés (une : dates et heures sur la même ligne) */
	int getLevelCount()
	{
		return 1;
	}

	void setLevelHeight(int pHeight)
	{
	}

	void drawLevels(Canvas pCanvas, int pX, int pY, int pLabelCount, int pMarkStep, TextPaint pPaint, ChartContext pContext, float pDensity)
	{
	}

	/** @return le libellé de la graduation d'indice donné, la première valant pStart (millisecondes) */
	String getLabel(int pIndex, long pStart, ChartContext pContext)
	{
		String strFormat;
		switch (m_unite)
		{
			case YEAR:
				strFormat = "yyyy";
				break;
			case MONTH:
				strFormat = pContext.isShortFormat() ? "MM/yy" : "MMM yyyy";
				break;
			case DAY_OF_MONTH:
				strFormat = pContext.isShortFormat() ? "dd/MM" : "dd/MM/yyyy";
				break;
			case MILLISECOND:
				strFormat = "HH:mm:ss.SSS";
				break;
			default:
				strFormat = "HH:mm:ss";
				break;
		}
		return new SimpleDateFormat(strFormat, Locale.getDefault()).format(new Date(pStart + (long) (pIndex * m_dPas)));
	}

	void release()
	{
		m_unite = null;
	}
}
