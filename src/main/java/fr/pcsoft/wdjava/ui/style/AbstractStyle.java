/*
 * Stores style values under integer ids and resolves them through a chain of parent styles.
 * Subclasses keep the values and override getStyleInfo and setStyleInfo. Here those two only warn,
 * and getStyleInfo returns null. getInheritedInfo fills a gap from getParentStyle(), resolves
 * dynamic fonts and replaces the DEFAULT_COLOR marker. setFontStyle and hasStyle read the font
 * that this lookup yields.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.font.DynamicFont;
import fr.pcsoft.wdjava.ui.font.Font;

public abstract class AbstractStyle implements Style
{
	/**
	 * With pRessource set, a missing font is taken from an AbstractStyle parent, recursively, or
	 * else from Font.getDefault(), and a dynamic font is resolved against this style. Without the
	 * flag, getFont() is returned as is, and the base version returns null.
	 */
	private Font resolveFont(boolean pRessource)
	{
		Font font=getFont();
		if (pRessource)
		{
			if (font==null)
			{
				final Style parent=getParentStyle();
				if (parent!=null&&parent instanceof AbstractStyle)
				{
					font=((AbstractStyle)parent).resolveFont(pRessource);
				}
				else
				{
					font=Font.getDefault();
				}
			}
			else
			{
				if (font.isDynamic())
				{
					font=((DynamicFont)font).resolve(this);
				}
			}
		}
		return font;		
	}

	@Override
	public final boolean setFontStyle(int pFlags,boolean pAjout)
	{
		boolean resultat=false;
		// The effective font may belong to a parent, but the changed copy is stored on this style
		// only, so the parent keeps its flags.
		Font fontStyle=(Font)getInheritedInfo(FONT_ID,true);
		if (fontStyle!=null)
		{
			int flag=fontStyle.getStyle();
			if (pAjout)
				flag|=pFlags;
			else
				flag&=(0xffffffff^pFlags);
			fontStyle=fontStyle.withStyle(flag);
			setStyleInfo(FONT_ID, fontStyle);
			resultat=true;
		}
		return resultat;
	}
	
	@Override
	public Style getParentStyle()
	{
		return null;
	}

	@Override
	public Object getStyleOrDefault(int pTypeStyle,Object pDefaut)
	{
		Object resultat=getStyleInfo(pTypeStyle);
		return resultat!=null?resultat:pDefaut;
	}
	
	@Override
	public void setStyleInfo(int type, Object info)
	{
		DebugAssert.warn("L'info de style n°"+type+" n'est pas supporté par le style courant.");
	}
	protected void onFontChange(Font pFont)
	{
		
	}
	@Override
	public final boolean hasStyle(int pFlags)
	{
		boolean resultat=false;
		final Font f=(Font)getInheritedInfo(FONT_ID,true);
		if (f!=null)
		{
			// True when any requested bit is set: pFlags 0x3 against style 0x2 gives 0x2, so true.
			resultat=(pFlags&f.getStyle())>0;
		}
		return resultat;
	}
	protected Font getFont()
	{
		return null;
	}

	@Override
	public Object getStyleInfo(int type)
	{
		DebugAssert.warn("L'info de style n°"+type+" n'est pas supporté par le style courant.");
		return null;
	}

	@Override
	public Object getInheritedInfo(int type,boolean pRessourceFont)
	{
		// A null own value is looked up in the parent only when pRessourceFont is set. At the
		// root, only FONT_ID gets a default; other ids stay null.
		Object resultat=getStyleInfo(type);
		if (resultat==null&&pRessourceFont)
		{
			final Style parent=getParentStyle();
			if (parent!=null)
				resultat=parent.getInheritedInfo(type, pRessourceFont);
			else
				if (type==FONT_ID)
					resultat=Font.getDefault();
		}
		else
			if (pRessourceFont&&type==FONT_ID&&((Font)resultat).isDynamic())
			{
				resultat=((DynamicFont)resultat).resolve(this);
			}
			else if (pRessourceFont&&resultat==DEFAULT_COLOR)
			{
				final Style parent=getParentStyle();
				if (parent!=null)
				{
					resultat=parent.getInheritedInfo(type, pRessourceFont);
				}
				else
				{
					resultat=WDCouleur.getDefaultColor();
				}
			}
		return resultat;
	}

}
