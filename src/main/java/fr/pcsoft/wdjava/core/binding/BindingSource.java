/*
 * Contract for a data source of type T used by bindings. It is activated, validated, refreshed and
 * released, exposes its size, indexed values and a current index, and evaluates a Binding into a
 * WDObjet. It also reports whether its data is held in memory or accessed directly.
 */
package fr.pcsoft.wdjava.core.binding;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;

public interface BindingSource<T>
{
  public void setIndex(int value);

  public static enum StorageMode
  {
    MEMORY,
    DIRECT_ACCESS
  }
  
  public String getDescription();
  
  public boolean isActive();
  
  public void activate();
  
  public void release();
  
  public void validate() throws WDException;
  
  public boolean isValid();
  
  public T getSource();
  
  public Object getValue(int index);
  
  public void update();
    
  public WDObjet evaluate(Binding parBinding);

  public boolean isReadOnly();
  
  public int getState();

  public int getSize();
  
  public void setFormat(String format);
  
  public void refresh();
  
  public void reset();
  
  public StorageMode getStorageMode();
  
  public void setExpression(String pVariableNameToProcess);
}
