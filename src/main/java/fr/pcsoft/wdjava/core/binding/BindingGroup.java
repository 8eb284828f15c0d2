/*
 * Groups the variable bindings named in one path string. The path is split into one
 * VariableBinding per expression on the first push, pull or getBinding, and push and pull then
 * forward the same content to each binding in list order. matchesPath compares a query path with
 * this group's path after normalization and accepts a prefix only when it ends at a ':' or '.'
 * delimiter. release drops the path and releases every parsed binding.
 */
package fr.pcsoft.wdjava.core.binding;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.LinkedList;

public class BindingGroup implements Binding 
{
  private String path;
  private LinkedList<VariableBinding> bindings;
  
  /**
   * Assumed true until parseBindings runs; after that it is true only if the split produced at
   * least one expression.
   */
  private boolean hasElements = true;
      
  public BindingGroup(String parPath)
  {
    path = parPath;
  }

  @Override
  public boolean matchesPath(String pPath)
  {
    // An empty query path matches every group.
    if (StringUtils.isEmpty(pPath)) {
      return true;
    }
      
    boolean ret;
    String argPath = StringUtils.normalize(pPath, 20, 0);
    String thisPath = StringUtils.normalize(path, 20, 0);
    
    // If only this path has a leading ':', one is prepended to the query, so "a.b" and ":a.b"
    // compare alike.
    if (argPath.charAt(0) != ':' && thisPath.startsWith(":"))
      argPath = ":" + argPath;
    if (thisPath.equals(argPath))
      ret = true;
    else if (thisPath.startsWith(argPath)) {
      // The length index is in range because equality was ruled out. With this path ":ab.c", the
      // query ":ab" matches on the following '.', but ":a" fails on 'b'.
      char delimChar = thisPath.charAt(argPath.length());
      ret = (delimChar == '.' || delimChar == ':');
    } else
      ret = false;
    
    return ret;
  }

  @Override
  public void push(WDObjet parContenu)
  {
    parseBindings();
    
    for (VariableBinding binding : bindings)
      binding.push(parContenu);
  }

  @Override
  public WDObjet getPlaceholder()
  {
    return Binding.PLACEHOLDER;
  }

  @Override
  public boolean hasElements()
  {
    return hasElements;
  }

  @Override
  public String getPath()
  {
    return path;
  }
  
  public VariableBinding getBinding(int index)
  {
    parseBindings();
    
    // Returns null instead of throwing when the index is past the end of the list.
    return bindings != null && bindings.size() > index ? bindings.get(index) : null;
  }
  
  @Override
  public void setHasElements(boolean parHasElements)
  {
    hasElements = parHasElements;
  }

  public void parseBindings()
  {
    // Parsing runs once, and later calls reuse the list until release sets it back to null.
    if (bindings == null) {
      
      bindings = new LinkedList<>();
      String exps[] = StringUtils.split(path);
      for (final String exp : exps)
      {
        // Each VariableBinding parses its expression and looks up its variable at construction
        // time.
        bindings.add(new VariableBinding(exp));
      }

      setHasElements(!bindings.isEmpty());
    }
  }
  
  public void pull(WDObjet parVariable)
  {
    parseBindings();
    
    for (VariableBinding binding : bindings)
      binding.pull(parVariable);
  }

  @Override
  public void release()
  {
    path = null;
    if (bindings != null) {
    
      for (VariableBinding binding : bindings)
        binding.release();
      bindings.clear();
      bindings = null;
    }
  }
}
