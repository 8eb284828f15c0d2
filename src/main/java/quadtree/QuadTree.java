/*
 * Stores items by 2D position and returns those inside a query rectangle. Each node is either a
 * leaf holding a set of items or has exactly four children covering its quadrants. A leaf with
 * more than MAX_ITEMS items splits unless it is at MAX_DEPTH, pushing its items down. Insert and
 * remove descend by comparing the item's point with each node's centre, so an item's point must
 * not change while it is stored, or remove looks in the wrong leaf.
 */
package quadtree;

import geometry.BoundingBox;
import geometry.Point2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * {@code QuadTree} implémente un arbre Quad qui sert à effectuer des recherches de points dans un plan à deux dimensions.
 *
 * @param <T> classe des éléments stockés dans l'arbre
 */
public class QuadTree<T extends QuadTree.Item> {
  /**
   * Un élément de {@code QuadTree} doit implémenter l'interface Item et indiquer sa position dans l'arbre en implémentant {@link #getPoint()}
   */
  public interface Item {
    /**
     * Renvoie la position du point dans le plan à deux dimensions.
     *
     * @return la position du point
     */
    Point2 getPoint();
  }
  
  /**
   * Nombre maximum d'élément par branche.
   */
  private static final int MAX_ITEMS = 50;
  /**
   * Nombre maximum de branche avant de ne pas créer de nouveau embranchement.
   */
  private static final int MAX_DEPTH = 40;
  
  /**
   * Fixed at construction; the root's bounds decide which items insert accepts.
   */
  private final BoundingBox bounds;
  
  // Subdivisions, null when not yet split.
  private List<QuadTree<T>> children = null;
  
  // Only items at leaf nodes, null when split.
  private Set<T> items;
  /**
   * Profondeur de l'arbre courant sur la branche principale
   */
  private final int depth;
  
  /**
   * Constructeur de création d'un nouvel arbre Quad
   * 
   * @param left indice horizontal minimum des données contenues dans l'arbre
   * @param right indice horizontal maximum des données contenue dans l'arbre
   * @param top indice vertical minimum des données contenues dans l'arbre
   * @param bottom indice vertical maximum des données contenue dans l'arbre
   */
  public QuadTree(double left, double right, double top, double bottom) {
    this(new BoundingBox(left, right, top, bottom));
  }

  /**
   * Créé une sous-arbre Quad
   * 
   * @param left indice horizontal minimum des données contenues dans l'arbre
   * @param right indice horizontal maximum des données contenue dans l'arbre
   * @param top indice vertical minimum des données contenues dans l'arbre
   * @param bottom indice vertical maximum des données contenue dans l'arbre
   * @param depth la profondeur de la sous-arbre
   */
  private QuadTree(double left, double right, double top, double bottom, int depth) {
    this(new BoundingBox(left, right, top, bottom), depth);
  }
  
  /**
   * Créé un nouvel abre Quad dont on aura défini la taille des indices.
   * 
   * @param bounds les indices horizontaux et verticaux
   */
  public QuadTree(BoundingBox bounds) {
    this(bounds, 0);
  }
  
  /**
   * Constructeur privé d'un abre quad dont on indique la taille d'indices sur les bords du rectangle ainsi que la profondeur.
   * 
   * @param bounds les indices fixant les limites horizontakles et vertcales
   * @param depth la profondeur actuelle de l'arbre
   */
  private QuadTree(BoundingBox bounds, int depth) {
    super();
    this.bounds = bounds;
    this.depth = depth;
  }
  
  private void insertAt(double x, double y, T item) {
    if (children != null) {
      // Quadrant indexes match the order children are added in split: 0 top-left, 1 top-right, 2
      // bottom-left, 3 bottom-right. A coordinate equal to the centre goes right or down, so x =
      // centerX = 5 picks index 1 or 3.
      int quadIdx = 0;
      if (y < bounds.centerY) {
        quadIdx = x < bounds.centerX ? 0 : 1;
      }
      else {
        quadIdx = x < bounds.centerX ? 2 : 3;
      }
      children.get(quadIdx).insertAt(x, y, item);
      return;
    }
    
    if (items == null) {
      // Created lazily; the LinkedHashSet ignores an item that is already present and keeps
      // insertion order for queries.
      items = new LinkedHashSet<>();
    }
    items.add(item);
    // Example: the 51st item in a leaf at depth 3 triggers a split. At depth 40 a leaf grows
    // without limit, which stops endless splitting when many items share one point.
    if (items.size() > MAX_ITEMS && depth < MAX_DEPTH) split();
  }
  
  private boolean removeAt(double x, double y, T item) {
    if (children != null) {
      int quadIdx = 0;
      if (y < bounds.centerY) {
        quadIdx = x < bounds.centerX ? 0 : 1;
      }
      else {
        quadIdx = x < bounds.centerX ? 2 : 3;
      }
      // Uses the same quadrant rule as insertAt, so only the leaf the item was routed to is
      // searched.
      return children.get(quadIdx).removeAt(x, y, item);
    }
    
    // A leaf that never received an item, or one emptied by clear, reports false.
    return items != null && items.remove(item);
  }
  
  private void collectWithin(BoundingBox rectangle, Collection<T> accumulator) {
    // Nodes whose bounds do not meet the rectangle are skipped. A node that only touches the
    // rectangle's edge is searched, since a point on that edge is inside the rectangle.
    if (rectangle.right < bounds.left || bounds.right < rectangle.left
        || rectangle.bottom < bounds.top || bounds.bottom < rectangle.top) {
      return;
    }
    
    if (children != null) {
      for (QuadTree<T> child : children) {
        child.collectWithin(rectangle, accumulator);
      }
    }
    else if (items != null) {
      // When the rectangle covers the whole leaf, all its items are added without testing each
      // point.
      if (rectangle.containsBox(bounds)) {
        accumulator.addAll(items);
      }
      else {
        for(T item : items) {
          if (rectangle.containsPoint(item.getPoint())) {
            accumulator.add(item);
          }
        }
      }
    }
  }
  
  private void split() {
    children = new ArrayList<>(4);
    children.add(new QuadTree<T>(bounds.left, bounds.centerX, bounds.top, bounds.centerY, depth + 1));
    children.add(new QuadTree<T>(bounds.centerX, bounds.right, bounds.top, bounds.centerY, depth + 1));
    children.add(new QuadTree<T>(bounds.left, bounds.centerX, bounds.centerY, bounds.bottom, depth + 1));
    children.add(new QuadTree<T>(bounds.centerX, bounds.right, bounds.centerY, bounds.bottom, depth + 1));
    
    // The items are detached first so that the insertAt calls below, which now see children, route
    // each item into a child instead of back into this set.
    Set<T> toDistribute = items;
    items = null;
    for (T item : toDistribute) {
      insertAt(item.getPoint().x, item.getPoint().y, item);
    }
  }
  
  /**
   * Insère un nouvel élément dans l'abre
   * 
   * @param item l'élément à insérer 
   */
  public void insert(T item) {
    Point2 point = item.getPoint();
    // An item whose point lies outside the root bounds is silently not stored.
    if (bounds.contains(point.x, point.y)) {
      insertAt(point.x, point.y, item);
    }
  }
  
  /**
   * Supprime tous les noeuds de cette arbre
   */
  public void clear() {
    // Drops all subtrees; the root keeps its bounds and depth and can be filled again.
    children = null;
    if(items != null) {
      items.clear();
    }
  }
  
  /**
   * Supprime un élément de l'abre
   * 
   * @param item l'élément à supprimer
   * @return true si l'élément a été supprimé avec succès, false sinon (notamment si l'élément n'existe pas)
   */
  public boolean remove(T item) {
    Point2 point = item.getPoint();
    if (bounds.contains(point.x, point.y)) {
      return removeAt(point.x, point.y, item);
    }
    return false;
  }
  
  /**
   * Effectue une requête dans l'arbre
   * 
   * @param rectangle indice d'un rectangle dont on liste les éléments contenus
   * @return la liste des éléments contenus dans les indices du rectangle
   */
  public Collection<T> query(BoundingBox rectangle) {
    // Builds a new list on each call. An item appears at most once, because each item is stored in
    // a single leaf.
    Collection<T> results = new ArrayList<>();
    collectWithin(rectangle, results);
    return results;
  }

}
