/*
 * A contract for extracting a value from an input or converting an object within a
 * ConversionContext.
 */
package unnamed;

public interface Converter {
  Object extract(Object input);

  public Object convert(final ConversionContext ctx, final Object object);
}
