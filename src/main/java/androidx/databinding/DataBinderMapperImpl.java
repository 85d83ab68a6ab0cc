package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by name; the Android build tool would generate it. It
 * hands the app's layouts to com.cynemex.ai38_v2.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.cynemex.ai38_v2.DataBinderMapperImpl());
    }
}
