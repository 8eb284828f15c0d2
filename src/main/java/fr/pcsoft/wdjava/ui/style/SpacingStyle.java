/*
 * Holds a font, a text color, a margin under VALUE_A_ID (default 0) and a line spacing under
 * VALUE_B_ID (default 1). It extends AbstractStyle directly, so it stores no background. Unknown
 * ids are ignored on write and read as null, without the warning AbstractStyle gives.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.font.Font;

public class SpacingStyle extends AbstractStyle
{
	/**
	 * Shared instances; the constructors allocate a new Integer only when a value differs from
	 * these defaults.
	 */
	public static final Integer DEFAULT_VALUE_ZERO=new Integer(0);
	public static final Integer DEFAULT_VALUE_ONE=new Integer(1);	
	
	private WDCouleur textColor=null;
	private Font font=null;
	private Integer marginValue=DEFAULT_VALUE_ZERO;
	private Integer spacingValue=DEFAULT_VALUE_ONE;

	public SpacingStyle()
	{
	}
	
	public SpacingStyle(Font pFont,WDCouleur pTextColor)
	{
		this.font=pFont;
		this.textColor=pTextColor;
	}
	
	public SpacingStyle(Font pFont,WDCouleur pTextColor,int pMarge)
	{
		this.font=pFont;
		this.textColor=pTextColor;
		// Compares int values, so a margin of 0 keeps the shared DEFAULT_VALUE_ZERO instance.
		if (pMarge!=DEFAULT_VALUE_ZERO.intValue())
			marginValue=new Integer(pMarge);
	}
	
	public SpacingStyle(Font pFont,WDCouleur pTextColor,int pMarge,int interligne)
	{
		this.font=pFont;
		this.textColor=pTextColor;
		if (pMarge!=DEFAULT_VALUE_ZERO.intValue())
			marginValue=new Integer(pMarge);
		if (interligne!=DEFAULT_VALUE_ONE.intValue())
			spacingValue=new Integer(interligne);		
	}	
	
	@Override
	public void setStyleInfo(int type, Object info)
	{
		switch (type)
		{
			case VALUE_A_ID:
				marginValue=(Integer)info;
				break;
			case VALUE_B_ID:
				spacingValue=(Integer)info;
				break;					
			case FONT_ID:
				this.font=(Font)info;
				break;	
			case COLOR_ID:
				this.textColor=(WDCouleur)info;
				break;
			// Unlike BaseStyle, unknown ids do not reach AbstractStyle's warning.
			default:
				break;						
		}
	}
	
	@Override
	public Object getStyleInfo(int type)
	{
		Object resultat=null;
		switch (type)
		{
			case VALUE_A_ID:
				resultat=marginValue;
				break;		
			case VALUE_B_ID:
				resultat=spacingValue;
				break;	
			case FONT_ID:
				resultat=font;
				break;		
			case COLOR_ID:
				resultat=textColor;
				break;									
			default:
				break;				
		}
		return resultat;
	} 
	@Override
	public void release()
	{
		// After release the margin reads as null rather than 0, and the spacing value is left as
		// it was.
		font=null;
		textColor=null;
		marginValue=null;
	}		
}
