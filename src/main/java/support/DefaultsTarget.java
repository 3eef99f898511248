package support;

/** What ViewModelHost.initDefaults is given. */
public interface DefaultsTarget {
}
