/*
 * Keeps a list control filled with a moving window of records read straight from the bound file,
 * instead of holding every row in memory. Scroll events reach onScroll, which either reloads from
 * one end of the file or hands off to scrollForward or scrollBackward. Those methods drop the rows
 * that leave the window, move the file cursor with _HLitSuivantPrecedent, and call fillRows to
 * read records one by one into the list. The file's current record is a cursor that every method
 * moves, so methods that only look at it save its position before reading and restore it
 * afterwards.
 */
package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationLogger;
import fr.pcsoft.wdjava.core.application.TypePlateforme;
import fr.pcsoft.wdjava.core.binding.BindingSource;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import fr.pcsoft.wdjava.database.hf.Rubrique;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.AbstractBindingItem;
import fr.pcsoft.wdjava.ui.champs.BindingItem;
import fr.pcsoft.wdjava.ui.champs.ChampListe;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

public abstract class BaseScrollerBinding extends SelectionScroller
{	
	/**
	 * Mirrors the flag last passed to setInverted, so subclasses and scrollBackward can read it
	 * through isInverted.
	 */
	boolean inverted = false;
	
	protected boolean autoFill = true;
	
	/**
	 * Set when onScroll reloads from the opposite end. While it is set, fillRows and
	 * scrollBackward subtract AbstractScrollerBinding.IS_ANDROID rows' worth of items. A reload
	 * from the first item or a normal step clears it.
	 */
	private boolean scrollAtEdge = false;
	
	public BaseScrollerBinding(ChampListe dataRowRef)
	{
		super(dataRowRef);
	}
	

	/**
	 * Faire défiler vers l'avant
	 */
	private void scrollForward(int pScrollRows)
	{
		// Rows become items because a row can hold several items; for example, 2 rows at 3 items
		// per row give 6.
		int forwardOffset = pScrollRows * listView.getMaxItemCountPerRow();
		
		if(listView.getModelItemCount() > 0)
		{
			int position = getLastPosition();
			
			// A negative last position means none was stored, so the page is treated as stale, the
			// same as when the record can no longer be found.
			boolean matchPos = (position>=0)?database._HRetourPosition(position,2):false;
			
			if(matchPos)
			{
				// On supprime les éléments qui "dépassent"
				forwardOffset += 1-removeItems(forwardOffset,true);
				
				// The step is reduced by what removeItems reports, plus one. For example, with a
				// step of 6 and 6 removed, the cursor moves 1 record, just past the last row still
				// kept.
				database._HLitSuivantPrecedent(rubric1, ascending, true, forwardOffset, 0L);
			}
			else
			{
				// Si on ne trouve pas l'enregistrement courant précédemment mémorisé
				// alors cela signifie que la liste n'est plus valable.
				removeItems(listView.getModelItemCount(),true);
				
				// Remettre à jour
				database._HLitPremierDernier(rubric1,ascending,true,16384L);
				
				// Fin de fichier ?
				if(database.getHEndehors())
                {
	                // The re-read ran off the file, so the list is emptied and the position goes
	                // back to 0.
	                resetPosition();
                }
				else
				{
					// On utilise la valeur d'offset précédente
					int rowOffset = getRowOffset();				
					// The previous row offset is replayed from the first record so the window
					// stays at the same place in the list.
					if(rowOffset>0)
					{
						database._HLitSuivantPrecedent(rubric1, ascending, true, rowOffset, 0L);
					}				
				}
			}
		}		
		
		// Afficher les nouvelles données
		fillRows(true, true);
		
	}

	/**
	 * Faire défiler vers l'arrière
	 */
	private void scrollBackward(int pScrollRows)
	{
		int position;
		
		int backwardOffset = pScrollRows * listView.getMaxItemCountPerRow();
		
		// In inverted mode the step is capped at the rows shown and reduced by the empty slots of
		// the last row. For example, 2 rows at 3 per row, 5 rows shown and a last row of 1 item
		// give min(6, 15) - (3 - 1) = 4.
		if(isInverted())
		{
			int nbRows = getRowCount(); 
			backwardOffset = Math.min(backwardOffset,nbRows*listView.getMaxItemCountPerRow());
			
			backwardOffset -= (listView.getMaxItemCountPerRow()-getLastRowCount());					
		}
		
		if(listView.getModelItemCount() > 0)
		{
			position = getFirstPosition();
			
			// RAZ de toutes les lignes ?
			boolean resetData = position<0?true:!database._HRetourPosition(position,2);
			
			// The first displayed record is gone from the file, so the whole page is rebuilt from
			// the first record plus the row offset instead of being shifted.
			if(resetData)
			{
				// Dans ce cas là il faut supprimer complètement la page, et refaire une lecture complète
				// car on ne trouve pas la première fiche qui a été stockée précédemment
				removeItems(listView.getModelItemCount(),true);
				database._HLitPremierDernier(rubric1,ascending,true,16384L);
				
				int rowOffset = getRowOffset();
				if(rowOffset>0)
				{
					database._HLitSuivantPrecedent(rubric1, ascending, true, rowOffset, 0L);
				}
				
				fillRows(true, true);
				
				return;
			}
			else
			{
				// After a reload from the far end, one row fewer is removed. The last row's item
				// count is used when inverted, and the full row width otherwise.
				if(scrollAtEdge)
				{						
					if(isInverted())
					{
						backwardOffset -= AbstractScrollerBinding.IS_ANDROID * getLastRowCount();
						
					}
					else
					{
						backwardOffset -= AbstractScrollerBinding.IS_ANDROID * listView.getMaxItemCountPerRow();
					}
				}
				
				// On supprime les éléments qui "dépassent"
				removeItems(backwardOffset,false);					
				
				// _HRetourPosition above left the cursor on the first displayed record, so this
				// read moves it back by the whole item step.
				database._HLitSuivantPrecedent(rubric1, !ascending, true, pScrollRows * listView.getMaxItemCountPerRow(), 0L);							
			}
		}
		
		// With pDidomLast false and pFillForward true, fillRows inserts each record at index i.
		// This rebuilds the top of the list in order while reading forward from the moved-back
		// cursor.
		fillRows(false, true);	
	}


	@Override
    public BindingSource.StorageMode getStorageMode()
	{
		return BindingSource.StorageMode.DIRECT_ACCESS;
	}
	
	@Override
    public int setInverted(boolean pInverted)
	{
		inverted = pInverted;
		// The int returned by the parent is used by fillRows and selectPosition as the number of
		// items the view can take.
		return super.setInverted(pInverted);
	}
	
	protected boolean isInverted()
	{
		return inverted;
	}
	
	@Override
    public void resetPosition()
	{
		// Every item is removed before position is set to 0, so the list and the stored position
		// stay in step.
		removeItems(listView.getModelItemCount(),true);
		
		position = 0;
	}
	
	
	@Override
    public boolean applyValue(WDObjet pSearchVal,boolean pFromNavigation)
	{
		boolean found = super.applyValue(pSearchVal, pFromNavigation);
		// The command is sent only when the search found a record; the result is passed back
		// unchanged.
		if(found)
		{
			// Si l'utilisateur manipule les enregs par une recherche il faut
			// forcer la liste en interactif
			setFormat("I");
		}
		
		return found;
	}

	@Override
    public int findRecord(Rubrique pBindingItem,String pName,int pEndDir,int pNbOccurence) 
	{
		if(!isReadOnly())
        {
			return -1;
        }

		// A null buffer falls back to the main record; without one, -1 is returned.
		if(pBindingItem == null)
		{
			pBindingItem = rubric1;
			if(pBindingItem == null)
            {
	            return -1;
            }
		}

		// A search to the other end or a repeated occurrence is reported as unsupported for direct
		// file access.
		if(pEndDir == 2 || pNbOccurence>1)
		{
			WDErreurManager.reportError(ResourceMessages.getErrorMessage("#FONCTIONNALITE_NON_SUPPORTEE_ACCES_FICHIER_DIRECT",listView.getName()));
		}

		int searchFlag = 0;

		// The flag ends as 20480 when pEndDir is 0 and as 16384 otherwise.
		if(pEndDir == 0)
		{
			searchFlag = 4096;
		}			

		// The buffer's name must match a field of the file, otherwise -1 is returned before the
		// cursor is touched.
		if(database.getRubriqueByName2(pBindingItem.getNom()) == null)
        {
	        return -1;
        }

		searchFlag += 16384;

		FieldDescription bindingRecord = (FieldDescription) pBindingItem;

		// The position is saved so it can be restored at the end; -1 means nothing was saved and
		// nothing will be restored.
		int savePos = database._HSauvePosition(bindingRecord, 0);
		
		database._HLitRecherche(bindingRecord, new WDChaine(pName), ascending, true, searchFlag);
		
		int nbOccurence = pNbOccurence;
		
		// Each extra occurrence is one more forward read while records keep matching; for example,
		// pNbOccurence 3 makes at most two reads.
		while(nbOccurence>1 && database.getHTrouve())
		{
			database._HLitSuivantPrecedent(bindingRecord,ascending, true, 1L, 0L);
			
			nbOccurence--;
		}
		
		database.annulerRecherche(bindingRecord);
		
		boolean trouve = database.getHTrouve();			

		int position = -1;
		if(trouve)
		{
			// The result of selectPosition is 0-based and becomes 1-based below; -1 is kept as not
			// found.
			position = selectPosition(bindingRecord != rubric1,false);
			
			if(position>=0)
            {
	            position++;
            }
		}
		
		if(savePos != -1)
		{
			// On revient à l'état précédent
			database._HRetourPosition(savePos, 0);
		}

		return position;
	}
	
	@Override
    public void onDetach() 
	{
	}
	
	@Override
    public boolean isAutoFill()
	{
		return autoFill;
	}
	
	@Override
    public boolean findMatch(WDObjet pSearchValue)
	{
		if(rubric3 != null && isReadOnly())
		{
			// The saved position is restored only when a match was found.
			int savePos = database._HSauvePosition(rubric3,0);

			database._HLitRecherche(rubric3, pSearchValue, ascending, true,0L);

			database.annulerRecherche(rubric3);

			boolean trouve = database.getHTrouve();

			if(trouve)
			{
				selectPosition(rubric1 != rubric3, true);				
				
				database._HRetourPosition(savePos, 0);
				
				return true;
			}
		}

		return false;
	}
	
	@Override
    public void onScroll(int pFirstVisibleItem, int pTotalItem)
	{
		if(!isReadOnly())
        {
	        return;
        }
		// Selection changes made while refilling are flagged as programmatic. The earlier flag is
		// put back on both the normal path and the exception path.
		boolean lastSPPState = listView.isSelectionParProgrammation();
		listView.setSelectionParProgrammation(true);

		try
		{
			// Equal values mean no movement, so nothing is reloaded and onLoad is not called.
			if(pTotalItem != pFirstVisibleItem)
			{				
				if(pFirstVisibleItem == 0)
				{
					// Début de liste
					removeItems(listView.getModelItemCount(),true);
					
					database._HLitPremierDernier(rubric1, ascending, true, 24576L);	
					
					fillRows(true, true);
					
					scrollAtEdge = false;
				}		
				else
				if(hasMoreRows())
				{
					scrollAtEdge = true;
					
					removeItems(listView.getModelItemCount(),false);
					
					database._HLitPremierDernier(rubric1,!ascending,true,24576L);	
					
					fillRows(false,false);
				}
				else
				{
					// The gap between the two values is the number of rows to move; for example, 7
					// and 4 move forward 3 rows.
					if(pTotalItem < pFirstVisibleItem)
					{	
						scrollForward(pFirstVisibleItem-pTotalItem);						
					}
					else if(pFirstVisibleItem < pTotalItem)
					{	
						scrollBackward(pTotalItem-pFirstVisibleItem);						
					}
					
					scrollAtEdge = false;
				}
				
				onLoad();
			}
		}
		catch(Throwable e)
		{
			listView.setSelectionParProgrammation(lastSPPState);
			throw e;
		}
		
		listView.setSelectionParProgrammation(lastSPPState);
	}
	
	@Override
    public int selectPosition(boolean pFromParent, boolean pFirstItem)
	{	
		// The draw cache is dropped because the rows are about to be rebuilt.
		listView.invalidateDrawCache();
		
		if(pFromParent)
		{
			database._HChangeCle(rubric1, 16384);
		}
		
		// The code goes on if the file is an HyperFile, already has a current record, or a first
		// read succeeds; otherwise it ends at listeAffiche(1) and -1.
		if(database.isHyperFile() || database.getEnregCourant() != null || database._HLitPremierDernier(rubric1,ascending, true, 16384L))
		{
			int position;

			try
			{
				// The value is used as a share out of 1000 of the way through the file.
				position = database._HPositionCourante(rubric1, 1041);
			}
			catch(WDException e)
			{
				// Only code 70019 on an HyperFile is recovered by reading the first record and
				// asking again; anything else is rethrown.
				if(!database.isHyperFile() || e.getCode() != 70019)
                {
                    throw e;
                }
				
				if(!database._HLitPremierDernier(rubric1,ascending, true, 16384L))
				{
					((ChampListe)listView).listeAffiche(1);
					return -1;
				}

				position = database._HPositionCourante(rubric1, 1041);
			}
			
			// The ascending scale is mirrored, so 250 becomes 750.
			if(!ascending)
            {
                position = 1000 - position;
            }

			if(position > -1) 
			{
				// on calcule le nombre d'items à afficher pour positionner le curseur de scroll
				int nbUp = getState() * position / 1000;
				
				int offset = nbUp;
				
				if(ascending)
		        {
			        offset--;
		        }
				else
		        {
			        offset++;
		        }

				boolean rupture = false;
				// An estimate below 1000 is replaced by an exact count. The code reads backwards
				// until it leaves the file, counting the records before the current one, then
				// restores the cursor.
				if(offset<1000)
				{
					// Compter les enregistrements dans le sens inverse du parcours
					int backup = getSavedPosition();
					offset = 0;
					while(true)
					{
						database._HLitSuivantPrecedent(rubric1,!ascending, true, 1L, 0L);
						if(database.getHEndehors())
		                {
			                break;
		                }
						offset++;
					}
					database._HRetourPosition(backup, 0);
					rupture = true;
				}

				// Obtenir le nombre total de lignes
				int nbRows = getSize();
				
				// The page would run past the last row, so the list is switched to inverted mode
				// and anchored at the end.
				if(listView.getModelItemCount() + offset > nbRows)
				{			
					int lastRow = nbRows - 1;
					
					int currentPos;			
					// The offset was not counted above, so it is counted from the end. For
					// example, with 100 rows and 3 records after the current one, the offset is 99
					// - 3 = 96.
					if(offset>=1000)
					{
						currentPos = getSavedPosition();
						
						// Se positionner sur la dernière ligne
						offset = lastRow;
						
						while(true)
						{
							database._HLitSuivantPrecedent(rubric1,ascending, true, 1L, 0L);
							if(database.getHEndehors())
		                    {
			                    break;
		                    }
							offset--;
						}				
						
						database._HRetourPosition(currentPos, 0);
					}
								
					int firstSite = setInverted(true);
					
					// When every row fits in what the inverted view can show, the list is reloaded
					// from the first record; otherwise the subclass refreshes the page.
					if(nbRows <= firstSite)
					{				
						removeItems(listView.getModelItemCount(),true);
						database._HLitPremierDernier(rubric1,ascending, true, 16384L);
						
						if(database.getHEndehors())
		                {
			                resetPosition();
		                }
						else
						{
							fillRows(true, true);	
						}
					}
					else
					{
						refreshPage(true);
						
					    DisplayUtils.refresh();			    
					}
					
					return offset;
				}

				if(rupture)			
				{
					// The cursor is moved back to the start of its row. For example, offset 10 at
					// 3 per row moves back 1 record.
					int rowOffset = offset % listView.getMaxItemCountPerRow();
					
					if(rowOffset>0)
					{
						database._HLitSuivantPrecedent(rubric1,!ascending, true, rowOffset, 0L);
					}
				}
				
				removeItems(listView.getModelItemCount(),true);
				
				fillRows(true, true);

				int pxPos;
				// Other platforms scroll in pixels: the row index times the element height. For
				// example, offset 10, 3 per row and 40 px give 120. Android takes the item offset
				// as is.
				if(AndroidVersion.getPlateforme() != TypePlateforme.ANDROID)
				{
					int lpos = (int)Math.floor((double)offset/listView.getMaxItemCountPerRow());			
							
					int itemHeight = listView.getElementHeight();
					
					pxPos = itemHeight * lpos;	
				}
				else
				{
					pxPos = offset;
				}
				
				scrollTo(pxPos, false);				
				
				return offset;
			}
		}

		((ChampListe)listView).listeAffiche(1);
		
		// Reached when there is no record or the position is negative.
		return -1;
	}

	
	@Override
    public void refresh()
	{
		// The list is reloaded from the first record without removing the items already shown.
		database._HLitPremierDernier(rubric1,ascending, true, 16384L);
		
		fillRows(true, true);
	}
	
	/**
	 * Méthode appelée pour remplir la liste
	 * @param pDidomLast
	 *   Indique si l'on remplit la liste depuis le bas 
	 *   ou si l'on remplit depuis le haut.
	 * @param pFillForward
	 *   Indique si le remplissage doit se faire vers l'avant (true) ou vers l'arrière (false)
	 */
	@Override
    protected void fillRows(boolean pDidomLast,boolean pFillForward)
	{
		if(!isReadOnly())		
        {
			return;
        }

		WDContexte context = WDAppelContexte.getContexte();
		// Creation mode stays on for the whole fill and is ended in finally, even when a read
		// throws.
		context.beginMode(1159,(UIElement)listView);


		try
		{

			if(!database.getHEndehors())
			{
				boolean scanDescending = ascending;
				
				// A backward fill reverses the reading direction so records are read away from the
				// top of the window.
				if(!pFillForward)
                {
	                scanDescending = !scanDescending;
                }
				
				// The parent's setInverted result is the number of items to read; hasMoreRows
				// decides whether the list is inverted.
				int nbItem = setInverted(hasMoreRows());

				int nbEnreg = getRowCount();

				if(scrollAtEdge && hasMoreRows())
				{
					nbItem -= AbstractScrollerBinding.IS_ANDROID * listView.getMaxItemCountPerRow();
				}
				
                // The loop stops at the item count, once the view's rows go past getRowCount, or
                // at the end of the file.
                for(int i = 0; listView.getRowCount(1) <= nbEnreg && i < nbItem ; i++)
				{
				    // The first pass keeps the record already under the cursor; later passes move
				    // one record.
				    if(i > 0)
				    {
				    	database._HLitSuivantPrecedent(rubric1,scanDescending, true, 1L, 0L);
				    }

					if(!database.getHEndehors())
					{
						int position = getSavedPosition();

						// The insert index is the end when filling forward from the bottom, i when
						// filling forward from the top, and 0 when filling backward.
						addItem(pFillForward?(pDidomLast?listView.getModelItemCount():i):0,
								position);
					}
					else
					{						
						break;
					}

				}
			}
			else
			{
				// The cursor is already outside the file, so scrollToEdge repositions it instead
				// of adding items.
				scrollToEdge(pDidomLast);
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
		listView.invalidateDrawCache();
		
		// The flag is always cleared to false at the end; the earlier state is not restored.
		listView.setSelectionParProgrammation(true);
		
		if(database != null && rubric1 != null)		
		{
			reset();
			
			if(indice >= 0)
			{												
				int offset;
								
				// Se positionner au premier enregistrement
				
				removeItems(listView.getModelItemCount(),true);
				
				database._HLitPremierDernier(rubric1, ascending, true, 16384L);
										
				// The index is rounded down to the first item of its row; for example, 10 at 3 per
				// row gives 9.
				offset = indice - indice % listView.getMaxItemCountPerRow();
				
				if(offset > 0)
                {
	                database._HLitSuivantPrecedent(rubric1, ascending, true, offset, 0L);
                }
				
				// When tryJumpTo does not handle the jump, the page is filled from the cursor and
				// the view is notified. onInit runs in both cases.
				if(!tryJumpTo(offset))
				{
					fillRows(true, true);
					
					onLoad();
					
					listView.notifyDataSetChanged();			
					
				}
				
				onInit();
			}
		}
		
		listView.setSelectionParProgrammation(false);

	}

	@Override
    public Object getItem(int indice)
	{		
		int nbItems = getSize();
		
		// This only logs; the index check below still decides what is returned.
		if(nbItems == 0 || !isReadOnly())
		{
			ApplicationLogger.log(new StringBuilder().append(ResourceMessages.getErrorMessage("#LISTE_VIDE")).append("\n"),ResourceMessages.getErrorMessage("#INDICE_INVALIDE_CHAMP",listView.getName(),String.valueOf(indice+1)));
		}

		BindingItem col = null;

		if(indice >= 0 && indice < nbItems)
		{
			int offset = getRowOffset();
			
			// An index inside the loaded window comes from the list. For example, offset 20 with
			// 15 items maps index 25 to item 5.
			if(indice >= offset && indice < listView.getModelItemCount() + offset)
			{
				col = listView.getItemAt(indice - offset);
			}
			else
			{			
				// Otherwise the record is read straight from the file. The item built from it
				// carries its own position and parent and is not added to the list.
				int savePos = database._HSauvePosition(rubric1, 0);
				
				database._HLitPremierDernier(rubric1,ascending,true,16384L);
				
				// Rechercher l'indice demandé
				if(indice > 0)
                {
                	database._HLitSuivantPrecedent(rubric1,ascending,true,indice,0L);
                }
				
				if(!database.getHEndehors())
				{
					col = listView.createBindingItem();
					
					col.setPosition(indice, false);
					
					// Puis on force le parent
					((AbstractBindingItem)col).setParent(getSavedPosition());
				}				
				
				if(savePos != -1)
				{
					// On revient à l'état précédent
					database._HRetourPosition(savePos, 0);
				}
			}
		}						
		
		if(col == null)
		{		
			// Reported for an index out of range or past the end of the file; null is still
			// returned.
			WDErreurManager.reportError(ResourceMessages.getErrorMessage("#INDICE_INVALIDE_LISTE_FICHIER",String.valueOf(indice+1),listView.getName()));
		}
		
		return col;
	}
	
	/**
	 * Used by scrollToEdge as the number of records to step back from the far end of the file.
	 */
	protected abstract int countRemaining();
	
	/**
	 * Permet de se positionner à un indice spécifique
	 * @param pPosition
	 * Indice visé
	 * @return
	 * Indique si le positionnement a pu être traité directement ou non
	 */
	public abstract boolean tryJumpTo(int pPosition);
	
	/**
	 * Scroller vers le haut ou le bas
	 * @param pTop Si l'on doit se scroller en haut ou en bas de l'élément
	 */
	protected void scrollToEdge(boolean pTop)
	{
		boolean lastSPPState = listView.isSelectionParProgrammation();
		listView.setSelectionParProgrammation(true);
		
		try
		{
			// An empty list at the top edge is refilled by stepping back countRemaining records
			// from the far end and then filling forward.
			if(listView.getModelItemCount() == 0 && pTop)
			{
				// Fin de liste, se repositionner en fonction du nombre de lignes restantes
				int nbRows = countRemaining();													
				
				database._HLitPremierDernier(rubric1, !ascending, true, 16384L);
									
				if(!database.getHEndehors())
				{
					
					// With nothing to step back, the page is filled starting from the far-end
					// record itself.
					if(nbRows > 0)
	                {
		                database._HLitSuivantPrecedent(rubric1, !ascending, true, nbRows, 0L);
	                }
					else
					{
						fillRows(true, true);
						
						return;
					}
					
					if(!database.getHEndehors())
	                {
		                fillRows(true, true);
		                
						return;
	                }
				}
			}
			else if(!pTop)
			{
				// The bottom edge rebuilds the page by filling backward from the record just
				// before the row offset.
				int position = getRowOffset() - 1;		
				
				database._HLitPremierDernier(rubric1, ascending, true, 16384L);
				
				if(!database.getHEndehors())
	            {
		            if(position > 0)
	                {
		                database._HLitSuivantPrecedent(rubric1, ascending, true, position, 0L);
	                }
					
                	fillRows(false, false);	
                	
                	return;
	            }
				
			}
			else
            {
	            // A top edge on a list that still holds items changes nothing.
	            return;
            }
			
			// Reached only when a read left the file, so the list is emptied.
			resetPosition();
		}
		finally
		{
			listView.setSelectionParProgrammation(lastSPPState);
		}
	}
	
	/**
	 * Permet d'afficher une nouvelle page de données
	 * @param pFullReset
	 *   Indique si la page doit être actualisée intégralement
	 */
	public abstract void refreshPage(boolean pFullReset);
}
