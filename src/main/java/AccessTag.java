/**
 * Empty tag taken by package-private constructors; callers pass null.
 */
final class AccessTag {
}
