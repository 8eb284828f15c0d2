/*
 * Defines the contract shared by every style. It sets font-style bit flags, integer ids used as
 * keys for getStyleInfo and setStyleInfo, and the DEFAULT_COLOR marker. getInheritedInfo adds
 * parent lookup on top of those keyed values.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.couleur.WDCouleur;

public interface Style
{
	static final int NONE=0x00;
	static final int FRAME_FLAG=0x01;
	static final int TEXT_COLOR_FLAG=0x02;
	static final int FONT_FLAG=0x04;
	static final int FLAG_8=0x08;
	static final int FLAG_16=0x10;
	static final int FLAG_32=0x20;
	/**
	 * ALL_FLAGS is 0x3F, the low six bits; FLAG_128, FLAG_256 and FLAG_512 are outside it.
	 */
	static final int ALL_FLAGS=FRAME_FLAG|TEXT_COLOR_FLAG|FONT_FLAG|FLAG_8|FLAG_16|FLAG_32;
	static final int FLAG_128=0x80;
	static final int FLAG_256=0x100;
	static final int FLAG_512=0x200;
	
	/**
	 * These ids are switch keys in the implementations; an id that a style does not handle reads
	 * as null.
	 */
	static final int FRAME_ID=1;
	static final int COLOR_ID=2;
	static final int BACKGROUND_ID=3;
	static final int FONT_ID=4;			
	static final int FLAG_ID=5;			
	static final int VALUE_A_ID=6;
	static final int VALUE_B_ID=7;
	static final int SIZE_ID=10;
	static final int EXTRA_ID=11;
	static final int EXTRA2_ID=12;
	
	// Marker color: the actual value is taken from the parent style
	WDCouleur DEFAULT_COLOR=new WDCouleur(0);
	
	boolean setFontStyle(int pFlags,boolean pAjout);
	Style getParentStyle();
	Object getStyleOrDefault(int pTypeStyle,Object pDefaut);
	void setStyleInfo(int pType,Object pValue);
	boolean hasStyle(int pFlags);
	Object getStyleInfo(int pType);
	void release();

	/**
	 * With pRessource false the style's own value is returned unchanged; with it true, gaps,
	 * dynamic fonts and the color marker are resolved.
	 */
	Object getInheritedInfo(int pType,boolean pRessource);

}
