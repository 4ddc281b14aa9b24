/*
 * Declares getters for image and notes, each as a String and as ul, plus a long version.
 */
package unnamed;

public interface ImageInfoOrBuilder extends wh1 {
   @Override
   vh1 getDefaultInstanceForType();

   String getImage();

   ul getImageBytes();

   String getNotes();

   ul getNotesBytes();

   long getVersion();

   @Override
   boolean isInitialized();
}
