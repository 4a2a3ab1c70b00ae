package app.location;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A builder interface to generate {@link LocationUserEpoxyModel} objects.
 */
public interface LocationUserModelBuilder {

  /**
   * Every setter returns the builder so calls chain. The click callback is stored on the model as
   * onLocationSelected.
   */
  LocationUserModelBuilder id(Number... ids);
    

   /**
     * Avatar url
     */
  LocationUserModelBuilder setAvatarUrl(String avatarUrl);
    

   /**
     * User's nickname
     */
  LocationUserModelBuilder setNickname(String nickname);
    

   /**
     * Whether this item is my own
     */
  LocationUserModelBuilder setAreMineItem(boolean areMineItem);
    

   /**
     * Callback when clicked
     */
  LocationUserModelBuilder setOnClickListener(Function0<Unit> onLocationSelected);
      
}
