/*
 * Declares access to app_status rows: blocking list reads, an observable Flow of all rows, varargs
 * entity writes, and counted updates of the restored field.
 */
package app.status;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface AppStatusDao {
    int clearRestored(int restored);

    void delete(AppStatusInfo... items);

    List getAll();

    List<AppStatusInfo> getByType(int type);

    Flow getFlow();

    void insert(AppStatusInfo... items);

    int setRestored(String intent, int restored);

    int update(AppStatusInfo... items);
}
