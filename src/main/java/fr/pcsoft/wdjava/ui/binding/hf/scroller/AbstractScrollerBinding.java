package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import adapter.ListBindingAdapter;
import fr.pcsoft.wdjava.core.application.TypePlateforme;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DelayedTask;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import fr.pcsoft.wdjava.database.hf.Source;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.binding.hf.HFBindingBase;
import fr.pcsoft.wdjava.ui.champs.BindingItem;
import fr.pcsoft.wdjava.ui.champs.BindingListView;
import fr.pcsoft.wdjava.ui.champs.RecordBindingItem;
import fr.pcsoft.wdjava.ui.utils.UIUtils;

public abstract class AbstractScrollerBinding extends HFBindingBase implements ListBindingAdapter<Source> {

  protected final static int BATCH_SIZE = 100;
  protected final static int IS_ANDROID = AndroidVersion.getPlateforme() == TypePlateforme.ANDROID ? 1 : 0;

  protected BindingListView listView;
  protected boolean active = false;
  private DelayedTask pendingTask = null;

  public AbstractScrollerBinding(BindingListView listView) {
    super();
    this.listView = listView;
  }

  private void cancelPendingTask() {
    if (this.pendingTask != null) {
      if (this.pendingTask.isRunning()) {
        this.pendingTask.cancel();
      }
      this.pendingTask = null;
    }
  }

  @Override
  public void reset() {
    super.reset();
    refreshView();
  }

  /**
   * Retourne le nombre d'éléments visibles, borné par le nombre total d'enregistrements.
   * @param forceRow la dernière ligne peut être incomplète
   * @return le nombre d'éléments visibles.
   */
  public int getVisibleCount(boolean forceRow) {
    final int maxItemCount = listView.getMaxItemCountPerRow();
    return Math.min((forceRow ? (getRowCount() - 1) * maxItemCount + getLastRowCount() : getRowCount() * maxItemCount), getSize());
  }

  protected int getItemPosition(int index) {
    BindingItem item = listView.getItemAt(index);
    return item instanceof RecordBindingItem ? ((RecordBindingItem) item).getRecordPosition() : -1;
  }

  /**
   * Modifie la taille de la zone scrollable liée.
   * @param size nouvelle taille.
   */
  public abstract void setScrollExtent(int size);

  /**
   * Ouvre un fichier HyperFile et initialise les liaisons de la vue.
   * @param file nom du fichier à ouvrir
   * @return le résultat de l'ouverture.
   */
  @Override
  public boolean openFile(String file) throws WDException {
    boolean res = super.openFile(file);
    if (res) {
      listView.initLiaisonsBinding();
      if (listView.isExecPCodeInit())
        setFormat("I");
    }
    return res;
  }

  @Override
  public void onSelectionChanged(int selectedRow, int row, boolean isSelected) {
    if (listView.isChangeSourcePositionOnSelection()) {
      int pos = getItemPosition(selectedRow);
      if (pos >= 0 && database != null)
        database._HRetourPosition(pos, 2);
    }
  }

  @Override
  public boolean deleteItem(int index) {
    return deleteRecord(index, 0);
  }

  /**
   * Redessine la vue après le changement de rubrique.
   */
  @Override
  public boolean setCustomRubric(String rubName) {
    boolean ok = super.setCustomRubric(rubName);
    refreshView();
    return ok;
  }

  /**
   * Attend si demandé la fin du décompte en cours, puis retourne l'état.
   */
  @Override
  public int onLocate(boolean load) {
    if (load && this.pendingTask != null)
      while (this.pendingTask != null && this.pendingTask.isRunning())
        UIUtils.processEvents();
    return this.getState();
  }

  /**
   * Compte les enregistrements ; le décompte peut se poursuivre en tâche de fond.
   * @return le nombre d'enregistrements
   */
  @Override
  protected long countRecords() {
    if (this.database == null)
      return 0;

    // Si on utilise HyperFile
    if (this.database.isHyperFile()) {
      cancelPendingTask();
      this.recordCount = 0;
      try {
        // Cas d'une requête
        if (database.isRequete()) {
          if (this.database.getAccesHF().isAsyncQuery(this.database.getIdFichierHF())) {
            long nb = this.database.getAccesHF().getAsyncRecordCount(this.database.getIdFichierHF());
            if (nb > 0) {
              nb = this.database.getNbEnreg(1, "", null, true);
              this.recordCount = (int) nb;
            }
            else
              (this.pendingTask = new CountRefreshTask(300)).startDelayed(300);
            return Math.abs(nb);
          }
          else {
            // Le décompte se poursuit en tâche de fond
            (this.pendingTask = new ForwardLoadTask(100)).start();
            return this.recordCount;
          }
        }
        else {
          if (this.database.getAccesHF().isAsyncCount(this.database.getIdFichierHF(), this.rubric1.getNom())) {
            final long limit = 1000;
            long nb = this.database.getAccesHF().countByKey(this.database.getIdFichierHF(), this.rubric1.getNom(), limit, 2);
            if (nb < limit) {
              if (nb == 0) {
                this.database._HLitPremierDernier(this.rubric1, true, true, 16384L);
                return this.database.getHEndehors() ? 0 : 1;
              }
              else
                return Math.max(0, nb + 1);
            }

            // Poursuivre le décompte en tâche de fond
            (this.pendingTask = new ChunkLoadTask(300)).startDelayed(300);
            return nb + 1;
          }
          else
            return this.database.getNbEnreg(0, "", null, true);
        }
      }
      catch (WDJNIException e) {
        WDHF_Manager.traiterErreurJNI(e, this.database.getAccesHF());
        return 0;
      }
    }
    else
      return super.countRecords();
  }

  protected int getTotalHeight() {
    return listView.getElementHeight() * (int) Math.ceil((double) getSize() / (double) listView.getMaxItemCountPerRow());
  }

  // Retourne la position du dernier enregistrement lié
  protected int getLastPosition() {
    return getItemPosition(listView.getModelItemCount() - 1);
  }

  protected int getLastRowCount() {
    final int maxItemCount = listView.getMaxItemCountPerRow();
    int itemCount = this.getSize() % maxItemCount;
    return itemCount == 0 ? maxItemCount : itemCount;
  }

  /**
   * Retourne le nombre de lignes de l'afficheur.
   */
  public abstract int getRowCount();

  /**
   * Retourne l'indice du premier élément affiché.
   */
  public abstract int getRowOffset();

  @Override
  public boolean setRubric2Name(String rub) {
    boolean res = super.setRubric2Name(rub);
    if (res && listView.isExecPCodeInit())
      setFormat("I");
    return res;
  }

  protected int getFirstPosition() {
    return getItemPosition(0);
  }

  @Override
  public void setActive(boolean active) {
    this.active = active;
  }

  /**
   * Initialisation du scroller
   */
  protected abstract void onInit();

  /**
   * Redessiner la vue.
   */
  protected abstract void refreshView();

  /**
   * Indique si l'afficheur contiendra une ligne additionnelle après le calcul du nombre de lignes complètes.
   */
  protected abstract boolean hasMoreRows();

  /**
   * Indique si l'<code>index</code> de ligne visible est présent dans la liste d'éléments.
   */
  @Override
  public boolean isRowInRange(int index) {
    final int offset = getRowOffset();
    return index >= offset && index < offset + getVisibleCount(this.hasMoreRows());
  }

  /**
   * Appelée une fois la liaison validée.
   */
  protected abstract void onLoad();

  protected abstract void onUnload();

  // Supprime l'enregistrement lié à l'élément d'indice index, décalé de offset.
  @Override
  public boolean deleteRecord(int index, final int offset) {
    int pos = getItemPosition(index);
    if (pos >= 0) {
      // Se positionner sur l'enregistrement de l'élément
      restorePosition(pos, false);
      if (offset != 0) {
        this.database._HLitSuivantPrecedent(this.rubric1, offset > 0, true, Math.abs(offset), 0L);
      }

      if (this.database.getHTrouve()) {
        // On préserve la dernière rubrique modifiée
        FieldDescription dernRub = this.database.getDerniereRubrique();
        this.database.setDerniereRubrique(this.rubric1);
        this.database._HSupprime(0L, 0L);
        // Restaurer la dernière rubrique
        this.database.setDerniereRubrique(dernRub);
        --this.recordCount;
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setRubric1Name(String rub) {
    if (super.setRubric1Name(rub)) {
      if (listView.isExecPCodeInit())
        setFormat("I");
      return true;
    }
    return false;
  }

  /**
   * Initialise les liaisons et lance le chargement.
   */
  @Override
  public void validate() throws WDException {
    super.validate();
    if (this.database != null) {
      this.listView.initLiaisonsBinding();
      this.onLoad();
    }
  }

  @Override
  public boolean isActive2() {
    return this.active;
  }

  /**
   * Calcule le nombre de lignes de l'afficheur.
   */
  public abstract int computeRowCount(boolean force, boolean total);

  /**
   * Libère les ressources utilisées par le binding.
   */
  @Override
  public void release() {
    super.release();
    cancelPendingTask();
    listView = null;
  }

  @Override
  public boolean setRubric3Name(String s) {
    boolean ok = super.setRubric3Name(s);
    if (ok && listView.isExecPCodeInit() && rubric3 != null) {
      // Mettre à jour la valeur mémorisée de chaque élément
      for (int i = 0; i < listView.getModelItemCount(); i++) {
        int pos = getItemPosition(i);
        if (pos != -1) {
          this.database._HRetourPosition(pos, 2);
          listView.setItemStoredValue(i, this.rubric3.getValeur());
        }
      }
    }
    return ok;
  }

  /**
   * Ajout un élément dans la liste.
   * @param pos
   */
  protected void addItem(int pos, int state) {
    BindingItem item = listView.addBindingItem(pos);
    if (item != null)
      ((RecordBindingItem) item).setState(state);
  }

  /**
   * Rafraichir la liste selon l'algo choisi.
   * @param keepSel Garder la sélection
   * @param forced Forcer le rafraichissement
   */
  protected abstract void fillRows(boolean keepSel, boolean forced);

  public int removeItems(int nbItems, boolean head) {
    boolean save = listView.isSelectionParProgrammation();
    listView.setSelectionParProgrammation(true);
    try {
      int i;
      for (i = 0; i < nbItems && listView.getModelItemCount() > 0; i++) {
        int index = head ? 0 : listView.getModelItemCount() - 1;
        // Retirer la position de l'enregistrement avant l'élément
        Integer pos = new Integer(getItemPosition(index));
        if (pos >= 0)
          freePosition(pos);
        listView.removeBindingItemAt(index);
      }
      return i;
    }
    finally {
      listView.setSelectionParProgrammation(save);
    }
  }

  // Décompte de la requête en avançant par blocs
  class ForwardLoadTask extends DelayedTask {
    int lastPosition = -1;

    public ForwardLoadTask(int delay) {
      super(delay);
    }

    @Override
    public void execute() {
      int selPosOnEntry = AbstractScrollerBinding.this.getSavedPosition();
      try {
        int index = 0;
        long nbEnreg;
        if (lastPosition == -1) {
          if (!AbstractScrollerBinding.this.database._HLitPremierDernier(AbstractScrollerBinding.this.rubric1, true, false, 16384L)) {
            AbstractScrollerBinding.this.recordCount = 0;
            AbstractScrollerBinding.this.cancelPendingTask();
            AbstractScrollerBinding.this.setScrollExtent(0);
            return;
          }

          AbstractScrollerBinding.this.recordCount = 1;
          index = AbstractScrollerBinding.this.getSavedPosition();
          nbEnreg = 1000;
        }
        else {
          AbstractScrollerBinding.this.restorePosition(lastPosition, true);
          index = lastPosition;
          nbEnreg = (long) (Math.max(1000, AbstractScrollerBinding.this.recordCount) * 1.5);
        }
        AbstractScrollerBinding.this.database._HLitSuivantPrecedent(AbstractScrollerBinding.this.rubric1, true, false, nbEnreg, 0);

        if (AbstractScrollerBinding.this.database.getHEndehors()) {
          AbstractScrollerBinding.this.restorePosition(index, false);
          int curIndex = 0;
          do {
            if (AbstractScrollerBinding.this.database._HLitSuivantPrecedent(AbstractScrollerBinding.this.rubric1, true, false, 1, 0))
              curIndex++;
          } while (!AbstractScrollerBinding.this.database.getHEndehors());

          AbstractScrollerBinding.this.cancelPendingTask();
          AbstractScrollerBinding.this.recordCount += curIndex;
        }
        else {
          AbstractScrollerBinding.this.recordCount += nbEnreg;
          AbstractScrollerBinding.this.freePosition(index);
          lastPosition = AbstractScrollerBinding.this.getSavedPosition();
        }
        AbstractScrollerBinding.this.setScrollExtent(getTotalHeight());
      }
      finally {
        // S'assurer de restaurer la position d'entrée après le job
        if (selPosOnEntry != -1)
          AbstractScrollerBinding.this.restorePosition(selPosOnEntry, false);
      }
    }

    @Override
    protected void onStop() {
      super.onStop();
      if (lastPosition >= 0)
        try {
          AbstractScrollerBinding.this.freePosition(lastPosition);
        }
        catch (WDException e) {
        }
    }

  }

  // Décompte du fichier par blocs
  class ChunkLoadTask extends DelayedTask {
    public ChunkLoadTask(int delay) {
      super(delay);
    }

    @Override
    public void execute() {
      long chunkSize = (long) (Math.max(1000, AbstractScrollerBinding.this.recordCount) * 1.5);
      try {
        long res = AbstractScrollerBinding.this.database.getAccesHF().countByKey(AbstractScrollerBinding.this.database.getIdFichierHF(),
            AbstractScrollerBinding.this.rubric1.getNom(),
            chunkSize, 0);
        if (res < chunkSize)
          cancelPendingTask();
        AbstractScrollerBinding.this.recordCount += res;
        AbstractScrollerBinding.this.setScrollExtent(getTotalHeight());
        if (AbstractScrollerBinding.this.recordCount > AbstractScrollerBinding.this.listView.getModelItemCount()
            && AbstractScrollerBinding.this.listView.getModelItemCount() < getVisibleCount(false)) {
          // Charger les éléments manquants
          AbstractScrollerBinding.this.setIndex(AbstractScrollerBinding.this.getRowOffset());
        }
      }
      catch (final WDJNIException e) {
        WDHF_Manager.traiterErreurJNI(e, AbstractScrollerBinding.this.database.getAccesHF());
      }
    }

  }

  // Rafraîchissement du décompte de la requête
  class CountRefreshTask extends DelayedTask {
    public CountRefreshTask(int delay) {
      super(delay);
    }

    @Override
    public void execute() {
      try {
        long res = AbstractScrollerBinding.this.database.getAccesHF().getAsyncRecordCount(AbstractScrollerBinding.this.database.getIdFichierHF());
        if (res >= 0) {
          res = AbstractScrollerBinding.this.database.getNbEnreg(1, "", null, true);
          cancelPendingTask();
        }
        AbstractScrollerBinding.this.recordCount = Math.abs((int) res);
        AbstractScrollerBinding.this.setScrollExtent(getTotalHeight());
        if (AbstractScrollerBinding.this.recordCount > AbstractScrollerBinding.this.listView.getModelItemCount() && AbstractScrollerBinding.this.listView.getModelItemCount() < getVisibleCount(false)) {
          // Charger les éléments manquants
          AbstractScrollerBinding.this.setIndex(AbstractScrollerBinding.this.getRowOffset());
        }
        else {
          AbstractScrollerBinding.this.listView.notifyDataSetChanged();
        }
      }
      catch (final WDJNIException e) {
        WDHF_Manager.traiterErreurJNI(e, AbstractScrollerBinding.this.database.getAccesHF());
      }
    }

  }


  // Revient sur l'enregistrement d'une position mémorisée, gardée sur demande
  protected void restorePosition(int pos, boolean keep) {
    this.database._HRetourPosition(pos, keep ? 2 : 0);
  }

  protected void freePosition(int pos) {
    WDHF_Manager.libererPosition(pos);
  }
}
