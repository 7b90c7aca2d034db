/*
 * Declares an empty public class with no fields or methods of its own.
 */
package Adapters;

public class ListAdapters {
}
