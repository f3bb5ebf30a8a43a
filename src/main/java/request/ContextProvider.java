package request;

import android.content.Context;

/**
 * What a cache-key factory gets along with the data: the context of the request it keys.
 */
public interface ContextProvider {
    Context getContext();
}
