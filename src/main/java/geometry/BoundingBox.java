/*
 * Immutable axis-aligned rectangle with its centre precomputed, offering point and box containment
 * and overlap tests; y grows downward, so a non-empty box has top less than or equal to bottom.
 */
package geometry;

/**
 * {@code BoundingBox} décrit la taille d'un rectangle quelqconque.
 *
 */
public class BoundingBox {
  /**
   * Position horizontale du bord droit du rectangle
   */
  public final double right;
  /**
   * Position horizontale du bord gauche du rectangle
   */
  public final double left;
  /**
   * Position verticale du bord supérieur du rectangle
   */
  public final double top;
  /**
   * Position verticale du bord inférieur du rectangle
   */
  public final double bottom;
  /**
   * Position horizontale du centre du rectangle
   */
  public final double centerX;
  /**
   * Position verticale du centre du rectangle
   */
  public final double centerY;
  
  
  /**
   * Construit une nouvelle boite englobante.
   * 
   * @param left la position horizontale du bord gauche du rectangle
   * @param right la position horizontale du bord droit du rectangle
   * @param top la position verticale du bord supérieur du rectangle
   * @param bottom la position vertical du bord inférieur du rectangle
   */
  public BoundingBox(double left, double right, double top, double bottom) {
    super();
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    // The centre is the midpoint: for example, left 0 and right 10 give centerX 5, and QuadTree
    // uses these values to choose and build quadrants.
    this.centerX = (left + right) / 2;
    this.centerY = (top + bottom) / 2;
  }
  
  public boolean contains(double x, double y) {
    // Edges are inclusive, so a point lying exactly on a border counts as inside.
    return left <= x && x <= right && top<= y && y<= bottom;
  }
  
  public boolean containsBox(BoundingBox bb) {
    // A box equal to this one counts as contained, since all four tests are non-strict.
    return (bb.left >= left) 
        && (bb.right <= right) 
        && (bb.top >= top)
        && (bb.bottom <= bottom);
  }
  
  public boolean containsPoint(Point2 point) {
    return contains(point.x, point.y);
  }
  
  public boolean intersects(double left, double right, double top, double bottom) {
    // Comparisons are strict, so boxes that only share an edge, such as [0,10] and [10,20]
    // horizontally, do not intersect.
    return (left < this.right) && (this.left < right) && (top < this.bottom) && (this.top < bottom);
  }

  public boolean intersectsBox(BoundingBox bb) {
    return intersects(bb.left, bb.right, bb.top, bb.bottom);
  }
}
