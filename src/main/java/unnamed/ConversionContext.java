package unnamed;

/** What a Converter is given besides the input in convert. */
public interface ConversionContext {
}
