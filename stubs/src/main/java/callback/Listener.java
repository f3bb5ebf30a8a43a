// Stands in for the AIDL callback type that the maker's OS proxy service (INothingService) takes in registerCallback.
package callback;

import android.os.IInterface;

public interface Listener extends IInterface {
}
