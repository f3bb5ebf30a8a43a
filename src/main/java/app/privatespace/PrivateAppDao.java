package app.privatespace;

import java.util.List;

/**
 * Access to private_app rows (the order private apps were added in), keyed by package and user.
 */
public interface PrivateAppDao {
    void insert(PrivateAppInfo info);

    void insertAll(List<PrivateAppInfo> infos);

    void delete(String packageName, int user);

    void deleteAll();

    List<PrivateAppInfo> getAll();
}
