package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.database.hf.Rubrique;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.ChampListe;
import fr.pcsoft.wdjava.ui.champs.SelectionModel;

public abstract class SelectionScroller extends AbstractScrollerBinding {

// Indice de la première ligne demandée
protected int position = 0;

public SelectionScroller(ChampListe _view) {
  super(_view);
  }

@Override
public void reset() {
  final int __cur_size = getSize();

  super.reset();

  final int __new_size = getSize();
  if(__cur_size>__new_size && __new_size>=0) {
    final SelectionModel __sel_model = listView.getSelectionModel();
    if(__new_size==0)
      __sel_model.clearSelection();
    else if(__sel_model.isMultiSelection() || __sel_model.getSelectionIndex()<__new_size)
      __sel_model.removeSelectionInterval(__new_size,__cur_size-1);
    else
      __sel_model.setSelectionInterval(__new_size-1,__new_size-1);
    }
  }

@Override
public void setFormat(String _cstFormat) {
  // Vrai une fois l'indice replacé à 0 : on sélectionne alors le premier élément
  boolean bMAJInProg = false;
  try {
    // Déclenchement du Pcode Modif en écriture
    boolean bReset = _cstFormat.equalsIgnoreCase("Reset");
    if((bReset) || (_cstFormat.equalsIgnoreCase("I"))) {
      if(bReset)
        ((WDChamp)listView).appelPCode(14);
      try {
        // Si pas de source on place l'indice interne à 0.
        // Si c'est une requete et que les paramètres on été changés ou que la requête n'a pas été initialisée => Reexecute
        // Sinon on positionne simplement l'indice
        if(database==null || !database.isRequete() || (!((RequeteHF)database).isModifParamDepuisDerniereExec() && ((RequeteHF)database).isInit())) {
          setIndex(0);
          bMAJInProg = true;
          }
        else
          setFormat("Reexecute");
        }
      finally {
        // Déclenchement du Pcode Fin Modif en écriture
        if(bReset)
          ((WDChamp)listView).appelPCode(35);
        }
      return;
      }
    if(_cstFormat.equalsIgnoreCase("Reexecute")) {
      if(!database.isRequete()) {
        setFormat("I");
        return;
        }
      refresh();
      if(((RequeteHF)database).executer("",0,null,true)) {
        if(names[1].equals(""))
          rubric1 = database.getBestRub();
        setIndex(0);
        bMAJInProg = true;
        }
      else
        WDErreurManager.raiseError(WDAPIHF.hErreurInfo(1089).getString(),WDAPIHF.hErreurInfo(1070).getString());
      }
    else if(_cstFormat.equalsIgnoreCase("P"))
      setIndex(getRowOffset());
    else if(_cstFormat.equalsIgnoreCase("*")) {
      reset();
      computeRowCount(true,true);
      }
    else
      WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#VALEUR_CONSTANTE_INVALIDE",_cstFormat));
    }
  finally {
    if(bMAJInProg && getSize()>0) {
      final SelectionModel __sel_model = listView.getSelectionModel();
      __sel_model.setSelectionInterval(0,0);
      if(__sel_model.getSelectionMode()!=99) {
        if(__sel_model.isSelected(0))
          ((WDChamp)listView).appelPCode(33);
        }
      }
    }
  }

@Override
public void setScrollExtent(int nb) {
  // NA
  }

@Override
public void scrollTo(int _firstvisibleelt,boolean _b_notify) {
  listView.setFirstVisibleElement(_firstvisibleelt);
  }

@Override
public int onLocate(boolean _b_hasMoreRows) {
  return getState();
  }

@Override
public int getRowCount() {
  return listView.getMaxVisibleRowCount()+IS_ANDROID;
  }

@Override
public int getRowOffset() {
  return listView.getFirstVisibleElement();
  }

// ***********************************************************************************

@Override
protected void onInit() {
  // Nothing to do
  }

@Override
protected void refreshView() {
  // Nothing to do
  }

@Override
protected boolean hasMoreRows() {
  final int firstVisible = getRowOffset();
  return firstVisible+getVisibleCount(false)-IS_ANDROID >= getSize();
  }

@Override
protected void onLoad() {
  // Nothing to do
  }

@Override
protected void onUnload() {
  // Nothing to do
  }

// Liaison active : la liste s'affiche depuis sa première ligne
@Override
public void activate() {
  setActive(true);
  setFormat("I");
  }

// La source a changé : réafficher à partir de la première ligne visible
@Override
public void update() {
  setFormat("P");
  }

@Override
public Object getValue(int index) {
  return getItem(index);
  }

// Nombre d'éléments que la liste peut afficher
@Override
public int setInverted(boolean inverted) {
  return getVisibleCount(inverted);
  }

// La valeur de la liste : la ligne dont la rubrique de recherche vaut cette valeur
@Override
public boolean applyValue(WDObjet value,boolean fromNavigation) {
  return findMatch(value);
  }

// La rubrique devient la clé de parcours
@Override
public boolean validateKey(String name) {
  setRubric1Name(name);
  return rubric1!=null;
  }

@Override
public boolean checkKey(String name) {
  return database!=null && database.getRubriqueByName(name)!=null;
  }

// Indice de la première ligne chargée entre start et end dont la rubrique vaut la valeur (-1 : aucune)
@Override
public int searchRecord(Rubrique rub,String value,int start,int end) {
  final int save = getSavedPosition();
  try {
    for(int i=Math.max(0,start);i<=end && i<listView.getModelItemCount();i++)
      if(database._HRetourPosition(getItemPosition(i),2) && ((WDObjet)rub).getString().equals(value))
        return i;
    return -1;
    }
  finally {
    database._HRetourPosition(save,0);
    }
  }

}
