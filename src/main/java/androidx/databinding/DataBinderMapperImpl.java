package androidx.databinding;

/** The mapper DataBindingUtil reads, as the data-binding compiler makes it: the app module's mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.android.launcher3.DataBinderMapperImpl());
    }
}
