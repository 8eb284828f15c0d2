/*
 * Extends SpacingStyle with a frame, a tracking flag and its own background color. On Android,
 * storing a background color pushes its value into the frame. Reading FRAME_ID with inheritance
 * while the background is the DEFAULT_COLOR marker pushes the inherited color into the frame
 * instead. release() releases the frame as well.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.core.application.TypePlateforme;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.ui.cadre.Frame;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.font.Font;

public class FrameSpacingStyle extends SpacingStyle
{
	private WDCouleur backgroundColor=null;
	private Frame frame=null;
	private boolean trackFlag=false;
	
	public FrameSpacingStyle()
	{
		this.backgroundColor=null;
		this.frame=null;
		this.trackFlag=false;
	}
	
	public FrameSpacingStyle(Frame pFrame,Font pFont,WDCouleur pTextColor,WDCouleur pBackGroundColor,int pMarge,int pInterligne)
	{
		super(pFont,pTextColor,pMarge,pInterligne);
		this.backgroundColor=pBackGroundColor;
		// A transparent frame turns the flag on; a null frame is accepted here.
		if (pFrame!=null&&pFrame.isTransparent())
			this.trackFlag=true;
		this.frame=pFrame;
	}
	
	@Override
	public void setStyleInfo(int type, Object info)
	{
		switch (type)
		{
			case FRAME_ID:
				frame=(Frame)info;
				break;
			case FLAG_ID:
				// info must be a Boolean, because unboxing null throws.
				this.trackFlag=(boolean)(Boolean)info;
				break;	
			case BACKGROUND_ID:
			{
				backgroundColor=(WDCouleur)info;
				// The color reaches the frame only if the frame is already set. A frame assigned
				// later gets its color through getInheritedInfo.
				if (AndroidVersion.getPlateforme()==TypePlateforme.ANDROID&&backgroundColor!=null&&frame!=null)
					frame.setBackgroundColor(backgroundColor.getValue());
				break;
			}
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
			case FRAME_ID:
				resultat=frame;
				break;	
			case FLAG_ID:
				resultat=trackFlag;
				break;		
			case BACKGROUND_ID:
				resultat=backgroundColor;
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
		// The frame is released here too, so it must not be shared with another live style.
		super.release();
		if (frame!=null)
		{
			frame.release();
			frame=null;
		}
		backgroundColor=null;
	}
	@Override
	public Object getInheritedInfo(int type, boolean pRessourceFont)
	{
		
		final Object info=super.getInheritedInfo(type, pRessourceFont);
		// Takes effect only for the shared DEFAULT_COLOR instance, compared by identity, and only
		// when a frame was found.
		if (AndroidVersion.getPlateforme()==TypePlateforme.ANDROID&&type==FRAME_ID&&pRessourceFont&&backgroundColor==DEFAULT_COLOR&&info!=null)
		{
			// A BACKGROUND_ID lookup does not re-enter this branch. AbstractStyle replaces the
			// marker with the parent's color or WDCouleur.getDefaultColor().
			final WDCouleur c=(WDCouleur)getInheritedInfo(BACKGROUND_ID, pRessourceFont);
			if (c!=null)
				((Frame)info).setBackgroundColor(c.getValue());
		}
		return info;
	}
	
}
