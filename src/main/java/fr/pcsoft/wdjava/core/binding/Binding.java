/*
 * Contract for one binding between a path and content: matchesPath filters bindings by path, push
 * and pull copy values in each direction, and release frees held state.
 */
package fr.pcsoft.wdjava.core.binding;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocator;
import fr.pcsoft.wdjava.core.types.WDChaine;

public interface Binding
{
  public final static WDChaine PLACEHOLDER = WDAllocator.createString("###");
  
  public boolean matchesPath(String pPath);
  
  public void push(WDObjet parContenu);
  
  public WDObjet getPlaceholder();
  
  public boolean hasElements();
  
  public String getPath();
  
  public void setHasElements(boolean parHasElements);
  
  public void pull(WDObjet parContenu);
  
  public void release();
}
