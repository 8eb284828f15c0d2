package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants.TooltipMode;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.font.Font;
import fr.pcsoft.wdjava.ui.masque.Mask;
import fr.pcsoft.wdjava.ui.utils.LayoutBounds;

/**
 * Options d'affichage d'un graphe : titre, légende, bulles d'aide, valeurs, remplissage, axes et quadrillage.
 * <p>
 * Positions de la légende : 0 aucune, 1 à gauche, 2 à droite, 4 en haut, 8 en bas, 16 libre. Positions du
 * titre : 0 aucun, 256 en haut, 512 en bas, 1024 libre. Remplissage : 0 uni, 0x100000 dégradé vertical,
 * 0x200000 dégradé horizontal. Une borne de valeurs à -2E9 n'est pas donnée.
 * </p>
 */
public class ChartContext
{
	private static final WDCouleur NOIR = new WDCouleur(0xFF000000);
	private static final WDCouleur GRIS = new WDCouleur(0xFF808080);
	private static final WDCouleur BLANC = new WDCouleur(0xFFFFFFFF);
	private static final WDCouleur GRIS_CLAIR = new WDCouleur(0xFFD0D0D0);

	private final ChartType m_type;
	private String m_strTitre = null;
	private int m_nPositionTitre = 0;
	private int m_nPositionLegende = 0;
	private boolean m_bValeurs = false;
	private boolean m_bPourcentages = false;
	private boolean m_bCategories = false;
	private boolean m_bQuadrillage = false;
	private String m_strFormatBulle = null;

	public ChartContext(ChartType p_type)
	{
		m_type = p_type;
	}

	public ChartType getChartType()
	{
		return m_type;
	}

	// Titre
	public void setTitle(String p_strTitre, int p_nPosition)
	{
		m_strTitre = p_strTitre;
		m_nPositionTitre = p_nPosition;
	}

	public String getTitle()
	{
		return m_strTitre;
	}

	public int getTitlePosition()
	{
		return m_nPositionTitre;
	}

	public Font getTitleFont()
	{
		return Font.getDefault().withStyle(Font.GRAS);
	}

	public WDCouleur getTitleColor()
	{
		return NOIR;
	}

	/** @return la place du titre en position libre */
	public LayoutBounds getTitleBounds()
	{
		return null;
	}

	// Légende
	public void setLegendPosition(int p_nPosition)
	{
		m_nPositionLegende = p_nPosition;
	}

	public int getLegendPosition()
	{
		return m_nPositionLegende;
	}

	public Font getLegendFont()
	{
		return Font.getDefault();
	}

	/** @return la place de la légende en position libre */
	public LayoutBounds getLegendBounds()
	{
		return new LayoutBounds();
	}

	public boolean isCustomLegendPlacement()
	{
		return true;
	}

	/** @return vrai si une légende en position libre range ses séries en ligne */
	public boolean isAutoLayout()
	{
		return false;
	}

	public WDCouleur getLegendBorderColor()
	{
		return GRIS;
	}

	public WDCouleur getLegendBackgroundColor()
	{
		return BLANC;
	}

	public WDCouleur getLegendTextColor()
	{
		return NOIR;
	}

	public boolean isRoundedCorners()
	{
		return false;
	}

	// Bulles d'aide
	public boolean isTooltipEnabled()
	{
		return true;
	}

	public TooltipMode getTooltipMode()
	{
		return TooltipMode.SIMPLE;
	}

	public Font getTooltipFont()
	{
		return Font.getDefault();
	}

	public void setTooltipFormat(String p_strFormat)
	{
		m_strFormatBulle = p_strFormat;
	}

	/** @return le format de bulle d'aide d'un graphe secteur, ou null (format par défaut) */
	public String getTooltipFormat()
	{
		return m_strFormatBulle;
	}

	/** @return le format de la ligne de catégorie des bulles d'aide, ou null (format par défaut) */
	public String getCategoryTooltipFormat()
	{
		return null;
	}

	/** @return le format des lignes de séries des bulles d'aide, ou null (format par défaut) */
	public String getSeriesTooltipFormat()
	{
		return m_strFormatBulle;
	}

	// Valeurs
	public void setValuesShown(boolean p_bValeurs, boolean p_bPourcentages, boolean p_bCategories)
	{
		m_bValeurs = p_bValeurs;
		m_bPourcentages = p_bPourcentages;
		m_bCategories = p_bCategories;
	}

	public boolean isShowValues()
	{
		return m_bValeurs;
	}

	public boolean isPercentShown()
	{
		return m_bPourcentages;
	}

	public boolean isCategoryShown()
	{
		return m_bCategories;
	}

	public boolean isRightAlignedValues()
	{
		return false;
	}

	public boolean isVerticalValues()
	{
		return false;
	}

	public boolean isShowZeroValues()
	{
		return false;
	}

	public Font getValueFont()
	{
		return Font.getDefault();
	}

	public WDCouleur getValueColor()
	{
		return NOIR;
	}

	/** @return le masque des valeurs, ou null (nombre tel quel) */
	public Mask getValueMask()
	{
		return null;
	}

	/** @return le masque des pourcentages */
	public Mask getPercentMask()
	{
		return new Mask("0.#'%'");
	}

	// Remplissage et traits
	public int getFillMode()
	{
		return 0;
	}

	public boolean isAntiAlias()
	{
		return true;
	}

	public int getPointScale()
	{
		return 1;
	}

	/** @return vrai si le bord des barres et quartiers est une teinte plus sombre de leur couleur */
	public boolean isAutoBorderColor()
	{
		return true;
	}

	public WDCouleur getBorderColor()
	{
		return NOIR;
	}

	/** @return l'espace en pixels de chaque côté des barres d'une catégorie */
	public int getBarSpacing()
	{
		return 4;
	}

	// Secteurs
	/** @return l'angle de départ du premier quartier, en degrés depuis midi */
	public double getStartAngle()
	{
		return 0;
	}

	/** @return le diamètre du trou d'un donut, en pourcentage de celui du graphe */
	public int getDonutHolePercent()
	{
		return 50;
	}

	/** @return le décalage en pixels du quartier d'indice donné par rapport au centre */
	public int getSliceOffset(int p_nIndice)
	{
		return 0;
	}

	// Libellés, quadrillage et axes
	public Font getLabelFont()
	{
		return Font.getDefault();
	}

	public WDCouleur getLabelColor()
	{
		return NOIR;
	}

	public boolean isShowLabels()
	{
		return true;
	}

	public void setGridEnabled(boolean p_bQuadrillage)
	{
		m_bQuadrillage = p_bQuadrillage;
	}

	public boolean isGridEnabled()
	{
		return m_bQuadrillage;
	}

	public WDCouleur getGridColor()
	{
		return GRIS_CLAIR;
	}

	public double getMinValue()
	{
		return -2E9;
	}

	public double getMaxValue()
	{
		return -2E9;
	}

	/** @return le titre de l'axe, ou null */
	public String getAxisTitle(AxisModel p_axe)
	{
		return null;
	}

	public WDCouleur getAxisTitleColor()
	{
		return NOIR;
	}

	public Font getAxisTitleFont()
	{
		return Font.getDefault();
	}

	public WDCouleur getAxisColor()
	{
		return NOIR;
	}

	/** @return le pas des graduations de l'axe, -2E9 pour le calculer */
	public double getAxisStep(AxisModel p_axe)
	{
		return -2E9;
	}

	/** @return la disposition des libellés de l'axe : 0 automatique, 4096 ou 16384 tournés, autre droits */
	public int getLabelMode(AxisModel p_axe)
	{
		return 0;
	}

	public boolean isAxisLabelVisible(AxisModel p_axe)
	{
		return true;
	}

	/** @return vrai si l'axe des abscisses est un axe de temps (graduations en dates et heures) */
	public boolean isHelperEnabled()
	{
		return false;
	}

	/** @return la durée en millisecondes affichée par l'axe de temps (0 : toutes les valeurs) */
	public long getHelperOffset()
	{
		return 0;
	}

	/** @return vrai pour les libellés courts de l'axe de temps */
	public boolean isShortFormat()
	{
		return false;
	}
}
