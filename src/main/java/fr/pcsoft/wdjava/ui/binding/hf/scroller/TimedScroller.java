package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import java.util.Arrays;

import fr.pcsoft.wdjava.ui.champs.ChampListe;

/**
 * Liaison en mémoire d'un champ liste : toutes les lignes sont chargées, par paquets lus à intervalle régulier
 * par une tâche du thread principal jusqu'à la fin du fichier.
 */
public abstract class TimedScroller extends MemoryScrollerBinding {

  // Intervalle (en ms) entre deux paquets
  protected int interval = 20;
  protected int delay = 0;

  public TimedScroller(ChampListe view) {
    super(view);
    fetchStep = view.getPasChargement();
  }

  protected abstract void cancelTask();

  protected abstract void createTask();

  protected abstract void startTask();

  // Attend la fin du chargement
  public abstract void drain();

  // Fin du chargement
  @Override
  protected void clearItems() {
    cancelTask();
  }

  @Override
  protected void loadItems() {
    clearItems();
    removeItems(listView.getModelItemCount(), true);
    if (!isReadOnly())
      return;
    database._HLitPremierDernier(rubric1, ascending, true, 16384L);
    createTask();
    startTask();
  }

  @Override
  protected void afterLoad() {
    listView.notifyDataSetChanged();
  }

  // Charge le paquet suivant ; renvoie le nombre de lignes qui restent à charger
  protected int getTrailingCount() {
    selectLast();
    listView.notifyDataSetChanged();
    return getSize() - listView.getModelItemCount();
  }

  // Indice de la ligne de l'enregistrement en cours
  @Override
  protected int findIndex(boolean mainFile) {
    Object[] current = database.getEnregCourant();
    if (current == null)
      return -1;
    int save = getSavedPosition();
    try {
      for (int i = 0; i < listView.getModelItemCount(); i++)
        if (database._HRetourPosition(getItemPosition(i), 2) && Arrays.equals(database.getEnregCourant(), current))
          return i;
      return -1;
    }
    finally {
      database._HRetourPosition(save, 0);
    }
  }

  @Override
  public void setIndex(int idx) {
    position = idx;
    refresh();
    listView.setFirstVisibleElement(idx);
  }

  @Override
  public int computeRowCount(boolean force, boolean total) {
    return getRowCount();
  }

  @Override
  public void onDetach() {
    cancelTask();
  }
}
