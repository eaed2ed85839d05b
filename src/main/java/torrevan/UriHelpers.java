/*
 * Declares an empty final class with no members.
 */
package torrevan;

public final class UriHelpers {
}
