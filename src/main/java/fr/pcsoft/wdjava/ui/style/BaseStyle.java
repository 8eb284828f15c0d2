/*
 * Keeps a font, a text color and a background color in fields and serves them for FONT_ID,
 * COLOR_ID and BACKGROUND_ID. Any other id goes to AbstractStyle, which warns, and a read of such
 * an id returns null.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.font.Font;

public class BaseStyle extends AbstractStyle
{
	private Font font=null;
	private WDCouleur textColor=null;
	/**
	 * Protected so that FrameStyle can assign it when handling BACKGROUND_ID.
	 */
	protected WDCouleur backgroundColor=null;

	public BaseStyle()
	{
		font=null;
		textColor=null;
		backgroundColor=null;		
	}
	public BaseStyle(Font pFont,WDCouleur pTextColor,WDCouleur pBackgroundColor)
	{
		this.font=pFont;
		this.textColor=pTextColor;
		backgroundColor=pBackgroundColor;
	}
	
	@Override
	public void setStyleInfo(int type, Object info)
	{
		switch (type)
		{
			case FONT_ID:
				this.font=(Font)info;
				break;				
			case COLOR_ID:
				this.textColor=(WDCouleur)info;				
				break;				
			case BACKGROUND_ID:
				this.backgroundColor=(WDCouleur)info;
				break;				
			default:
				super.setStyleInfo(type, info);
				break;						
		}
	}
	
	@Override
	public Object getStyleInfo(int type)
	{
		Object resultat=null;
		switch (type)
		{
			case FONT_ID:
				resultat=this.font;
				break;				
			case COLOR_ID:
				resultat=this.textColor;				
				break;				
			case BACKGROUND_ID:
				resultat=this.backgroundColor;
				break;				
			default:
				resultat=super.getStyleInfo(type);
				break;						
		}
		return resultat;
	}
	
	@Override
	public void release()
	{
		font=null;
		textColor=null;
		backgroundColor=null;		
	}	
}
