/*
 * An Entity that also exposes its Attributes through getAttributes.
 */
package unnamed;

public interface HasAttributes extends Entity {
    Attributes getAttributes();
}
