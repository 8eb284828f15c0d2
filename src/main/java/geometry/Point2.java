/*
 * Immutable 2D point with public x and y, used as the position of quad-tree items and tested
 * against bounding boxes.
 */
package geometry;

/**
 * {@code Point2} est un point en 2D qui est localisé par les coordonnées horizontale {@link #x} et verticale {@link #y}.
 */
public class Point2 {
  /**
	 * Abscisse du point
	 */
  public final double x;
  /**
   * Ordonnée du point
   */
  public final double y;
  
  /**
   * Construit un nouveau point à partir de ses coordonnées. 
   * 
   * @param x la position horizontale du point
   * @param y la position verticale du point
   */
  public Point2(double x, double y) {
    this.x = x;
    this.y = y;
  }

  @Override
  public String toString() {
    // For example, the point (1.5, 2) prints as "Point{x=1.5, y=2.0}", with the doubles in Java's
    // default form.
    StringBuilder builder = new StringBuilder();
    builder.append("Point{");
    builder.append("x=").append(x);
    builder.append(", y=").append(y);
    builder.append('}');
    return builder.toString();
  }
}
