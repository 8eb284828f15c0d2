package fr.pcsoft.wdjava.ui.font;

import fr.pcsoft.wdjava.ui.style.AbstractStyle;
import fr.pcsoft.wdjava.ui.style.Style;

/**
 * Police qui se déduit du style qui la porte : celle du style parent (ou la police par défaut), avec les attributs
 * de cette police-ci (gras, italique, souligné, barré).
 */
public class DynamicFont extends Font
{
	public DynamicFont(int p_nAttributs)
	{
		super(null, 0, p_nAttributs);
	}

	@Override
	public boolean isDynamic()
	{
		return true;
	}

	/**
	 * @return la police du parent du style donné, avec les attributs de cette police
	 */
	public Font resolve(AbstractStyle p_style)
	{
		Style parent = p_style.getParentStyle();
		Font police = parent != null ? (Font) parent.getInheritedInfo(Style.FONT_ID, true) : null;
		return (police != null ? police : Font.getDefault()).withStyle(getStyle());
	}
}
