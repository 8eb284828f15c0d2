package com.fendenex.celinipartners.wdgen;

import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GWDCPCOL_DBTest
{
	/**
	 * InitDB : HCréationSiInexistant("*") crée les fichiers décrits (le projet n'en décrit aucun),
	 * puis l'erreur de génération est déclenchée et affichée par le catch du code généré.
	 */
	@Test
	public void initDB()
	{
		GWDCPCOL_DB.declareCollection();
		GWDCPCOL_DB.fWD_initDB();
		assertTrue(WDErreurManager.getDernierMessage().contains("'rdv' is unknown or inaccessible"));
	}
}
