/*
 * Supplies fixed splash screen settings. These are a background colour of 16777215 (0xFFFFFF), a
 * label colour of 8421504 (0x808080), no loading animation and no gradient, plus a background
 * image from the drawable splash_1 shown in display mode 2.
 */
package com.fendenex.celinipartners.wdgen;

import com.fendenex.celinipartners.R;

import fr.pcsoft.wdjava.core.application.IWDSplashScreen;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class WDSplashScreenGen implements IWDSplashScreen
{
	public boolean isAvecAnimationChargement()
	{
		return false;
	}
	public int getCouleurFond()
	{
		return 16777215;
	}
	public int getCouleurLibelle()
	{
		return 8421504;
	}
	public IWDDegrade getFondDegrade()
	{
		return null;
	}
	public int getIdNomApplication()
	{
		// 0 is never a valid Android resource id, so this getter and the next three name no
		// resource.
		return 0;
	}
	public int getIdInfoVersion()
	{
		return 0;
	}
	public int getIdMessageChargement()
	{
		return 0;
	}
	public int getIdLogo()
	{
		return 0;
	}
	public int getIdImageFond()
	{
		return R.drawable.splash_1;
	}
	public int getModeAffichageImageFond()
	{
		return 2;
	}
}
