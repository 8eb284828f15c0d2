/*
 * Resolves one binding expression to a live variable and copies values between it and a caller's
 * object through a chosen property. The constructor runs PathParser, which looks up leading names
 * through WDIndirection until a variable is found. It keeps only a weak reference to that variable
 * in cachedObject. Names, indexes and properties after the variable are recorded as Step objects.
 * resolve replays those steps from the cached variable, and push and pull move values through the
 * property field. A parse failure is reported through WDErreurManager instead of being thrown.
 */
package fr.pcsoft.wdjava.core.binding;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.LinkedList;

public final class VariableBinding 
{
  /**
   * One navigation operation. During resolve, each step's output becomes the next step's input.
   */
  private interface Step 
  {
    WDObjet apply(final WDObjet pContext);
    
    void release();
  }

  private static final class IndexStep implements Step 
  {
    private int index;
    
    IndexStep(int pIndex)
    {
      index = pIndex;
    }
    
    @Override
    public WDObjet apply(WDObjet pContext)
    {
      // Indexed access on the context, produced by a "[n]" segment.
      return pContext.get(index);
    }

    @Override
    public void release()
    {}
  }
  
  private static final class NamedElementStep implements Step {

    private String name;
    
    NamedElementStep(String pName)
    {
      name = pName;
    }
    
    @Override
    public WDObjet apply(WDObjet pContext)
    {
      // Member lookup by name, produced by an ordinary name that follows the cached variable.
      return pContext.getElement(name);
    }

    @Override
    public void release()
    {
      name = null;
    }
  }
  
  private static class PropertyStep implements Step {
    
    private EWDPropriete property;
    
    PropertyStep(EWDPropriete pProp)
    {
      property = pProp;
    }
    
    @Override
    public WDObjet apply(WDObjet pContext)
    {
      // Property read, produced by a name that follows "..".
      return pContext.getProp(property);
    }

    @Override
    public void release()
    {
      property = null;
    }
  }
  
  /**
   * Single-use parser that fills the outer steps, cachedObject and property fields. expectProperty
   * is set by ".." so that the next name becomes a PropertyStep. current holds the container
   * reached while the first variable is still being searched for.
   */
  private final class PathParser
  {
    private boolean expectProperty = false;
    private WDObjet current = null;
    
    /**
     * Returns false instead of throwing when the bracket text is not a decimal int, as in "[x]",
     * and the caller turns that into a ParseException.
     */
    private boolean addIndexStep(String pIndex) throws ParseException
    {
      try
      {
        int index = Integer.parseInt(pIndex);
        IndexStep step = new IndexStep(index);
        if (steps == null)
            steps = new LinkedList<>();
        steps.add(step);
        return true;
      }
      catch (NumberFormatException e)
      {
        return false;
      }
    }
    
    private boolean addNamedStep(String pName)
    {
      // Once a variable is cached, each further name becomes a step that is evaluated later
      // against the live object, not now.
      if (cachedObject != null) {
        Step step;
        
        if (expectProperty) {
          
          // A name after ".." must be a known property, or it is rejected.
          EWDPropriete prop = EWDPropriete.fromName(pName, null);
          if (prop == null) {
            return false;
          }
          step = new PropertyStep(prop);
          expectProperty = false;
        } else {
          step = new NamedElementStep(pName);
        }
        
        if (steps == null)
            steps = new LinkedList<>();
        steps.add(step);
        
        return true;
      } else  if (!expectProperty){
        
        WDObjet obj;
        if (current == null) {

          // Top level: a variable is tried first, and if none is found the name must be a
          // container, which becomes the scope for the next name.
          obj = WDIndirection.get(pName, WDIndirection.VARIABLE);
          if (obj == null) {
            current = WDIndirection.get(pName, WDIndirection.CONTENEUR);
            if (current == null)
              return false;
          }
        } else {
                  
          // The same two-stage lookup is repeated inside current: the first call's result is taken
          // as the variable, and the second call's result becomes the next container.
          obj = WDIndirection.rechercherVariableDans(pName, 
                                                     current, 
                                                     5);
          if (obj == null) {
            current = WDIndirection.rechercherVariableDans(pName, 
                                                           current, 
                                                           4);
            if (current == null)
              return false;
          }
        }
        // Element courant de navigation
        if (obj != null) {
          // Held weakly so the binding does not keep the variable alive; getCachedObject detects
          // when it has gone.
          cachedObject = new WeakReference<>(obj);
        }
      }
      else
        return false;
      return true;
    } 

    final void parse(String pExpression) throws ParseException
    {
      StringBuilder name = new StringBuilder();
      
      String expression = pExpression.trim();

      int i = 0;
      final int n = expression.length();
      while (i < n)
      {
        char c = expression.charAt(i);
        
        switch (c)
        {
        case ':':
        case '.':
          boolean nextExpectProperty = this.expectProperty;
          // A leading ':' is skipped entirely.
          if (c == ':' && i == 0) {
            // ':' initial ignoré
            break;
          } else if (c == ':' || (i < n - 1 && expression.charAt(i + 1) == '.' 
                                  && !this.expectProperty)) {
            // For "..", the second dot is consumed and the next name is marked as a property, so
            // "v..P" gives a PropertyStep for P.
            if (c == '.') {
              i ++;
              nextExpectProperty = true;
            }
          }
          
          String elemName = name.toString();
          if (!"".equals(elemName)) {
            if (addNamedStep(elemName)) {
              name.setLength(0);
            } else if (c == '.' && cachedObject == null) {
              name.append('.');
            } else {
              throw new ParseException("L'élément " + elemName + " n'existe pas.", 0);
            }
          }

          // Applied after the pending name is handled, so the flag affects only the following
          // name.
          this.expectProperty = nextExpectProperty;
          
          break;

        case '[':
          
          // Scans to one past the first ']'. For "t[3]", i=1 and the loop ends at j=4, which is n
          // with c == ']', so the bracket is accepted.
          int j = i + 1;
          for (boolean open = true; j < n && open; j ++)
          {
            c = expression.charAt(j);
            open = (c != ']');
          }

          if (j == n && c != ']') {
            throw new ParseException("Crochet fermant non trouvé", i);
          }
          
          // j now indexes ']': in the "t[3]" example j=3, substring(2,3) is "3", and the i++ below
          // moves past the bracket.
          j --;
          
          elemName = name.toString();
          // A name before '[' is resolved first. If that fails, the name stays in the buffer.
          if (!elemName.isEmpty() && addNamedStep(elemName))
              name.setLength(0);
          if (!addIndexStep(expression.substring(i + 1, j))) {
            throw new ParseException("Accès indicé invalide.", i);
          }
          i = j;
          break;
          
        // A tab ends the path. The text after it names the property that push and pull use instead
        // of the default value property, and parsing stops there.
        case '\t':
          elemName = name.toString();
          if (!addNamedStep(elemName)) {
            throw new ParseException("L'élément " + elemName + " n'existe pas.", 0);
          } else {
            name.setLength(0);
          }
          expression = expression.substring(i + 1);
          property = EWDPropriete.fromName(expression, null);
          if (property == null) {
            throw new ParseException("La propriété " + expression + " n'existe pas.", i);
          }
          return;

        default:
          name.append(c);
          break;
        }
        
        i ++;
      }
      
      // Resolves the last pending name once the text ends.
      String elemName = name.toString();
      if (!"".equals(elemName)) {
        if (!addNamedStep(elemName)) {
          throw new ParseException("L'élément " + elemName + " n'existe pas", expression.length());
        }
      }

      // Parsing fails if no variable was reached, for example when every name matched only a
      // container.
      if (cachedObject == null) {
        throw new ParseException("Variable non trouvée.", expression.length());
      }
    }
  }
  
  private WeakReference<WDObjet> cachedObject;

  /**
   * Value property by default; a tab-suffixed property in the expression replaces it.
   */
  private EWDPropriete property = EWDPropriete.PROP_VALEUR; 
  
  /**
   * Stays null when the expression names only the variable itself.
   */
  private LinkedList<Step> steps = null;
  
  VariableBinding(String pExpression)
  {
    PathParser p = new PathParser();
    try
    {
      p.parse(pExpression);
    }
    catch (ParseException e)
    {
      // The binding keeps whatever state the parser reached before the failure.
      WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ERR_LIAISON_VARIABLE", pExpression));
    }
  }
  
  /**
   * Applies every step in order from the given object; with no steps, the start object is returned
   * unchanged.
   */
  public final WDObjet resolve(WDObjet parStartVariable)
  {
    WDObjet current;
    if (steps != null)
    {
      current = parStartVariable;
      for (Step step : steps)
      {
        current = step.apply(current);
      }   
    } else {
      current = parStartVariable;
    }
    return current;
  }
  
  public final WDObjet getCachedObject()
  {
    WDObjet obj;
    if (cachedObject != null) {
      obj = cachedObject.get();
    } else
      obj = null;
    // A cleared reference and a released object both count as gone. The reference is dropped so
    // that later calls return null at once.
    if (obj == null || obj.isReleased()) {
      cachedObject = null;
      return null;
    } else
      return obj;
  }
  
  public final WDObjet resolveStepAt(WDObjet parStartVariable, int parIndex) 
  {
    // Applies only the step at parIndex, and returns null for an out-of-range index.
    if (steps != null && parIndex >= 0 && parIndex < steps.size())
      return steps.get(parIndex).apply(parStartVariable);
    return null;
  }
  
  /**
   * Continues resolution for an object that has already passed through the earlier steps. For
   * example, with three steps, parCurrentNum 2 applies only the third step, and 0 replays the full
   * path.
   */
  public final WDObjet resolveFrom(WDObjet parObjet, int parCurrentNum)
  {
    if (parCurrentNum == 0) {
      return resolve(parObjet);
    }
    else if (steps != null) {
      
      final int n = steps.size();
      for (int i = parCurrentNum; i < n; i++)
      {
        parObjet = steps.get(i).apply(parObjet);
      }
      return parObjet;
    }
    else
      return parObjet;
  }
  
  public final void release()
  {
    if (cachedObject != null) {
      cachedObject.clear();
      cachedObject = null;
    }
    
    property = null;
    
    if (steps != null) {
      
      for (Step step : steps)
      {
        step.release();
      }
      steps.clear();
      steps = null;
    }
  }

  /**
   * Copies the caller object's property into the resolved variable; with the default property, the
   * variable takes parVariable's value. Does nothing once the cached variable is gone.
   */
  public void pull(WDObjet parVariable)
  {
    WDObjet vbInteress = getCachedObject() != null ? resolve(getCachedObject()) : null;
    
    if (vbInteress != null)
    {
      vbInteress.setValeur(parVariable.getProp(property));
    }
  }
  
  /**
   * Reverse of pull: sets the caller object's property from the resolved variable, and skips the
   * copy when the variable is gone.
   */
  public void push(WDObjet parVariable)
  {
    WDObjet vbInteress = getCachedObject() != null ? resolve(getCachedObject()) : null;
    
    if (vbInteress != null)
    {
      parVariable.setProp(property,vbInteress);
    }

  }
}
