package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import fr.pcsoft.wdjava.ui.champs.ChampListe;

/**
 * Liaison en accès direct d'un champ liste : les lignes chargées sont celles de la page qui commence au premier
 * élément visible, relues dans le fichier quand la liste défile ou se positionne.
 */
public abstract class ModelScroller extends BaseScrollerBinding {

  // Vrai quand la liste peut afficher les lignes chargées
  protected boolean ready = true;

  public ModelScroller(ChampListe view) {
    super(view);
  }

  // Affiche la liste à partir de la ligne d'indice donné
  @Override
  public void setIndex(int idx) {
    position = idx;
    listView.setFirstVisibleElement(idx);
    scrollToItem(idx);
  }

  // La liste défile jusqu'à la ligne donnée : sa page est relue (sans notification, elle est déjà chargée)
  @Override
  public void scrollTo(int firstVisible, boolean notify) {
    super.scrollTo(firstVisible, notify);
    if (notify) {
      scrollToItem(firstVisible);
    }
  }

  @Override
  protected int countRemaining() {
    return getTrailingCount() - 1;
  }

  // La page est toujours relue depuis le fichier
  @Override
  public boolean tryJumpTo(int pos) {
    return false;
  }

  // Dernière page de la liste
  @Override
  public void refreshPage(boolean fullReset) {
    setIndex(Math.max(0, getSize() - listView.getMaxVisibleRowCount()));
  }

  @Override
  public int computeRowCount(boolean force, boolean total) {
    return getRowCount();
  }

  @Override
  public void onItemChanged(int row, boolean withKey, boolean detach) {
    setFormat("P");
  }

  @Override
  public void onRelease() {
    release();
  }

  public abstract void selectItem(int absolute, boolean restore, boolean ensureVisible);

  public abstract void scrollToLast(boolean force);

  public abstract boolean scrollToIndex(int idx);

  public abstract void reload();

  // Nombre de lignes de la première ligne visible à la fin de la liste
  protected abstract int getTrailingCount();
}
