package convert;

/**
 * just a simple converter
 *
 * @param <I> input type
 * @param <O> output type
 */
public interface Converter<I, O> {
  /**
   * get output from input
   *
   * @param i input
   * @return output
   */
  O convert(I i);

}
