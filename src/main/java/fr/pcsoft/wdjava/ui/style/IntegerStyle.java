/*
 * Adds one Integer value under SIZE_ID to BaseStyle and hands every other id to it.
 */
package fr.pcsoft.wdjava.ui.style;

public class IntegerStyle extends BaseStyle
{
	private Integer integerValue=null;
	
	@Override
	public void setStyleInfo(int type, Object info)
	{
		switch (type)
		{
			case SIZE_ID:
				integerValue=(Integer)info;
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
			case SIZE_ID:
				resultat=integerValue;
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
		// Clears the inherited colors and font before the size.
		super.release();
		integerValue=null;
	}		
}
