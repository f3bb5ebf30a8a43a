// Stands in for the external API module's task failure listener, which has the shape of Play services' OnFailureListener.
package com.external.api.base.tasks;

import com.google.android.gms.tasks.OnFailureListener;

public interface FailureListener extends OnFailureListener {
}
