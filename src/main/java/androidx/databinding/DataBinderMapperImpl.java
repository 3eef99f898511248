package androidx.databinding;

/**
 * What the data-binding compiler generates for an app: the mapper DataBindingUtil creates, which
 * asks the app's own mapper (and the mappers that one depends on) for each layout.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.lorbelix.downloader.DataBinderMapperImpl());
  }
}
