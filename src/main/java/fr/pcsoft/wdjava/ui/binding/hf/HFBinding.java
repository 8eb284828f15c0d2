/*
 * Declares a data binding on an HF file: opening and filtering it, naming its key, display and
 * search fields, searching records, and handling saved positions and contexts. HFBindingBase
 * implements every member but searchRecord.
 */
package fr.pcsoft.wdjava.ui.binding.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.BindingSource;
import fr.pcsoft.wdjava.database.hf.Rubrique;
import fr.pcsoft.wdjava.database.hf.Source;

public interface HFBinding extends BindingSource<Source>
	{
	String getFileName();

	boolean setFilter(WDObjet filtre,boolean modifier);

	boolean openFile(String nomFichier);

	int getSavedPosition();

	boolean setCustomRubric(String nomRubrique);
	int searchRecord(Rubrique rub,String valeur,int indiceDepart,int indiceFin);

	void setConfig(String nomFichier, String[] tbRub, String filtre,
			boolean sensAsc);
	String getRubric3Name();
	Rubrique getRubric2();
	String getRubric2Name();
	Rubrique getRubric3();
	boolean setRubric2Name(String nomRubrique2);
	
	String getRubric1Name();
	boolean setRubric1Name(String nomRubrique1);
	

	void closeContext(int ctxPrecedent);
	boolean setRubric3Name(String nomRubrique3);
	/**
	 * In the base implementation a negative context is ignored, and retry selects blocking mode 2,
	 * otherwise 0.
	 */
	void setLockMode(int ctxPrecedent, boolean bVerrouRetry);
	
	String getFilterString();
	
	}
