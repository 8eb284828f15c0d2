/*
 * Loads the bound file's records into the list control in memory rather than reading them on
 * demand. refresh calls loadItems and then afterLoad, and fillRows appends records from the cursor
 * in batches of fetchStep. Scroll notifications are ignored, and findRecord and findMatch return
 * fixed values. Positioning goes through selectPosition, findIndex and scrollToItem, which clears
 * the items, reloads them and asks the control to move to the index.
 */
package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationLogger;
import fr.pcsoft.wdjava.core.binding.BindingSource;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.database.hf.Rubrique;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.BindingItem;
import fr.pcsoft.wdjava.ui.champs.ChampListe;

public abstract class MemoryScrollerBinding extends SelectionScroller
{
	/**
	 * Utilisation du cache (désactivée)
	 */
	static protected final boolean useCache = false;
	
	/**
	 * Time limit in milliseconds; a batch that takes less than half of it (25 by default) doubles
	 * fetchStep.
	 */
	protected int timeThreshold = 50;
	
	/**
	 * The loop runs while i <= fetchStep, so n reads n + 1 records and -1 reads until the end of
	 * the file.
	 */
	protected int fetchStep = 0;
	
	public MemoryScrollerBinding(ChampListe dataRowRef)
	{
		super(dataRowRef);
	}
	
	@Override
    public BindingSource.StorageMode getStorageMode()
	{
		return BindingSource.StorageMode.MEMORY;
	}	
	
	@Override
    public void resetPosition()
	{		
		clearItems();
		
		position = 0;
	}
	
	@Override
    public void setFormat(String pCommand)
	{
		// P goes back to the current row offset and * selects the file's current position; any
		// other command goes to the parent.
		if(pCommand.equalsIgnoreCase("P"))
		{
			scrollToItem(getRowOffset());
		}
		else if(pCommand.equalsIgnoreCase("*"))
        {
	        selectPosition(true, true);
        }
		else
		{
			super.setFormat(pCommand);
		}
	}	
	
	@Override
    public boolean validateKey(String pName) throws WDException
	{
		boolean found = super.validateKey(pName);
		
		// A key that fails validation leaves nothing valid to show, so every item is removed.
		if(!found)
		{
			removeItems(listView.getModelItemCount(),true);
		}
		
		return found;
	}
	
	@Override
    public int findRecord(Rubrique pBindingItem,String pName,int pEndDir,int pNbOccurence) 
	{
		return 0;
	}

	
	@Override
    public void onItemChanged(int pRowNum, boolean pWithKey, boolean pDetach)
	{
		
	}


	protected abstract void clearItems();

	protected abstract void loadItems();
	
	protected void onFilled(){}

	/**
	 * Permet de déclencher ce qui doit être fait après le chargement des données
	 */
	protected abstract void afterLoad();

	protected abstract int findIndex(boolean pMainFile);
	
	protected void selectLast()
	{
		if(!isReadOnly())
        {
	        return;
        }			
		
		// Without a filter the cursor starts on the first record; with one, the current cursor is
		// kept.
		boolean filtred = rubric1.getCurrentFilter()!=null;
		
		if(!filtred)
		{
			database._HLitPremierDernier(rubric1,ascending, true, 16384L);
		}

		// Mémorisation du sélecteur
		int savePos = getSource()._HSauvePosition(rubric1, 0);

		// On démarre de la dernière position
		int selection = listView.getModelItemCount() -1;

		// On cherche l'enregistrement correspondant
		while(selection>=0)
		{
			int rowPos = getItemPosition(selection);

			if(rowPos>=0 && getSource()._HRetourPosition(rowPos, 2))
            {
	            break;
            }
			selection--;
		}

		// Si on ne trouve pas l'enreg dans le fichier
		if(selection<0)
		{
			// No displayed record survives, so a filtered list restarts from the first record.
			if(filtred)
            {
	            database._HLitPremierDernier(rubric1,ascending, true, 16384L);
            }
		}
		else
		{
			// On se place juste après
			database._HLitSuivantPrecedent(rubric1, ascending, true, 1L, 0L);
		}

		fillRows(true, true);
		
		// The position is restored only if the save returned a valid position.
		if(savePos>=0)
        {
	        getSource()._HRetourPosition(savePos, 0);
        }
	}

	
	@Override
    public Object getItem(int indice)
	{
		BindingItem rowBuffer = null;

		int modelItemCount = listView.getModelItemCount();
		
		// An out-of-range index is only logged and null is returned; the file is never read here.
		if(indice < 0 || indice >= modelItemCount)
		{
			if (listView.getModelItemCount() == 0 )
			{
				ApplicationLogger.log(new StringBuilder().append(ResourceMessages.getErrorMessage("#LISTE_VIDE")).append("\n"), 
						ResourceMessages.getErrorMessage("#INDICE_INVALIDE_CHAMP",listView.getName(), String.valueOf(NameResolver.toDisplayIndex(indice))));

			}
			ApplicationLogger.log(new StringBuilder().append(ResourceMessages.getErrorMessage("#APPEL_OPERATEUR_CROCHET",listView.getName())).append("\n"), 
					ResourceMessages.getErrorMessage("#VALEUR_VALIDE_CHAMP_2",new StringBuilder().append(NameResolver.toDisplayIndex(indice)).toString(),listView.getName(),"1",String.valueOf(modelItemCount)));
		}
		else
		{
			rowBuffer = listView.getItemAt(indice);
		}
		
		return rowBuffer;
	}
	
	
	@Override
    public boolean isAutoFill()
	{
		return true;
	}
	


	@Override
    protected void onInit()
	{
		
	}

	@Override
    public boolean findMatch(WDObjet pSearchValue)
	{
		return false;
	}
	
	@Override
    public boolean checkKey(String pKeyName)
	{
		boolean found = super.checkKey(pKeyName);
		
		if(!found)
		{
			// A failed key check empties the list, as validateKey does.
			removeItems(listView.getModelItemCount(),true);
		}
		
		return found;
	}
	
	@Override
    public void onScroll(int pFirstVisibleItem, int pTotalItem)
	{
				
	}

	/**
	 * Permet de se placer à la position courante du fichier
	 */
	@Override
    public int selectPosition(boolean pMainFile,boolean pFirstItem)
	{
		listView.invalidateDrawCache();
		
		int index = findIndex(pMainFile);
		
		// A negative index from findIndex makes the control call listeAffiche(1) instead of
		// scrolling.
		if(index < 0)
		{
			((ChampListe)listView).listeAffiche(1);
		}
		else
		{
			// Se placer à l'indice trouvé
			scrollToItem(index);
		}
		
		return index;
	}

	@Override
    public void refresh()
	{				
		// Charger les élements
		loadItems();
		
		afterLoad();
	}
	
	@Override
    public void onRelease()
	{
		
	}
	
	@Override
    protected void fillRows(boolean pAddToBottom,boolean pFillForward)
	{				
		WDContexte context = WDAppelContexte.getContexte();
		
		context.beginMode(1159,(UIElement)listView); //Signaler au contexte que l'on est en cours de création
		
		try
		{

			boolean endFile = database.getHEndehors();
					
			if(!endFile)
			{								
				long lastTime = System.currentTimeMillis();
				
				int i = 0;
				while(i <= fetchStep || fetchStep==-1)
				{
					endFile = database.getHEndehors();
					if(!endFile)
					{
						int position = getSavedPosition();
	
						addItem(listView.getModelItemCount(),position);
	
						i++;
						
						// Each record is added before the cursor moves, so the cursor ends just
						// past the last item added.
						database._HLitSuivantPrecedent(rubric1,ascending, true, 1L, 0L);
					}
					else
                    {
	                    break;
                    }
					
				}
				
				// Tenter d'augmenter le pas de chargement si + rapide que le seuil minimum (-1 : tout lire reste tel quel)
				if(fetchStep!=-1 && (System.currentTimeMillis()-lastTime)<timeThreshold/2)
                {
	                fetchStep *= 2;
                }
			}
			
			// Once the end of the file is reached, clearItems and then onFilled are called.
			if(endFile)
			{
				clearItems();
				
				onFilled();
			}

		}
		finally
		{
			context.endMode(); //Désactiver le contexte
		}
	}

	@Override
    public void scrollToItem(int indice)
	{
		if(database == null || rubric1 == null)
        {
	        return;
        }
		
		listView.invalidateDrawCache();
		
		clearItems();			
			
		reset();
		
		if(indice >= 0)
		{												
			// Before the reload, removeItems is called with the item count minus the target index.
			removeItems(listView.getModelItemCount()-indice,false);
									
			refresh();
			
			if(indice >= 0 && indice < listView.getItemCount())
			{	
				// The control's getPosition receives the 1-based index; for example, 4 becomes 5.
				indice++;				
				// Se repositionner et recharger la liste
				((ChampListe)listView).getPosition(indice);					
			}
		}		
	}
}
